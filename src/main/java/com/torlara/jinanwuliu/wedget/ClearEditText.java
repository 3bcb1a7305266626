/*
 * Adds a clear icon on the right of an EditText, shown only while the field has focus and text,
 * and empties the field when the icon's area is tapped. The constructor takes the layout's right
 * drawable or a default one. Text changes and focus changes both call updateClearIcon, which puts
 * the icon into the right slot or takes it out. onTouchEvent treats a touch that ends over that
 * slot as a clear.
 */
package com.torlara.jinanwuliu.wedget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.torlara.jinanwuliu.R;

/**
 * 带清除按钮的输入框：有焦点且有内容时右侧显示清除图标，点击图标清空内容。
 * 图标取 android:drawableRight，没有时用 widget_clear。
 */
public class ClearEditText extends EditText {
    /**
     * Kept separately because the right compound drawable slot is set to null while the icon is
     * hidden.
     */
    private Drawable mClearDrawable;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Index 2 is the right drawable, in left, top, right, bottom order.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = ContextCompat.getDrawable(context, R.drawable.widget_clear);
        }
        // setCompoundDrawables uses the bounds already on the drawable, so they are set once here
        // to its intrinsic size.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        updateClearIcon();
    }

    private void updateClearIcon() {
        if (mClearDrawable == null) {
            return; // 父类构造时已会回调 onTextChanged
        }
        boolean visible = isFocused() && length() > 0;
        Drawable[] d = getCompoundDrawables();
        // The other three drawables are passed back unchanged.
        setCompoundDrawables(d[0], d[1], visible ? mClearDrawable : null, d[3]);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateClearIcon();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit test uses x only: from the text area's right edge (width minus the total right
        // padding, which includes the icon) to the inner edge of the plain right padding. A hidden
        // icon leaves the slot null, so no clear happens then. Returning true also keeps the lift
        // from moving the cursor.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getTotalPaddingRight()
                && event.getX() <= getWidth() - getPaddingRight()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
