package com.torsavo.dianxin.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.torsavo.dianxin.App;
import com.torsavo.dianxin.R;
import com.torsavo.dianxin.base.activity.BaseActivity;
import com.torsavo.dianxin.mine.RechargeActivity;
import com.torsavo.dianxin.mine.WithdrawActivity;
import com.torsavo.dianxin.model.UserBean;
import com.torsavo.dianxin.network.ApiUrls;
import com.torsavo.dianxin.network.HttpClient;
import com.torsavo.dianxin.network.ResponseCallback;
import com.torsavo.dianxin.utils.ToastUtils;
import com.torsavo.dianxin.widget.DeleteEditText;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名认证：真实姓名和身份证号。成功后 App.userInfo 换成返回的用户信息，下一步由 nextStep 按 App.entryType 决定。
 */
public class CertificationActivity extends BaseActivity implements View.OnClickListener {

    private DeleteEditText realNameEdit;
    private DeleteEditText idCardEdit;

    /**
     * 认证、绑卡、设置交易密码之后的下一步（App.entryType：1 注册后，2 提现，3 充值，4 投资）。
     * 充值要先认证再绑卡；提现和投资还要交易密码。都齐了以后充值、提现打开各自页面，投资回到下面的投资页；
     * 注册后只认证，然后关闭。
     */
    static void nextStep(Activity activity) {
        int entryType = App.entryType;
        Intent intent = null;
        if (App.userInfo != null && entryType >= 2 && entryType <= 4) {
            if (!App.userInfo.isIsIdentityVerified()) {
                intent = new Intent(activity, CertificationActivity.class);
            } else if (!App.userInfo.isIsBandCard()) {
                intent = new Intent(activity, BindBankCardActivity.class);
            } else if (entryType != 3 && !App.userInfo.isIsTradersPwBinded()) {
                intent = new Intent(activity, SetTradingPwdActivity.class);
            } else if (entryType == 3) {
                intent = new Intent(activity, RechargeActivity.class);
            } else if (entryType == 2) {
                intent = new Intent(activity, WithdrawActivity.class);
            }
        }
        if (intent != null) {
            activity.startActivity(intent);
        }
        activity.finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_certification;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        setToolbarTitle(R.string.certification);
        realNameEdit = (DeleteEditText) findViewById(R.id.et_real_name);
        idCardEdit = (DeleteEditText) findViewById(R.id.et_id_card);
        findViewById(R.id.bt_sure).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        String realName = realNameEdit.getText().toString().trim();
        String idCard = idCardEdit.getText().toString().trim();
        if (TextUtils.isEmpty(realName) || TextUtils.isEmpty(idCard)) {
            ToastUtils.show(R.string.please_input_name_and_id_card);
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("realName", realName);
            jsonObject.put("idCard", idCard);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showLoading(R.string.progress_in_commit);
        HttpClient.post(this, jsonObject.toString(), ApiUrls.CERTIFICATION, new ResponseCallback() {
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
                        ToastUtils.show(R.string.certification_success);
                        nextStep(CertificationActivity.this);
                    } else {
                        ToastUtils.show(userBean.getResponseStatus().getMessage());
                    }
                }
            }
        });
    }
}
