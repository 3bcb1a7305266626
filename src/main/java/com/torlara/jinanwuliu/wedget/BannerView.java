/*
 * Shows one full-size image page per address in a ViewPager and, once an interval is set, moves
 * forward one page at a time on the main thread. setData rebuilds mViews. The pager's adapter
 * reads mViews directly, and so does the scroll task. startBannerScrollTask stores the interval
 * and schedules the repeating task. Detaching from the window cancels the task, and reattaching
 * restarts it with the stored interval. When the height is not fixed, onMeasure derives it from
 * the width.
 */
package com.torlara.jinanwuliu.wedget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.torlara.jinanwuliu.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：每个地址一页图片，startBannerScrollTask 后定时翻到下一页，离开窗口时停止。
 * 高度未指定具体值时按宽度的 2/5 计算。
 */
public class BannerView extends FrameLayout {
    private final ViewPager mPager;
    private final List<ImageView> mViews = new ArrayList<ImageView>();
    private final List<String> mUrls = new ArrayList<String>();
    /**
     * Bound to the main looper, so the scroll task always runs on the UI thread, where the pager
     * may be changed.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Zero until startBannerScrollTask is called; onAttachedToWindow restarts scrolling only when
     * this is positive.
     */
    private long mInterval;
    private final Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            // With zero or one page there is nothing to flip to, but the task still reposts
            // itself, so flipping begins once setData supplies more pages. The modulo wraps the
            // last page back to the first: with 3 pages, item 2 goes to (2 + 1) % 3 = 0.
            if (mViews.size() > 1) {
                mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mViews.size(), true);
            }
            mHandler.postDelayed(this, mInterval);
        }
    };

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new ViewPager(context);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mViews.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The pages are the ImageViews themselves, so the key returned by instantiateItem
                // is the view.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(mViews.get(position));
                return mViews.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes notifyDataSetChanged drop and re-create every page, which
                // setData needs because it replaces all the views.
                return POSITION_NONE;
            }
        });
    }

    public void setData(List<String> urls) {
        // List equality compares elements in order, so the same addresses rebound skip reloading
        // and keep the current page.
        if (mUrls.equals(urls)) {
            return; // 同一组地址再次绑定时不重新加载
        }
        mUrls.clear();
        mUrls.addAll(urls);
        mViews.clear();
        for (String url : urls) {
            ImageView iv = new ImageView(getContext());
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageUtils.loadImage(url, iv);
            mViews.add(iv);
        }
        mPager.getAdapter().notifyDataSetChanged();
        // After a new list, jump to the first page without animation.
        mPager.setCurrentItem(0, false);
    }

    public void startBannerScrollTask(long ms) {
        mInterval = ms;
        // Removing before posting keeps at most one pending task, so repeated calls do not stack
        // timers that would flip pages faster.
        mHandler.removeCallbacks(mScrollTask);
        mHandler.postDelayed(mScrollTask, ms);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mInterval > 0) {
            startBannerScrollTask(mInterval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mScrollTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // Example: a width of 1000 px asks for 400 px; resolveSize lowers this to an AT_MOST
            // limit when it is smaller, e.g. 300 px.
            int height = MeasureSpec.getSize(widthMeasureSpec) * 2 / 5;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                    resolveSize(height, heightMeasureSpec), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
