package com.torsavo.dianxin.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.torsavo.dianxin.R;
import com.torsavo.dianxin.ServerTest;
import com.torsavo.dianxin.base.adapter.CommonAdapter;
import com.torsavo.dianxin.manager_finance.ProjectDetailsActivity;
import com.torsavo.dianxin.model.ArrangeFinanceItemBean;
import com.torsavo.dianxin.network.ApiUrls;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class ArrangeFinanceFragmentTest extends ServerTest {

    /** Drags the list from one height to another with the given row in view: down at the top refreshes, up at the end loads more. */
    public static void drag(XRecyclerView list, int position, int from, int to) {
        row(list, position);
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, from, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, (from + to) / 2, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, 10, to, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 10, to, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Scrolls the row at this list position into view. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** The rows' order ids (less "P2026") with the group label each carries (0 = none). */
    private static List<String> rows(Activity home) throws Exception {
        Field adapter = ArrangeFinanceFragment.class.getDeclaredField("adapter");
        Field label = ArrangeFinanceItemBean.class.getDeclaredField("labelType");
        adapter.setAccessible(true);
        label.setAccessible(true);
        List<String> out = new ArrayList<>();
        Object tab = ((HomeActivity) home).getSupportFragmentManager().findFragmentByTag("tab1");
        for (Object item : ((CommonAdapter<?>) adapter.get(tab)).dataList) {
            out.add(((ArrangeFinanceItemBean) item).getOrderId().substring(5) + ":" + label.get(item));
        }
        return out;
    }

    private static XRecyclerView openList(final Activity[] home) {
        home[0] = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("tab", 1)).setup().get();
        return (XRecyclerView) home[0].findViewById(R.id.recyclerView);
    }

    @Test
    public void groupsArePagedByEightLabelledAndOpenTheirProject() throws Exception {
        Activity[] home = new Activity[1];
        final XRecyclerView list = openList(home);
        waitUntil("first page", () -> list.getChildCount() > 1);
        // novice, activity ×2, routine ×3, then the newest completed ones
        assertEquals("[120101:1, 120201:2, 120301:0, 120401:3, 120501:0, 120601:0, 092501:4, 080101:0]", rows(home[0]).toString());
        View open = row(list, 1);
        assertEquals(0xFF333333, ((TextView) open.findViewById(R.id.tv_project_name)).getCurrentTextColor());
        assertEquals("24%", ((TextView) open.findViewById(R.id.tv_percent)).getText().toString());
        assertEquals("8.0%+2.0%", ((TextView) open.findViewById(R.id.tv_earning_rate)).getText().toString());
        open.performClick();
        Intent details = shadowOf(home[0]).getNextStartedActivity();
        assertEquals(ProjectDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("P2026120101", details.getStringExtra("orderId"));
        assertEquals("新手专享 宝马3系车贷", details.getStringExtra("projectName"));

        drag(list, 8, 300, 100);
        waitUntil("second page", () -> list.getAdapter().getItemCount() == 11);
        assertEquals("[120101:1, 120201:2, 120301:0, 120401:3, 120501:0, 120601:0, 092501:4, 080101:0, 050101:0, 030101:0]",
                rows(home[0]).toString());
        View closed = row(list, 10);
        assertEquals(0xFF999999, ((TextView) closed.findViewById(R.id.tv_project_name)).getCurrentTextColor());
        assertEquals("100%", ((TextView) closed.findViewById(R.id.tv_percent)).getText().toString());

        drag(list, 0, 50, 350);
        waitUntil("first page again", () -> list.getAdapter().getItemCount() == 9);
    }

    @Test
    public void theEmptyViewRetries() {
        final OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
        OkHttpUtils.initClient(client.newBuilder().addInterceptor(chain -> {
            if (chain.request().url().toString().equals(ApiUrls.ARRANGE_FINANCE_LIST_URL)) throw new IOException("offline");
            return chain.proceed(chain.request());
        }).build());
        Activity[] home = new Activity[1];
        final XRecyclerView list = openList(home);
        final View empty = home[0].findViewById(R.id.ll_nodata);
        waitUntil("empty view", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals("暂无数据，点击刷新", ((TextView) empty.findViewById(R.id.tv_nodata_tip)).getText().toString());

        OkHttpUtils.initClient(client);
        empty.performClick();
        waitUntil("rows", () -> list.getAdapter().getItemCount() == 9);
        assertFalse(empty.getVisibility() == View.VISIBLE);
    }
}
