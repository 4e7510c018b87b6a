/*
 * Shows the user's account summary and puts the account actions behind login and account setup.
 * onResume picks the signed-in or not-signed-in layout and, for a signed-in user, starts
 * loadUserInfo. Its success replaces App.userInfo and chains loadBankInfo. That request's success
 * fills the balance and phone views through refreshBalances and copies the first card's bank name
 * and code into App.userInfo. Clicks go through onClick, where the recharge and withdraw buttons
 * walk a chain of setup screens before reaching the real one.
 */
package com.torsavo.dianxin.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torsavo.dianxin.App;
import com.torsavo.dianxin.R;
import com.torsavo.dianxin.account.AccountInfoActivity;
import com.torsavo.dianxin.account.BindBankCardActivity;
import com.torsavo.dianxin.account.CertificationActivity;
import com.torsavo.dianxin.account.LoginStepOneActivity;
import com.torsavo.dianxin.account.SetTradingPwdActivity;
import com.torsavo.dianxin.base.BaseFragment;
import com.torsavo.dianxin.base.activity.Html5Activity;
import com.torsavo.dianxin.mine.FinancialDetailsActivity;
import com.torsavo.dianxin.mine.MyInvestActivity;
import com.torsavo.dianxin.mine.MyWelfareActivity;
import com.torsavo.dianxin.mine.PaymentScheduleActivity;
import com.torsavo.dianxin.mine.RechargeActivity;
import com.torsavo.dianxin.mine.WithdrawActivity;
import com.torsavo.dianxin.model.BindBankCardInfoBean;
import com.torsavo.dianxin.model.UserBean;
import com.torsavo.dianxin.network.ApiUrls;
import com.torsavo.dianxin.network.HttpClient;
import com.torsavo.dianxin.network.ResponseCallback;
import com.torsavo.dianxin.utils.MaskUtils;
import com.torsavo.dianxin.utils.MoneyUtils;
import com.torsavo.dianxin.utils.ToastUtils;

/**
 * The "mine" tab. It shows either the signed-in or the not-signed-in layout, chosen from
 * App.userInfo. For a signed-in user it reloads the profile and then the bank card from the
 * server.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Host context saved in onAttach. Every Intent, both HTTP posts and the message-center page
     * use it, so these calls assume the fragment is attached.
     */
    private Context context;
    /**
     * Bound in initViews and written only by refreshBalances, so these views must exist before a
     * bank response arrives; onCreateView runs before onResume starts any request.
     */
    private TextView totalAssetsText;
    private TextView balanceText;
    private TextView phoneText;
    /**
     * Only onResume changes these two, and it leaves exactly one of them visible. Before the first
     * onResume, their visibility is whatever the inflated layout gives.
     */
    private LinearLayout signedInLayout;
    private LinearLayout notSignedInLayout;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        initViews(view);
        return view;
    }

    /**
     * Looks up the views and registers this fragment as the single click listener, so onClick
     * tells them apart by view id.
     */
    private void initViews(View view) {
        signedInLayout = (LinearLayout) view.findViewById(R.id.ll_sign_in);
        notSignedInLayout = (LinearLayout) view.findViewById(R.id.ll_not_sign_in);
        TextView registerText = (TextView) view.findViewById(R.id.tv_register);
        TextView loginText = (TextView) view.findViewById(R.id.tv_login);
        TextView rechargeText = (TextView) view.findViewById(R.id.bt_recharge);
        TextView withdrawText = (TextView) view.findViewById(R.id.bt_withdraw);

        totalAssetsText = (TextView) view.findViewById(R.id.tv_value_total_assets);
        phoneText = (TextView) view.findViewById(R.id.tv_tel_num);
        balanceText = (TextView) view.findViewById(R.id.tv_value_available_balance);
        registerText.setOnClickListener(this);
        loginText.setOnClickListener(this);
        rechargeText.setOnClickListener(this);
        withdrawText.setOnClickListener(this);
        totalAssetsText.setOnClickListener(this);

        RelativeLayout financialRelativeLayout = (RelativeLayout) view.
                findViewById(R.id.rl_financial_details);
        RelativeLayout investRelativeLayout = (RelativeLayout) view.findViewById(R.id.rl_my_invest);
        RelativeLayout paymentRelativeLayout = (RelativeLayout) view.findViewById(R.id.rl_date_of_payment);
        RelativeLayout welfareRelativeLayout = (RelativeLayout) view.findViewById(R.id.rl_my_welfare);
        RelativeLayout securityRelativeLayout = (RelativeLayout) view.findViewById(R.id.rl_security_settings);
        RelativeLayout noticeRelativeLayout = (RelativeLayout) view.findViewById(R.id.ll_notice);
        financialRelativeLayout.setOnClickListener(this);
        investRelativeLayout.setOnClickListener(this);
        paymentRelativeLayout.setOnClickListener(this);
        welfareRelativeLayout.setOnClickListener(this);
        securityRelativeLayout.setOnClickListener(this);
        noticeRelativeLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // With no user, only register and login get past this check. Every other click shows a
        // toast and returns, so the cases below can dereference App.userInfo.
        if (App.userInfo == null) {
            if (viewId == R.id.tv_register || viewId == R.id.tv_login) {

            } else {
                ToastUtils.show(R.string.please_login_first);
                return;
            }
        }
        switch (viewId) {
            // Register and login both open the same first login step.
            case R.id.tv_register:
                Intent registerIntent = new Intent(context, LoginStepOneActivity.class);
                startActivity(registerIntent);
                break;
            case R.id.tv_login:
                Intent loginIntent = new Intent(context, LoginStepOneActivity.class);
                startActivity(loginIntent);
                break;
            case R.id.bt_recharge:
                openRecharge();
                break;
            case R.id.bt_withdraw:
                openWithdraw();
                break;
            case R.id.rl_security_settings:
                Intent accountInfoIntent = new Intent(context, AccountInfoActivity.class);
                startActivity(accountInfoIntent);
                break;
            case R.id.rl_financial_details:
                Intent financialIntent = new Intent(context, FinancialDetailsActivity.class);
                startActivity(financialIntent);
                break;
            case R.id.rl_my_invest:
                Intent myInvestIntent = new Intent(context, MyInvestActivity.class);
                startActivity(myInvestIntent);
                break;
            case R.id.rl_my_welfare:
                Intent welfareIntent = new Intent(context, MyWelfareActivity.class);
                startActivity(welfareIntent);
                break;
            case R.id.rl_date_of_payment:
                Intent paymentIntent = new Intent(context, PaymentScheduleActivity.class);
                startActivity(paymentIntent);
                break;
            case R.id.ll_notice:
                Html5Activity.start(context, ApiUrls.MESSAGE_CENTER, "消息中心");
                break;
        }
    }

    /**
     * The checks run in order and the first unmet one picks the screen. With identity verified but
     * no bound card, BindBankCardActivity opens and RechargeActivity does not. App.entryType is
     * set to 3 before branching, so it holds 3 whichever of the three screens starts. App.userInfo
     * is read with no null check here, which relies on onClick's check.
     */
    private void openRecharge() {
        App.entryType = 3;
        if (!App.userInfo.isIsIdentityVerified()) {
            Intent certificationIntent = new Intent(context, CertificationActivity.class);
            startActivity(certificationIntent);
        } else if (!App.userInfo.isIsBandCard()) {
            Intent bindBankCardIntent = new Intent(context, BindBankCardActivity.class);
            startActivity(bindBankCardIntent);
        } else {
            startActivity(new Intent(context, RechargeActivity.class));
        }
    }

    /**
     * Same chain as openRecharge with one more step, a trading password check before withdrawal.
     * entryType is 2 here.
     */
    private void openWithdraw() {
        App.entryType = 2;
        if (!App.userInfo.isIsIdentityVerified()) {
            Intent certificationIntent = new Intent(context, CertificationActivity.class);
            startActivity(certificationIntent);
        } else if (!App.userInfo.isIsBandCard()) {
            Intent bindBankCardIntent = new Intent(context, BindBankCardActivity.class);
            startActivity(bindBankCardIntent);
        } else if (!App.userInfo.isIsTradersPwBinded()) {
            Intent setTradingPwdIntent = new Intent(context, SetTradingPwdActivity.class);
            startActivity(setTradingPwdIntent);
        } else {
            startActivity(new Intent(context, WithdrawActivity.class));
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loads fresh data on creation when already signed in. onResume runs after this on first
        // display and makes the same check, so two user-info requests go out at that point.
        if (App.userInfo != null) {
            loadUserInfo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The request is asynchronous. The layout toggle below uses App.userInfo as it stands
        // now, not the reloaded user.
        if (App.userInfo != null) {
            loadUserInfo();
        }

        if (App.userInfo != null) {
            signedInLayout.setVisibility(View.VISIBLE);
            notSignedInLayout.setVisibility(View.GONE);
        } else {
            signedInLayout.setVisibility(View.GONE);
            notSignedInLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posts an empty JSON body. Only code "00" with non-null user info replaces App.userInfo,
     * and only then is the bank request chained. An empty response changes nothing except hiding
     * the loading view.
     */
    private void loadUserInfo() {
        // showLoading is paired with hideLoading in both callbacks, so the loading view closes on
        // failure as well as on success.
        showLoading("刷新数据中...");
        HttpClient.post(context, "{}", ApiUrls.USER_INFO, new ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                hideLoading();
            }

            @Override
            public void onSuccess(String responseString) {
                hideLoading();
                if (!TextUtils.isEmpty(responseString)) {
                    Gson gson = new Gson();
                    UserBean userBean = gson.fromJson(responseString, UserBean.class);
                    // A response with success true but a code other than "00" takes the else
                    // branch and shows the server's message, leaving App.userInfo unchanged.
                    if (userBean.isSuccess() && userBean.getResponseStatus().getCode().equals("00")) {
                        // With code "00" but no user info, nothing changes and the bank request is
                        // not sent, so the balances stay as they were.
                        if (userBean.getUserInfo() != null) {
                            App.userInfo = userBean.getUserInfo();
                            // The bank request starts only after App.userInfo has been replaced,
                            // so refreshBalances in its callback reads the reloaded user.
                            loadBankInfo();
                        }
                    } else {
                        hideLoading();
                        ToastUtils.show(userBean.getResponseStatus().getMessage());
                    }
                }
            }
        });
    }

    private void loadBankInfo() {
        // Shows its own loading view; loadUserInfo already hid its view in onSuccess before
        // calling this.
        showLoading("刷新数据中...");
        HttpClient.post(context, "{}", ApiUrls.BANK_CARD_INFO, new ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                hideLoading();
            }

            @Override
            public void onSuccess(String responseString) {
                hideLoading();
                // Balances are redrawn as soon as any response arrives, before and regardless of
                // parsing. If the bank request fails, the views keep their old values.
                refreshBalances();
                if (!TextUtils.isEmpty(responseString)) {
                    Gson gson = new Gson();
                    BindBankCardInfoBean bankInfo = gson.fromJson(responseString, BindBankCardInfoBean.class);
                    // Only the first card in the list is used. A null list, an empty list or a
                    // null first element leaves the bank fields of App.userInfo as they were.
                    if (bankInfo.isSuccess() && bankInfo.getBankCardEOs() != null
                            && bankInfo.getBankCardEOs().size() >= 1 && bankInfo.getBankCardEOs().get(0) != null) {
                        // Each field is copied only when non-empty, so a response with a name but
                        // an empty code updates the name alone. App.userInfo is checked again
                        // because it is a shared static read after an asynchronous request.
                        if (!TextUtils.isEmpty(bankInfo.getBankCardEOs().get(0).getBankName())
                                && App.userInfo != null) {
                            App.userInfo.setBankName(bankInfo.getBankCardEOs().get(0).getBankName());
                        }
                        if (!TextUtils.isEmpty(bankInfo.getBankCardEOs().get(0).getCardCode())
                                && App.userInfo != null) {
                            App.userInfo.setBankCardCode(bankInfo.getBankCardEOs().get(0).getCardCode());
                        }
                    }
                }
            }
        });
    }

    /**
     * Does nothing while App.userInfo is null. Both money values go through MoneyUtils.format with
     * 2 as the second argument, and the phone goes through MaskUtils.mask with 3 and 4. With a
     * null or empty phone, the phone view keeps whatever it showed before.
     */
    private void refreshBalances() {
        if (App.userInfo != null) {
            totalAssetsText.setText(MoneyUtils.format(App.userInfo.getTotalMoney(), 2));
            balanceText.setText(MoneyUtils.format(App.userInfo.getBalanceMoney(), 2));
            if (App.userInfo != null && !TextUtils.isEmpty(App.userInfo.getMobilePhone())) {
                phoneText.setText(MaskUtils.mask(App.userInfo.getMobilePhone(), 3, 4));
            }
        }
    }

}
