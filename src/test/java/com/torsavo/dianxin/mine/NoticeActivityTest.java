/*
 * Tests the notice list opened from the home screen's notice view, its refresh, the detail screen
 * a row opens, and the empty view that retries when the backend has no notices. Backend.takeDown
 * and Backend.reset change the server's data between loads.
 */
package com.torsavo.dianxin.mine;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torsavo.dianxin.R;
import com.torsavo.dianxin.ServerTest;
import com.torsavo.dianxin.home.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import server.Backend;

import static com.torsavo.dianxin.interact.WonderfulActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NoticeActivityTest extends ServerTest {

    @Test
    public void homeNoticeOpensTheListAndARowItsDetail() {
        final Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final ViewGroup noticeView = (ViewGroup) home.findViewById(R.id.noticeView);
        // The home notice view gets children only after its request returns.
        waitUntil("the home notices", () -> noticeView.getChildCount() > 0);
        noticeView.getChildAt(0).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(NoticeActivity.class.getName(), next.getComponent().getClassName());

        final Activity notices = Robolectric.buildActivity(NoticeActivity.class, next).setup().get();
        final RecyclerView list = (RecyclerView) notices.findViewById(R.id.xRecyclerView);
        waitUntil("the notices", () -> list.getAdapter().getItemCount() > 1);
        // announcementType 1 only, newest first; the header row comes before them
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("平台系统升级公告", text(row(list, 1), R.id.tv_title));
        assertEquals("关于调整提现到账时间的通知", text(row(list, 3), R.id.tv_title));
        // Kept to check that the detail shows the same time as the row.
        String time = text(row(list, 1), R.id.tv_time);

        ((com.jcodecraeer.xrecyclerview.XRecyclerView) list).refresh();
        // The refresh header's height drops to 0 once the refresh ends; the count staying at 4
        // shows the rows were replaced, not appended.
        waitUntil("the refresh", () -> row(list, 0).getLayoutParams().height == 0);
        assertEquals(4, list.getAdapter().getItemCount());

        row(list, 1).performClick();
        Intent detailIntent = shadowOf(notices).getNextStartedActivity();
        Activity detail = Robolectric.buildActivity(NoticeDetailActivity.class, detailIntent).setup().get();
        // The detail's views are read from the activity's content root.
        assertEquals("平台系统升级公告", text(detail.findViewById(android.R.id.content), R.id.tv_title));
        assertEquals(time, text(detail.findViewById(android.R.id.content), R.id.tv_time));
        assertTrue(time.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // The content is shown with a four-space indent.
        assertEquals("    为提升服务质量，平台将于12月20日凌晨0点至6点进行系统升级，期间暂停充值与提现服务。",
                text(detail.findViewById(android.R.id.content), R.id.tv_content));
    }

    @Test
    public void emptyListShowsTheEmptyViewWhichRetries() {
        // With notices taken down, the first load finds none.
        Backend.takeDown("notices");
        Activity notices = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        final View empty = notices.findViewById(R.id.ll_nodata);
        final RecyclerView list = (RecyclerView) notices.findViewById(R.id.xRecyclerView);
        waitUntil("the empty view", () -> empty.getVisibility() == View.VISIBLE);
        // The list is hidden while the empty view shows.
        assertEquals(View.GONE, list.getVisibility());
        assertEquals("暂无数据，点击刷新", ((TextView) empty.findViewById(R.id.tv_nodata_tip)).getText().toString());

        // Restores the seeded data so the retry finds the notices.
        Backend.reset();
        empty.performClick();
        waitUntil("the notices", () -> list.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(4, list.getAdapter().getItemCount());
    }
}
