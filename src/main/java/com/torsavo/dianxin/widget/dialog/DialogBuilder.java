/*
 * Keeps in protected fields the settings shared by dialog builders: the context, whether the
 * dialog can be cancelled or closed by an outside tap, whether a button click also closes it, and
 * the button listeners.
 */
package com.torsavo.dianxin.widget.dialog;

import android.content.Context;
import android.view.View;

/**
 * 对话框构建器的基类：保存各种对话框共有的设置（可否取消、点击后是否自动关闭、按钮监听）
 */
public abstract class DialogBuilder {

    /**
     * 确定(positive)和取消(negative)两个按钮的监听，dialog 为被点击的对话框
     */
    public interface OnDialogButtonListener {
        void onPositiveClick(Object dialog, View v);

        void onNegativeClick(Object dialog, View v);
    }

    /**
     * 单个按钮的监听
     */
    public interface DialogClickListener<T> {
        void onClick(T dialog, View v);
    }

    protected final Context context;
    protected boolean cancelable = true;
    protected boolean canceledOnTouchOutside = true;
    /**
     * 点击任一按钮并回调后关闭对话框
     */
    protected boolean autoDismiss = true;
    protected OnDialogButtonListener onButtonListener;
    /**
     * Unlike onButtonListener, which hands over the dialog as a plain Object, this listener is
     * typed to CommonDialog.
     */
    protected DialogClickListener<CommonDialog> onPositiveClick;

    protected DialogBuilder(Context context) {
        this.context = context;
    }
}
