/*
 * Sets the six-digit trading password: the first entry must be exactly six digits and the second
 * must equal it. Then saveUser posts it and the shared routing moves on to recharge, withdraw or
 * back to investing.
 */
package com.torsavo.dianxin.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.torsavo.dianxin.R;
import com.torsavo.dianxin.network.ApiUrls;
import com.torsavo.dianxin.utils.ToastUtils;
import com.torsavo.dianxin.widget.DeleteEditText;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置交易密码：六位数字输入两次，须一致。成功后更新 App.userInfo，再按 App.entryType 走下一步。
 */
public class SetTradingPwdActivity extends AccountStepActivity {

    private DeleteEditText pwdEdit;
    private DeleteEditText pwdAgainEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_trading_pwd;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        setToolbarTitle(R.string.set_trading_pwd);
        pwdEdit = (DeleteEditText) findViewById(R.id.et_set_pwd);
        pwdAgainEdit = (DeleteEditText) findViewById(R.id.et_set_pwd_again);
        findViewById(R.id.bt_sure).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        String pwd = pwdEdit.getText().toString().trim();
        // Example: "12345" fails the length test and "12345a" fails isDigitsOnly; only entries
        // like "123456" pass.
        if (pwd.length() != 6 || !TextUtils.isDigitsOnly(pwd)) {
            ToastUtils.show(R.string.set_trading_pwd_rule);
            return;
        }
        // The second entry is trimmed too, so " 123456" matches "123456".
        if (!pwd.equals(pwdAgainEdit.getText().toString().trim())) {
            ToastUtils.show(R.string.trading_pwd_not_same);
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("tradersPw", pwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        saveUser(jsonObject, ApiUrls.SET_TRADING_PWD, R.string.trading_pwd_set_success);
    }
}
