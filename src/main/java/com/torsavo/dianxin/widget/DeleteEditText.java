/*
 * Edit text that shows a clear icon in the right compound-drawable slot. init loads and sizes the
 * icon. updateClearIcon then shows it only when the view is focused and non-empty, and it runs
 * again on every focus change and text change. A touch that ends inside the icon's horizontal band
 * empties the text.
 */
package com.torsavo.dianxin.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.torsavo.dianxin.R;

/**
 * 带清除按钮的输入框：有焦点且有内容时右侧显示清除图标，点击图标清空内容
 */
public class DeleteEditText extends AppCompatEditText {

    /**
     * Null until init runs; updateClearIcon takes null to mean not ready yet.
     */
    private Drawable clearDrawable;

    public DeleteEditText(Context context) {
        super(context);
        init();
    }

    public DeleteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DeleteEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        clearDrawable = ContextCompat.getDrawable(getContext(), R.drawable.widget_ic_clear);
        // Bounds must be set because setCompoundDrawables draws with the bounds already on the
        // drawable rather than its intrinsic size.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        updateClearIcon();
    }

    /**
     * 有焦点且有内容时显示清除图标，其余 compound drawable 保持不变
     */
    private void updateClearIcon() {
        // onTextChanged is already called from the super constructor, before init has run
        if (clearDrawable == null) {
            return;
        }
        boolean visible = hasFocus() && length() > 0;
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateClearIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 抬起点落在清除图标区域内时清空内容
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getTotalPaddingRight()
                && event.getX() <= getWidth() - getPaddingRight()) {
            // The hit band runs from where the right padding area, icon included, begins to where
            // the plain padding begins. For example, width 500, total right padding 60 and padding
            // 10 give x from 440 to 490.
            setText("");
        }
        // The event is still passed on, so normal cursor and focus handling also happens.
        return super.onTouchEvent(event);
    }
}
