/*
 * Exercises the first home tab against the test server. It clicks the banner, a notice, the invest
 * button, a card row and the shortcut links, and checks the intent each click starts. It then
 * checks how a refresh reflects projects bought up or repaid, and notices taken down, on the
 * backend. Last, it checks the toast shown when the project request fails. openHome waits for all
 * four asynchronous parts, and click returns the intent a click started.
 */
package com.torsavo.dianxin.home;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.torsavo.dianxin.R;
import com.torsavo.dianxin.ServerTest;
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

    private HomeActivity home;

    /**
     * Reads a view on the home screen as a TextView; the id must exist and belong to a TextView.
     */
    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private void openHome() {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Each part is filled by its own response, so the wait covers all four parts before any
        // click.
        waitUntil("home page", () -> text(R.id.tv_biao_type).length() > 0
                && ((ViewGroup) home.findViewById(R.id.rv_index)).getChildCount() > 0
                && ((ViewGroup) home.findViewById(R.id.noticeView)).getChildCount() > 0
                && pager().getChildCount() > 0);
    }

    private ViewPager pager() {
        View view = home.findViewById(R.id.convenientBanner);
        while (!(view instanceof ViewPager)) view = ((ViewGroup) view).getChildAt(0);
        return (ViewPager) view;
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each click is read on its own. It
     * returns null when the click started nothing.
     */
    private Intent click(View view) {
        view.performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void bannersNoticesProjectsAndLinksOpenTheirScreens() {
        openHome();
        ViewPager pager = pager();
        Intent banner = click(pager.getChildAt(0));
        assertEquals(ApiUrls.BASE_URL + "activity/newcomer", banner.getStringExtra("url"));
        assertEquals("新手福利 注册即送红包", banner.getStringExtra("title"));
        // Robolectric leaves the window GONE; notices flip only in a visible one
        home.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        // After five seconds of looper time, the banner pager and the notice flipper are each
        // expected to be on item 1, one step past the first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, pager.getCurrentItem());
        ViewFlipper notices = home.findViewById(R.id.noticeView);
        assertEquals(1, notices.getDisplayedChild());

        // Child 0 is read after the flip, so it is the first notice and not the one on display.
        TextView notice = (TextView) notices.getChildAt(0);
        assertEquals("平台系统升级公告", notice.getText().toString());
        assertEquals(NoticeActivity.class.getName(), click(notice).getComponent().getClassName());

        assertEquals("8.0+2.0%", text(R.id.tv_annual_earnings_num));
        assertEquals("24%", text(R.id.tv_progress_rate));
        // The invest button opens the highlighted project, which has the same order id as the
        // first row in the financing list test.
        assertEquals("P2026120101", click(home.findViewById(R.id.bt_right_invest)).getStringExtra("orderId"));

        View row = ((ViewGroup) home.findViewById(R.id.rv_index)).getChildAt(0);
        assertEquals("8.5%+1.0%", ((TextView) row.findViewById(R.id.card_rate)).getText().toString());
        Intent details = click(row);
        assertEquals(ProjectDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("活动热卖 奥迪A4L车贷", details.getStringExtra("projectName"));

        // The more link reopens the home screen on tab 1. getIntExtra defaults to 0, so a missing
        // extra fails the check.
        Intent more = click(home.findViewById(R.id.tv_more));
        assertEquals(HomeActivity.class.getName(), more.getComponent().getClassName());
        assertEquals(1, more.getIntExtra("tab", 0));

        assertEquals(ApiUrls.SECURITY_URL, click(home.findViewById(R.id.ll_security)).getStringExtra("url"));
        assertEquals(ApiUrls.NOVICE_GUIDE_URL, click(home.findViewById(R.id.ll_invite_friends)).getStringExtra("url"));
        assertEquals("关于我们", click(home.findViewById(R.id.ll_about_us)).getStringExtra("title"));
    }

    @Test
    public void refreshShowsTheFirstProjectSoldOutThenNoneAndNoNotices() {
        openHome();
        // Buys up the six projects whose ids are built from i = 1 to 6, from P2026120101 to
        // P2026120601.
        for (int i = 1; i <= 6; i++) Backend.buyUp("P2026120" + i + "01");
        IndexFragment index = (IndexFragment) home.getSupportFragmentManager().findFragmentByTag("tab0");
        // Calls the fragment's refresh directly instead of simulating a swipe; the fragment is
        // found under the tag tab0.
        index.onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // With every project bought up, the first project is still shown, marked sold out at 100%
        // with a button that no longer accepts clicks.
        waitUntil("sold out", () -> "已售罄".equals(text(R.id.bt_right_invest)));
        assertEquals("100%", text(R.id.tv_progress_rate));
        assertFalse(home.findViewById(R.id.bt_right_invest).isClickable());

        // After P2026120601 is repaid and the notices are taken down, the next refresh is expected
        // to show the no-project tip, hide the project block and empty the flipper.
        Backend.repay("P2026120601");
        Backend.takeDown("notices");
        index.onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitUntil("no project", () -> home.findViewById(R.id.tv_no_biao_tip).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home.findViewById(R.id.ll_biao_info).getVisibility());
        waitUntil("no notice", () -> ((ViewGroup) home.findViewById(R.id.noticeView)).getChildCount() == 0);
        // an empty flipper must not flip: the flips to come would throw and close the home page
        home.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertFalse(home.isFinishing());
    }

    @Test
    public void aFailedProjectRequestShowsTheNetworkErrorToast() {
        // Swaps in a client whose interceptor throws only for the home-projects URL, so that
        // request alone fails.
        OkHttpUtils.initClient(OkHttpUtils.getInstance().getOkHttpClient().newBuilder().addInterceptor(chain -> {
            if (chain.request().url().toString().equals(ApiUrls.HOME_PROJECTS)) throw new IOException("offline");
            return chain.proceed(chain.request());
        }).build());
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitUntil("the toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(home.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
    }
}
