/*
 * Covers the account tab, opened with tab=2, in three states. When logged out, login and register
 * both open the first login step, and every other row starts nothing and shows a please-log-in
 * toast. When logged in with a full account, the balances reload on resume and each row opens its
 * screen. For a freshly registered account, recharge and withdraw open the first step still
 * missing, and move on as each step is posted to the server and its answer kept in App.userInfo.
 * login, post and text are inherited from MineTest.
 */
package com.torsavo.dianxin.home;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.torsavo.dianxin.App;
import com.torsavo.dianxin.R;
import com.torsavo.dianxin.mine.MineTest;
import com.torsavo.dianxin.account.AccountInfoActivity;
import com.torsavo.dianxin.account.BindBankCardActivity;
import com.torsavo.dianxin.account.CertificationActivity;
import com.torsavo.dianxin.account.LoginStepOneActivity;
import com.torsavo.dianxin.account.SetTradingPwdActivity;
import com.torsavo.dianxin.base.activity.Html5Activity;
import com.torsavo.dianxin.mine.FinancialDetailsActivity;
import com.torsavo.dianxin.mine.MyInvestActivity;
import com.torsavo.dianxin.mine.MyWelfareActivity;
import com.torsavo.dianxin.mine.PaymentScheduleActivity;
import com.torsavo.dianxin.mine.RechargeActivity;
import com.torsavo.dianxin.mine.WithdrawActivity;
import com.torsavo.dianxin.model.UserBean;
import com.torsavo.dianxin.network.ApiUrls;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class MineFragmentTest extends MineTest {

    /**
     * setup creates, starts and resumes the home screen on the account tab. The controller is
     * returned so that a test can pause and resume it.
     */
    private static ActivityController<HomeActivity> mineTab() {
        return Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("tab", 2)).setup();
    }

    /**
     * Returns the class name of the screen the click opened, or null when it opened none.
     */
    private static String opened(Activity home, int id) {
        home.findViewById(id).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void loggedOutOffersLogInAndAsksToLogInForEveryOtherRow() {
        Activity home = mineTab().get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_not_sign_in).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.ll_sign_in).getVisibility());
        assertEquals(LoginStepOneActivity.class.getName(), opened(home, R.id.tv_login));
        assertEquals(LoginStepOneActivity.class.getName(), opened(home, R.id.tv_register));
        for (int id : new int[]{R.id.bt_recharge, R.id.bt_withdraw, R.id.rl_financial_details, R.id.rl_my_invest,
                R.id.rl_date_of_payment, R.id.rl_my_welfare, R.id.rl_security_settings, R.id.ll_notice}) {
            // Clears the recorded toasts, so each row's toast is checked on its own and not
            // carried over from the previous row.
            ShadowToast.reset();
            assertNull(opened(home, id));
            assertEquals(home.getString(R.string.please_login_first), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void loggedInShowsTheReloadedAccountAndOpensEachRow() {
        login("13800138000", "abc123");
        ActivityController<HomeActivity> controller = mineTab();
        final Activity home = controller.get();
        // Waits only for the available balance; the other fields are read once it has arrived.
        waitUntil("balances", () -> text(home, R.id.tv_value_available_balance).equals("50000.00"));
        // balance 50000 plus the unpaid investments 2000 and 5000
        assertEquals("57000.00", text(home, R.id.tv_value_total_assets));
        assertEquals("138****8000", text(home, R.id.tv_tel_num));
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_sign_in).getVisibility());
        assertEquals("招商银行", App.userInfo.getBankName());

        // Withdraws 100 directly on the server, then pauses and resumes the screen, which is
        // expected to reload the account: 50000.00 less 100 gives 49900.00.
        post(ApiUrls.FY_WITHDRAW, "{\"totalMoney\":\"100\"}");
        controller.pause().resume();
        waitUntil("reloaded balance", () -> text(home, R.id.tv_value_available_balance).equals("49900.00"));

        int[] rows = {R.id.bt_recharge, R.id.bt_withdraw, R.id.rl_financial_details, R.id.rl_my_invest,
                R.id.rl_date_of_payment, R.id.rl_my_welfare, R.id.rl_security_settings};
        Class<?>[] screens = {RechargeActivity.class, WithdrawActivity.class, FinancialDetailsActivity.class,
                MyInvestActivity.class, PaymentScheduleActivity.class, MyWelfareActivity.class, AccountInfoActivity.class};
        // The two arrays run in step, so row i must open screens[i].
        for (int i = 0; i < rows.length; i++) assertEquals(screens[i].getName(), opened(home, rows[i]));
        // The notice row opens a web page rather than a screen of its own, so its intent is
        // checked through its url and title extras.
        home.findViewById(R.id.ll_notice).performClick();
        Intent notice = shadowOf(home).getNextStartedActivity();
        assertEquals(Html5Activity.class.getName(), notice.getComponent().getClassName());
        assertEquals(ApiUrls.MESSAGE_CENTER, notice.getStringExtra("url"));
        assertEquals("消息中心", notice.getStringExtra("title"));
    }

    @Test
    public void rechargeAndWithdrawOpenTheFirstMissingStep() {
        String phone = "13900139000";
        // Registers a fresh number using the code the backend issued for type 1. The answer is
        // kept as App.userInfo, so the tab sees an account that has done none of the later steps.
        post(ApiUrls.SEND_VERIFY_CODE, "{\"mobilePhone\":\"" + phone + "\",\"verifyCodeType\":\"1\"}");
        keep(post(ApiUrls.register, "{\"mobilePhone\":\"" + phone + "\",\"password\":\"abc123\",\"verifyCode\":\""
                + Backend.lastCode(phone, "1") + "\"}"));
        Activity home = mineTab().get();
        assertEquals(CertificationActivity.class.getName(), opened(home, R.id.bt_recharge));
        // App.entryType records which button led to certification: 3 after recharge and 2 after
        // withdraw.
        assertEquals(3, App.entryType);
        assertEquals(CertificationActivity.class.getName(), opened(home, R.id.bt_withdraw));
        assertEquals(2, App.entryType);

        keep(post(ApiUrls.CERTIFICATION, "{\"realName\":\"李四\",\"idCard\":\"110101199001011234\"}"));
        // Once certified, both buttons move on to card binding.
        assertEquals(BindBankCardActivity.class.getName(), opened(home, R.id.bt_recharge));
        assertEquals(BindBankCardActivity.class.getName(), opened(home, R.id.bt_withdraw));

        keep(post(ApiUrls.BIND_BANK_CARD, "{\"cardCode\":\"6217000010001234567\",\"bankCode\":\"CCB\"}"));
        // With a card bound, recharge opens directly, while withdraw still asks for a trading
        // password first.
        assertEquals(RechargeActivity.class.getName(), opened(home, R.id.bt_recharge));
        assertEquals(SetTradingPwdActivity.class.getName(), opened(home, R.id.bt_withdraw));

        keep(post(ApiUrls.SET_TRADING_PWD, "{\"tradersPw\":\"654321\"}"));
        assertEquals(WithdrawActivity.class.getName(), opened(home, R.id.bt_withdraw));
    }

    /**
     * Parses a server answer as a UserBean and stores its user info in the shared App.userInfo,
     * which the following button clicks are expected to read.
     */
    private static void keep(String response) {
        App.userInfo = new Gson().fromJson(response, UserBean.class).getUserInfo();
    }
}
