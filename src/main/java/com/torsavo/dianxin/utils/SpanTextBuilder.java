/*
 * Builds styled text one segment at a time. start marks where the latest appended segment begins,
 * and each style method covers the text from start to the current end. Styles therefore touch only
 * the most recent append, and several styles can stack on that one segment. create returns the
 * live builder itself, so appending after create still changes the returned text.
 */
package com.torsavo.dianxin.utils;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

/**
 * 分段设置样式的文字：getBuilder(第一段).样式...append(下一段).样式...create()，
 * 样式作用于最后加入的一段
 */
public class SpanTextBuilder {
    private final SpannableStringBuilder builder = new SpannableStringBuilder();
    /**
     * Offset of the current segment; reset on every append, including the first one made by the
     * constructor.
     */
    private int start;

    private SpanTextBuilder(String text) {
        append(text);
    }

    public static SpanTextBuilder getBuilder(String text) {
        return new SpanTextBuilder(text);
    }

    public SpanTextBuilder append(String text) {
        // Recorded before appending so the span starts at the new text: after "ab", append("cd")
        // sets start to 2 and styles cover only "cd".
        start = builder.length();
        builder.append(text);
        return this;
    }

    /**
     * 相对原字号的比例
     */
    public SpanTextBuilder setProportion(float proportion) {
        return setSpan(new RelativeSizeSpan(proportion));
    }

    public SpanTextBuilder setForegroundColor(int color) {
        return setSpan(new ForegroundColorSpan(color));
    }

    public SpanTextBuilder setBold() {
        return setSpan(new StyleSpan(Typeface.BOLD));
    }

    public SpannableStringBuilder create() {
        return builder;
    }

    private SpanTextBuilder setSpan(Object span) {
        // 空的一段不加样式（长度为 0 的 EXCLUSIVE 样式会抛异常）
        if (builder.length() > start) {
            // EXCLUSIVE_EXCLUSIVE stops text appended later from growing into this span.
            builder.setSpan(span, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }
}
