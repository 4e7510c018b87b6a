/*
 * Vertical layout that inflates an edit text and a counter view. The setters only store values, so
 * nothing shows until apply. apply pushes the hint and length limit to the edit text, adds a
 * watcher that recounts after each edit, and draws the first count. Calling apply again re-applies
 * the settings but adds one more watcher.
 */
package com.torsavo.dianxin.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsavo.dianxin.R;

/**
 * 带字数统计的输入框
 * 用法：setHint(..).setMaxLength(..).setWarnLength(..).setSuffix(..).apply()
 */
public class FJEditTextCount extends LinearLayout {

    /**
     * 计数显示 "已输入/最大"，如 12/180
     */
    public static final String PERCENTAGE = "Percentage";
    /**
     * 计数显示剩余可输入字数，如 168
     */
    public static final String SINGULAR = "Singular";

    private EditText editText;
    private TextView countText;
    private String hint = "";
    /**
     * With the defaults, limit 100 and warn 100, the counter never turns red. The filter stops
     * input at 100, and red needs more than 100.
     */
    private int maxLength = 100;
    private int warnLength = 100;
    private String suffix = PERCENTAGE;

    public FJEditTextCount(Context context) {
        this(context, null);
    }

    public FJEditTextCount(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.widget_edit_text_count, this);
        editText = (EditText) findViewById(R.id.et_count_content);
        countText = (TextView) findViewById(R.id.tv_count_number);
    }

    public FJEditTextCount setHint(String hint) {
        this.hint = hint;
        return this;
    }

    public FJEditTextCount setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        return this;
    }

    /**
     * 超过该字数后计数变红
     */
    public FJEditTextCount setWarnLength(int warnLength) {
        this.warnLength = warnLength;
        return this;
    }

    /**
     * 计数样式：PERCENTAGE 或 SINGULAR
     */
    public FJEditTextCount setSuffix(String suffix) {
        this.suffix = suffix;
        return this;
    }

    /**
     * 使设置生效
     */
    public void apply() {
        editText.setHint(hint);
        // Replaces any filters set in the layout; input past maxLength is cut off.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateCount();
            }
        });
        // Draws the count for text already present, before any edit triggers the watcher.
        updateCount();
    }

    private void updateCount() {
        int length = editText.length();
        // For example, max 180 with 12 characters: SINGULAR shows 168, and any other suffix value
        // shows 12/180.
        countText.setText(SINGULAR.equals(suffix) ? String.valueOf(maxLength - length) : length + "/" + maxLength);
        // Red only when the length is strictly above warnLength; warn 150 turns red at 151.
        countText.setTextColor(ContextCompat.getColor(getContext(), length > warnLength ? R.color.red : R.color.text_gray));
    }

    public String getText() {
        return editText.getText().toString();
    }
}
