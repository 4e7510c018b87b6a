/*
 * Shows a fixed layout with no toolbar. Its view, data and listener setup hooks all do nothing, so
 * everything on screen comes from activity_recharge_error_detail.
 */
package com.torsavo.dianxin.mine;

import android.os.Bundle;

import com.torsavo.dianxin.R;
import com.torsavo.dianxin.base.activity.BaseActivity;

public class RechargeErrorDetailActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_recharge_error_detail;
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initListener() {

    }
}
