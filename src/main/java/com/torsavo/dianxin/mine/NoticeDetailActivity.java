/*
 * Shows one notice that the list screen passes in through the title, content and time string
 * extras. Each extra is set on its text view only when it is non-null and non-empty, so a missing
 * one leaves the layout's own text in place. Content gets four leading spaces as a first-line
 * indent.
 */
package com.torsavo.dianxin.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.torsavo.dianxin.R;
import com.torsavo.dianxin.base.activity.BaseActivity;

public class NoticeDetailActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_notice_detail;
    }

    @Override
    protected boolean hasToolbar() {
        return true;
    }

    @Override
    protected void initView() {
        setToolbarTitle(R.string.notice_center);
        Intent intent = getIntent();
        // These keys must match the ones NoticeActivity puts. The time arrives already formatted.
        String title = intent.getStringExtra("title");
        String content = intent.getStringExtra("content");
        String time = intent.getStringExtra("time");

        TextView titleView = (TextView) findViewById(R.id.tv_title);
        TextView contentView = (TextView) findViewById(R.id.tv_content);
        TextView timeView = (TextView) findViewById(R.id.tv_time);

        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (!TextUtils.isEmpty(content)) {
            contentView.setText("    " + content);
        }
        if (!TextUtils.isEmpty(time)) {
            timeView.setText(time);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initListener() {

    }
}
