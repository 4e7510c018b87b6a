/*
 * Checks the more tab, opened with tab=3. It covers the version line and the four rows that open
 * web pages with their URL and title. It also covers the service row: its dialog dials the service
 * line on confirm, closes without dialing on cancel, and is not shown once the screen is paused.
 * The controller field keeps the activity's lifecycle so that the last test can pause it.
 */
package com.torsavo.dianxin.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.torsavo.dianxin.R;
import com.torsavo.dianxin.ServerTest;
import com.torsavo.dianxin.base.activity.Html5Activity;
import com.torsavo.dianxin.network.ApiUrls;
import com.torsavo.dianxin.widget.dialog.CommonDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MoreFragmentTest extends ServerTest {

    private ActivityController<HomeActivity> controller;

    private Activity openMoreTab() {
        controller = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("tab", 3)).setup();
        // Runs the main looper's queued tasks before any view is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    @Test
    public void moreTabShowsTheVersionAndOpensEachPage() {
        Activity home = openMoreTab();
        assertEquals("当前版本 v1.0.0", ((TextView) home.findViewById(R.id.tv_version)).getText().toString());
        int[] rows = {R.id.rl_about_us, R.id.rl_security, R.id.rl_invite, R.id.rl_guide};
        String[] urls = {ApiUrls.ABOUT_US_URL, ApiUrls.SECURITY_URL, ApiUrls.INVITE_FRIENDS, ApiUrls.NOVICE_GUIDE_URL};
        String[] titles = {"关于我们", "安全保障", "邀请好友", "新手引导"};
        // rows, urls and titles are parallel arrays, so index i of each array belongs together.
        for (int i = 0; i < rows.length; i++) {
            home.findViewById(rows[i]).performClick();
            Intent page = shadowOf(home).getNextStartedActivity();
            assertEquals(Html5Activity.class.getName(), page.getComponent().getClassName());
            assertEquals(urls[i], page.getStringExtra("url"));
            assertEquals(titles[i], page.getStringExtra("title"));
        }
    }

    @Test
    public void serviceRowShowsTheOpenScreensDialogOfferingToDial() {
        Activity home = openMoreTab();
        home.findViewById(R.id.rl_service).performClick();
        // The dialog is read only after the looper has run, which covers a dialog shown from a
        // posted task.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CommonDialog && dialog.isShowing());
        assertEquals("客服电话：400-000-0000", ((TextView) dialog.findViewById(R.id.tv_dialog_content)).getText().toString());
        dialog.findViewById(R.id.tv_dialog_positive).performClick();
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());
        // The positive button both starts the dial intent and dismisses the dialog.
        assertFalse(dialog.isShowing());

        home.findViewById(R.id.rl_service).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_dialog_negative).performClick();
        assertFalse(dialog.isShowing());
        // Null, because the dial intent was already taken by the earlier getNextStartedActivity
        // and cancel starts nothing.
        assertNull(shadowOf(home).getNextStartedActivity());

        // a screen that is no longer open shows no dialog
        controller.pause();
        home.findViewById(R.id.rl_service).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog is still the cancelled one, so the click made while paused showed no
        // new dialog.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }
}
