/*
 * Wraps one scrollable child and turns a vertical drag past its top or bottom edge into a refresh,
 * showing a progress circle that slides in from that edge. Both touch handlers share mInitialY and
 * mBeingDragged. startDragIfNeeded decides when a drag starts and which end mPull names. A lift
 * past the trigger distance calls setRefreshing(true), which keeps the circle spinning, and then
 * tells the listener the direction. The caller ends the refresh with setRefreshing(false).
 */
package com.torlara.jinanwuliu.wedget.swiperefreshlayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.CircularProgressDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 包住一个列表的刷新布局。列表已到顶时下拉回调 onRefresh(TOP)，已到底时上拉回调 onRefresh(BOTTOM)，
 * 允许哪个方向由 setDirection 决定。拖动距离超过 touch slop 开始拖动，松手时超过 64dp 才触发刷新；
 * 拖动和刷新时在对应一端显示圆形进度。
 */
public class SwipyRefreshLayout extends ViewGroup {
    /**
     * Added as a child in the constructor, so getTarget skips it when looking for the list.
     */
    private final ImageView mCircle;
    private final CircularProgressDrawable mProgress;
    /**
     * Touch slop comes from the system in px. The trigger distance (64dp) and circle size (40dp)
     * are scaled by density: at density 3 the trigger is 192 px.
     */
    private final int mTouchSlop, mTriggerDistance, mCircleSize;
    private View mTarget;
    private SwipyRefreshLayoutDirection mDirection = SwipyRefreshLayoutDirection.BOTH;
    private SwipyRefreshLayoutDirection mPull; // 当前拖动或刷新的一端，null 表示没有
    private OnRefreshListener mListener;
    /**
     * mRefreshing blocks new drags. mBeingDragged is true from the moment the slop is crossed
     * until the finger lifts or the gesture is cancelled.
     */
    private boolean mRefreshing, mBeingDragged;
    private float mInitialY;

    public SwipyRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = (int) (64 * density);
        mCircleSize = (int) (40 * density);
        mProgress = new CircularProgressDrawable(context);
        mProgress.setStyle(CircularProgressDrawable.DEFAULT);
        ShapeDrawable background = new ShapeDrawable(new OvalShape());
        background.getPaint().setColor(Color.WHITE);
        mCircle = new ImageView(context);
        mCircle.setBackground(background);
        mCircle.setImageDrawable(mProgress);
        mCircle.setVisibility(GONE);
        addView(mCircle);
    }

    public void setColorScheme(int... colorResIds) {
        int[] colors = new int[colorResIds.length];
        for (int i = 0; i < colorResIds.length; i++) {
            colors[i] = ContextCompat.getColor(getContext(), colorResIds[i]);
        }
        mProgress.setColorSchemeColors(colors);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void setDirection(SwipyRefreshLayoutDirection direction) {
        mDirection = direction;
    }

    public void setRefreshing(boolean refreshing) {
        // A repeated call with the same state is ignored, so the spinner is not restarted.
        if (refreshing == mRefreshing) {
            return;
        }
        mRefreshing = refreshing;
        if (refreshing) {
            // When a refresh is started from code without a drag, the circle goes to the bottom
            // only if only BOTTOM is allowed; otherwise it goes to the top.
            if (mPull == null) {
                mPull = mDirection == SwipyRefreshLayoutDirection.BOTTOM
                        ? SwipyRefreshLayoutDirection.BOTTOM : SwipyRefreshLayoutDirection.TOP;
            }
            showCircle(1f);
            mProgress.setArrowEnabled(false);
            mProgress.start();
        } else {
            mProgress.stop();
            // Clearing mPull lets the next drag or refresh choose its own end.
            mCircle.setVisibility(GONE);
            mPull = null;
        }
    }

    private View getTarget() {
        // The first child other than mCircle is looked up on first use and kept from then on.
        if (mTarget == null) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) != mCircle) {
                    mTarget = getChildAt(i);
                    break;
                }
            }
        }
        return mTarget;
    }

    private boolean allows(SwipyRefreshLayoutDirection direction) {
        return mDirection == direction || mDirection == SwipyRefreshLayoutDirection.BOTH;
    }

    /** 拖动超过 touch slop 且列表在该方向已不能滚动时开始拖动，返回是否在拖动。 */
    private boolean startDragIfNeeded(float y) {
        // No drag starts while refreshing or disabled. Once dragging, the chosen end stays fixed
        // for the rest of the gesture.
        if (!mBeingDragged && !mRefreshing && isEnabled()) {
            float dy = y - mInitialY;
            View target = getTarget();
            // canScrollVertically(-1) being false means the list is at its top, so a pull down
            // past the slop starts a TOP drag. A null target counts as being at both ends.
            // Example: slop 24, start at y 200, now at 230: dy is 30, which exceeds 24.
            if (dy > mTouchSlop && allows(SwipyRefreshLayoutDirection.TOP)
                    && (target == null || !target.canScrollVertically(-1))) {
                mPull = SwipyRefreshLayoutDirection.TOP;
                mBeingDragged = true;
            } else if (-dy > mTouchSlop && allows(SwipyRefreshLayoutDirection.BOTTOM)
                    && (target == null || !target.canScrollVertically(1))) {
                mPull = SwipyRefreshLayoutDirection.BOTTOM;
                mBeingDragged = true;
            }
            if (mBeingDragged) {
                mProgress.setArrowEnabled(true);
            }
        }
        return mBeingDragged;
    }

    /** 当前拖向 mPull 一端的距离，反方向为 0。 */
    private float pullDistance(float y) {
        // Moving back past the starting point gives a negative distance, which is clamped to 0.
        float dy = mPull == SwipyRefreshLayoutDirection.TOP ? y - mInitialY : mInitialY - y;
        return Math.max(0, dy);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each gesture measures its distance from where its down landed.
                mInitialY = ev.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfNeeded(ev.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                break;
        }
        // Returning true once dragging takes the rest of the gesture from the list, which receives
        // a cancel.
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = ev.getY();
                mBeingDragged = false;
                // The gesture is claimed only when a drag could start; returning false here means
                // this view gets no more events for it.
                return isEnabled() && !mRefreshing;
            case MotionEvent.ACTION_MOVE:
                if (startDragIfNeeded(ev.getY())) {
                    // percent grows with the distance up to the trigger distance: at 96 of 192 px
                    // it is 0.5, giving trim 0.4 and rotation 0.25. Past 192 px it stays at 1.
                    float percent = Math.min(1f, pullDistance(ev.getY()) / mTriggerDistance);
                    showCircle(percent);
                    mProgress.setStartEndTrim(0f, 0.8f * percent);
                    mProgress.setArrowScale(percent);
                    mProgress.setProgressRotation(percent * 0.5f);
                }
                // Always true, so move events keep arriving before the slop is crossed.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Read before clearing, so the checks below still know whether this gesture was a
                // drag.
                boolean dragged = mBeingDragged;
                mBeingDragged = false;
                // Only a lift past the trigger distance starts a refresh; a cancel or a shorter
                // drag only hides the circle.
                if (dragged && ev.getActionMasked() == MotionEvent.ACTION_UP
                        && pullDistance(ev.getY()) >= mTriggerDistance) {
                    // Copied before the call; setRefreshing keeps the drag's end because mPull is
                    // already set.
                    SwipyRefreshLayoutDirection direction = mPull;
                    setRefreshing(true);
                    if (mListener != null) {
                        mListener.onRefresh(direction);
                    }
                } else if (dragged) {
                    mCircle.setVisibility(GONE);
                    mPull = null;
                }
                return dragged;
        }
        // Other actions, such as extra pointers, are consumed.
        return true;
    }

    /** 在 mPull 一端显示进度圈，percent 为 0 时藏在边外，为 1 时完全露出。 */
    private void showCircle(float percent) {
        // shown runs from 0 to 1.5 circle sizes. At the top the circle starts one size above the
        // edge, so at percent 1 with a 40 px circle it sits at translationY 20. At the bottom it
        // is raised from the layout height by the same amount, leaving the same 20 px gap.
        float shown = (mCircleSize + mCircleSize / 2f) * percent;
        mCircle.setTranslationY(mPull == SwipyRefreshLayoutDirection.TOP
                ? shown - mCircleSize : getHeight() - shown);
        mCircle.setVisibility(VISIBLE);
        // Reordering happens only when needed, since bringToFront requests a new layout.
        if (getChildAt(getChildCount() - 1) != mCircle) {
            mCircle.bringToFront(); // 画在列表之上
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super sets this view's own size from the specs; the list is then sized to fill the
        // padded area exactly.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View target = getTarget();
        if (target != null) {
            target.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
        }
        int circleSpec = MeasureSpec.makeMeasureSpec(mCircleSize, MeasureSpec.EXACTLY);
        // The circle is always a fixed square, whatever space the parent offers.
        mCircle.measure(circleSpec, circleSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View target = getTarget();
        if (target != null) {
            target.layout(getPaddingLeft(), getPaddingTop(),
                    getPaddingLeft() + target.getMeasuredWidth(), getPaddingTop() + target.getMeasuredHeight());
        }
        int left = (r - l - mCircleSize) / 2;
        // The circle is laid out at the top and centred horizontally; its vertical position comes
        // only from the translationY that showCircle sets.
        mCircle.layout(left, 0, left + mCircleSize, mCircleSize);
    }

    public interface OnRefreshListener {
        void onRefresh(SwipyRefreshLayoutDirection direction);
    }
}
