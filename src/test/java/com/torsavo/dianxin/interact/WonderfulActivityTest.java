/*
 * Checks the activities list. It shows the online app banners from the server, keeps four items
 * after a refresh, and opens a banner's page on click. When the backend has no banners, the list
 * shows an empty view, which reloads the list on click once the banners are back. row lays the
 * list out at a fixed 480 by 4000 so that every item is bound and can be read.
 */
package com.torsavo.dianxin.interact;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.torsavo.dianxin.R;
import com.torsavo.dianxin.ServerTest;
import com.torsavo.dianxin.base.activity.Html5Activity;
import com.torsavo.dianxin.network.ApiUrls;

import org.junit.Test;
import org.robolectric.Robolectric;

import server.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class WonderfulActivityTest extends ServerTest {

    /** The list's row at this adapter position (0 is the refresh header), laid out. */
    public static View row(RecyclerView list, int position) {
        // The 4000-pixel height leaves room for all four items, so
        // findViewHolderForAdapterPosition can find even the last one. A position outside the
        // bound items yields no holder, and reading its itemView then fails.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }


    @Test
    public void listsTheAppBannersAndOpensTheirPages() {
        Activity activity = Robolectric.buildActivity(WonderfulActivity.class).setup().get();
        final XRecyclerView list = (XRecyclerView) activity.findViewById(R.id.xRecyclerview);
        waitUntil("the banners", () -> list.getAdapter().getItemCount() > 1);
        // online (status 1) app (platform 2) banners only
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("新手福利 注册即送红包", text(row(list, 1), R.id.tv_title));
        assertEquals("年末活动 加息狂欢", text(row(list, 3), R.id.tv_title));
        // the layout's image is empty: Glide fills it, with its placeholder until the picture arrives
        assertNotNull(((ImageView) row(list, 1).findViewById(R.id.img)).getDrawable());

        list.refresh();
        // The refresh is over when the header at position 0 has collapsed back to zero height.
        waitUntil("the refresh", () -> row(list, 0).getLayoutParams().height == 0);
        assertEquals(4, list.getAdapter().getItemCount());

        // Position 2 is the second banner.
        row(list, 2).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Html5Activity.class.getName(), page.getComponent().getClassName());
        assertEquals(ApiUrls.BASE_URL + "activity/invite", page.getStringExtra("url"));
        assertEquals("邀请好友 一起赚收益", page.getStringExtra("title"));
    }

    @Test
    public void noBannersShowTheEmptyViewWhichRetries() {
        Backend.takeDown("banners");
        Activity activity = Robolectric.buildActivity(WonderfulActivity.class).setup().get();
        final View empty = activity.findViewById(R.id.ll_nodata);
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.xRecyclerview);
        waitUntil("the empty view", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals("暂无数据，点击刷新", text(empty, R.id.tv_nodata_tip));

        // Backend.reset brings the banners back before the retry click.
        Backend.reset();
        empty.performClick();
        waitUntil("the banners", () -> list.getVisibility() == View.VISIBLE);
        assertEquals(4, list.getAdapter().getItemCount());
        assertNotNull(row(list, 3));
    }
}
