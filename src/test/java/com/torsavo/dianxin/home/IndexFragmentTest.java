package com.torsavo.dianxin.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.torsavo.dianxin.R;
import com.torsavo.dianxin.ServerTest;
import com.torsavo.dianxin.base.activity.Html5Activity;
import com.torsavo.dianxin.manager_finance.ProjectDetailsActivity;
import com.torsavo.dianxin.mine.NoticeActivity;
import com.torsavo.dianxin.network.ApiUrls;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;

import server.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class IndexFragmentTest extends ServerTest {

    private Activity home;

    private TextView text(int id) {
        return (TextView) home.findViewById(id);
    }

    private Activity openHome() {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitUntil("home page", () -> text(R.id.tv_biao_type).length() > 0
                && ((RecyclerView) home.findViewById(R.id.rv_index)).getChildCount() > 0
                && ((ViewFlipper) home.findViewById(R.id.noticeView)).getChildCount() > 0
                && find(home.findViewById(R.id.convenientBanner), ViewPager.class).getChildCount() > 0);
        return home;
    }

    private Intent click(View view) {
        view.performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return (T) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void bannersNoticesProjectsAndLinksOpenTheirScreens() {
        openHome();
        ViewPager pager = find(home.findViewById(R.id.convenientBanner), ViewPager.class);
        Intent banner = click(pager.getChildAt(0));
        assertEquals("https://m.lending-portal.example/activity/newcomer", banner.getStringExtra("url"));
        assertEquals("新手福利 注册即送红包", banner.getStringExtra("title"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, pager.getCurrentItem());

        ViewFlipper notices = (ViewFlipper) home.findViewById(R.id.noticeView);
        assertEquals("平台系统升级公告", ((TextView) notices.getChildAt(0)).getText().toString());
        assertEquals(NoticeActivity.class.getName(), click(notices.getChildAt(0)).getComponent().getClassName());

        assertEquals("8.0+2.0%", text(R.id.tv_annual_earnings_num).getText().toString());
        assertEquals("24%", text(R.id.tv_progress_rate).getText().toString());
        assertEquals("P2026120101", click(home.findViewById(R.id.bt_right_invest)).getStringExtra("orderId"));

        RecyclerView card = (RecyclerView) home.findViewById(R.id.rv_index);
        View row = card.getChildAt(0);
        assertEquals("8.5%+1.0%", ((TextView) row.findViewById(R.id.card_rate)).getText().toString());
        assertEquals("60", ((TextView) row.findViewById(R.id.item_card_deadline)).getText().toString());
        Intent details = click(row);
        assertEquals(ProjectDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("P2026120201", details.getStringExtra("orderId"));
        assertEquals("活动热卖 奥迪A4L车贷", details.getStringExtra("projectName"));

        Intent more = click(home.findViewById(R.id.tv_more));
        assertEquals(HomeActivity.class.getName(), more.getComponent().getClassName());
        assertEquals(1, more.getIntExtra("tab", 0));

        assertEquals(ApiUrls.SECURITY_URL, click(home.findViewById(R.id.ll_security)).getStringExtra("url"));
        assertEquals(ApiUrls.NOVICE_GUIDE_URL, click(home.findViewById(R.id.ll_invite_friends)).getStringExtra("url"));
        Intent about = click(home.findViewById(R.id.ll_about_us));
        assertEquals(Html5Activity.class.getName(), about.getComponent().getClassName());
        assertEquals(ApiUrls.ABOUT_US_URL, about.getStringExtra("url"));
        assertEquals("关于我们", about.getStringExtra("title"));
    }

    @Test
    public void refreshShowsTheFirstProjectSoldOutThenNone() {
        openHome();
        for (String id : new String[]{"P2026120101", "P2026120201", "P2026120301", "P2026120401", "P2026120501", "P2026120601"}) {
            Backend.buyUp(id);
        }
        IndexFragment index = (IndexFragment) ((HomeActivity) home).getSupportFragmentManager().findFragmentByTag("tab0");
        index.onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitUntil("sold out", () -> "已售罄".contentEquals(text(R.id.bt_right_invest).getText()));
        assertEquals("100%", text(R.id.tv_progress_rate).getText().toString());
        assertFalse(home.findViewById(R.id.bt_right_invest).isClickable());
        assertEquals(View.GONE, text(R.id.tv_no_biao_tip).getVisibility());

        Backend.repay("P2026120601");
        index.onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitUntil("no project", () -> text(R.id.tv_no_biao_tip).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home.findViewById(R.id.ll_biao_info).getVisibility());
    }

    @Test
    public void aFailedProjectRequestShowsTheNetworkErrorToast() {
        OkHttpUtils.initClient(OkHttpUtils.getInstance().getOkHttpClient().newBuilder().addInterceptor(chain -> {
            if (chain.request().url().toString().equals(ApiUrls.HOME_PROJECTS)) throw new IOException("offline");
            return chain.proceed(chain.request());
        }).build());
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitUntil("the toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(home.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        waitUntil("first project", () -> text(R.id.tv_biao_type).length() > 0);
        assertEquals(View.GONE, home.findViewById(R.id.card_index).getVisibility());
    }
}
