package com.torsavo.dianxin.home;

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
import com.torsavo.dianxin.model.ArrangeFinanceItemBean;
import com.torsavo.dianxin.network.ApiUrls;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;

import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ArrangeFinanceFragmentTest extends ServerTest {

    private HomeActivity home;

    /** A drag with the row in view: down at the top refreshes, up at the end loads more. */
    public static void drag(XRecyclerView list, int position, int from, int to) {
        row(list, position);
        long t = SystemClock.uptimeMillis();
        int[] action = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, action[i], 10, from + (to - from) * Math.min(i, 2) / 2, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return list.getLayoutManager().findViewByPosition(position);
    }


    /** Order ids (less "P2026") with the group label set on each row (0 none). */
    private String rows() throws Exception {
        Field adapter = ArrangeFinanceFragment.class.getDeclaredField("adapter");
        Field label = ArrangeFinanceItemBean.class.getDeclaredField("labelType");
        adapter.setAccessible(true);
        label.setAccessible(true);
        StringBuilder out = new StringBuilder();
        for (Object item : ((CommonAdapter<?>) adapter.get(home.getSupportFragmentManager().findFragmentByTag("tab1"))).dataList) {
            out.append(((ArrangeFinanceItemBean) item).getOrderId().substring(5)).append(':').append(label.get(item)).append(' ');
        }
        return out.toString();
    }

    private XRecyclerView openList() {
        home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("tab", 1)).setup().get();
        return (XRecyclerView) home.findViewById(R.id.recyclerView);
    }

    @Test
    public void groupsArePagedByEightLabelledAndOpenTheirProject() throws Exception {
        final XRecyclerView list = openList();
        waitUntil("first page", () -> list.getChildCount() > 1);
        // groups novice, activity, routine, completed
        assertEquals("120101:1 120201:2 120301:0 120401:3 120501:0 120601:0 092501:4 080101:0 ", rows());
        View open = row(list, 1);
        assertEquals(0xFF333333, ((TextView) open.findViewById(R.id.tv_project_name)).getCurrentTextColor());
        assertEquals("24%", text(open, R.id.tv_percent));
        open.performClick();
        assertEquals("P2026120101", shadowOf(home).getNextStartedActivity().getStringExtra("orderId"));

        drag(list, 8, 300, 100);
        waitUntil("second page", () -> list.getAdapter().getItemCount() == 11);
        assertEquals("120101:1 120201:2 120301:0 120401:3 120501:0 120601:0 092501:4 080101:0 050101:0 030101:0 ", rows());
        View closed = row(list, 10);
        assertEquals(0xFF999999, ((TextView) closed.findViewById(R.id.tv_project_name)).getCurrentTextColor());
        assertEquals("100%", text(closed, R.id.tv_percent));

        drag(list, 0, 50, 350);
        waitUntil("first page again", () -> list.getAdapter().getItemCount() == 9);
    }

    @Test
    public void theEmptyViewRetries() {
        OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
        OkHttpUtils.initClient(client.newBuilder().addInterceptor(chain -> {
            if (chain.request().url().toString().equals(ApiUrls.ARRANGE_FINANCE_LIST_URL)) throw new IOException("offline");
            return chain.proceed(chain.request());
        }).build());
        final XRecyclerView list = openList();
        final View empty = home.findViewById(R.id.ll_nodata);
        waitUntil("empty view", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals("暂无数据，点击刷新", text(empty, R.id.tv_nodata_tip));

        OkHttpUtils.initClient(client);
        empty.performClick();
        waitUntil("rows", () -> list.getAdapter().getItemCount() == 9);
        assertEquals(View.GONE, empty.getVisibility());
    }
}
