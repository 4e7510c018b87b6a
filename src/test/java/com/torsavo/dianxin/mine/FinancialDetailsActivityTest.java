/*
 * Checks the four-tab transaction list: each tab's row types, refresh, load-more after a failure
 * and the empty view with retry, with withdrawals, a recharge and a repayment created through the
 * API and the backend between loads.
 */
package com.torsavo.dianxin.mine;

import android.app.Activity;
import android.view.View;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.torsavo.dianxin.R;
import com.torsavo.dianxin.network.ApiUrls;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.Collections;

import server.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FinancialDetailsActivityTest extends MineTest {

    @Test
    public void fourTabsListTheRecordsOfTheirTypeWithRefreshLoadMoreAndEmptyView() {
        login("13800138000", "abc123");
        Activity a = Robolectric.buildActivity(FinancialDetailsActivity.class).setup().get();
        assertEquals(Arrays.asList("全部", "充值", "提现", "投资"), tabs(a));
        XRecyclerView all = page(a, 0);
        // The logged-in user starts with three investment records.
        waitRows(all, 3);
        assertEquals(Collections.nCopies(3, "投资"), rows(all, R.id.tv_type));
        assertEquals(Arrays.asList("2,000.00", "5,000.00", "10,000.00"), rows(all, R.id.tv_amount));
        assertEquals("2026-12-08 12:15", rows(all, R.id.tv_time).get(0));
        final XRecyclerView recharges = page(a, 1);
        waitUntil("empty view", () -> emptyViewShown(recharges));

        // Five withdrawals of 100 and one recharge of 300, marked paid, add six records.
        for (int i = 0; i < 5; i++) post(ApiUrls.FY_WITHDRAW, "{\"totalMoney\":\"100\"}");
        assertTrue(Backend.markRechargePaid(payCode(post(ApiUrls.RECHARGE_APPLY, "{\"chargeMoney\":\"300\"}"))));
        // the repayment's records (interest 4, principal 5) are not among the all tab's types 1,2,3
        assertTrue(Backend.repay("P2026092501"));

        ((View) recharges.getParent()).findViewById(R.id.ll_nodata).performClick();
        // Clicking the recharge tab's empty view reloads it, now finding the one recharge.
        waitRows(recharges, 1);
        assertEquals(Arrays.asList("充值"), rows(recharges, R.id.tv_type));
        assertEquals(Arrays.asList("300.00"), rows(recharges, R.id.tv_amount));

        all.refresh();
        // After the refresh the all tab has 3 + 6 = 9 records, of which the first page holds 8.
        waitRows(all, 8);
        // The first load-more fails and loadMore swipes again, bringing the ninth record, the
        // oldest investment.
        failNext(ApiUrls.TRANSACTION_LIST);
        loadMore(all);
        assertEquals(Arrays.asList("充值", "提现", "提现", "提现", "提现", "提现", "投资", "投资", "投资"),
                rows(all, R.id.tv_type));
        assertEquals("10,000.00", rows(all, R.id.tv_amount).get(8));

        XRecyclerView withdrawals = page(a, 2);
        // Refreshed so the withdrawals made above are listed.
        withdrawals.refresh();
        waitRows(withdrawals, 5);
        assertEquals(Collections.nCopies(5, "提现"), rows(withdrawals, R.id.tv_type));
        XRecyclerView invests = page(a, 3);
        waitRows(invests, 3);
        assertEquals(Collections.nCopies(3, "投资"), rows(invests, R.id.tv_type));
    }
}
