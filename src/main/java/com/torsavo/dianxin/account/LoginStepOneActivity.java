/*
 * Lets the user enter a phone number, asks the server whether that number is registered, and then
 * opens either the password step or registration. initView disables the next button and registers
 * this activity as both the text watcher and the click listener. afterTextChanged turns the button
 * on and off, and onClick runs checkPhoneNum. checkPhoneNum posts the number; its response
 * callback starts the next screen with the number attached and finishes this one. App.inLoginFlow
 * is set to true when the screen is built.
 */
package com.torsavo.dianxin.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.torsavo.dianxin.App;
import com.torsavo.dianxin.R;
import com.torsavo.dianxin.utils.PhoneUtils;
import com.torsavo.dianxin.utils.ToastUtils;
import com.torsavo.dianxin.base.activity.BaseActivity;
import com.torsavo.dianxin.model.CheckMobileIsExit;
import com.torsavo.dianxin.network.ApiUrls;
import com.torsavo.dianxin.network.HttpClient;
import com.torsavo.dianxin.network.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginStepOneActivity extends BaseActivity implements TextWatcher, View.OnClickListener{
    private EditText telNumEdit;
    private Button nextButton;
    /**
     * Holds the cleaned number sent to the server. It is a field so the asynchronous callback can
     * forward it to the next screen, and it is reset to empty on each check.
     */
    private String phoneNum;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_first_login;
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
        App.inLoginFlow = true;
        setToolbarTitle(R.string.login_or_register);
        telNumEdit = (EditText) findViewById(R.id.et_login_tel_num);
        nextButton = (Button) findViewById(R.id.bt_next_step);

        telNumEdit.addTextChangedListener(this);
        nextButton.setOnClickListener(this);

        // The button starts disabled because the field starts empty; only afterTextChanged enables
        // it later.
        nextButton.setBackgroundResource(R.drawable.btn_non_clickable);
        nextButton.setClickable(false);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Whitespace alone counts as empty: "  " disables the button and " 1" enables it. The
        // number's format is checked on click, not here.
        if (s.toString().trim().length() > 0) {
            nextButton.setBackgroundResource(R.drawable.btn_clickable);
            nextButton.setClickable(true);
        } else {
            nextButton.setBackgroundResource(R.drawable.btn_non_clickable);
            nextButton.setClickable(false);
        }
    }

    @Override
    public void onClick(View view) {
        checkPhoneNum();
    }

    private void checkPhoneNum() {
        String telNum = telNumEdit.getText().toString().trim();
        phoneNum = "";
        if (!TextUtils.isEmpty(telNum)) {
            // Inner spaces are removed after the trim, so "138 0000 0000" becomes "13800000000"
            // before PhoneUtils.isMobileNumber sees it. An empty entry skips this check and leaves
            // phoneNum empty.
            phoneNum = telNum.replaceAll(" ", "");
            if (!PhoneUtils.isMobileNumber(phoneNum)) {
                ToastUtils.show(R.string.phone_num_error_please_again);
                return;
            }
        }

        JSONObject object = new JSONObject();
        try {
            object.put("mobilePhone", phoneNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Both callback branches hide this indicator before doing anything else.
        showLoading();
        HttpClient.post(this, object.toString(), ApiUrls.CHECK_MOBILE_EXIST, new ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                hideLoading();
            }

            @Override
            public void onSuccess(String content) {
                hideLoading();
                if (content != null) {
                    CheckMobileIsExit mobilePhoneBean = new Gson().fromJson(content, CheckMobileIsExit.class);
                    if (mobilePhoneBean != null) {
                        // Both the success flag and the response code "00" must hold; otherwise
                        // the server's message is shown and the user stays on this screen.
                        if (mobilePhoneBean.isSuccess() && mobilePhoneBean.getResponseStatus().getCode().equals("00")) {
                            Intent intent;
                            if (mobilePhoneBean.isIsExist()) {
                                intent = new Intent(LoginStepOneActivity.this, LoginStepTwoActivity.class);
                            } else {
                                intent = new Intent(LoginStepOneActivity.this, RegisterActivity.class);
                            }
                            // The extra is added only when a number was entered, so the next
                            // screen can read null for it.
                            if (!TextUtils.isEmpty(phoneNum))
                                intent.putExtra("phoneNum", phoneNum);
                            startActivity(intent);
                            // Finishing takes this screen off the back stack once the user has
                            // been routed.
                            finish();
                        } else {
                            ToastUtils.show(mobilePhoneBean.getResponseStatus().getMessage());
                        }
                    }
                }
            }
        });
    }

}
