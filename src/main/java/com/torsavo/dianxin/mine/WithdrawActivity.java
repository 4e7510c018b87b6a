/*
 * A withdrawal screen: it shows the balance read from App.userInfo, lets the user enter an amount,
 * and checks that amount against a 100 minimum and the cached balance. It then opens a
 * PasswordKeyboard popup. When the password entry finishes, checkTradingPassword posts it to
 * CHECK_TRADING_PWD. Only a "00" response that confirms the password leads to submitWithdraw,
 * which posts the amount to FY_WITHDRAW and shows a success or failure dialog. The balance field
 * is shared state: it bounds the amount check, and it is reduced after a successful submission.
 */
package com.torsavo.dianxin.mine;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torsavo.dianxin.App;
import com.torsavo.dianxin.R;
import com.torsavo.dianxin.utils.KeyboardUtils;
import com.torsavo.dianxin.utils.LogUtils;
import com.torsavo.dianxin.utils.MoneyUtils;
import com.torsavo.dianxin.utils.ToastUtils;
import com.torsavo.dianxin.base.activity.BaseActivity;
import com.torsavo.dianxin.model.CheckTradingPwdBean;
import com.torsavo.dianxin.model.FYWithdrawResultBean;
import com.torsavo.dianxin.network.ApiUrls;
import com.torsavo.dianxin.network.HttpClient;
import com.torsavo.dianxin.network.ResponseCallback;
import com.torsavo.dianxin.widget.dialog.CommonDialog;
import com.torsavo.dianxin.widget.dialog.DialogBuilder;
import com.torsavo.dianxin.widget.keyboard.PasswordKeyboard;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 提现页面
 */

public class WithdrawActivity extends BaseActivity implements View.OnClickListener,
        PasswordKeyboard.OnPwdInputListener {

    private EditText amountInput;
    private Button withdrawButton;
    private TextView availableAmountView;
    /**
     * Local copy of the user's balance. It is the upper limit in showPasswordKeyboard and is
     * lowered in place after each accepted withdrawal.
     */
    private double balance;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_withdraw;
    }

    @Override
    protected boolean hasToolbar() {
        return true;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void loadData() {
        // Takes the balance straight from App.userInfo with no null check here, unlike
        // submitWithdraw, which tests App.userInfo for null.
        balance = App.userInfo.getBalanceMoney();
    }

    @Override
    protected void initView() {
        setToolbarTitle(R.string.withdraw);
        availableAmountView = (TextView) findViewById(R.id.tv_available_withdraw_amount);
        availableAmountView.setText(String.format("%s元", MoneyUtils.format(balance,2)));
        withdrawButton = (Button) findViewById(R.id.bt_withdraw);
        withdrawButton.setOnClickListener(this);
        // setOnClickListener makes a view clickable, so clickability is turned off after it; the
        // button starts disabled until the amount field has text.
        withdrawButton.setClickable(false);
        withdrawButton.setBackgroundResource(R.drawable.bt_unclickable_bg);
        amountInput = (EditText) findViewById(R.id.et_money_amount);

        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enables the button for any non-blank text. Whether the text is a valid amount is
                // checked only later, in showPasswordKeyboard.
                if (s.toString().trim().length() > 0) {
                    withdrawButton.setBackgroundResource(R.drawable.bt_clickable_bg);
                    withdrawButton.setClickable(true);
                } else {
                    withdrawButton.setBackgroundResource(R.drawable.bt_unclickable_bg);
                    withdrawButton.setClickable(false);
                }
                String temp = s.toString();
                int posDot = temp.indexOf(".");
                // A posDot of -1 (no dot) or 0 (leading dot) skips the trim, so ".123" is left as
                // typed.
                if (posDot <= 0)
                    return;
                // 小数点之后最多2位数
                if (temp.length() - posDot - 1 > 2) {
                    // Removes the one character right after the second decimal. Example: "12.345"
                    // has posDot 2 and length 6, so 6-2-1=3 > 2 and delete(5,6) leaves "12.34".
                    // Editing the Editable inside afterTextChanged calls the watcher again, so a
                    // longer pasted tail is cut one character per call.
                    s.delete(posDot + 3, posDot + 4);
                }
            }
        });
    }

    private void showPasswordKeyboard() {
        // The soft keyboard is hidden first so it does not cover the password popup.
        KeyboardUtils.hideSoftInput(this);
        double amount;
        try {
            amount = Double.parseDouble(amountInput.getText().toString().trim());
        } catch (NumberFormatException e) {
            // Text that is no number, such as a lone ".", counts as 0.
            amount = 0;
        }
        // Examples: 99.99 fails the minimum; 150 with a balance of 120 fails the balance check;
        // 150 with a balance of 200 opens the password keyboard.
        if (amount < 100.0) {
            ToastUtils.show("提现金额至少100元");
        } else if (balance < amount) {
            ToastUtils.show("提现金额不可大于您的可提现金额");
        } else {
            PasswordKeyboard keyboard = new PasswordKeyboard(this, this);
            //获取屏幕大小
            Rect rect = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            int height = getWindow().getDecorView().getHeight();
            // With Gravity.BOTTOM the y offset lifts the popup from the bottom edge. The offset is
            // the decor height minus the bottom of the visible frame, so a covered strip is
            // skipped. Example: height 1920 and rect.bottom 1800 give 120.
            keyboard.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, height - rect.bottom);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the amount each time the screen comes back to the front; through the watcher this
        // also disables the button again.
        amountInput.setText("");
    }

    private void submitWithdraw() {
        final String stringAmount = amountInput.getText().toString().trim();
        // The text is parsed again here without a catch. This method is reached only after
        // showPasswordKeyboard accepted the field and the server confirmed the password.
        final double amount = Double.parseDouble(stringAmount);
        JSONObject param = new JSONObject();
        try {
            // cardCode is left out of the body when there is no user or the card code is empty.
            if (App.userInfo != null&&!TextUtils.isEmpty(App.userInfo.getBankCardCode())) {
                param.put("cardCode", App.userInfo.getBankCardCode());
            }
            if (!TextUtils.isEmpty(stringAmount)) {
                // The trimmed text is sent as typed, such as "150.50", not the parsed double.
                param.put("totalMoney", stringAmount);
            }
            param.put("paySystemNo", "FuYou");
            param.put("deviceType", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.post(this, param.toString(), ApiUrls.FY_WITHDRAW, new ResponseCallback() {
            @Override
            public void onFailure(Exception e) {

            }

            @Override
            public void onSuccess(String rsp) {
                if (!TextUtils.isEmpty(rsp)) {
                    Gson parser = new Gson();
                    FYWithdrawResultBean bean = parser.fromJson(rsp, FYWithdrawResultBean.class);
                    if (bean != null) {
                        // Because of short-circuit evaluation, getResponseStatus is read only when
                        // isSuccess is true.
                        if (!bean.isSuccess() || !bean.getResponseStatus().getCode().equals("00")) {
                            new CommonDialog.AlertDialogBuilder(WithdrawActivity.this)
                                    .setCancelable(true)
                                    .setContentSize(14)
                                    .setPositiveText("返回")
                                    .setPositiveTextColor(R.color.white)
                                    .setTitleColor(R.color.black)
                                    .setTitle("提现申请失败")
                                    .setContent("如有疑问,请致电客服热线\n400-000-0000")
                                    .setOnPositiveClick(new DialogBuilder.DialogClickListener<CommonDialog>() {
                                        @Override
                                        public void onClick(CommonDialog dialog, View v) {
                                            dialog.dismiss();
                                        }
                                    }).build().show();
                        } else {
                            // Only the local field changes here, and App.userInfo is left as it
                            // was. Example: 500 - 150 leaves 350. The label also switches to the
                            // "可用余额(...元)" wording.
                            balance = balance - amount;
                            availableAmountView.setText(String.format("可用余额(%s元)",
                                    MoneyUtils.format(balance,2)));
                            new CommonDialog.AlertDialogBuilder(WithdrawActivity.this)
                                    .setCancelable(true)
                                    .setContentSize(14)
                                    .setPositiveText("确定")
                                    .setPositiveTextColor(R.color.white)
                                    .setTitleColor(R.color.black)
                                    .setTitle("提交成功!")
                                    .setContent("预计到账时间1-3个工作日，请注意查收！")
                                    .setOnPositiveClick(new DialogBuilder.DialogClickListener<CommonDialog>() {
                                        @Override
                                        public void onClick(CommonDialog dialog, View v) {
                                            dialog.dismiss();
                                        }
                                    }).build().show();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only withdrawButton registers this listener, so any click starts the amount check.
        showPasswordKeyboard();
    }

    @Override
    public void onPasswordInput(final String password, boolean isFinish) {
        // Partial input is ignored; the password is checked only once the keyboard reports it as
        // finished.
        if (isFinish) {
            checkTradingPassword(password);
        }
    }

    private void checkTradingPassword(String password) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The password goes in the JSON body under the key "tradersPw".
            jsonObject.put("tradersPw", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The loading indicator shown here is hidden in both onError and onResponse.
        showLoading(R.string.progress_in_check_trading_pwd);
        OkHttpUtils.postString()
                .url(ApiUrls.CHECK_TRADING_PWD)
                .content(jsonObject.toString())
                .mediaType(MediaType.parse("application/json; charset=UTF-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideLoading();
                        LogUtils.e(e.toString());
                        ToastUtils.show(R.string.network_error);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        hideLoading();
                        if (!TextUtils.isEmpty(response)) {
                            Gson parser = new Gson();
                            CheckTradingPwdBean mData = parser.fromJson(response, CheckTradingPwdBean.class);
                            if (mData != null) {
                                // A failed status shows the server's own message.
                                if (!mData.isSuccess() ||
                                        !mData.getResponseStatus().getCode().equals("00")) {
                                    ToastUtils.show(mData.getResponseStatus().getMessage());
                                } else {
                                    // A "00" status alone is not enough; the password flag must
                                    // also be true before the withdrawal is submitted.
                                    if (mData.isIsTrueTradersPw()) {
                                        submitWithdraw();
                                    } else {
                                        ToastUtils.show("交易密码错误");
                                    }
                                }
                            }
                        }
                    }
                });
    }
}
