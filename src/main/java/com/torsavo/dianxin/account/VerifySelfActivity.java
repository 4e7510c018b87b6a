package com.torsavo.dianxin.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.torsavo.dianxin.App;
import com.torsavo.dianxin.R;
import com.torsavo.dianxin.base.activity.BaseActivity;
import com.torsavo.dianxin.model.UserBean;
import com.torsavo.dianxin.network.ApiUrls;
import com.torsavo.dianxin.network.HttpClient;
import com.torsavo.dianxin.network.ResponseCallback;
import com.torsavo.dianxin.utils.ToastUtils;
import com.torsavo.dianxin.widget.DeleteEditText;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记交易密码：用认证过的真实姓名和身份证号验证本人，再设新的六位交易密码。成功后更新 App.userInfo 并关闭。
 */
public class VerifySelfActivity extends BaseActivity implements View.OnClickListener {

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
        if (TextUtils.isEmpty(realName) || TextUtils.isEmpty(idCard)) {
            ToastUtils.show(R.string.please_input_name_and_id_card);
            return;
        }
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
        showLoading(R.string.progress_in_commit);
        HttpClient.post(this, jsonObject.toString(), ApiUrls.VERIFY_SELF, new ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                hideLoading();
            }

            @Override
            public void onSuccess(String content) {
                hideLoading();
                if (!TextUtils.isEmpty(content)) {
                    UserBean userBean = new Gson().fromJson(content, UserBean.class);
                    if (userBean.isSuccess() && userBean.getResponseStatus().getCode().equals("00")) {
                        App.userInfo = userBean.getUserInfo();
                        ToastUtils.show(R.string.trading_pwd_set_success);
                        finish();
                    } else {
                        ToastUtils.show(userBean.getResponseStatus().getMessage());
                    }
                }
            }
        });
    }
}
