/*
 * Resets a forgotten trading password. The real name and ID number prove who the user is, and the
 * new six-digit password goes with them in one request through saveUser. Unlike the other steps,
 * success does not follow App.entryType: the page only finishes, leaving the updated App.userInfo
 * for the screen below.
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
 * 忘记交易密码：用认证过的真实姓名和身份证号验证本人，再设新的六位交易密码。成功后更新 App.userInfo 并关闭。
 */
public class VerifySelfActivity extends AccountStepActivity {

    private DeleteEditText realNameEdit;
    private DeleteEditText idCardEdit;
    private DeleteEditText newPwdEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_verify_self;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        setToolbarTitle(R.string.verify_self);
        realNameEdit = (DeleteEditText) findViewById(R.id.et_real_name);
        idCardEdit = (DeleteEditText) findViewById(R.id.et_id_card);
        newPwdEdit = (DeleteEditText) findViewById(R.id.et_new_pwd);
        findViewById(R.id.bt_sure).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        String realName = realNameEdit.getText().toString().trim();
        String idCard = idCardEdit.getText().toString().trim();
        String newPwd = newPwdEdit.getText().toString().trim();
        // Name and ID are checked before the password, so when both are wrong the user first sees
        // the name-and-ID prompt.
        if (TextUtils.isEmpty(realName) || TextUtils.isEmpty(idCard)) {
            ToastUtils.show(R.string.please_input_name_and_id_card);
            return;
        }
        // Same rule as in SetTradingPwdActivity, exactly six digits, but with no second entry to
        // compare.
        if (newPwd.length() != 6 || !TextUtils.isDigitsOnly(newPwd)) {
            ToastUtils.show(R.string.set_trading_pwd_rule);
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("realName", realName);
            jsonObject.put("idCard", idCard);
            jsonObject.put("newTradersPw", newPwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        saveUser(jsonObject, ApiUrls.VERIFY_SELF, R.string.trading_pwd_set_success);
    }

    /**
     * 找回交易密码之后回到安全设置（修改交易密码页打开本页时已关闭）
     */
    @Override
    protected void onUserSaved(String content) {
        // Overrides without calling super, so no next step opens whatever App.entryType holds.
        finish();
    }
}
