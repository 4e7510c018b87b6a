/*
 * Handles the password step of login. It shows the phone number passed from the previous screen,
 * posts the number and password to the login endpoint, stores the returned user data and auth key,
 * and then looks up the bound bank card before opening the home screen. initData reads the
 * phoneNum extra, and initView needs that value already set to fill the account label. The two
 * requests are chained: loadBankCardInfo is called only from a successful login response, and each
 * outcome of the card lookup ends on HomeActivity with this activity finished.
 */
package com.torsavo.dianxin.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torsavo.dianxin.App;
import com.torsavo.dianxin.R;
import com.torsavo.dianxin.utils.SpHelper;
import com.torsavo.dianxin.utils.ToastUtils;
import com.torsavo.dianxin.base.activity.BaseActivity;
import com.torsavo.dianxin.home.HomeActivity;
import com.torsavo.dianxin.model.BindBankCardInfoBean;
import com.torsavo.dianxin.model.LoginStepTwoBean;
import com.torsavo.dianxin.model.SelectBankCardAndBankVoBean;
import com.torsavo.dianxin.network.ApiUrls;
import com.torsavo.dianxin.network.HttpClient;
import com.torsavo.dianxin.network.ResponseCallback;
import com.torsavo.dianxin.widget.DeleteEditText;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginStepTwoActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Taken from the "phoneNum" extra. It can be null if the previous screen attached none, in
     * which case the account label keeps its layout text.
     */
    private String phoneNum;
    private DeleteEditText pwdEdit;
    private Button loginButton;
    private CheckBox passVisibleCheck;

    @Override
    protected void initListener() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected boolean hasToolbar() {
        return true;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        phoneNum = getIntent().getStringExtra("phoneNum");
    }

    @Override
    protected void readIntentExtras() {

    }

    @Override
    protected void initView() {
        App.inLoginFlow = true;
        setToolbarTitle(R.string.login);
        (findViewById(R.id.tv_forget_pwd)).setOnClickListener(this);
        TextView telNumTextView = (TextView) findViewById(R.id.tv_account);
        if (!TextUtils.isEmpty(phoneNum)) {
            telNumTextView.setText(phoneNum);
        }
        loginButton = (Button) findViewById(R.id.bt_login_step_two);
        // Stays disabled until the password watcher sees a non-blank entry.
        loginButton.setClickable(false);
        loginButton.setBackgroundResource(R.drawable.btn_non_clickable);

        loginButton.setOnClickListener(this);
        pwdEdit = (DeleteEditText) findViewById(R.id.et_login_pwd);
        pwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The length is taken after trimming, so a password made only of spaces keeps the
                // button disabled.
                if (editable.toString().trim().length() > 0) {
                    loginButton.setClickable(true);
                    loginButton.setBackgroundResource(R.drawable.btn_clickable);
                } else {
                    loginButton.setClickable(false);
                    loginButton.setBackgroundResource(R.drawable.btn_non_clickable);
                }
            }
        });

        findViewById(R.id.ll_pass_visibility).setOnClickListener(this);
        passVisibleCheck = (CheckBox) findViewById(R.id.cb_eyes);
        // Starts unchecked so the password begins masked. The checkbox is toggled through clicks
        // on its container, not directly.
        passVisibleCheck.setChecked(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_back:
                onBackPressed();
                break;
            case R.id.bt_login_step_two:
                login();
                break;
            case R.id.tv_forget_pwd:
                // Forgot-password carries the number forward and clears the typed password before
                // leaving.
                Intent intent = new Intent(LoginStepTwoActivity.this, ForgetLoginPwdActivity.class);
                intent.putExtra("phoneNum", phoneNum);
                pwdEdit.setText("");
                startActivity(intent);
                break;
            case R.id.ll_pass_visibility://显示密码可视
                // The checkbox is flipped by hand, and its new state picks the transformation:
                // checked shows plain text, unchecked masks it.
                passVisibleCheck.setChecked(!passVisibleCheck.isChecked());
                if (passVisibleCheck.isChecked()) {
                    pwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Changing the transformation moves the cursor, so it is put back at the end of
                // the text, or at 0 when the field is empty.
                pwdEdit.setSelection(TextUtils.isEmpty(pwdEdit.getText()) ? 0 : pwdEdit.length());
                break;
            default:
                break;
        }
    }

    private void login() {
        String pwdStr = pwdEdit.getText().toString().trim();

        JSONObject object = new JSONObject();
        // Both fields are added only when the password and the number are present; otherwise the
        // posted body is "{}".
        if (!TextUtils.isEmpty(pwdStr) && !TextUtils.isEmpty(phoneNum)) {
            try {
                object.put("mobilePhone", phoneNum);
                object.put("password", pwdStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // hideLoading runs first in both callbacks, so the bank card request that follows a
        // successful login runs with no indicator shown.
        showLoading(R.string.progress_in_login);
        HttpClient.post(this, object.toString(), ApiUrls.LOGIN, new ResponseCallback() {

            @Override
            public void onFailure(Exception e) {
                hideLoading();
            }

            @Override
            public void onSuccess(String content) {
                hideLoading();
                if (!TextUtils.isEmpty(content)) {
                    LoginStepTwoBean loginStepTwoBean = new Gson().fromJson(content, LoginStepTwoBean.class);
                    if (loginStepTwoBean != null) {
                        if (loginStepTwoBean.isSuccess() && loginStepTwoBean.getResponseStatus().getCode().equals("00")) {
                            // A successful response with no user info does nothing more: there is
                            // no navigation and no message.
                            if (loginStepTwoBean.getUserInfo() != null) {
                                // App.userInfo and App.userData are app-wide state read by later
                                // screens. For example, ModifyLoginPwdActivity reads the mobile
                                // phone from App.userInfo.
                                App.userInfo = loginStepTwoBean.getUserInfo();

                                App.userData.setSign(loginStepTwoBean.getUserInfo().isSign());
                                App.userData.setCountDays(loginStepTwoBean.getUserInfo().getSignCount());
                                App.userData.setScores(loginStepTwoBean.getUserInfo().getTotalPoints());

                                // The account number and auth key are saved in the "account_info"
                                // preferences. A missing auth key is stored as an empty string,
                                // not null.
                                SpHelper sp = new SpHelper("account_info");
                                sp.put("account", phoneNum);
                                sp.put("auth_key", TextUtils.isEmpty(loginStepTwoBean.getAuthkey()) ? "" : loginStepTwoBean.getAuthkey());

                                loadBankCardInfo();
                            }
                        } else {
                            ToastUtils.show(loginStepTwoBean.getResponseStatus().getMessage());
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void loadBankCardInfo() {
        // Posts an empty JSON object because this request carries no parameters of its own.
        HttpClient.post(this, "{}", ApiUrls.BANK_CARD_INFO, new ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                // A failed card lookup does not block login; the user goes home without card data.
                startActivity(new Intent(LoginStepTwoActivity.this, HomeActivity.class));
                finish();
            }

            @Override
            public void onSuccess(String content) {
                if (!TextUtils.isEmpty(content)) {
                    BindBankCardInfoBean bindBankCardInfoBean = new Gson().fromJson(content, BindBankCardInfoBean.class);
                    if (bindBankCardInfoBean != null) {
                        // A new SelectBankCardAndBankVoBean replaces any earlier one. Five values
                        // are then copied from the response: card code, bank name, bank code,
                        // single quota and single-day limit.
                        if (bindBankCardInfoBean.getResponseStatus().getCode().equals("00") && bindBankCardInfoBean.isSuccess()) {//获取银行卡信息
                            App.userData.setSelectBankCardAndBankVoBean(new SelectBankCardAndBankVoBean());
                            App.userData.getSelectBankCardAndBankVoBean().setCardCode(bindBankCardInfoBean.getSelectBankCardAndBankVo().getCardCode());
                            App.userData.getSelectBankCardAndBankVoBean().setBankName(bindBankCardInfoBean.getSelectBankCardAndBankVo().getBankName());
                            App.userData.getSelectBankCardAndBankVoBean().setBankCode(bindBankCardInfoBean.getSelectBankCardAndBankVo().getBankCode());
                            App.userData.getSelectBankCardAndBankVoBean().setSingleQuota(bindBankCardInfoBean.getSelectBankCardAndBankVo().getSingleQuota());
                            App.userData.getSelectBankCardAndBankVoBean().setSingleDayLimit(bindBankCardInfoBean.getSelectBankCardAndBankVo().getSingleDayLimit());
                        }
                    }
                }
                // Reached on every success callback, including empty or unsuccessful responses, so
                // going home never depends on the card data.
                startActivity(new Intent(LoginStepTwoActivity.this, HomeActivity.class));
                finish();
            }
        });
    }

}
