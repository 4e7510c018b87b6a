/*
 * Checks the investment-record list opened from a project's details: paging, masked phone numbers,
 * a retry after a failed load-more, the empty view, and that each seeded project's investor count
 * and remaining amount agree with the records it lists. Records are created by posting straight to
 * the order and payment APIs as the logged-in user, without the invest screen. records fills the
 * shared details and records fields, which later steps read to reach the details screen's invest
 * button and the empty view.
 */
package com.torsavo.dianxin.manager_finance;

import android.app.Activity;
import android.view.View;

import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.torsavo.dianxin.R;
import com.torsavo.dianxin.ServerTest;
import com.torsavo.dianxin.model.CreateOrderBean;
import com.torsavo.dianxin.model.FinancingOrderBean;
import com.torsavo.dianxin.network.ApiUrls;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import static com.torsavo.dianxin.home.ArrangeFinanceFragmentTest.drag;
import static com.torsavo.dianxin.home.ArrangeFinanceFragmentTest.row;
import static com.torsavo.dianxin.mine.MineTest.loadMore;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class InvestRecordActivityTest extends ServerTest {


    /** The logged-in user invests 100: an order, then its payment. */
    private static void invest100(String orderId) {
        // The create response is parsed for its pay code, which the payment request must carry;
        // the orderId sent is the project id.
        String order = post(ApiUrls.CREATE_ORDER, "{\"orderId\":\"" + orderId + "\",\"totalMoney\":100}");
        post(ApiUrls.PAY_ORDER, "{\"payCode\":\"" + new Gson().fromJson(order, CreateOrderBean.class).getPayCode() + "\"}");
    }

    /**
     * Overwritten by each records call, so they refer to the project opened last.
     */
    private Activity details, records;

    private XRecyclerView records(String orderId) {
        details = ProjectDetailsActivityTest.open(orderId, "");
        details.findViewById(R.id.rl_invest_record).performClick();
        // The record list is built from the intent the details screen started, so it gets the same
        // extras a user's click would pass.
        records = Robolectric.buildActivity(InvestRecordActivity.class, shadowOf(details).getNextStartedActivity()).setup().get();
        return (XRecyclerView) records.findViewById(R.id.xrecyclerview);
    }

    @Test
    public void recordsComeTwentyAPageWithMaskedPhones() {
        login("13800138000", "abc123");
        // 21 records is one more than a first page of 20, so a second page exists.
        for (int i = 0; i < 21; i++) invest100("P2026120601");
        final XRecyclerView list = records("P2026120601");
        // 21 items is the header plus the first 20 records.
        waitUntil("first page", () -> list.getAdapter().getItemCount() == 21);
        View first = row(list, 1);
        // The middle four digits of the phone number are masked.
        assertEquals("138****8000", text(first, R.id.tv_phoneNum));
        assertEquals("100.00", text(first, R.id.tv_invest_amount));
        // Records made during the test carry today's date in this format.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(first, R.id.tv_invest_time));

        // a load-more that fails is asked for again from the same record
        failNext(ApiUrls.INVEST_RECORD_LIST);
        // The list is dragged to its end; the first load-more fails, loadMore swipes until the
        // 21st record arrives, giving 22 items with the header.
        drag(list, 20, 300, 100);
        loadMore(list);
        assertEquals(22, list.getAdapter().getItemCount());
        // A pull down refreshes, going back to the first page only.
        drag(list, 0, 50, 350);
        waitUntil("first page again", () -> list.getAdapter().getItemCount() == 21);
    }

    @Test
    public void theProjectStatusFiltersRecordsAndTheEmptyViewRetries() {
        login("13800138000", "abc123");
        final XRecyclerView repaid = records("P2026050101");
        // Four items: the header plus three records of the repaid project.
        waitUntil("the repaid project's records", () -> repaid.getAdapter().getItemCount() == 4);
        assertEquals("10,000.00", text(row(repaid, 1), R.id.tv_invest_amount));

        final XRecyclerView list = records("P2026120601");
        final View empty = records.findViewById(R.id.ll_nodata);
        waitUntil("empty view", () -> empty.getVisibility() == View.VISIBLE);
        invest100("P2026120601");
        // Clicking the empty view reloads and now finds the record just made: header plus one.
        empty.performClick();
        waitUntil("the new record", () -> list.getAdapter().getItemCount() == 2);
    }

    @Test
    public void eachSeededProjectsDetailsCountTheRecordsItLists() {
        login("13800138000", "abc123");
        String[] seeded = {"P2026120101", "P2026120201", "P2026120301", "P2026120401", "P2026120501",
                "P2026120601", "P2026092501", "P2026080101", "P2026050101", "P2026030101"};
        for (String orderId : seeded) {
            final XRecyclerView list = records(orderId);
            final View empty = records.findViewById(R.id.ll_nodata);
            waitUntil(orderId, () -> list.getAdapter().getItemCount() > 1 || empty.getVisibility() == View.VISIBLE);
            // Minus one for the header item.
            int listed = list.getAdapter().getItemCount() - 1;
            BigDecimal sum = BigDecimal.ZERO;
            for (int i = 1; i <= listed; i++) {
                // Amounts are shown with thousands separators, which are stripped before parsing.
                sum = sum.add(new BigDecimal(text(row(list, i), R.id.tv_invest_amount).replace(",", "")));
            }
            details.findViewById(R.id.bt_right_invest).performClick();
            // Clicking invest passes the project bean, whose totals are compared with what the
            // list showed.
            FinancingOrderBean order = (FinancingOrderBean) shadowOf(details).getNextStartedActivity()
                    .getBundleExtra("bundle").getSerializable("PRO_DETAILS");
            assertEquals(orderId, listed, order.getTotalInvester());
            // The remaining amount must be the project's total minus the listed sum, grouped and
            // with two decimals; e.g. a total of 1,000 with 250 listed shows 750.00.
            assertEquals(orderId, "剩余可投  " + new DecimalFormat("###,###,##0.00").format(
                    BigDecimal.valueOf(order.getTotalMoney()).subtract(sum)) + "元",
                    text(details, R.id.tv_remaining_can_be_cast));
        }
    }
}
