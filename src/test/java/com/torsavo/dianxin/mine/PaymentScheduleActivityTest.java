/*
 * Logs in, opens the repayment schedule screen and checks its three tabs: the planned tab starts
 * empty, and the paid and overdue tabs each list one loan with its name, period, amount and date
 * text. It then buys a project and has the backend repay another, refreshes each tab and checks
 * that the planned list gains the bought project, nothing stays overdue and the paid list grows to
 * two rows.
 */
package com.torsavo.dianxin.mine;

import android.app.Activity;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.torsavo.dianxin.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import server.Backend;

import static org.junit.Assert.assertEquals;

public class PaymentScheduleActivityTest extends MineTest {

    @Test
    public void threeTabsListTheRepaymentsPlannedPaidAndOverdue() {
        login("13800138000", "abc123");
        Activity a = Robolectric.buildActivity(PaymentScheduleActivity.class).setup().get();
        assertEquals(Arrays.asList("待回款", "已回款", "已逾期"), tabs(a));
        final XRecyclerView plan = page(a, 0);
        // A tab with no rows hides its list and shows its empty view instead, which is what
        // emptyViewShown waits for.
        waitUntil("empty plan", () -> emptyViewShown(plan));
        XRecyclerView paid = page(a, 1);
        waitRows(paid, 1);
        assertEquals(Arrays.asList("福特蒙迪欧车贷"), rows(paid, R.id.tv_subject_name));
        assertEquals(Arrays.asList("第1期"), rows(paid, R.id.tv_period_no));
        // 10000 + 10000 x 9% / 365 x 90 days
        assertEquals(Arrays.asList("回款金额: 10221.92元"), rows(paid, R.id.tv_payment_money));
        assertEquals(Arrays.asList("回款日期: 2026-08-06 08:00"), rows(paid, R.id.tv_payment_time));
        final XRecyclerView overdue = page(a, 2);
        waitRows(overdue, 1);
        assertEquals(Arrays.asList("日产天籁车贷"), rows(overdue, R.id.tv_subject_name));
        assertEquals(Arrays.asList("回款金额: 5036.99元"), rows(overdue, R.id.tv_payment_money));

        // selling out the novice project plans its repayment
        buy("P2026120101", "38000", "");
        Backend.repay("P2026092501");
        // refresh() asks the tab's loading listener for fresh data, so the server changes above
        // show up only after it.
        plan.refresh();
        waitRows(plan, 1);
        assertEquals(Arrays.asList("新手专享 宝马3系车贷"), rows(plan, R.id.tv_subject_name));
        overdue.refresh();
        waitUntil("nothing overdue", () -> emptyViewShown(overdue));
        paid.refresh();
        // The repayment moves a loan off the overdue tab and adds a second row to the paid tab.
        waitRows(paid, 2);
    }
}
