/*
 * Shared base for the account steps that post a JSON body and get the whole user back. saveUser
 * shows the loading dialog and posts through HttpClient. On a "00" success it swaps App.userInfo,
 * shows the tip and calls onUserSaved, which subclasses may override. The default onUserSaved
 * reads App.entryType and the new App.userInfo together to pick the next missing step, so the user
 * must be replaced before it runs.
 */
package com.torsavo.dianxin.account;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.torsavo.dianxin.App;
import com.torsavo.dianxin.R;
import com.torsavo.dianxin.base.activity.BaseActivity;
import com.torsavo.dianxin.mine.RechargeActivity;
import com.torsavo.dianxin.mine.WithdrawActivity;
import com.torsavo.dianxin.model.UserBean;
import com.torsavo.dianxin.network.HttpClient;
import com.torsavo.dianxin.network.ResponseCallback;
import com.torsavo.dianxin.utils.ToastUtils;

import org.json.JSONObject;

/**
 * 实名认证、绑卡、设置交易密码、找回交易密码的共同部分：提交成功后 App.userInfo 换成返回的用户信息，
 * 再调用 onUserSaved，默认按 App.entryType 走下一步。
 */
public abstract class AccountStepActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 提交到 url；成功时提示 successTip
     */
    protected void saveUser(JSONObject body, String url, final int successTip) {
        showLoading(R.string.progress_in_commit);
        // On failure only the dialog is hidden and nothing else changes here; an empty response
        // body is ignored as well.
        HttpClient.post(this, body.toString(), url, new ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                hideLoading();
            }

            @Override
            public void onSuccess(String content) {
                hideLoading();
                if (!TextUtils.isEmpty(content)) {
                    UserBean userBean = new Gson().fromJson(content, UserBean.class);
                    // Both the success flag and code "00" are required. Otherwise the server's
                    // message is shown and App.userInfo is left as it was.
                    if (userBean.isSuccess() && userBean.getResponseStatus().getCode().equals("00")) {
                        App.userInfo = userBean.getUserInfo();
                        ToastUtils.show(successTip);
                        onUserSaved(content);
                    } else {
                        ToastUtils.show(userBean.getResponseStatus().getMessage());
                    }
                }
            }
        });
    }

    /**
     * 认证、绑卡、设置交易密码之后的下一步（App.entryType：1 注册后，2 提现，3 充值，4 投资）。
     * 充值要先认证再绑卡；提现和投资还要交易密码。都齐了以后充值、提现打开各自页面，投资回到下面的投资页；
     * 注册后只认证，然后关闭。
     */
    protected void onUserSaved(String content) {
        int entryType = App.entryType;
        Intent intent = null;
        // Example: entryType 3 with identity verified and a card bound skips the trading-password
        // check and opens RechargeActivity. entryType 4 with all three done leaves intent null and
        // just finishes.
        if (entryType >= 2 && entryType <= 4) {
            if (!App.userInfo.isIsIdentityVerified()) {
                intent = new Intent(this, CertificationActivity.class);
            } else if (!App.userInfo.isIsBandCard()) {
                intent = new Intent(this, BindBankCardActivity.class);
            } else if (entryType != 3 && !App.userInfo.isIsTradersPwBinded()) {
                intent = new Intent(this, SetTradingPwdActivity.class);
            } else if (entryType == 3) {
                intent = new Intent(this, RechargeActivity.class);
            } else if (entryType == 2) {
                intent = new Intent(this, WithdrawActivity.class);
            }
        }
        if (intent != null) {
            startActivity(intent);
        }
        // Reached on every path, so the step screen does not stay on the back stack behind the
        // next one.
        finish();
    }
}
