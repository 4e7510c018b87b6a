/*
 * Wraps one RecyclerView row and caches findViewById results by id, so rebinding a recycled row
 * reuses views it has already found. Every setter goes through getView.
 */
package com.torsavo.dianxin.base.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * CommonAdapter 的 ViewHolder，缓存行内查找过的 view
 */
public class ViewHolder extends RecyclerView.ViewHolder {
    private SparseArray<View> views = new SparseArray<>();

    public ViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The cast is unchecked, so asking for the wrong view type fails with ClassCastException where
     * the result is assigned. An id absent from the row caches null, which makes every later call
     * search the row again.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public void setText(int viewId, CharSequence text) {
        TextView textView = getView(viewId);
        textView.setText(text);
    }

    /**
     * @param color 颜色值，如 "#333333"
     */
    public void setTextColor(int viewId, String color) {
        TextView textView = getView(viewId);
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so a bad
        // value fails here rather than later.
        textView.setTextColor(Color.parseColor(color));
    }

    public void setVisible(int viewId, boolean visible) {
        // GONE rather than INVISIBLE, so a hidden view also gives up its space in the row.
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setBackgroundRes(int viewId, int backgroundRes) {
        getView(viewId).setBackgroundResource(backgroundRes);
    }
}
