/*
 * Drives the financing list on the tab opened with tab=1 against the test server. It checks the
 * group label on each row, the text colour and percentage of open and closed projects, loading a
 * second page by pulling up, and returning to the first page by pulling down. It also checks the
 * empty view that appears when the list request fails and reloads the list when clicked. The
 * static drag and row helpers simulate touches and force a layout, so rows can be read without a
 * real screen.
 */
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
import com.torsavo.dianxin.network.ApiUrls;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.time.Duration;

import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ArrangeFinanceFragmentTest extends ServerTest {

    private HomeActivity home;

    /** A drag with the row in view: down at the top refreshes, up at the end loads more. */
    public static void drag(XRecyclerView list, int position, int from, int to) {
        // Brings the target row into the laid-out list first, so that the touches land on a list
        // already scrolled to it.
        row(list, position);
        long t = SystemClock.uptimeMillis();
        int[] action = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // Sends four events 100 ms apart: down at from, a move halfway, a move at to, and up at
        // to. Multiplying before the integer division by 2 gives the steps 0, 1/2, 1, 1 without
        // truncating them to zero; with from 300 and to 100 the y values are 300, 200, 100, 100.
        for (int i = 0; i < 4; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, action[i], 10, from + (to - from) * Math.min(i, 2) / 2, 0));
        }
        // Advances the looper clock by one second, so delayed callbacks started by the gesture get
        // to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    public static View row(RecyclerView list, int position) {
        // scrollToPosition only requests a layout, so the list is measured and laid out again at
        // its current size; this binds the row, and findViewByPosition can then return it.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return list.getLayoutManager().findViewByPosition(position);
    }


    /** The group label shown on each row, "-" where there is none. */
    private static String labels(XRecyclerView list) {
        StringBuilder out = new StringBuilder();
        // Starts at 1 to skip the refresh header at position 0. With nine items on the first page,
        // this reads positions 1 to 8, which gives eight labels.
        for (int i = 1; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            out.append(row.findViewById(R.id.tv_label).getVisibility() == View.VISIBLE ? text(row, R.id.tv_label) : "-").append(' ');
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
        assertEquals("新手专享 活动热卖 - 常规标 - - 已完成 - ", labels(list));
        View open = row(list, 1);
        assertEquals(0xFF333333, ((TextView) open.findViewById(R.id.tv_project_name)).getCurrentTextColor());
        assertEquals("24%", text(open, R.id.tv_percent));
        open.performClick();
        assertEquals("P2026120101", shadowOf(home).getNextStartedActivity().getStringExtra("orderId"));

        // An upward drag on row 8, the last row of the first page, loads more; two further rows
        // bring the count to 11.
        drag(list, 8, 300, 100);
        waitUntil("second page", () -> list.getAdapter().getItemCount() == 11);
        assertEquals("新手专享 活动热卖 - 常规标 - - 已完成 - - - ", labels(list));
        View closed = row(list, 10);
        assertEquals(0xFF999999, ((TextView) closed.findViewById(R.id.tv_project_name)).getCurrentTextColor());
        assertEquals("100%", text(closed, R.id.tv_percent));

        // A downward drag at the header refreshes the list, and the count goes back to the first
        // page's 9.
        drag(list, 0, 50, 350);
        waitUntil("first page again", () -> list.getAdapter().getItemCount() == 9);
    }

    @Test
    public void theEmptyViewRetries() {
        OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
        // Replaces the shared OkHttp client with one that throws an IOException only for the list
        // URL, so the other requests made while the home screen opens still reach the server.
        OkHttpUtils.initClient(client.newBuilder().addInterceptor(chain -> {
            if (chain.request().url().toString().equals(ApiUrls.ARRANGE_FINANCE_LIST_URL)) throw new IOException("offline");
            return chain.proceed(chain.request());
        }).build());
        final XRecyclerView list = openList();
        final View empty = home.findViewById(R.id.ll_nodata);
        waitUntil("empty view", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals("暂无数据，点击刷新", text(empty, R.id.tv_nodata_tip));

        // Restores the original client before the retry click, so the same request now succeeds.
        OkHttpUtils.initClient(client);
        empty.performClick();
        waitUntil("rows", () -> list.getAdapter().getItemCount() == 9);
        assertEquals(View.GONE, empty.getVisibility());
    }
}
