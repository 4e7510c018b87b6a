/*
 * Flipper of one-line notices. setNotices replaces all children with one text view per notice, and
 * each view remembers its own index and text for the click listener. startFlipping decides from
 * the current child count, so call it after setNotices.
 */
package com.torsavo.dianxin.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.torsavo.dianxin.R;

import java.util.List;

/**
 * 首页公告：单行公告上下滚动轮播
 */
public class NoticeView extends ViewFlipper {

    /**
     * Read at click time, so a listener set after setNotices still receives clicks.
     */
    private OnNoticeClickListener onNoticeClickListener;

    public NoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInAnimation(context, R.anim.widget_notice_in);
        setOutAnimation(context, R.anim.widget_notice_out);
    }

    /**
     * 设置公告，每条一行，过长省略
     */
    public void setNotices(List<String> notices) {
        // Clears earlier notices so repeated calls do not pile up; a null list throws at size().
        removeAllViews();
        for (int i = 0; i < notices.size(); i++) {
            // Final copies let each anonymous listener capture its own index and text.
            final int position = i;
            final String notice = notices.get(i);
            TextView textView = new TextView(getContext());
            textView.setText(notice);
            textView.setSingleLine();
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_gray));
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onNoticeClickListener != null) {
                        onNoticeClickListener.onNoticeClick(position, notice);
                    }
                }
            });
            // Each notice fills the whole flipper, so one line shows at a time.
            addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * 多于一条公告时才轮播
     */
    @Override
    public void startFlipping() {
        // With zero or one child, flipping is stopped instead, which also halts a run started for
        // an earlier, longer list.
        if (getChildCount() > 1) {
            super.startFlipping();
        } else {
            stopFlipping();
        }
    }

    public void setOnNoticeClickListener(OnNoticeClickListener onNoticeClickListener) {
        this.onNoticeClickListener = onNoticeClickListener;
    }

    public interface OnNoticeClickListener {
        void onNoticeClick(int position, String notice);
    }
}
