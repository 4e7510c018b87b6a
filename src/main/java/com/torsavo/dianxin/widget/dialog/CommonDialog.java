/*
 * Dialog whose looks come from an AlertDialogBuilder read once in the constructor, while click
 * behaviour reads that same builder at click time. The constructor inflates the layout and sets
 * the cancel flags, then fills each text view through apply. Both buttons route to onClick, which
 * calls the listeners and dismisses if autoDismiss is set. Builder setters return the builder for
 * chaining, and build makes a new dialog on each call.
 */
package com.torsavo.dianxin.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.torsavo.dianxin.R;

/**
 * 通用对话框：标题、内容，左边确定(positive)、右边取消(negative)两个按钮。
 * 没有设置取消按钮文字时只显示确定按钮。颜色均为颜色资源 id，字号单位为 sp，0 表示用布局默认值。
 * 用法：new CommonDialog.AlertDialogBuilder(context).setContent(..).setPositiveText(..)...build().show()
 */
public class CommonDialog extends Dialog implements View.OnClickListener {

    /**
     * Kept as a reference, so changing listeners or autoDismiss on the builder after build still
     * changes click handling, while texts and colours stay as first applied.
     */
    private final AlertDialogBuilder builder;

    public CommonDialog(AlertDialogBuilder builder) {
        super(builder.context);
        this.builder = builder;
        // Must come before setContentView; requesting a window feature after content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_common);
        // setCanceledOnTouchOutside(true) would make the dialog cancelable again, so it goes first
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        setCancelable(builder.cancelable);

        TextView titleView = (TextView) findViewById(R.id.tv_dialog_title);
        // Hidden when showTitle is false or the title is null or empty, whatever the layout says.
        titleView.setVisibility(builder.showTitle && !TextUtils.isEmpty(builder.title) ? View.VISIBLE : View.GONE);
        apply(titleView, builder.title, builder.titleColor, builder.titleSize);
        apply((TextView) findViewById(R.id.tv_dialog_content), builder.content, builder.contentColor, builder.contentSize);

        TextView positiveView = (TextView) findViewById(R.id.tv_dialog_positive);
        apply(positiveView, builder.positiveText, builder.positiveTextColor, builder.buttonTextSize);
        // A value of 0 keeps the layout's background.
        if (builder.positiveBackgroundColor != 0) {
            positiveView.setBackgroundColor(ContextCompat.getColor(getContext(), builder.positiveBackgroundColor));
        }
        positiveView.setOnClickListener(this);

        TextView negativeView = (TextView) findViewById(R.id.tv_dialog_negative);
        negativeView.setVisibility(TextUtils.isEmpty(builder.negativeText) ? View.GONE : View.VISIBLE);
        apply(negativeView, builder.negativeText, builder.negativeTextColor, builder.buttonTextSize);
        // 浅色文字用深灰底，深色文字用浅灰底，保证文字看得清
        if (Color.red(negativeView.getCurrentTextColor()) > 0xB0) {
            // Checked after apply, so this reads the builder's negativeTextColor if one was given;
            // only the red channel is compared.
            negativeView.setBackgroundColor(0xFF757575);
        }
        negativeView.setOnClickListener(this);
    }

    /**
     * Empty text, a zero colour id and a non-positive size each leave the layout value as it is;
     * sizeSp goes to setTextSize, whose unit is sp.
     */
    private void apply(TextView view, String text, int colorRes, int sizeSp) {
        if (!TextUtils.isEmpty(text)) {
            view.setText(text);
        }
        if (colorRes != 0) {
            view.setTextColor(ContextCompat.getColor(getContext(), colorRes));
        }
        if (sizeSp > 0) {
            view.setTextSize(sizeSp);
        }
    }

    @Override
    public void onClick(View v) {
        // On positive, the two-button listener runs first and the single positive callback second;
        // either one may be null.
        if (v.getId() == R.id.tv_dialog_positive) {
            if (builder.onButtonListener != null) {
                builder.onButtonListener.onPositiveClick(this, v);
            }
            if (builder.onPositiveClick != null) {
                builder.onPositiveClick.onClick(this, v);
            }
        } else if (builder.onButtonListener != null) {
            // Any clicked view other than positive counts as negative; only the two buttons have
            // this dialog as their click handler.
            builder.onButtonListener.onNegativeClick(this, v);
        }
        // Dismissal comes after the listeners, so they can still use the dialog. With autoDismiss
        // false, a listener must dismiss the dialog itself.
        if (builder.autoDismiss) {
            dismiss();
        }
    }

    public static class AlertDialogBuilder extends DialogBuilder {
        /**
         * The title shows by default; every other field starts at null or 0, which means the
         * layout default.
         */
        private boolean showTitle = true;
        private String title;
        private int titleColor;
        private int titleSize;
        private String content;
        private int contentColor;
        private int contentSize;
        private String positiveText;
        private int positiveTextColor;
        private int positiveBackgroundColor;
        private String negativeText;
        private int negativeTextColor;
        private int buttonTextSize;

        public AlertDialogBuilder(Context context) {
            super(context);
        }

        public AlertDialogBuilder setShowTitle(boolean showTitle) {
            this.showTitle = showTitle;
            return this;
        }

        public AlertDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public AlertDialogBuilder setTitleColor(int colorRes) {
            this.titleColor = colorRes;
            return this;
        }

        public AlertDialogBuilder setTitleSize(int sizeSp) {
            this.titleSize = sizeSp;
            return this;
        }

        public AlertDialogBuilder setContent(String content) {
            this.content = content;
            return this;
        }

        public AlertDialogBuilder setContentColor(int colorRes) {
            this.contentColor = colorRes;
            return this;
        }

        public AlertDialogBuilder setContentSize(int sizeSp) {
            this.contentSize = sizeSp;
            return this;
        }

        public AlertDialogBuilder setPositiveText(String text) {
            this.positiveText = text;
            return this;
        }

        public AlertDialogBuilder setPositiveTextColor(int colorRes) {
            this.positiveTextColor = colorRes;
            return this;
        }

        public AlertDialogBuilder setPositiveBackgroundColor(int colorRes) {
            this.positiveBackgroundColor = colorRes;
            return this;
        }

        public AlertDialogBuilder setNegativeText(String text) {
            this.negativeText = text;
            return this;
        }

        public AlertDialogBuilder setNegativeTextColor(int colorRes) {
            this.negativeTextColor = colorRes;
            return this;
        }

        public AlertDialogBuilder setButtonTextSize(int sizeSp) {
            this.buttonTextSize = sizeSp;
            return this;
        }

        public AlertDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public AlertDialogBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public AlertDialogBuilder setAutoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        public AlertDialogBuilder setOnButtonListener(OnDialogButtonListener listener) {
            this.onButtonListener = listener;
            return this;
        }

        public AlertDialogBuilder setOnPositiveClick(DialogClickListener<CommonDialog> listener) {
            this.onPositiveClick = listener;
            return this;
        }

        /**
         * Each call creates a separate dialog sharing this builder, so later builder changes reach
         * the click handling of all of them.
         */
        public CommonDialog build() {
            return new CommonDialog(this);
        }
    }
}
