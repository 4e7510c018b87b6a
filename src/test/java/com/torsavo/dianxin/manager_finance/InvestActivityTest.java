/*
 * Drives the investment screen against the backend: each test logs in, or sets App.userInfo
 * directly, opens a project's details, clicks its invest button and builds InvestActivity from the
 * intent that click started. Every helper reads the invest field, so open must run before shown,
 * click, type, submit, choose or pay. click returns the simple class name of the next started
 * activity, or the latest toast text when nothing was started, so one assertion covers both
 * navigation and validation messages. choose and pay step through the coupon sheet and the
 * password keyboard, then poll until a toast or dialog title matches.
 */
package com.torsavo.dianxin.manager_finance;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.BottomSheetBehavior;
import android.widget.EditText;

import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.torsavo.dianxin.App;
import com.torsavo.dianxin.R;
import com.torsavo.dianxin.ServerTest;
import com.torsavo.dianxin.home.HomeActivity;
import com.torsavo.dianxin.model.UserInfoBean;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

import static com.torsavo.dianxin.home.ArrangeFinanceFragmentTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InvestActivityTest extends ServerTest {

    /**
     * Set by open and read by every other helper, so it is null until open has run.
     */
    private Activity invest;

    private void open() {
        // The details screen has finished loading when open returns, so its invest button is ready
        // to be clicked; the empty second argument is the project name.
        Activity details = ProjectDetailsActivityTest.open("P2026120201", "");
        details.findViewById(R.id.bt_right_invest).performClick();
        // setup runs the activity through create, start and resume, so its views exist before the
        // helpers look them up.
        invest = Robolectric.buildActivity(InvestActivity.class, shadowOf(details).getNextStartedActivity()).setup().get();
    }

    private String shown(int id) {
        return text(invest, id);
    }

    private String click(int id) {
        invest.findViewById(id).performClick();
        Intent next = shadowOf(invest).getNextStartedActivity();
        // A null intent means the click stayed on this screen, so the latest toast is returned.
        // Otherwise the regex strips everything up to the last dot, e.g. a component ending in
        // .CertificationActivity gives CertificationActivity. The latest toast persists across
        // clicks, so a click that shows no toast can still return an older one.
        return next == null ? ShadowToast.getTextOfLatestToast() : next.getComponent().getClassName().replaceAll(".*\\.", "");
    }

    private void type(String amount) {
        ((EditText) invest.findViewById(R.id.et_amount_of_investment)).setText(amount);
    }

    private String submit(String amount) {
        // The amount is typed before the click so the activity's checks see it.
        type(amount);
        return click(R.id.bt_sure_invest);
    }

    /** Picks a coupon from the sheet of the user's coupons usable for the typed amount. */
    private void choose(String label) {
        // The sheet is opened through click, whose toast-or-activity result is ignored here.
        click(R.id.rl_use_welfare);
        final XRecyclerView list = (XRecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.xrecyclerview);
        // Three adapter items means the list's header plus two coupon rows, which is why the loop
        // reads rows 1 and 2.
        waitUntil("coupons", () -> list.getAdapter().getItemCount() == 3);
        for (int i = 1; i < 3; i++) {
            // Only a row whose label equals the given text is clicked; an unknown label clicks
            // nothing and leaves the current choice.
            if (label.equals(text(row(list, i), R.id.tv_envelopes))) row(list, i).performClick();
        }
    }

    /** Confirms the payment sheet, types the password on the keyboard, waits for the result. */
    private Dialog pay(String password, final String result) {
        click(R.id.bt_confirm_payment);
        for (char key : password.toCharArray()) {
            // Each password character is pressed by finding the view tagged with that character in
            // the latest popup window, the on-screen keyboard.
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                    .findViewWithTag(String.valueOf(key)).performClick();
        }
        // The outcome is matched against both the latest toast and the latest dialog's title, so
        // one helper serves outcomes shown either way.
        waitUntil(result, () -> result.equals(ShadowToast.getTextOfLatestToast())
                || result.equals(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_dialog_title)));
        // The dialog is returned so the caller can press its positive or negative button.
        return ShadowDialog.getLatestDialog();
    }

    private static void user(String flags) {
        // The given fields are wrapped in braces and parsed by Gson, so any field not listed keeps
        // whatever value a new UserInfoBean has.
        App.userInfo = new Gson().fromJson("{" + flags + "}", UserInfoBean.class);
    }

    @Test
    public void investingWithARedPacketPaysFromTheBalance() {
        login("13800138000", "abc123");
        open();
        assertEquals("50,000.00元", shown(R.id.tv_value_available_amount));
        type("1000");
        assertEquals("15.62元", shown(R.id.tv_value_expected_return));
        choose("注册红包");
        assertEquals("注册红包20.0元", shown(R.id.tv_welfare_statue));
        // With a red packet chosen, confirming opens the payment summary: 1000 purchase minus the
        // 20 packet leaves 980 to pay from the balance.
        click(R.id.bt_sure_invest);
        assertEquals("1000.00元", shown(R.id.tv_value_purchase_amount));
        assertEquals("20.00元", shown(R.id.tv_value_discount));
        assertEquals("980.00元", shown(R.id.tv_value_balance_payable));
        // The negative button of the success dialog starts the home screen on tab 1.
        pay("123456", "投资成功").findViewById(R.id.tv_dialog_negative).performClick();
        Intent home = shadowOf(invest).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(1, home.getIntExtra("tab", 0));
        login("13800138000", "abc123");
        // The balance is read after logging in again: 50,000 minus the 980 paid is 49,020.
        assertEquals(49020, App.userInfo.getBalanceMoney(), 0.001);
        // the project got the whole 1000, the red packet included
        assertEquals("剩余可投  113,000.00元", text(ProjectDetailsActivityTest.open("P2026120201", ""), R.id.tv_remaining_can_be_cast));
    }

    @Test
    public void theChecksRunInOrderAndRechargeNeedsCertificationAndACard() {
        // The checks are walked from the barest account upward by swapping App.userInfo between
        // submits; the server's user is not changed.
        user("balanceMoney:0");
        open();
        assertEquals("0.00元 (先充值再投资)", shown(R.id.tv_value_available_amount));
        // Without identity verification, both investing and recharging lead to certification;
        // App.entryType records which button led there, 4 after investing and 3 after recharging.
        assertEquals("CertificationActivity", submit("100"));
        assertEquals(4, App.entryType);
        assertEquals("CertificationActivity", click(R.id.bt_recharge));
        assertEquals(3, App.entryType);
        user("isIdentityVerified:true");
        assertEquals("BindBankCardActivity", submit("100"));
        assertEquals("BindBankCardActivity", click(R.id.bt_recharge));
        user("isIdentityVerified:true,isBandCard:true,balanceMoney:500");
        // With a card bound, investing still needs a trading password, while recharging is now let
        // through.
        assertEquals("SetTradingPwdActivity", submit("100"));
        assertEquals("RechargeActivity", click(R.id.bt_recharge));
        user("isIdentityVerified:true,isBandCard:true,isTradersPwBinded:true,balanceMoney:500");
        // With every account step done, the amount checks run in this order: empty, above the
        // remaining 114,000, below the 100 minimum, above the 500 balance; each case is one cent
        // past its limit.
        assertEquals("请输入投资金额", submit(""));
        assertEquals("投资金额不能大于剩余可投金额", submit("114000.01"));
        assertEquals("起投金额为100元", submit("99.99"));
        assertEquals("余额不足,请先充值", submit("500.01"));
        // None of the rejected submits opened the payment sheet, so it stays hidden.
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, BottomSheetBehavior.from(invest.findViewById(R.id.bottom_sheet)).getState());
    }

    @Test
    public void aRedPacketLowersWhatTheBalanceMustCoverAnInterestCouponDoesNot() {
        login("13800138000", "abc123");
        open();
        // Asking for coupons before an amount is typed is refused with a toast, as the sheet lists
        // coupons usable for the typed amount.
        assertEquals("请输入投资金额", click(R.id.rl_use_welfare));
        // 50,010 is 10 above the 50,000 balance: an interest coupon leaves the full amount to pay,
        // while the 20 red packet brings it down to 49,990.
        type("50010");
        choose("加息券");
        assertEquals("加息1.0%", shown(R.id.tv_welfare_statue));
        assertEquals("余额不足,请先充值", click(R.id.bt_sure_invest));
        choose("注册红包");
        click(R.id.bt_sure_invest);
        assertEquals("49990.00元", shown(R.id.tv_value_balance_payable));

        click(R.id.rl_use_welfare);
        // Choosing no coupon resets the label and brings back the full 50,010, so the balance
        // check fails again.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_no_choose_welfare).performClick();
        assertEquals("选择您的福利", shown(R.id.tv_welfare_statue));
        // The toast is reset so the next assertion cannot pass on the identical toast shown
        // earlier.
        ShadowToast.reset();
        assertEquals("余额不足,请先充值", click(R.id.bt_sure_invest));
    }

    @Test
    public void eachPaymentOutcomeHasItsDialog() {
        login("13800138000", "abc123");
        open();
        // 49,950 of the 50,000 balance; the first attempt uses a wrong password and the second
        // pays.
        submit("49950");
        pay("654321", "交易密码错误");
        submit("49950");
        // After a successful payment, the positive button opens the user's investment list.
        pay("123456", "投资成功").findViewById(R.id.tv_dialog_positive).performClick();
        assertEquals("MyInvestActivity", shadowOf(invest).getNextStartedActivity().getComponent().getClassName().replaceAll(".*\\.", ""));

        // the balance shown is from log-in; the server now holds 50 and refuses
        submit("1000");
        // When the server refuses payment, the positive button starts a dial intent.
        pay("123456", "投资失败").findViewById(R.id.tv_dialog_positive).performClick();
        Intent dial = shadowOf(invest).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());

        // someone else buys the rest between the order and its payment
        OkHttpUtils.initClient(OkHttpUtils.getInstance().getOkHttpClient().newBuilder().addInterceptor(chain -> {
            if (chain.request().url().toString().endsWith("order/pay")) Backend.buyUp("P2026120201");
            return chain.proceed(chain.request());
        }).build());
        submit("100");
        // This failure's title differs by its trailing exclamation mark, and its positive button
        // finishes the activity instead of dialing.
        pay("123456", "投资失败!").findViewById(R.id.tv_dialog_positive).performClick();
        assertTrue(invest.isFinishing());
    }
}
