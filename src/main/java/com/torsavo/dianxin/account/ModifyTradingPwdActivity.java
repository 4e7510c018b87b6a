/*
 * Sends a verification code to the user's stored phone number, then submits that code with a new
 * six-character trading password. Once the server accepts the change, it reloads the user profile
 * before leaving the screen. initView sets up two text watchers that keep the confirm button
 * disabled until both fields hold non-blank text, a checkbox that shows or masks the password, and
 * a 60-second timer that locks the get-code control. Each request is a JSON post through
 * HttpClient whose reply Gson parses, and it is accepted only when isSuccess() is true and the
 * status code is "00". The two calls run in order: refreshUserInfo is reached only after a
 * successful save, and it overwrites the shared App.userInfo.
 */
package com.torsavo.dianxin.account;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torsavo.dianxin.App;
import com.torsavo.dianxin.R;
import com.torsavo.dianxin.base.activity.BaseActivity;
import com.torsavo.dianxin.mine.WithdrawActivity;
import com.torsavo.dianxin.model.ModifyTradingPwdBean;
import com.torsavo.dianxin.model.SendConfirmCodeBean;
import com.torsavo.dianxin.model.UserBean;
import com.torsavo.dianxin.network.ApiUrls;
import com.torsavo.dianxin.network.HttpClient;
import com.torsavo.dianxin.network.ResponseCallback;
import com.torsavo.dianxin.utils.MaskUtils;
import com.torsavo.dianxin.utils.ToastUtils;
import com.torsavo.dianxin.widget.DeleteEditText;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for changing the trading password with a verification code sent to the phone number in
 * App.userInfo. On success it refetches the user info, then closes or returns to withdrawal
 * depending on App.entryType.
 */
public class ModifyTradingPwdActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the verification code the user types; submitModifyPwd sends its trimmed text as
     * verifyCode.
     */
    private DeleteEditText codeField;
    /**
     * Holds the new trading password; submitModifyPwd accepts it only when it is exactly six
     * characters after trimming.
     */
    private DeleteEditText passwordField;
    private Button confirmButton;
    private TextView getCodeView;
    /**
     * Created in initView, started by startVerifyCountdown and cancelled in onDestroy.
     */
    private CountDownTimer countDownTimer;
    private TextView forgetPwdView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_trading_pwd;
    }

    @Override
    protected boolean hasToolbar() {
        return true;
    }

    @Override
    protected void readIntentExtras() {

    }

    @Override
    protected void initView() {
        setToolbarTitle(R.string.modify_transaction_pwd);
        TextView tipView = (TextView) findViewById(R.id.tv_topTip);
        // App.userInfo must already be set here, because its phone number is read and passed
        // through MaskUtils.mask with 3 and 4 to build the tip.
        tipView.setText(String.format("* 验证码将发送至手机号 %s 中，请注意查收", MaskUtils.mask(App.userInfo.getMobilePhone(), 3 ,  4)));
        codeField = (DeleteEditText) findViewById(R.id.et_set_pwd);
        passwordField = (DeleteEditText) findViewById(R.id.et_set_pwd_again);
        confirmButton = (Button) findViewById(R.id.bt_sure);
        forgetPwdView = (TextView) findViewById(R.id.tv_forget_pwd);
        forgetPwdView.setOnClickListener(this);
        // The button starts with its disabled look; the two watchers below switch it as the fields
        // change.
        confirmButton.setBackgroundResource(R.drawable.bt_unclickable_bg);
        confirmButton.setOnClickListener(this);
        // This must come after setOnClickListener, because attaching a click listener makes an
        // Android view clickable again.
        confirmButton.setClickable(false);
        codeField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Enables the button only when both fields are non-blank after trimming; for
                // example, code "1234" with an empty password keeps it disabled.
                if (editable.toString().trim().length() > 0 && passwordField.getText().toString().trim().length() > 0) {
                    confirmButton.setClickable(true);
                    confirmButton.setBackgroundResource(R.drawable.bt_clickable_bg);
                } else {
                    confirmButton.setClickable(false);
                    confirmButton.setBackgroundResource(R.drawable.bt_unclickable_bg);
                }
            }
        });

        passwordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Mirrors the code field's watcher, so whichever field was edited last decides the
                // button state from both values.
                if (editable.toString().trim().length() > 0 && codeField.getText().toString().trim().length() > 0) {
                    confirmButton.setClickable(true);
                    confirmButton.setBackgroundResource(R.drawable.bt_clickable_bg);
                }  else {
                    confirmButton.setClickable(false);
                    confirmButton.setBackgroundResource(R.drawable.bt_unclickable_bg);
                }
            }
        });

        CheckBox visibilityCheckBox = (CheckBox) findViewById(R.id.cb_visible_confirm);
        visibilityCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    //显示密码
                    passwordField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // After the transformation changes, puts the cursor after the last character, or
                // at 0 when the field is empty.
                passwordField.setSelection(TextUtils.isEmpty(passwordField.getText()) ? 0 : passwordField.length());
            }
        });
        // Starts with the password hidden; the listener runs only if this call actually changes
        // the checked state.
        visibilityCheckBox.setChecked(false);

        getCodeView = (TextView) findViewById(R.id.tv_get_confirm_code);
        getCodeView.setOnClickListener(this);
        // Runs for 60 seconds with one tick per second, and keeps the get-code control unclickable
        // on every tick.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction, so 45,300 ms remaining shows as "45秒".
                getCodeView.setText((millisUntilFinished / 1000) + "秒");
                getCodeView.setClickable(false);
            }

            @Override
            public void onFinish() {
                // When the countdown ends, the control becomes clickable again with white text on
                // the red background, undoing the gray style set in startVerifyCountdown.
                getCodeView.setText(R.string.regain);
                getCodeView.setClickable(true);
                getCodeView.setTextColor(Color.parseColor("#FFFFFF"));
                getCodeView.setBackgroundResource(R.drawable.shape__red_corner4);
            }
        };
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * The countdown starts right after the request is posted and does not wait for the server's
     * reply.
     */
    private void startVerifyCountdown() {
        getCodeView.setTextColor(Color.parseColor("#FF999999"));
        getCodeView.setBackgroundResource(R.drawable.shape_gray_stroke_corner6);
        requestVerifyCode();
        countDownTimer.start();
    }

    private void requestVerifyCode() {
        JSONObject object = new JSONObject();
        try {
            object.put("mobilePhone", App.userInfo.getMobilePhone());
            // The code type is the string "5"; registration sends "1" to the same endpoint.
            object.put("verifyCodeType", "5");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.post(this, object.toString(), ApiUrls.SEND_VERIFY_CODE, new ResponseCallback() {
            @Override
            public void onSuccess(String json) {
                if (!TextUtils.isEmpty(json)) {
                    Gson gson = new Gson();
                    SendConfirmCodeBean statusInfo = gson.fromJson(json, SendConfirmCodeBean.class);
                    // A send counts as successful only when isSuccess() is true and the code
                    // equals "00"; otherwise the server's own message is shown.
                    if (statusInfo.isSuccess()  && statusInfo.getResponseStatus().getCode().equals("00")) {
                        ToastUtils.show(R.string.send_confirm_code_tip);
                    } else {
                        ToastUtils.show(statusInfo.getResponseStatus().getMessage());
                    }
                }
            }

            // A network failure shows nothing, and the countdown keeps running.
            @Override
            public void onFailure(Exception e) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_get_confirm_code:
                startVerifyCountdown();
                break;
            case R.id.tv_forget_pwd:
                // The forgotten-password link opens identity verification and closes this screen.
                startActivity(new Intent(this, VerifySelfActivity.class));
                finish();
                break;
            case R.id.bt_sure:
                submitModifyPwd();
                break;
            default:
                break;
        }
    }

    private void submitModifyPwd() {
        String confirmCode = codeField.getText().toString().trim();
        String pwd = passwordField.getText().toString().trim();
        // Only the password length is checked here and it must be exactly 6, so "12345" or
        // "1234567" shows the rule toast and nothing is sent; the code only needs to be non-blank,
        // which the button gate already requires.
        if (pwd.length() != 6) {
            ToastUtils.show(R.string.set_trading_pwd_rule);
        } else {
            JSONObject object = new JSONObject();
            try {
                object.put("mobilePhone", App.userInfo.getMobilePhone());
                object.put("newTradersPw", pwd);
                object.put("verifyCode", confirmCode);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Both callbacks call hideLoading, so each way out of the request clears the
            // indicator.
            showLoading("修改中...");
            HttpClient.post(this, object.toString(), ApiUrls.modifyTradingPwd, new ResponseCallback() {
                @Override
                public void onSuccess(String json) {
                    hideLoading();
                    if (!TextUtils.isEmpty(json)) {
                        Gson gson = new Gson();
                        ModifyTradingPwdBean statusInfo = gson.fromJson(json, ModifyTradingPwdBean.class);
                        // A null parse result leaves the screen unchanged and shows no message.
                        if (statusInfo != null) {
                            if (statusInfo.isSuccess() && statusInfo.getResponseStatus().getCode().equals("00")) {
                                ToastUtils.show(R.string.modify_success);
                                // Only a confirmed save reloads the profile; refreshUserInfo then
                                // decides where to go next.
                                refreshUserInfo();
                            } else {
                                ToastUtils.show(statusInfo.getResponseStatus().getMessage());
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    hideLoading();
                }
            });
        }
    }

    //刷新用户数据
    private void refreshUserInfo() {
        showLoading("数据刷新中...");
        // The request body is the empty JSON object "{}"; nothing typed on this screen is sent.
        HttpClient.post(this, "{}", ApiUrls.USER_INFO, new ResponseCallback() {
            @Override
            public void onSuccess(String json) {
                hideLoading();
                if(!TextUtils.isEmpty(json)) {
                    Gson gson = new Gson();
                    UserBean userBean = gson.fromJson(json, UserBean.class);
                    if(userBean != null) {
                        // If the reply is empty, null or rejected, the indicator is hidden and the
                        // screen stays open without a message.
                        if (userBean.isSuccess() && userBean.getResponseStatus().getCode().equals("00")) {
                            // Replaces the shared App.userInfo, which other screens such as
                            // RegisterActivity also read.
                            App.userInfo = userBean.getUserInfo();
                            // An entryType of 2 routes back to WithdrawActivity. Any other value
                            // shows the toast and just finishes.
                            if (App.entryType == 2) {//如果是提现再返回提现界面
                                startActivity(new Intent(ModifyTradingPwdActivity.this, WithdrawActivity.class));
                                finish();
                            } else {
                                ToastUtils.show(R.string.trading_pwd_set_success);
                                finish();
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                hideLoading();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown so onTick and onFinish stop updating this screen's views.
        countDownTimer.cancel();
        super.onDestroy();
    }
}
