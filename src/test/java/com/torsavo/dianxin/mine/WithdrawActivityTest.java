/*
 * Checks the withdraw screen against the logged-in account's 50000 balance. First come the checks
 * made on the screen itself: a lone '.', too many decimals, under 100, and over the available
 * amount. Then amounts are submitted through the trading-password keypad, and the outcome is read
 * from toasts, the result dialog, the balance label and the server's balance. The last step lowers
 * the server balance with a direct post, so a request the screen would allow is refused by the
 * server.
 */
package com.torsavo.dianxin.mine;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torsavo.dianxin.R;
import com.torsavo.dianxin.network.ApiUrls;
import com.torsavo.dianxin.widget.dialog.CommonDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class WithdrawActivityTest extends MineTest {

    /**
     * Types the amount, presses withdraw, then taps the keys of the newest popup window, each
     * found by a tag equal to one password character; a character with no such key gives null and
     * a NullPointerException.
     */
    private static void submit(Activity a, String amount, String pwd) {
        ((EditText) a.findViewById(R.id.et_money_amount)).setText(amount);
        a.findViewById(R.id.bt_withdraw).performClick();
        View keys = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (char c : pwd.toCharArray()) keys.findViewWithTag(String.valueOf(c)).performClick();
    }

    /**
     * The latest dialog's title when it is a CommonDialog, otherwise null, so no dialog and
     * another kind of dialog both read as no result.
     */
    private static String dialogTitle() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof CommonDialog ? ((TextView) d.findViewById(R.id.tv_dialog_title)).getText().toString() : null;
    }

    @Test
    public void withdrawChecksAmountAndTradingPasswordThenLowersTheBalance() {
        login("13800138000", "abc123");
        Activity withdraw = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
        assertEquals("50000.00元", text(withdraw, R.id.tv_available_withdraw_amount));
        EditText amount = (EditText) withdraw.findViewById(R.id.et_money_amount);
        // A lone '.' counts as an amount under the minimum.
        amount.setText(".");
        withdraw.findViewById(R.id.bt_withdraw).performClick();
        assertEquals("提现金额至少100元", ShadowToast.getTextOfLatestToast());
        amount.setText("12.345");
        // The field keeps at most two decimals, so 12.345 becomes 12.34, which is still under 100.
        assertEquals("12.34", amount.getText().toString());
        withdraw.findViewById(R.id.bt_withdraw).performClick();
        assertEquals("提现金额至少100元", ShadowToast.getTextOfLatestToast());
        amount.setText("50000.01");
        withdraw.findViewById(R.id.bt_withdraw).performClick();
        assertEquals("提现金额不可大于您的可提现金额", ShadowToast.getTextOfLatestToast());
        // An amount refused on the screen never opens the password keypad.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

        submit(withdraw, "200", "111111");
        waitUntil("refusal", () -> "交易密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong password gives no result dialog and leaves the server balance untouched.
        assertNull(dialogTitle());
        assertEquals(50000, serverUser().getBalanceMoney(), 0);

        submit(withdraw, "200.5", "123456");
        waitUntil("success dialog", () -> "提交成功!".equals(dialogTitle()));
        // 50000 - 200.5 = 49799.50, shown with two decimals.
        assertEquals("可用余额(49799.50元)", text(withdraw, R.id.tv_available_withdraw_amount));
        assertEquals(49799.5, serverUser().getBalanceMoney(), 0);
        ShadowDialog.getLatestDialog().dismiss();

        // the balance drops elsewhere: the server refuses
        post(ApiUrls.FY_WITHDRAW, "{\"totalMoney\":\"49700\"}");
        // After the 49700 post the server holds 49799.5 - 49700 = 99.5, while the screen still
        // shows 49799.50, so the 100 passes the screen's check but not the server's.
        submit(withdraw, "100", "123456");
        waitUntil("failure dialog", () -> "提现申请失败".equals(dialogTitle()));
        // The refused request leaves the 99.5 unchanged.
        assertEquals(99.5, serverUser().getBalanceMoney(), 0);
    }
}
