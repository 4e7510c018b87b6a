/*
 * Registers a new account from a phone number, a verification code, a password of at least six
 * characters and an optional invite code. The get-code control checks that the phone number is not
 * blank, posts the code request and starts a 60-second lockout timer. The register button is
 * enabled only while the code and password are non-blank and the agreement box is checked. Both
 * text watchers and the agreement row's click handler re-check this rule. A successful
 * registration stores the returned user in App.userInfo and opens a dialog that cannot be
 * cancelled, leading either to the home screen or to identity certification.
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
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torsavo.dianxin.App;
import com.torsavo.dianxin.R;
import com.torsavo.dianxin.base.activity.BaseActivity;
import com.torsavo.dianxin.base.activity.Html5Activity;
import com.torsavo.dianxin.home.HomeActivity;
import com.torsavo.dianxin.model.RegisterInfo;
import com.torsavo.dianxin.model.SendConfirmCodeBean;
import com.torsavo.dianxin.network.ApiUrls;
import com.torsavo.dianxin.network.HttpClient;
import com.torsavo.dianxin.network.ResponseCallback;
import com.torsavo.dianxin.utils.DeviceUtils;
import com.torsavo.dianxin.utils.ToastUtils;
import com.torsavo.dianxin.widget.DeleteEditText;
import com.torsavo.dianxin.widget.dialog.CommonDialog;
import com.torsavo.dianxin.widget.dialog.DialogBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private EditText phoneField;
    private TextView getCodeView;
    private EditText codeField;
    private DeleteEditText passwordField;
    private DeleteEditText inviteCodeField;
    private Button registerButton;
    private CountDownTimer countDownTimer;
    /**
     * Phone number from the "phoneNum" intent extra; when it is non-empty, initView pre-fills the
     * phone field with it.
     */
    private String phoneNumber;
    /**
     * Agreement checkbox; its checked state is the third condition for enabling the register
     * button.
     */
    private CheckBox agreeCheckBox;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected boolean hasToolbar() {
        return true;
    }

    @Override
    protected void readIntentExtras() {
        phoneNumber = getIntent().getStringExtra("phoneNum");
    }

    @Override
    protected void initView() {
        setToolbarTitle(R.string.register);
        agreeCheckBox = (CheckBox) findViewById(R.id.cb_agree_rule);
        // Tapping the agreement row toggles this checkbox in onClick.
        findViewById(R.id.ll_register_read).setOnClickListener(this);
        phoneField = (EditText) findViewById(R.id.tv_register_account);
        if (!TextUtils.isEmpty(phoneNumber)) {
            phoneField.setText(phoneNumber);
        }

        getCodeView = (TextView) findViewById(R.id.tv_get_confirm_code);
        codeField = (EditText) findViewById(R.id.et_confirm_code);
        passwordField = (DeleteEditText) findViewById(R.id.et_set_pwd);
        inviteCodeField = (DeleteEditText) findViewById(R.id.et_invite_code);
        registerButton = (Button) findViewById(R.id.bt_register);
        registerButton.setBackgroundResource(R.drawable.btn_non_clickable);
        TextView registerRuleView = (TextView) findViewById(R.id.tv_register_rule);
        registerRuleView.setOnClickListener(this);
        CheckBox visibilityCheckBox = (CheckBox) findViewById(R.id.cb_visible);
        visibilityCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    //显示密码
                    passwordField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }

                // Keeps the cursor after the last character whenever the field has text.
                passwordField.setSelection(TextUtils.isEmpty(passwordField.getText()) ? 0 : passwordField.length());
            }
        });
        visibilityCheckBox.setChecked(false);
        codeField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // All three must hold: a non-blank password, a non-blank code and the agreement
                // checked; a filled form with the box unchecked keeps the button disabled.
                if (passwordField.getText().toString().trim().length() > 0 && editable.toString().trim().length() > 0 && agreeCheckBox.isChecked()) {
                    registerButton.setBackgroundResource(R.drawable.btn_clickable);
                    registerButton.setClickable(true);
                } else {
                    registerButton.setBackgroundResource(R.drawable.btn_non_clickable);
                    registerButton.setClickable(false);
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
                // Runs the same three-part test as the code watcher, this time from the password
                // side.
                if (codeField.getText().toString().trim().length() > 0 && editable.toString().trim().length() > 0 && agreeCheckBox.isChecked()) {
                    registerButton.setBackgroundResource(R.drawable.btn_clickable);
                    registerButton.setClickable(true);
                }  else {
                    registerButton.setBackgroundResource(R.drawable.btn_non_clickable);
                    registerButton.setClickable(false);
                }
            }
        });
        registerButton.setOnClickListener(this);
        registerButton.setBackgroundResource(R.drawable.btn_non_clickable);
        // Set after setOnClickListener, because attaching the listener would otherwise leave the
        // button clickable before any text is entered.
        registerButton.setClickable(false);
        registerRuleView.setOnClickListener(this);
        getCodeView.setOnClickListener(this);

        // Same 60-second lockout with one-second ticks; when it finishes, it restores the control
        // with the get_verify_code background.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getCodeView.setText((millisUntilFinished / 1000) + "秒");
                getCodeView.setClickable(false);
            }

            @Override
            public void onFinish() {
                getCodeView.setText(R.string.regain);
                getCodeView.setClickable(true);
                getCodeView.setTextColor(Color.parseColor("#FFFFFF"));
                getCodeView.setBackgroundResource(R.drawable.get_verify_code);
            }
        };
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks; the null check covers a timer that was never created or
        // was already cleared.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_get_confirm_code:
                startVerifyCountdown();
                break;
            case R.id.bt_register:
                submitRegister();
                break;
            case R.id.ll_register_read:
                // No listener is attached to agreeCheckBox and the text watchers run only on
                // edits, so a toggle here must re-check the same three conditions itself.
                agreeCheckBox.setChecked(!agreeCheckBox.isChecked());
                if ((!agreeCheckBox.isChecked()) || codeField.getText().toString().trim().length() <= 0 || passwordField.getText().toString().trim().length() <= 0) {
                    registerButton.setBackgroundResource(R.drawable.btn_non_clickable);
                    registerButton.setClickable(false);
                } else {
                    registerButton.setBackgroundResource(R.drawable.btn_clickable);
                    registerButton.setClickable(true);
                }
                break;
            case R.id.tv_register_rule:
                // Opens the user agreement page in Html5Activity under the given title.
                Html5Activity.start(this, ApiUrls.userAgreement, "示例用户协议");
                break;
            default:
                break;
        }
    }

    private void startVerifyCountdown() {
        // This local phoneNumber hides the field of the same name and is used only for the blank
        // check; requestVerifyCode reads the phone field again.
        String phoneNumber = phoneField.getText().toString().trim();
        // A blank phone number shows a toast and returns before any request is sent or the
        // countdown starts.
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtils.show("手机号不能为空");
            return;
        }
        requestVerifyCode();
        getCodeView.setTextColor(Color.parseColor("#B2B2B2"));
        getCodeView.setBackgroundResource(R.drawable.shape_gray_stroke_corner6);
        countDownTimer.start();
    }

    private void submitRegister() {
        String confirmCode = codeField.getText().toString().trim();
        String pwd = passwordField.getText().toString().trim();
        String recommendCode = inviteCodeField.getText().toString().trim();
        //密码至少6位
        if (pwd.length() < 6) {
            ToastUtils.show("登录密码由6位以上数字、字母组合");
        } else {
            JSONObject object = new JSONObject();
            try {
                object.put("mobilePhone", phoneField.getText().toString().trim());
                object.put("verifyCode", confirmCode);
                object.put("password", pwd);
                // The registryPlatform value comes from DeviceUtils.getPlatform for this context.
                object.put("registryPlatform", DeviceUtils.getPlatform(this));
                // Adds relatedMobilePhone only when an invite code was typed, so an empty field
                // leaves the key out instead of sending an empty string.
                if (!TextUtils.isEmpty(recommendCode)) {
                    object.put("relatedMobilePhone", recommendCode);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            HttpClient.post(this, object.toString(), ApiUrls.register, new ResponseCallback() {
                @Override
                public void onSuccess(String json) {
                    if (!TextUtils.isEmpty(json)) {
                        Gson gson = new Gson();
                        RegisterInfo statusInfo = gson.fromJson(json, RegisterInfo.class);
                        if (statusInfo != null) {
                            if (statusInfo.isSuccess() && statusInfo.getResponseStatus().getCode().equals("00")) {
                                // Stores the new user before the dialog opens, because its
                                // positive button reads App.userInfo.
                                App.userInfo = statusInfo.getUserInfo();
                                showRegisterSuccessDialog();
                            } else {
                                ToastUtils.show(statusInfo.getResponseStatus().getMessage());
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    // Unlike the code request, a network failure during registration shows a
                    // network-error toast.
                    ToastUtils.show(R.string.network_error);
                }
            });
        }
    }

    private void showRegisterSuccessDialog() {
        // The dialog cannot be cancelled, so the user can leave it only through one of its two
        // buttons.
        new CommonDialog.AlertDialogBuilder(this)
            .setShowTitle(true)
            .setTitle(getString(R.string.register_success))
            .setTitleColor(R.color.normal_text_color)
            .setTitleSize(16)
            .setCancelable(false)
            .setContent("12888元（新手奖励）已置入您的账户\n您可继续完善资料，方便投资")
            .setContentColor(R.color.dialog_content_color)
            .setContentSize(12)
            .setPositiveText(getString(R.string.to_perfect))
            .setPositiveTextColor(R.color.white)
            .setPositiveBackgroundColor(R.color.colorAccent)
            .setNegativeText(getString(R.string.cancel))
            .setOnButtonListener(new DialogBuilder.OnDialogButtonListener() {
                @Override
                public void onNegativeClick(Object target, View view) {
                    CommonDialog dialog = (CommonDialog)target;
                    // The cancel button still leaves registration: it opens the home screen and
                    // finishes this activity before dismissing.
                    startActivity(new Intent(RegisterActivity.this, HomeActivity.class));
                    finish();
                    dialog.dismiss();
                }

                @Override
                public void onPositiveClick(Object target, View view) {
                    CommonDialog dialog = (CommonDialog) target;
                    // Only an unverified user goes to certification, with App.entryType set to 1;
                    // an already verified user just sees the dialog close and stays on this
                    // screen.
                    if (!App.userInfo.isIsIdentityVerified()) {
                        //去完善资料
                        App.entryType = 1;
                        startActivity(new Intent(RegisterActivity.this, CertificationActivity.class));
                        finish();
                    }
                    dialog.dismiss();
                }
            }).build().show();
    }

    /**
     * Posts the trimmed phone field with verifyCodeType "1"; a reply counts only when isSuccess()
     * is true and the code is "00", otherwise the server's message is shown.
     */
    public void requestVerifyCode() {
        JSONObject object = new JSONObject();
        try {
            object.put("mobilePhone", phoneField.getText().toString().trim());
            object.put("verifyCodeType", "1");//注册

        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.post(this, object.toString(), ApiUrls.SEND_VERIFY_CODE, new ResponseCallback() {
            @Override
            public void onSuccess(String json) {
                if (!TextUtils.isEmpty(json)) {
                    Gson gson = new Gson();
                    SendConfirmCodeBean statusInfo = gson.fromJson(json, SendConfirmCodeBean.class);
                    // An empty or null reply shows no message.
                    if (statusInfo != null) {
                        if (statusInfo.isSuccess()  && statusInfo.getResponseStatus().getCode().equals("00")) {
                            ToastUtils.show(R.string.send_confirm_code_tip);
                        } else {
                            ToastUtils.show(statusInfo.getResponseStatus().getMessage());
                        }
                    }
                }
            }

            // Failures show nothing, and the countdown started by startVerifyCountdown carries on.
            @Override
            public void onFailure(Exception e) {

            }
        });
    }
}
