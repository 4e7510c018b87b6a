/*
 * Shows the security settings page: the logged-in user's phone number, masked with MaskUtils, and
 * two rows that open the login-password and trading-password screens.
 */
package com.torsavo.dianxin.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torsavo.dianxin.App;
import com.torsavo.dianxin.R;
import com.torsavo.dianxin.base.activity.BaseActivity;
import com.torsavo.dianxin.utils.MaskUtils;

/**
 * 安全设置（从“我的”进入）：显示打码的手机号，两行分别打开修改登录密码和修改交易密码。
 */
public class AccountInfoActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_info;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        setToolbarTitle(R.string.account_info);
        TextView phoneText = (TextView) findViewById(R.id.tv_phone);
        // When nobody is logged in or the phone is empty, the field keeps the layout's own text,
        // so the page still opens without a user.
        if (App.userInfo != null && !TextUtils.isEmpty(App.userInfo.getMobilePhone())) {
            phoneText.setText(MaskUtils.mask(App.userInfo.getMobilePhone(), 3, 4));
        }
    }

    @Override
    protected void initListener() {
        findViewById(R.id.tv_modify_login_pwd).setOnClickListener(this);
        findViewById(R.id.tv_modify_trading_pwd).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_modify_login_pwd:
                startActivity(new Intent(this, ModifyLoginPwdActivity.class));
                break;
            case R.id.tv_modify_trading_pwd:
                // Reset to 0, which is outside the 1 to 4 flow starts. An AccountStepActivity
                // reached from here then only finishes after saving, instead of moving on to
                // recharge, withdraw or invest.
                App.entryType = 0;
                startActivity(new Intent(this, ModifyTradingPwdActivity.class));
                break;
            default:
                break;
        }
    }
}
