/*
 * SwipeRefreshLayout subclass that adds no behaviour. Its constructors cover creation in code and
 * inflation from an XML layout.
 */
package com.torsavo.dianxin.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * 首页下拉刷新布局，行为与 SwipeRefreshLayout 相同
 */
public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {

    public CustomSwipeRefreshLayout(Context context) {
        super(context);
    }

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
