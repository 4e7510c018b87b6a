/*
 * Static helpers shared by the mine tests and other test packages: pulling a pay code from a
 * response, buying through the order APIs, reading the server's user, and reading tab pagers,
 * their lists and rows. Lists are XRecyclerViews whose adapter counts a header item before the
 * rows, so the helpers count one extra and read rows from index 1.
 */
package com.torsavo.dianxin.mine;

import android.app.Activity;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.torsavo.dianxin.R;
import com.torsavo.dianxin.ServerTest;
import com.torsavo.dianxin.model.UserBean;
import com.torsavo.dianxin.model.UserInfoBean;
import com.torsavo.dianxin.network.ApiUrls;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

public abstract class MineTest extends ServerTest {



    public static String payCode(String response) {
        // Keeps the capture group, e.g. {"payCode":"ab12"} gives ab12; a response with no pay code
        // comes back unchanged, since replaceAll finds no match.
        return response.replaceAll(".*\"payCode\":\"(\\w+)\".*", "$1");
    }

    /** coupon: "" or ,"redPacketsId":id or ,"interestRateId":id */
    public static String buy(String orderId, String money, String coupon) {
        // The coupon fragment is pasted right after totalMoney, so when not empty it must begin
        // with a comma.
        String order = post(ApiUrls.CREATE_ORDER, "{\"orderId\":\"" + orderId + "\",\"totalMoney\":\"" + money + "\"" + coupon + "}");
        return post(ApiUrls.PAY_ORDER, "{\"payCode\":\"" + payCode(order) + "\"}");
    }

    public static UserInfoBean serverUser() {
        // Parses the user-info response into UserBean and returns its user part, the server's
        // state rather than App.userInfo.
        return new Gson().fromJson(post(ApiUrls.USER_INFO, "{}"), UserBean.class).getUserInfo();
    }

    public static XRecyclerView page(Activity a, int position) {
        final ViewPager pager = (ViewPager) a.findViewById(R.id.viewPager);
        // The tab is selected first, then the fragment getItem returns is polled until its view
        // exists.
        pager.setCurrentItem(position);
        final Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(position);
        waitUntil("page " + position, () -> page.getView() != null);
        return (XRecyclerView) page.getView().findViewById(R.id.recyclerView);
    }

    public static List<String> tabs(Activity a) {
        TabLayout tabs = (TabLayout) a.findViewById(R.id.tabLayout);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) out.add(tabs.getTabAt(i).getText().toString());
        return out;
    }

    public static void waitRows(final XRecyclerView list, final int count) {
        // count + 1 because the adapter also counts the header.
        waitUntil(count + " rows", () -> list.getAdapter().getItemCount() == count + 1);
    }

    public static boolean emptyViewShown(XRecyclerView list) {
        // The empty view is a sibling of the list, reached through the list's parent.
        return ((View) list.getParent()).findViewById(R.id.ll_nodata).getVisibility() == View.VISIBLE;
    }

    @SuppressWarnings("unchecked")
    public static List<String> rows(RecyclerView list, int id) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 1; i < adapter.getItemCount(); i++) {
            // Each row is bound into a new view holder instead of read from the screen, so rows
            // scrolled out of view are read too.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            out.add(((TextView) holder.itemView.findViewById(id)).getText().toString());
        }
        return out;
    }

    /** Swipes up at the list end until more rows come, as a user tries again after a failed load. */
    public static void loadMore(final XRecyclerView list) {
        final int before = list.getAdapter().getItemCount();
        waitUntil("more rows", () -> {
            // Polled repeatedly: a round that finds more rows ends the wait, any other swipes
            // again, so a failed load is followed by another try.
            if (list.getAdapter().getItemCount() > before) return true;
            // Scrolls to the last item and runs pending main-thread work so the list sits at its
            // end.
            list.scrollToPosition(before - 1);
            shadowOf(Looper.getMainLooper()).idle();
            // A press at y 400 and a release at y 100, an upward swipe of 300 pixels, then an idle
            // scroll state, is what makes the list ask for more.
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 400, 0));
            list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 100, 0));
            list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
            return false;
        });
    }
}
