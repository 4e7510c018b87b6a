/*
 * Resets the login password by SMS code for the number passed in the "phoneNum" extra. The code
 * button requests a type-2 code and starts a 60-second countdown; this keeps the button
 * unclickable and shows the seconds left, then restores it as a red "regain" button. The confirm
 * button checks the code and password length, posts both with the number, and closes the page on a
 * "00" reply. The timer lives as long as the page and is cancelled in onDestroy.
 */
package com.torsavo.dianxin.account;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torsavo.dianxin.R;
import com.torsavo.dianxin.base.activity.BaseActivity;
import com.torsavo.dianxin.model.BaseBean;
import com.torsavo.dianxin.model.SendConfirmCodeBean;
import com.torsavo.dianxin.network.ApiUrls;
import com.torsavo.dianxin.network.HttpClient;
import com.torsavo.dianxin.network.ResponseCallback;
import com.torsavo.dianxin.utils.MaskUtils;
import com.torsavo.dianxin.utils.ToastUtils;
import com.torsavo.dianxin.widget.DeleteEditText;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回登录密码：手机号来自 extra "phoneNum"，短信验证码（类型 2）加新密码，重置成功后关闭。
 */
public class ForgetLoginPwdActivity extends BaseActivity implements View.OnClickListener {

    private String phoneNum;
    private DeleteEditText confirmCodeEdit;
    private DeleteEditText newPwdEdit;
    private TextView confirmCodeText;
    private CountDownTimer countDownTimer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_login_pwd;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void readIntentExtras() {
        // BaseActivity.onCreate calls this before initView, so phoneNum is already set when the
        // hint text is built.
        phoneNum = getIntent().getStringExtra("phoneNum");
    }

    @Override
    protected void initView() {
        setToolbarTitle(R.string.forget_login_pwd);
        TextView accountText = (TextView) findViewById(R.id.tv_account);
        if (!TextUtils.isEmpty(phoneNum)) {
            accountText.setText(String.format("*验证码将发送至手机号  %s中,请注意查收", MaskUtils.mask(phoneNum, 3, 4)));
        }
        confirmCodeEdit = (DeleteEditText) findViewById(R.id.et_confirm_code);
        newPwdEdit = (DeleteEditText) findViewById(R.id.et_new_pwd);
        findViewById(R.id.bt_sure).setOnClickListener(this);
        confirmCodeText = (TextView) findViewById(R.id.tv_get_confirm_code);
        confirmCodeText.setOnClickListener(this);
        // Counts down 60000 ms in 1000 ms steps. The label is the remaining time divided by 1000,
        // so 42500 ms left shows "42秒".
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                confirmCodeText.setText(millisUntilFinished / 1000 + "秒");
                // Set on every tick, so the button stays unclickable for the whole minute.
                confirmCodeText.setClickable(false);
            }

            @Override
            public void onFinish() {
                confirmCodeText.setText(R.string.regain);
                confirmCodeText.setClickable(true);
                // The active look comes back only here; onClick put on the grey look when the code
                // was requested.
                confirmCodeText.setTextColor(Color.parseColor("#FFFFFF"));
                confirmCodeText.setBackgroundResource(R.drawable.shape__red_corner4);
            }
        };
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_get_confirm_code:
                confirmCodeText.setTextColor(ContextCompat.getColor(this, R.color.gray));
                confirmCodeText.setBackgroundResource(R.drawable.shape_gray_stroke_corner6);
                // The countdown starts whatever the request's outcome, so a failed send still
                // waits a minute before another try.
                sendConfirmCode();
                countDownTimer.start();
                break;
            case R.id.bt_sure:
                resetLoginPwd();
                break;
            default:
                break;
        }
    }

    private void sendConfirmCode() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobilePhone", phoneNum);
            jsonObject.put("verifyCodeType", "2");//验证码类型,2:找回登录密码
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.post(this, jsonObject.toString(), ApiUrls.SEND_VERIFY_CODE, new ResponseCallback() {
            @Override
            public void onFailure(Exception e) {

            }

            @Override
            public void onSuccess(String content) {
                if (!TextUtils.isEmpty(content)) {
                    SendConfirmCodeBean bean = new Gson().fromJson(content, SendConfirmCodeBean.class);
                    // Both isSuccess and code "00" are required for the sent tip; otherwise the
                    // server's message is shown.
                    if (bean.isSuccess() && bean.getResponseStatus().getCode().equals("00")) {
                        ToastUtils.show(R.string.send_confirm_code_tip);
                    } else {
                        ToastUtils.show(bean.getResponseStatus().getMessage());
                    }
                }
            }
        });
    }

    private void resetLoginPwd() {
        String confirmCode = confirmCodeEdit.getText().toString().trim();
        String newLoginPwd = newPwdEdit.getText().toString().trim();
        if (TextUtils.isEmpty(confirmCode)) {
            ToastUtils.show(R.string.input_confirm_code);
            return;
        }
        // Only the length is checked here: a five-character entry such as "abc12" is refused, and
        // any six or more characters go on to the server.
        if (newLoginPwd.length() < 6) {
            ToastUtils.show("密码由6位以上数字,字母组合");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobilePhone", phoneNum);
            jsonObject.put("verifyCode", confirmCode);
            jsonObject.put("password", newLoginPwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Both callbacks hide the dialog first, because BaseActivity builds it so it cannot be
        // cancelled.
        showLoading(R.string.progress_in_commit);
        HttpClient.post(this, jsonObject.toString(), ApiUrls.FORGET_LOGIN_PWD, new ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                hideLoading();
            }

            @Override
            public void onSuccess(String content) {
                hideLoading();
                if (!TextUtils.isEmpty(content)) {
                    BaseBean bean = new Gson().fromJson(content, BaseBean.class);
                    if (bean.isSuccess() && bean.getResponseStatus().getCode().equals("00")) {
                        ToastUtils.show(R.string.reset_login_pwd_success);
                        // Closes only on success; after a refused reset the page stays so the user
                        // can correct the code or password.
                        finish();
                    } else {
                        ToastUtils.show(bean.getResponseStatus().getMessage());
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelled before the page goes, so onTick and onFinish no longer touch the views of a
        // destroyed page.
        countDownTimer.cancel();
        super.onDestroy();
    }
}
