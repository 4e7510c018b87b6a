/*
 * Runs the invest screen for one financing product: it shows the product's funding progress, its
 * remaining capacity and the user's balance, estimates the return as the amount is typed, and lets
 * the user pick a red packet or interest coupon from a bottom sheet list. Submitting checks
 * account setup, amount limits and balance, then expands a payment summary sheet. Confirming opens
 * a password keyboard, and completed input starts a chain of three posts (password check, order
 * creation, payment), each started only from the success callback of the one before. The chosen
 * welfare lives in selectedWelfareId, welfareType and welfareDiscount. The list click,
 * onActivityResult and the resets write them, and the summary and the order request read them.
 */
package com.torsavo.dianxin.manager_finance;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torsavo.dianxin.App;
import com.torsavo.dianxin.R;
import com.torsavo.dianxin.utils.ArithmeticUtil;
import com.torsavo.dianxin.utils.DateUtils;
import com.torsavo.dianxin.utils.MoneyUtils;
import com.torsavo.dianxin.utils.SpanTextBuilder;
import com.torsavo.dianxin.utils.ToastUtils;
import com.torsavo.dianxin.account.BindBankCardActivity;
import com.torsavo.dianxin.account.CertificationActivity;
import com.torsavo.dianxin.account.SetTradingPwdActivity;
import com.torsavo.dianxin.base.adapter.CommonAdapter;
import com.torsavo.dianxin.base.adapter.ViewHolder;
import com.torsavo.dianxin.base.activity.BaseActivity;
import com.torsavo.dianxin.home.HomeActivity;
import com.torsavo.dianxin.mine.MyInvestActivity;
import com.torsavo.dianxin.mine.RechargeActivity;
import com.torsavo.dianxin.model.CheckTradingPwdBean;
import com.torsavo.dianxin.model.ChooseWelfareBean;
import com.torsavo.dianxin.model.CreateOrderBean;
import com.torsavo.dianxin.model.FinancingOrderBean;
import com.torsavo.dianxin.model.InvestResultBean;
import com.torsavo.dianxin.network.ApiUrls;
import com.torsavo.dianxin.network.HttpClient;
import com.torsavo.dianxin.network.ResponseCallback;
import com.torsavo.dianxin.widget.dialog.CommonDialog;
import com.torsavo.dianxin.widget.dialog.DialogBuilder;
import com.torsavo.dianxin.widget.keyboard.PasswordKeyboard;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.vector.update_app.view.NumberProgressBar;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产品详情 立即投资界面
 */
public class InvestActivity extends BaseActivity implements View.OnClickListener, PasswordKeyboard.OnPwdInputListener {

    private TextView welfareStatusView; //投资券类型选择
    private EditText amountInput; //投资金额输入框
    private TextView expectedReturnView; //预期收益

    /**
     * Product from the launching intent; it supplies total and current money for the progress bar
     * and the cap, the rate and period for the return estimate, and the orderId for the welfare
     * and order requests.
     */
    private FinancingOrderBean product;
    private TextView purchaseAmountView; //支付界面购买金额
    private TextView discountView; //支付界面折扣
    private TextView balancePayableView; //支付界面应支付余额
    /**
     * Behaviour of the in-layout payment summary sheet; it starts hidden, submitInvest expands it,
     * and the confirm, close and back actions hide it.
     */
    private BottomSheetBehavior<View> sheetBehavior;

    /**
     * Id of the chosen red packet or coupon; createOrder sends it as redPacketsId when welfareType
     * is 1 or as interestRateId when it is 2, and ignores it when the type is 0.
     */
    private long selectedWelfareId = 0L;
    /**
     * Every amount edit and resetWelfare set this back to 0, so a choice lasts only while the
     * amount is unchanged.
     */
    private int welfareType = 0; // 福利券类型  0 : 没有使用福利券    1： 使用红包   2：使用加息券

    private TextView availableAmountView; //可用余额

    /**
     * True while the trimmed amount text is non-empty; it is written and read only inside the text
     * watcher.
     */
    private boolean hasAmountInput = false;
    /**
     * Face amount of the chosen item, from the list or the returned result; every read of it sits
     * behind a welfareType == 1 test, so its value after a reset is not used.
     */
    private double welfareDiscount = 0.00;

    /**
     * Dialog holding the welfare list; both code paths that dismiss it also set it back to null,
     * so a later showWelfareList builds a fresh one.
     */
    private BottomSheetDialog welfareDialog;
    /**
     * Product name read from the intent bundle and shown in the product name view.
     */
    private String subjectName="";
    @Override
    protected int getLayoutId() {
        return R.layout.activity_invest;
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
        Intent intent = getIntent();
        // Extras come from a nested Bundle stored under "bundle": the product is a Serializable
        // under PRO_DETAILS and the name a string under SUBJECT_NAME.
        Bundle bundle = intent.getBundleExtra("bundle");
        product = (FinancingOrderBean) bundle.getSerializable("PRO_DETAILS");
        subjectName=bundle.getString("SUBJECT_NAME");
    }

    @Override
    protected void initView() {
        setToolbarTitle(R.string.invest);
        NumberProgressBar numberProgressBar = (NumberProgressBar) findViewById(R.id.progressbar);
        numberProgressBar.setProgressTextColor(Color.parseColor("#FE732A"));
        numberProgressBar.setReachedBarColor(Color.parseColor("#FE732A"));
        if (product != null) {
            // Funding percentage = current / total × 100 through ArithmeticUtil, formatted by
            // MoneyUtils.formatInteger and parsed back to an int; for example current 30000 and
            // total 100000 give 0.3 × 100 = 30.
            int rate = Integer.parseInt(MoneyUtils.formatInteger(ArithmeticUtil.multiply(ArithmeticUtil.divide(Double.valueOf(product.getCurrentMoney()), Double.valueOf(product.getTotalMoney())), Double.valueOf(100.00)).doubleValue()));
            numberProgressBar.setProgress(rate);
        }

        TextView productName = (TextView) findViewById(R.id.tv_product_name);
        TextView productNumber = (TextView) findViewById(R.id.tv_product_num);
        TextView canInvestAmount = (TextView) findViewById(R.id.tv_value_can_cast_the_amount);
        amountInput = (EditText) findViewById(R.id.et_amount_of_investment);
        welfareStatusView = (TextView) findViewById(R.id.tv_welfare_statue);
        welfareStatusView.setText("请输入金额,选择您的福利");
        RelativeLayout useWelfareLayout = (RelativeLayout) findViewById(R.id.rl_use_welfare);
        expectedReturnView = (TextView) findViewById(R.id.tv_value_expected_return); // 预期收益
        expectedReturnView.setText("0.00元");
        TextView investorSumView = (TextView) findViewById(R.id.tv_num_of_investment);
        if (product != null) {
            investorSumView.setText(String.format("%d人已投", product.getTotalInvester()));
        }

        findViewById(R.id.bt_recharge).setOnClickListener(this);
        availableAmountView = (TextView) findViewById(R.id.tv_value_available_amount);

        if (App.userInfo != null) {
            DecimalFormat decimalFormat = new DecimalFormat("###,###,##0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
            String balance = decimalFormat.format(App.userInfo.getBalanceMoney());//format 返回的是字符串
            // Zero is detected on the formatted text. The pattern turns 0 into "0.00" and 1234.5
            // into "1,234.50", so only a balance that rounds to zero at two places takes the
            // recharge-hint branch.
            if (balance.equals("0.00")) {
                // Two-part span: the amount in white, then a smaller (0.8 proportion) gray hint
                // asking the user to recharge before investing.
                Spanned amount = SpanTextBuilder.getBuilder("0.00元")
                        .setForegroundColor(ContextCompat.getColor(this, R.color.white))
                        .append(" (先充值再投资)")
                        .setProportion(0.8f)
                        .setForegroundColor(ContextCompat.getColor(this, R.color.gray))
                        .create();
                availableAmountView.setText(amount);
            } else {
                availableAmountView.setText(String.format("%s元", balance));
            }
        }

        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                hasAmountInput = s.toString().trim().length() > 0;

                if (hasAmountInput) {
                    // Estimated return = amount × lendRate / 365 × investPeriod, for example 10000
                    // × 0.08 / 365 × 90 ≈ 197.26. The trimmed text goes straight to parseDouble,
                    // so the field's content has to parse as a number.
                    double profit = Double.parseDouble(s.toString().trim()) * product.getLendRate() / 365 * product.getInvestPeriod();
                    expectedReturnView.setText(MoneyUtils.format(profit, 2) + "元");
                } else {
                    expectedReturnView.setText("0.00元");
                }
                // loadWelfareList requests the list with the entered amount, and any edit drops
                // the current choice (type back to 0) and restores the grey prompt.
                welfareStatusView.setText("选择您的福利");
                welfareStatusView.setTextColor(Color.parseColor("#dedede"));
                welfareType = 0;
            }
        });

        productName.setText(subjectName);
        productNumber.setText("NO." + product.getId());
        // Remaining capacity = total − current; for example 100000 − 30000 shows "可投 70,000.00元".
        canInvestAmount.setText("可投 " + new DecimalFormat("###,###,###,##0.00").format(ArithmeticUtil.subtract(Double.valueOf(product.getTotalMoney()), Double.valueOf(product.getCurrentMoney()))) + "元");
        useWelfareLayout.setOnClickListener(this);

        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        View bottomSheet = coordinatorLayout.findViewById(R.id.bottom_sheet);
        // The payment summary is a bottom sheet inside the coordinator layout, hidden at start so
        // it appears only after submitInvest passes its checks.
        sheetBehavior = BottomSheetBehavior.from(bottomSheet);
        sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        // The callback bodies are empty; the sheet's state changes come only from the setState
        // calls in this class.
        sheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {

            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });

        findViewById(R.id.bt_sure_invest).setOnClickListener(this);
        // The confirm button is looked up inside the coordinator layout, where the summary sheet
        // lives.
        coordinatorLayout.findViewById(R.id.bt_confirm_payment).setOnClickListener(this);
        purchaseAmountView = (TextView) findViewById(R.id.tv_value_purchase_amount);
        discountView = (TextView) findViewById(R.id.tv_value_discount);
        balancePayableView = (TextView) findViewById(R.id.tv_value_balance_payable);
        ImageView close = (ImageView) findViewById(R.id.img_close);
        close.setOnClickListener(this);

        findViewById(R.id.img_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Handles every click registered with this listener, including the no-welfare button from
        // the welfare sheet's inflated layout, which showWelfareList wires up.
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.bt_recharge:
                goToRecharge();
                break;
            case R.id.rl_use_welfare:
                showWelfareList();
                break;
            case R.id.bt_sure_invest:
                submitInvest();
                break;
            case R.id.bt_confirm_payment:
                // The summary sheet is hidden before the password keyboard opens; the order flow
                // then continues in onPasswordInput.
                hideExpandedSheet(sheetBehavior);
                showPasswordKeyboard();
                break;
            case R.id.bt_no_choose_welfare:
                resetWelfare();
                break;
            case R.id.img_close:
                hideExpandedSheet(sheetBehavior);
                break;
        }
    }

    //重置福利选项状态
    private void resetWelfare() {
        welfareStatusView.setText("选择您的福利");
        welfareStatusView.setTextColor(Color.parseColor("#dedede"));
        welfareType = 0;
        // Reached from the sheet's no-welfare button; the dialog is closed and the field nulled so
        // the next showWelfareList starts a new dialog.
        if (welfareDialog != null && welfareDialog.isShowing()) {
            welfareDialog.dismiss();
            welfareDialog = null;
        }
    }

    //充值
    private void goToRecharge() {
        if (App.userInfo != null) {
            // entryType is set to 3 before any of the three screens starts. The screen follows the
            // setup order: identity verification first, then card binding, and recharge only when
            // both are done. Nothing happens when userInfo is null.
            App.entryType = 3;
            if (!App.userInfo.isIsIdentityVerified()) {
                startActivity(new Intent(this, CertificationActivity.class));
            } else if (!App.userInfo.isIsBandCard()) {
                startActivity(new Intent(this, BindBankCardActivity.class));
            } else {
                startActivity(new Intent(this, RechargeActivity.class));
            }
        }
    }

    //显示支付密码键盘
    private void showPasswordKeyboard() {
        // This activity is both the context and the listener, so completed input arrives in
        // onPasswordInput.
        PasswordKeyboard keyboard = new PasswordKeyboard(this, this);
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int contentTop = getWindow().getDecorView().getHeight();
        // The y offset is the decor height minus the bottom of the visible frame, which lifts the
        // keyboard above whatever covers the bottom. For example height 1920 and visible bottom
        // 1800 give 120 px; with nothing covering, the offset is 0.
        keyboard.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, contentTop - frame.bottom);
    }

    @Override
    public void onBackPressed() {
        // Back first hides an expanded payment sheet; only a press made while the sheet is not
        // expanded leaves the screen.
        if (sheetBehavior != null && sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 隐藏展开的 bottomsheet
     *
     * @param behavior bottom sheet 的 BottomSheetBehavior
     */
    private void hideExpandedSheet(BottomSheetBehavior behavior) {
        // A sheet that is not expanded is left as it is.
        if (behavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 验证交易密码
     *
     * @param pwd        密码
     * @param isComplete 是否输入完成
     */
    @Override
    public void onPasswordInput(String pwd, boolean isComplete) {
        // Partial input is ignored; only completed input triggers the server check.
        if (isComplete) {
            checkTradingPwd(pwd);
        }
    }

    /**
     * 提交投资
     */
    private void submitInvest() {
        String money = "";
        if (!TextUtils.isEmpty(amountInput.getText().toString().trim())) {
            // The amount is normalised through MoneyUtils.format with 2; it stays empty for a
            // blank field, and the empty check below catches that.
            money = MoneyUtils.format(Double.parseDouble(amountInput.getText().toString().trim()), 2);
        }
        // The checks run in a fixed order and stop at the first failure. Identity, bank card and
        // trading password come first, each opening its setup screen with entryType 4. Then come a
        // non-empty amount, the remaining capacity, the 100 minimum and enough balance.
        if (!App.userInfo.isIsIdentityVerified()) {
            App.entryType = 4;
            startActivity(new Intent(this, CertificationActivity.class));
        } else if (!App.userInfo.isIsBandCard()) {
            App.entryType = 4;
            startActivity(new Intent(this, BindBankCardActivity.class));
        } else if (!App.userInfo.isIsTradersPwBinded()) {
            App.entryType = 4;
            startActivity(new Intent(this, SetTradingPwdActivity.class));
        } else if (TextUtils.isEmpty(money)) {
            ToastUtils.show(R.string.please_input_your_invest_amount);
        } else if (Double.parseDouble(money) > ArithmeticUtil.subtract(product.getTotalMoney(), product.getCurrentMoney())) {
            // The cap is total − current; with 5000 remaining, 6000 is refused here and 50 by the
            // next check.
            ToastUtils.show(R.string.invest_amount_can_not_great_than_biao_amount);
        } else if (Double.parseDouble(money) < 100d) {
            ToastUtils.show("起投金额为100元");
        } else {
            // A red packet (type 1) lowers what must be paid. With amount 1000, discount 20 and
            // balance 990 the check passes (980 ≤ 990); without the packet, 1000 > 990 fails. An
            // interest coupon does not lower the payment.
            if (welfareType == 1) {
                if (Double.parseDouble(money) - welfareDiscount > App.userInfo.getBalanceMoney()) {
                    ToastUtils.show("余额不足,请先充值");
                    return;
                }
            } else {
                if (Double.parseDouble(money) > App.userInfo.getBalanceMoney()) {
                    ToastUtils.show("余额不足,请先充值");
                    return;
                }
            }

            // Once every check has passed, the summary sheet opens with the amount, the discount
            // and the payable balance.
            sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            purchaseAmountView.setText(String.format("%s元", money));

            if (welfareType == 1) { //使用了红包
                discountView.setText(String.format("%s元", MoneyUtils.format(welfareDiscount, 2)));
            } else { // 未使用
                discountView.setText("0.00元");
            }

            if (welfareType == 1) {
                // Payable = amount − red packet discount, e.g. 1000.00 − 20 = 980.00; with no
                // welfare or with a coupon it equals the amount.
                double balancePayable = ArithmeticUtil.subtract(Double.valueOf(Double.parseDouble(money)), Double.valueOf(welfareDiscount));
                balancePayableView.setText(MoneyUtils.format(balancePayable, 2) + "元");
            } else {
                balancePayableView.setText(String.format("%s元", money));
            }
        }
    }

    /**
     * 密码的正确性
     *
     * @param pwd 支付密码
     */
    private void checkTradingPwd(String pwd) {
        JSONObject object = new JSONObject();
        try {
            // A JSONException from put is only printed, and the post still goes out with whatever
            // the object holds.
            object.put("tradersPw", pwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        showLoading(R.string.progress_in_check_trading_pwd);

        // Both callbacks hide the loading indicator; on failure that is all that happens, so the
        // user stays on the screen with no message.
        HttpClient.post(this, object.toString(), ApiUrls.CHECK_TRADING_PWD, new ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                hideLoading();
            }

            @Override
            public void onSuccess(String response) {
                hideLoading();
                if (!TextUtils.isEmpty(response)) {
                    CheckTradingPwdBean checkTradingPwdBean = new Gson().fromJson(response, CheckTradingPwdBean.class);
                    if (checkTradingPwdBean != null) {
                        // A response counts as success only when isSuccess is true and the status
                        // code equals "00"; otherwise the server's message is shown. After that,
                        // only the password flag decides whether createOrder runs.
                        if (!checkTradingPwdBean.isSuccess() || !checkTradingPwdBean.getResponseStatus().getCode().equals("00")) {
                            ToastUtils.show(checkTradingPwdBean.getResponseStatus().getMessage());
                        } else {
                            // A success response whose password flag is false ends the flow here
                            // with the wrong-password message.
                            if (checkTradingPwdBean.isIsTrueTradersPw()) {
                                createOrder();
                            } else {
                                ToastUtils.show("交易密码错误");
                            }
                        }
                    }
                }
            }
        });

    }

    /**
     * 创建投资订单
     */
    private void createOrder() {
        // The amount comes from the raw field text. With a red packet it is replaced by the net
        // amount in the "############0.00" pattern, e.g. "1000" with discount 20 becomes "980.00",
        // so totalMoney carries the amount after the discount.
        String money = amountInput.getText().toString().trim();
        if (welfareType == 1) {
            DecimalFormat df = new DecimalFormat("############0.00");
            money = df.format(ArithmeticUtil.subtract(Double.valueOf(Double.parseDouble(money)), Double.valueOf(welfareDiscount)));
        }

        JSONObject object = new JSONObject();
        try {
            object.put("orderId", product.getOrderId());
            object.put("totalMoney", money);
            // At most one welfare key is sent: redPacketsId for type 1, interestRateId for type 2,
            // neither for type 0.
            if (welfareType == 1) {
                object.put("redPacketsId", selectedWelfareId);
            } else if (welfareType == 2) {
                object.put("interestRateId", selectedWelfareId);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        showLoading(R.string.progress_in_create_order);
        HttpClient.post(this, object.toString(), ApiUrls.CREATE_ORDER, new ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                hideLoading();
            }

            @Override
            public void onSuccess(String response) {
                hideLoading();
                if (!TextUtils.isEmpty(response)) {
                    CreateOrderBean createOrderBean = new Gson().fromJson(response, CreateOrderBean.class);
                    if (createOrderBean != null) {
                        // Same success rule as the password check: isSuccess true and code "00",
                        // otherwise the server message.
                        if (!createOrderBean.isSuccess() || !createOrderBean.getResponseStatus().getCode().equals("00")) {
                            ToastUtils.show(createOrderBean.getResponseStatus().getMessage());
                        } else {
                            // The next step runs only when the response has a non-empty order
                            // code; it then passes the pay code from the same response to
                            // payOrder.
                            if (!TextUtils.isEmpty(createOrderBean.getOrderCode())) {
                                payOrder(createOrderBean.getPayCode());
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Last step of the chain: it posts the pay code and picks a dialog from the result. Success
     * with code "00" shows the success dialog. Otherwise the isException flag chooses the
     * exception dialog, and all other cases get the sold-out failure dialog.
     */
    private void payOrder(String payCode) {
        JSONObject object = new JSONObject();
        try {
            object.put("payCode", payCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showLoading(R.string.progress_in_pay_order);

        HttpClient.post(this, object.toString(), ApiUrls.PAY_ORDER, new ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                // A network failure only clears the loading indicator; no dialog is shown.
                hideLoading();
            }

            @Override
            public void onSuccess(String response) {
                hideLoading();

                if (!TextUtils.isEmpty(response)) {
                    InvestResultBean investResultBean = new Gson().fromJson(response, InvestResultBean.class);
                    if (investResultBean != null) {
                        if (investResultBean.isSuccess() && investResultBean.getResponseStatus().getCode().equals("00")) {
                            showInvestSuccessDialog();
                        } else {
                            if (investResultBean.isIsException()) {
                                showInvestExceptionDialog();
                            } else {
                                showInvestFailedDialog();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 投资失败(标的已抢购完毕)
     */
    private void showInvestFailedDialog() {
        // The single button closes the dialog and finishes this activity, returning to the screen
        // before it.
        new CommonDialog(new CommonDialog.AlertDialogBuilder(this)
                .setTitle("投资失败!")
                .setContent("投资太火爆,本轮标的抢购完毕")
                .setPositiveText("投资列表")
                .setPositiveTextColor(R.color.white)
                .setOnPositiveClick(new DialogBuilder.DialogClickListener<CommonDialog>() {
                    @Override
                    public void onClick(CommonDialog dialog, View view) {
                        dialog.dismiss();
                        finish();
                    }
                })).show();
    }

    private void showInvestSuccessDialog() {
        // Auto-dismiss is off, so each handler dismisses the dialog itself after starting its
        // screen. Positive opens MyInvestActivity, negative opens HomeActivity with the tab extra
        // set to 1, and this activity stays open in both cases.
        new CommonDialog.AlertDialogBuilder(this)
                .setCancelable(true)
                .setTitle(getString(R.string.invest_success))
                .setTitleSize(18)
                .setTitleColor(R.color.black)
                .setContent(getString(R.string.can_read_in_invest_record))
                .setContentSize(14)
                .setContentColor(R.color.dialog_content_color)
                .setNegativeText("返回")
                .setNegativeTextColor(R.color.dialog_right_btn_color)
                .setPositiveText("投资记录")
                .setPositiveTextColor(R.color.white)
                .setAutoDismiss(false)
                .setOnButtonListener(new DialogBuilder.OnDialogButtonListener() {
                    @Override
                    public void onNegativeClick(Object dialog, View view) {
                        handleNegative((CommonDialog) dialog, view);
                    }

                    @Override
                    public void onPositiveClick(Object dialog, View view) {
                        handlePositive((CommonDialog) dialog, view);
                    }

                    public void handlePositive(CommonDialog dialog, View view) {
                        //投资记录
                        Intent intent = new Intent(InvestActivity.this, MyInvestActivity.class);
                        startActivity(intent);
                        dialog.dismiss();
                    }

                    public void handleNegative(CommonDialog dialog, View view) {
                        //返回首页
                        Intent intent = new Intent(InvestActivity.this, HomeActivity.class);
                        intent.putExtra("tab", 1);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                }).build().show();
    }

    /**
     * Positive opens the dialer with the number from the CALL_PHONE string resource; ACTION_DIAL
     * only fills in the number and does not place the call. Negative just closes the dialog.
     */
    private void showInvestExceptionDialog() {
        new CommonDialog.AlertDialogBuilder(this)
                .setCancelable(true)
                .setTitle(getString(R.string.invest_failed))
                .setTitleColor(R.color.black)
                .setTitleSize(18)
                .setContent(getString(R.string.if_question_please_make_call))
                .setContentSize(14)
                .setContentColor(R.color.black)
                .setButtonTextSize(18).setPositiveTextColor(R.color.white)
                .setPositiveText(getString(R.string.call))
                .setNegativeTextColor(R.color.white)
                .setNegativeText(getString(R.string.cancel))
                .setOnButtonListener(new DialogBuilder.OnDialogButtonListener() {
                    @Override
                    public void onNegativeClick(Object dialog, View view) {
                        handleNegative((CommonDialog) dialog, view);
                    }

                    @Override
                    public void onPositiveClick(Object dialog, View view) {
                        handlePositive((CommonDialog) dialog, view);
                    }

                    public void handlePositive(CommonDialog dialog, View view) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + InvestActivity.this.getString(R.string.CALL_PHONE)));
                        // FLAG_ACTIVITY_NEW_TASK starts the dialer in its own task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        dialog.dismiss();
                    }

                    public void handleNegative(CommonDialog dialog, View view) {
                        dialog.dismiss();
                    }
                }).build().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A welfare choice returned with request code 200 and RESULT_OK fills the same fields as
        // the in-screen list, from the extras tip, welfareId, type and discount. Missing extras
        // default to 0, 0 and 0.00.
        if (requestCode == 200 && resultCode == RESULT_OK) {
            String tip = data.getStringExtra("tip");
            welfareStatusView.setText(tip);
            selectedWelfareId = data.getLongExtra("welfareId", 0L);
            welfareType = data.getIntExtra("type", 0);
            welfareDiscount = data.getDoubleExtra("discount", 0.00);
            welfareStatusView.setTextColor(Color.BLACK);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This repeats the balance display from initView, so the figure is redrawn on return, for
        // example from RechargeActivity.
        if (App.userInfo != null) {
            DecimalFormat decimalFormat = new DecimalFormat("###,###,##0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
            String balance = decimalFormat.format(App.userInfo.getBalanceMoney());//format 返回的是字符串
            if (balance.equals("0.00")) {
                Spanned amount = SpanTextBuilder.getBuilder("0.00元")
                        .setForegroundColor(ContextCompat.getColor(this, R.color.white))
                        .append(" (先充值再投资)")
                        .setProportion(0.8f)
                        .setForegroundColor(ContextCompat.getColor(this, R.color.gray))
                        .create();
                availableAmountView.setText(amount);
            } else {
                availableAmountView.setText(String.format("%s元", balance));
            }
        }
    }

    /**
     * Opens the picker only once an amount is entered. It builds an empty adapter, shows it in a
     * new BottomSheetDialog and fills it asynchronously through loadWelfareList.
     */
    private void showWelfareList() {
        String money = "";
        if (!TextUtils.isEmpty(amountInput.getText().toString().trim())) {
            money = MoneyUtils.format(Double.parseDouble(amountInput.getText().toString().trim()), 2);
        }
        if (TextUtils.isEmpty(money)) {
            ToastUtils.show(R.string.please_input_your_invest_amount);
        } else {
            ArrayList<ChooseWelfareBean.DatasBean> mList = new ArrayList<>();
            // Type 1 rows are red packets labelled by packetsType 1, 2 or 3 (other values set no
            // label text); any other type is drawn as an interest coupon. The selected flag picks
            // the highlighted background.
            final CommonAdapter<ChooseWelfareBean.DatasBean> adapter = new CommonAdapter<ChooseWelfareBean.DatasBean>(this, mList, R.layout.item_my_invest_envelopes) {
                @Override
                public void convert(ViewHolder holder, ChooseWelfareBean.DatasBean bean) {
                    CardView layout = holder.getView(R.id.rl_bg);
                    TextView typeView = holder.getView(R.id.tv_envelopes);
                    if (bean.getType() == 1) { //红包
                        if (bean.getPacketsType() == 1) { // 注册红包
                            typeView.setText("注册红包");
                        } else if (bean.getPacketsType() == 2) { // 邀请红包
                            typeView.setText("邀请红包");
                        } else if (bean.getPacketsType() == 3) { // 活动红包

                            typeView.setText("活动红包");
                        }
                        typeView.setBackgroundResource(R.drawable.shape_gradient_red_corner2);
                        if (bean.isSelected()) {
                            layout.setBackgroundResource(R.mipmap.red_envelope_available_selected);
                        } else {
                            layout.setBackgroundResource(R.mipmap.red_envelope_available);
                        }
                    } else {
                        typeView.setText("加息券");
                        typeView.setBackgroundResource(R.drawable.shape_yellow_gradient_corner2);
                        if (bean.isSelected()) {
                            layout.setBackgroundResource(R.mipmap.ticket_available_selected);
                        } else {
                            layout.setBackgroundResource(R.mipmap.ticket_available);
                        }
                    }

                    TextView supportView = holder.getView(R.id.tv_envelopes_amount);
                    // Red packets show ¥ and the integer amount, in envelop_color when
                    // packetsStatus is 1 and black otherwise; the span set next replaces the plain
                    // text. Coupons show amount × 100 and a percent sign, e.g. 0.015 becomes 1.5
                    // before formatting.
                    if (bean.getType() == 1) {//红包
                        supportView.setText("¥" + MoneyUtils.formatInteger(bean.getPacketsAmount()));
                        supportView.setText(
                                SpanTextBuilder.getBuilder("¥").setProportion(0.8f).setForegroundColor(bean.getPacketsStatus() == 1 ? ContextCompat.getColor(InvestActivity.this, R.color.envelop_color) : ContextCompat.getColor(InvestActivity.this, R.color.black))
                                        .append(MoneyUtils.formatInteger(bean.getPacketsAmount())).setProportion(1.6f).setBold().setForegroundColor(bean.getPacketsStatus() == 1 ? ContextCompat.getColor(InvestActivity.this, R.color.envelop_color) : ContextCompat.getColor(InvestActivity.this, R.color.black)).create()
                        );
                    } else {
                        supportView.setText(
                                SpanTextBuilder.getBuilder(MoneyUtils.format(bean.getPacketsAmount() * 100, 1)).setProportion(2.0f).setForegroundColor(ContextCompat.getColor(InvestActivity.this, R.color.ticket_color)).append("%").setForegroundColor(ContextCompat.getColor(InvestActivity.this, R.color.ticket_color)).create()
                        );
                    }
                    // Every row shows the usable label, the issue and due dates, the minimum
                    // single amount and the minimum product period from the item's rules.
                    holder.setText(R.id.tv_envelopes_state, "可使用");
                    holder.setText(R.id.tv_create_time, String.format("发放日期: %s", DateUtils.format(bean.getCreateTime(), 1)));
                    holder.setText(R.id.tv_available_time, String.format("有效期至: %s", DateUtils.format(bean.getDueTime(), 1)));
                    holder.setText(R.id.tv_envelopes_use_condition, String.format("单笔满%s元可用", MoneyUtils.formatInteger(bean.getUseRule())));
                    holder.setText(R.id.tv_time_limit, String.format("适用于%d天以上的标", bean.getUseRuleInvestPeriod()));
                }
            };

            adapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    //选择
                    for (int i = 0; i < adapter.dataList.size(); i++) {
                        // Single selection: every item is cleared first, then the clicked one is
                        // marked.
                        adapter.dataList.get(i).setSelected(false);
                    }

                    // The click position is one higher than the data index, hence position − 1 in
                    // each lookup.
                    adapter.dataList.get(position - 1).setSelected(true);
                    adapter.notifyDataSetChanged();
                    selectedWelfareId = adapter.dataList.get(position - 1).getId();
                    welfareType = adapter.dataList.get(position - 1).getType();
                    String tip = "";
                    // Coupons read "加息" plus amount × 100 and "%"; red packets read their kind
                    // plus the amount and "元". A red packet whose packetsType is outside 1–3
                    // leaves tip empty, and the label keeps its previous text.
                    if (adapter.dataList.get(position - 1).getType() == 2) {
                        tip = "加息" + MoneyUtils.format(adapter.dataList.get(position - 1).getPacketsAmount() * 100, 1) + "%";
                    } else if (adapter.dataList.get(position - 1).getType() == 1) { //type 1:红包
                        if (adapter.dataList.get(position - 1).getPacketsType() == 1) {
                            tip = "注册红包" + MoneyUtils.format(adapter.dataList.get(position - 1).getPacketsAmount(), 1) + "元";
                        } else if (adapter.dataList.get(position - 1).getPacketsType() == 2) {
                            tip = "邀请红包" + MoneyUtils.format(adapter.dataList.get(position - 1).getPacketsAmount(), 1) + "元";
                        } else if (adapter.dataList.get(position - 1).getPacketsType() == 3) {
                            tip = "活动红包" + MoneyUtils.format(adapter.dataList.get(position - 1).getPacketsAmount(), 1) + "元";
                        }
                    }

                    if (!TextUtils.isEmpty(tip)) {
                        welfareStatusView.setText(tip);
                    }
                    welfareStatusView.setTextColor(Color.BLACK);
                    // The discount is taken from packetsAmount for either type; for a coupon it is
                    // stored, but only a red packet's is subtracted.
                    welfareDiscount = adapter.dataList.get(position - 1).getPacketsAmount(); // 红包金额
                    // The sheet closes 500 ms later. The checks skip the dismiss when the sheet
                    // was already closed and nulled, for example by the no-welfare button.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (welfareDialog != null && welfareDialog.isShowing()) {
                                welfareDialog.dismiss();
                                welfareDialog = null;
                            }
                        }
                    }, 500);
                }

                @Override
                public void onItemLongClick(View view, int position) {
                }
            });

            welfareDialog = new BottomSheetDialog(this); // 福利选择弹层
            // Inflated with no parent; setContentView then places the view in the dialog's own
            // container, and the lint warning for the null root is suppressed.
            @SuppressLint("InflateParams") View view = LayoutInflater.from(this).inflate(R.layout.layout_choose_welfare, null);
            final XRecyclerView recyclerView = (XRecyclerView) view.findViewById(R.id.xrecyclerview);
            view.findViewById(R.id.bt_no_choose_welfare).setOnClickListener(InvestActivity.this);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setPullRefreshEnabled(false);
            recyclerView.setLoadingMoreEnabled(false);
            recyclerView.setAdapter(adapter);
            welfareDialog.setContentView(view);
            // After setContentView, the view's parent is the dialog's sheet container. measure(0,
            // 0) measures the content with unspecified bounds, and that height becomes the peek
            // height, so the sheet opens showing the whole list area. The container is pinned to
            // the top and centred horizontally.
            View parent = (View) view.getParent();
            BottomSheetBehavior touchBehavior = BottomSheetBehavior.from(parent);
            view.measure(0, 0);
            touchBehavior.setPeekHeight(view.getMeasuredHeight());
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            parent.setLayoutParams(params);
            welfareDialog.show();

            // The list is requested after the dialog is shown, so it first appears empty and fills
            // when the response arrives.
            loadWelfareList(recyclerView, adapter);
        }

    }

    private void loadWelfareList(final XRecyclerView xRecyclerView, final CommonAdapter<ChooseWelfareBean.DatasBean> adapter) {
        // Unlike showWelfareList, the amount is sent as the raw trimmed text, not reformatted to
        // two decimals.
        String money = "";
        if (!TextUtils.isEmpty(amountInput.getText().toString().trim())) {
            money = amountInput.getText().toString().trim();
        }

        JSONObject object = new JSONObject();
        try {
            // Request body: status 1, the product's orderId and the amount as totalMoney.
            object.put("status", 1);
            object.put("orderId", product.getOrderId());
            object.put("totalMoney", money);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.post(this, object.toString(), ApiUrls.WELFARE_LIST, new ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                // refreshComplete is called on both outcomes, although pull refresh and load more
                // are disabled for this list.
                xRecyclerView.refreshComplete();
            }

            @Override
            public void onSuccess(String response) {
                xRecyclerView.refreshComplete();
                if (!TextUtils.isEmpty(response)) {
                    ChooseWelfareBean welfareBean = new Gson().fromJson(response, ChooseWelfareBean.class);
                    if (welfareBean != null) {
                        if (welfareBean.isSuccess() && welfareBean.getResponseStatus().getCode().equals("00")) {
                            // On success with data, the adapter's items are replaced by the
                            // returned ones. A success without data shows the server message, and
                            // a non-success response shows nothing.
                            if (welfareBean.getDatas() != null) {
                                adapter.clear();
                                adapter.addAll(welfareBean.getDatas());
                            } else {
                                ToastUtils.show(welfareBean.getResponseStatus().getMessage());
                            }
                        }
                    }
                }
            }
        });
    }
}
