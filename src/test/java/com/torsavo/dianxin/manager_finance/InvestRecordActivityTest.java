package com.torsavo.dianxin.manager_finance;

import android.app.Activity;
import android.view.View;

import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.torsavo.dianxin.R;
import com.torsavo.dianxin.ServerTest;
import com.torsavo.dianxin.model.CreateOrderBean;
import com.torsavo.dianxin.network.ApiUrls;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Date;

import static com.torsavo.dianxin.home.ArrangeFinanceFragmentTest.drag;
import static com.torsavo.dianxin.home.ArrangeFinanceFragmentTest.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class InvestRecordActivityTest extends ServerTest {


    /** The logged-in user invests 100: an order, then its payment. */
    private static void invest100(String orderId) {
        String order = post(ApiUrls.CREATE_ORDER, "{\"orderId\":\"" + orderId + "\",\"totalMoney\":100}");
        post(ApiUrls.PAY_ORDER, "{\"payCode\":\"" + new Gson().fromJson(order, CreateOrderBean.class).getPayCode() + "\"}");
    }

    private Activity records;

    private XRecyclerView records(String orderId) {
        Activity details = ProjectDetailsActivityTest.open(orderId, "");
        details.findViewById(R.id.rl_invest_record).performClick();
        records = Robolectric.buildActivity(InvestRecordActivity.class, shadowOf(details).getNextStartedActivity()).setup().get();
        return (XRecyclerView) records.findViewById(R.id.xrecyclerview);
    }

    @Test
    public void recordsComeTwentyAPageWithMaskedPhones() {
        login("13800138000", "abc123");
        for (int i = 0; i < 21; i++) invest100("P2026120601");
        final XRecyclerView list = records("P2026120601");
        waitUntil("first page", () -> list.getAdapter().getItemCount() == 21);
        View first = row(list, 1);
        assertEquals("138****8000", text(first, R.id.tv_phoneNum));
        assertEquals("100.00", text(first, R.id.tv_invest_amount));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(first, R.id.tv_invest_time));

        drag(list, 20, 300, 100);
        waitUntil("second page", () -> list.getAdapter().getItemCount() == 22);
        drag(list, 0, 50, 350);
        waitUntil("first page again", () -> list.getAdapter().getItemCount() == 21);
    }

    @Test
    public void theProjectStatusFiltersRecordsAndTheEmptyViewRetries() {
        login("13800138000", "abc123");
        final XRecyclerView repaid = records("P2026050101");
        waitUntil("the repaid project's record", () -> repaid.getAdapter().getItemCount() == 2);
        assertEquals("10,000.00", text(row(repaid, 1), R.id.tv_invest_amount));

        final XRecyclerView list = records("P2026120601");
        final View empty = records.findViewById(R.id.ll_nodata);
        waitUntil("empty view", () -> empty.getVisibility() == View.VISIBLE);
        invest100("P2026120601");
        empty.performClick();
        waitUntil("the new record", () -> list.getAdapter().getItemCount() == 2);
    }
}
