/*
 * Tests the project details screen: loading a project, the pages, record list and invest screen
 * each action opens, the state of a full project, and the log-in prompt shown when logged out.
 * open is shared with the invest and record tests; it builds the activity from a project id and
 * name and waits until the title shows the project number. ACTIONS holds the three page rows, the
 * record row and the invest button in the order the page loop indexes them.
 */
package com.torsavo.dianxin.manager_finance;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.torsavo.dianxin.R;
import com.torsavo.dianxin.ServerTest;
import com.torsavo.dianxin.account.LoginStepOneActivity;
import com.torsavo.dianxin.model.FinancingOrderBean;
import com.torsavo.dianxin.network.ApiUrls;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProjectDetailsActivityTest extends ServerTest {

    /**
     * Indexes 0 to 2 are the web pages checked in the loop; 3 opens the records and 4 the invest
     * screen.
     */
    private static final int[] ACTIONS = {R.id.rl_project_introduce, R.id.rl_data_and_img, R.id.rl_safety_guarantee,
            R.id.rl_invest_record, R.id.bt_right_invest};

    static Activity open(String orderId, String name) {
        final Activity details = Robolectric.buildActivity(ProjectDetailsActivity.class, new Intent()
                .putExtra("orderId", orderId).putExtra("projectName", name)).setup().get();
        // The title gains its number only once the details arrive, so its presence marks the load
        // as finished.
        waitUntil("details", () -> text(details, R.id.tv_detail_name).contains("NO."));
        return details;
    }


    /**
     * Reads a text view from a dialog's content by id.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Returns null when the click started nothing, e.g. when a log-in prompt appeared instead.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void detailsLoadAndOpenTheirPagesRecordsAndInvesting() {
        login("13800138000", "abc123");
        Activity details = open("P2026120201", "活动热卖 奥迪A4L车贷");
        // The project number is appended to the name passed in the intent.
        assertEquals("活动热卖 奥迪A4L车贷 NO.10022", text(details, R.id.tv_detail_name));
        assertEquals("8.5%+1.0%", text(details, R.id.tv_earnings_rate));
        assertEquals("剩余可投  114,000.00元", text(details, R.id.tv_remaining_can_be_cast));
        assertEquals("43%", text(details, R.id.process_progressbar));

        // Each entry is path:title; replacing the colon inserts the id query, so the first expects
        // BASE_URL + page/projectIntroduce?orderId=P2026120201 then :项目介绍, matched against
        // url:title from the intent.
        String[] pages = {"projectIntroduce:项目介绍", "dataAndImg:资料图片", "safetyGuarantee:安全保障"};
        for (int i = 0; i < 3; i++) {
            Intent page = click(details, ACTIONS[i]);
            assertEquals(ApiUrls.BASE_URL + "page/" + pages[i].replace(":", "?orderId=P2026120201:"),
                    page.getStringExtra("url") + ":" + page.getStringExtra("title"));
        }
        Intent records = click(details, R.id.rl_invest_record);
        assertEquals("P2026120201", records.getStringExtra("orderId"));
        // The records screen receives the project status along with its id.
        assertEquals(5, records.getIntExtra("orderStatue", 0));
        Bundle bundle = click(details, R.id.bt_right_invest).getBundleExtra("bundle");
        assertEquals("P2026120201", ((FinancingOrderBean) bundle.getSerializable("PRO_DETAILS")).getOrderId());
        assertEquals("活动热卖 奥迪A4L车贷", bundle.getString("SUBJECT_NAME"));
    }

    @Test
    public void onlyOpenProjectsCanBeInvested() {
        login("13800138000", "abc123");
        Activity details = open("P2026092501", "日产天籁车贷");
        // A full project's button is relabelled and stops taking clicks.
        assertEquals("已满标", text(details, R.id.bt_right_invest));
        assertFalse(details.findViewById(R.id.bt_right_invest).isClickable());
        // A project still open for investing keeps its button clickable.
        assertTrue(open("P2026120101", "新手专享 宝马3系车贷").findViewById(R.id.bt_right_invest).isClickable());
    }

    @Test
    public void loggedOutEveryActionButBackAsksToLogIn() {
        // No log-in here, so each action shows the prompt instead of starting anything.
        Activity details = open("P2026120201", "活动热卖 奥迪A4L车贷");
        for (int action : ACTIONS) {
            assertNull(click(details, action));
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("请先登录", text(dialog, R.id.tv_dialog_content));
            assertEquals("取消", text(dialog, R.id.tv_dialog_negative));
            // Cancel closes the prompt and starts nothing.
            dialog.findViewById(R.id.tv_dialog_negative).performClick();
            assertFalse(dialog.isShowing());
            assertNull(shadowOf(details).getNextStartedActivity());
        }
        // Confirm is tried on the invest button only and leads to the first log-in screen.
        assertNull(click(details, R.id.bt_right_invest));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定", text(dialog, R.id.tv_dialog_positive));
        dialog.findViewById(R.id.tv_dialog_positive).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(LoginStepOneActivity.class.getName(),
                shadowOf(details).getNextStartedActivity().getComponent().getClassName());

        // Back is the one action that needs no log-in: it finishes the screen.
        details.findViewById(R.id.ll_back).performClick();
        assertTrue(details.isFinishing());
    }
}
