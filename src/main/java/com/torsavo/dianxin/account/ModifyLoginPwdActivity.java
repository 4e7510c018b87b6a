/*
 * Changes the login password using an SMS verification code sent to the logged-in user's phone.
 * The phone number comes from App.userInfo; it is shown masked at the top and sent with both
 * requests. Tapping the code label gives it a gray style, requests a code and starts a 60-second
 * countdown. The submit button is enabled only while both the code field and the new-password
 * field hold non-blank text. Submitting checks a minimum password length before posting the code
 * and the new password. The timer is created in initView and cancelled in onDestroy.
 */
package com.torsavo.dianxin.account;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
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
import com.torsavo.dianxin.utils.MaskUtils;
import com.torsavo.dianxin.utils.ToastUtils;
import com.torsavo.dianxin.base.activity.BaseActivity;
import com.torsavo.dianxin.model.ModifyLoginPwdBean;
import com.torsavo.dianxin.model.SendConfirmCodeBean;
import com.torsavo.dianxin.network.ApiUrls;
import com.torsavo.dianxin.network.HttpClient;
import com.torsavo.dianxin.network.ResponseCallback;
import com.torsavo.dianxin.widget.DeleteEditText;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyLoginPwdActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the verification code the user types; submitNewPwd sends its text as verifyCode.
     */
    private DeleteEditText codeEdit;
    private DeleteEditText newPwdEdit;
    /**
     * Submits the password change. The two text watchers below enable and disable it.
     */
    private Button loginButton;

    /**
     * Used by startCountdown and onDestroy; it stays null until initView runs.
     */
    private CountDownTimer countDownTimer;
    private TextView confirmCodeText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_pwd;
    }

    @Override
    protected boolean hasToolbar() {
        return true;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void readIntentExtras() {

    }

    @Override
    protected void initView() {
        setToolbarTitle(R.string.modify_login_pwd);

        TextView accountText = (TextView) findViewById(R.id.tv_account);
        // The notice is filled only when a phone number is known; otherwise the layout's own text
        // stays.
        if (App.userInfo != null && !TextUtils.isEmpty(App.userInfo.getMobilePhone())) {
            // MaskUtils.mask is called with 3 and 4 on the number before it goes into the notice.
            String account = MaskUtils.mask(App.userInfo.getMobilePhone(), 3, 4);
            accountText.setText(String.format("*验证码将发送至手机号  %s中,请注意查收", account));
        }

        codeEdit = (DeleteEditText) findViewById(R.id.et_old_pwd);
        newPwdEdit = (DeleteEditText) findViewById(R.id.et_new_pwd);
        CheckBox secCheckBox = (CheckBox) findViewById(R.id.cb_visible_new);
        secCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    newPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    newPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Switching the transformation moves the cursor, so it is put back at the end of
                // the text, or at 0 when the field is empty.
                newPwdEdit.setSelection(TextUtils.isEmpty(newPwdEdit.getText()) ? 0 : newPwdEdit.length());
            }
        });
        // The box starts unchecked. The listener runs only on later changes, so the field keeps
        // the display set by its layout until the user toggles it.
        secCheckBox.setChecked(false);

        loginButton = (Button) findViewById(R.id.bt_login);
        loginButton.setBackgroundResource(R.drawable.bt_unclickable_bg);
        loginButton.setOnClickListener(this);
        loginButton.setClickable(false);

        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each watcher checks its own text and the other field's text, so the button is on
                // only when both are non-blank. For example, the code "1234" with an empty
                // password keeps the button disabled.
                if (s.toString().trim().length() > 0 && newPwdEdit.getText().toString().trim().length() > 0) {
                    loginButton.setBackgroundResource(R.drawable.bt_clickable_bg);
                    loginButton.setClickable(true);
                } else {
                    loginButton.setBackgroundResource(R.drawable.bt_unclickable_bg);
                    loginButton.setClickable(false);
                }
            }
        });

        newPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().trim().length() > 0 && codeEdit.getText().toString().trim().length() > 0) {
                    loginButton.setBackgroundResource(R.drawable.bt_clickable_bg);
                    loginButton.setClickable(true);
                } else {
                    loginButton.setBackgroundResource(R.drawable.bt_unclickable_bg);
                    loginButton.setClickable(false);
                }
            }
        });

        confirmCodeText = (TextView) findViewById(R.id.tv_get_confirm_code);
        confirmCodeText.setOnClickListener(this);
        // Runs for 60 000 ms in 1000 ms ticks. onTick shows whole seconds left, so 59 800 ms left
        // displays 59秒, and it keeps the label unclickable.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                confirmCodeText.setText(millisUntilFinished / 1000 + "秒");
                confirmCodeText.setClickable(false);
            }

            @Override
            public void onFinish() {
                // When the countdown ends, the label becomes clickable again with the regain text
                // and red styling, replacing the gray style set by startCountdown.
                confirmCodeText.setText(R.string.regain);
                confirmCodeText.setClickable(true);
                confirmCodeText.setTextColor(Color.parseColor("#FFFFFF"));
                confirmCodeText.setBackgroundResource(R.drawable.shape__red_corner4);
            }
        };
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_get_confirm_code:
                startCountdown();
                break;
            case R.id.bt_login:
                submitNewPwd();
                break;
            default:
                break;
        }
    }

    private void startCountdown() {
        // The gray style is set first, then the code request is sent and the timer starts at once
        // without waiting for the reply. A failed request therefore still locks the label for 60
        // seconds.
        confirmCodeText.setTextColor(ContextCompat.getColor(this, R.color.gray));
        confirmCodeText.setBackgroundResource(R.drawable.shape_gray_stroke_corner6);
        sendConfirmCode();
        countDownTimer.start();
    }

    private void sendConfirmCode() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobilePhone", App.userInfo.getMobilePhone());
            jsonObject.put("verifyCodeType", "5");//验证码类型,5:更改登陆密码
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.post(this, jsonObject.toString(), ApiUrls.SEND_VERIFY_CODE, new ResponseCallback() {
            // A network failure is silent: no message is shown and the countdown keeps running.
            @Override
            public void onFailure(Exception e) {

            }

            @Override
            public void onSuccess(String content) {
                if (!TextUtils.isEmpty(content)) {
                    SendConfirmCodeBean sendConfirmCodeBean = new Gson().fromJson(content, SendConfirmCodeBean.class);
                    // The success flag together with code "00" shows the sent tip; any other reply
                    // shows the server's message.
                    if (sendConfirmCodeBean.isSuccess() && sendConfirmCodeBean.getResponseStatus().getCode().equals("00")) {
                        ToastUtils.show(R.string.send_confirm_code_tip);
                    } else {
                        ToastUtils.show(sendConfirmCodeBean.getResponseStatus().getMessage());
                    }
                }
            }
        });
    }

    private void submitNewPwd() {
        String confirmCode = codeEdit.getText().toString().trim();  //验证码
        String newLoginPwd = newPwdEdit.getText().toString().trim();//新密码变量
        // Only the password length is checked, after trimming: "abc12" (5 characters) is rejected
        // and "abc123" passes. The code is sent as typed.
        if (newLoginPwd.length() < 6) {
            ToastUtils.show("密码由6位以上数字,字母组合");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobilePhone", App.userInfo.getMobilePhone());
            jsonObject.put("verifyCode", confirmCode);
            jsonObject.put("password", newLoginPwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Both callbacks hide this indicator before handling the result.
        showLoading(R.string.progress_in_modify_login_pwd);
        HttpClient.post(this, jsonObject.toString(), ApiUrls.MODIFY_LOGIN_PWD, new ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                hideLoading();
            }

            @Override
            public void onSuccess(String content) {
                hideLoading();
                if (!TextUtils.isEmpty(content)) {
                    ModifyLoginPwdBean modifyLoginPwdBean = new Gson().fromJson(content, ModifyLoginPwdBean.class);
                    if (modifyLoginPwdBean != null) {
                        if (modifyLoginPwdBean.isSuccess() && modifyLoginPwdBean.getResponseStatus().getCode().equals("00")) {
                            ToastUtils.show(R.string.modify_login_pwd_success);
                            // On success the screen closes. On an error it stays open with the
                            // server's message, so the user can try again.
                            finish();
                        } else {
                            ToastUtils.show(modifyLoginPwdBean.getResponseStatus().getMessage());
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops any pending ticks that would otherwise update the label after the
        // activity is destroyed.
        countDownTimer.cancel();
        super.onDestroy();
    }
}
