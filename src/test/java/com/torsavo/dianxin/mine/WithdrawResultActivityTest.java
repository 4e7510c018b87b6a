/*
 * Starts the result screen with the TYPE (1 for recharge, 2 for withdraw), IS_SUCCESS and RESULT
 * extras. It compares the screen's title, headline and detail texts, joined by '|'. A failed
 * recharge's details link opens the error detail screen and finishes the result screen, and the
 * withdraw screen's confirm button finishes it.
 */
package com.torsavo.dianxin.mine;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.torsavo.dianxin.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WithdrawResultActivityTest extends MineTest {

    private static Activity result(int type, boolean success, String message) {
        return Robolectric.buildActivity(WithdrawResultActivity.class, new Intent().putExtra("TYPE", type)
                .putExtra("IS_SUCCESS", success).putExtra("RESULT", message)).setup().get();
    }

    private static String texts(Activity a) {
        return ((TextView) a.findViewById(R.id.tv_title)).getText() + "|"
                + ((TextView) a.findViewById(R.id.tv_pay_result)).getText() + "|"
                + ((TextView) a.findViewById(R.id.tv_pay_result_detail)).getText();
    }

    @Test
    public void resultScreensShowTheOutcomeAndAFailureLinksToItsDetails() {
        Activity failed = result(1, false, "银行卡余额不足");
        assertEquals("充值失败|充值失败!|银行卡余额不足", texts(failed));
        failed.findViewById(R.id.tv_failed_details).performClick();
        assertEquals(RechargeErrorDetailActivity.class.getName(),
                shadowOf(failed).getNextStartedActivity().getComponent().getClassName());
        assertTrue(failed.isFinishing());
        // The detail screen is only built and set up here; nothing on it is checked.
        Robolectric.buildActivity(RechargeErrorDetailActivity.class).setup();

        assertEquals("充值成功|恭喜您充值成功!|100元已到账", texts(result(1, true, "100元已到账")));
        Activity withdrawn = result(2, true, "预计1-3个工作日到账");
        assertEquals("提现成功|申请已提交!|预计1-3个工作日到账", texts(withdrawn));
        withdrawn.findViewById(R.id.bt_sure).performClick();
        assertTrue(withdrawn.isFinishing());
    }
}
