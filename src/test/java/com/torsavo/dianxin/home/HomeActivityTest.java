/*
 * Checks that the app's launch intent resolves to the home screen. It then checks that the screen,
 * once the server has answered, shows four tabs, the highlighted project, a card of two more
 * projects, three banners and the notice view. waitUntil polls until all three asynchronous parts
 * have arrived, and only then are the values read.
 */
package com.torsavo.dianxin.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.torsavo.dianxin.R;
import com.torsavo.dianxin.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HomeActivityTest extends ServerTest {

    @Test
    public void launcherShowsFourTabsAndTheHomePageFromTheServer() throws Exception {
        // Resolves the launcher intent from the package's manifest, so the test fails if the
        // launcher entry points to any screen other than the home screen.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());
        final Activity activity = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
        assertEquals(4, ((RadioGroup) activity.findViewById(R.id.rg_home_tab)).getChildCount());

        final RecyclerView card = (RecyclerView) activity.findViewById(R.id.rv_index);
        final ConvenientBanner banner = (ConvenientBanner) activity.findViewById(R.id.convenientBanner);
        // All three conditions must hold at once. The banner's adapter sits on a ViewPager nested
        // inside the ConvenientBanner, which is why findPager is used.
        waitUntil("the home page", () -> ((TextView) activity.findViewById(R.id.tv_biao_type)).length() > 0
                && card.getAdapter() != null && ((ViewPager) findPager(banner)).getAdapter() != null);

        // seed.json: the novice project is the first open one; two other open projects fill the card
        assertEquals("新手专享 宝马3系车贷", ((TextView) activity.findViewById(R.id.tv_biao_type)).getText().toString());
        assertEquals("项目期限 30天", ((TextView) activity.findViewById(R.id.tv_biao_time)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.card_index).getVisibility());
        assertEquals(2, card.getAdapter().getItemCount());
        // three banners are online for the app
        assertEquals(3, ((ViewPager) findPager(banner)).getAdapter().getCount());
        assertTrue(activity.findViewById(R.id.noticeView) != null);
    }

    /**
     * Searches depth first, checking the view itself before its children and the children in index
     * order. Returns the first ViewPager found, or null when the tree has none.
     */
    private static View findPager(View view) {
        if (view instanceof ViewPager) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findPager(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
