/*
 * Checks the two coupon tabs: the seeded red packet's and interest ticket's amount, rules and
 * state, how using them changes that state, and a load-more retry after a failure. Coupons are
 * used by buying through MineTest.buy with the coupon id read from the list APIs.
 */
package com.torsavo.dianxin.mine;

import android.app.Activity;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.torsavo.dianxin.R;
import com.torsavo.dianxin.network.ApiUrls;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import server.Backend;

import static org.junit.Assert.assertEquals;

public class MyWelfareActivityTest extends MineTest {

    private static String id(String list) {
        // Keeps the digits of the first id field, found by the lazy prefix, e.g.
        // [{"id":7},{"id":9}] gives 7.
        return list.replaceAll(".*?\"id\":(\\d+).*", "$1");
    }

    @Test
    public void redEnvelopesAndTicketsShowTheirAmountRulesAndState() {
        login("13800138000", "abc123");
        Activity a = Robolectric.buildActivity(MyWelfareActivity.class).setup().get();
        assertEquals(Arrays.asList("红包", "加息券"), tabs(a));
        XRecyclerView envelopes = page(a, 0);
        waitRows(envelopes, 1);
        assertEquals(Arrays.asList("注册红包"), rows(envelopes, R.id.tv_envelopes));
        assertEquals(Arrays.asList("¥20"), rows(envelopes, R.id.tv_envelopes_amount));
        assertEquals(Arrays.asList("可使用"), rows(envelopes, R.id.tv_envelopes_state));
        assertEquals(Arrays.asList("单笔满1000元可用"), rows(envelopes, R.id.tv_envelopes_use_condition));
        assertEquals(Arrays.asList("适用于30天以上的标"), rows(envelopes, R.id.tv_time_limit));
        XRecyclerView tickets = page(a, 1);
        waitRows(tickets, 1);
        assertEquals(Arrays.asList("加息券"), rows(tickets, R.id.tv_envelopes));
        assertEquals(Arrays.asList("1.0%"), rows(tickets, R.id.tv_envelopes_amount));
        assertEquals(Arrays.asList("未使用"), rows(tickets, R.id.tv_envelopes_state));

        // the packet: into the novice project, then sold out; the ticket: into an open project
        buy("P2026120101", "980", ",\"redPacketsId\":" + id(post(ApiUrls.RED_ENVELOPE_LIST, "{}")));
        buy("P2026120101", "37000", "");
        buy("P2026120201", "1000", ",\"interestRateId\":" + id(post(ApiUrls.RATE_TICKET_LIST, "{}")));
        envelopes.refresh();
        // Polled because the refreshed rows arrive asynchronously.
        waitUntil("used packet", () -> rows(envelopes, R.id.tv_envelopes_state).equals(Arrays.asList("已使用")));
        tickets.refresh();
        waitUntil("ticket in use", () -> rows(tickets, R.id.tv_envelopes_state).equals(Arrays.asList("使用中")));
    }

    @Test
    public void aFailedLoadMoreIsAskedForAgain() {
        login("13800138000", "abc123");
        // Eight grants of each kind on top of the seeded one make nine, one more than the eight
        // rows of a first page.
        for (int i = 0; i < 8; i++) {
            Backend.grant("13800138000", 1);
            Backend.grant("13800138000", 2);
        }
        Activity a = Robolectric.buildActivity(MyWelfareActivity.class).setup().get();
        String[] urls = {ApiUrls.RED_ENVELOPE_LIST, ApiUrls.RATE_TICKET_LIST};
        for (int tab = 0; tab < 2; tab++) {
            XRecyclerView list = page(a, tab);
            waitRows(list, 8);
            // The next request for this tab's list fails, so loadMore must swipe again; 10 items
            // is the header plus all nine.
            failNext(urls[tab]);
            loadMore(list);
            assertEquals(10, list.getAdapter().getItemCount());
        }
    }
}
