/*
 * Checks the feedback screen for a logged-in user. It covers the counter under the input, the
 * counter's colour change past 100 characters and its 180-character cap, and the refusal of blank
 * text. It also checks that a submission is stored on the backend with the user's phone, and that
 * after a backend reset a submission shows the server's refusal instead.
 */
package com.torsavo.dianxin.interact;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.widget.EditText;
import android.widget.TextView;

import com.torsavo.dianxin.R;
import com.torsavo.dianxin.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AdviceFeedbackActivityTest extends ServerTest {

    @Test
    public void feedbackIsStoredWithTheUsersPhone() {
        login("13800138000", "abc123");
        Activity activity = Robolectric.buildActivity(AdviceFeedbackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_count_content)).setText("希望增加更多新手标");
        // The nine-character text uses 9 of the 180 characters allowed.
        assertEquals("9/180", ((TextView) activity.findViewById(R.id.tv_count_number)).getText().toString());
        activity.findViewById(R.id.bt_commit).performClick();
        waitUntil("the answer", () -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        String stored = Backend.feedbacks();
        assertTrue(stored, stored.contains("\"mobilePhone\":\"13800138000\",\"content\":\"希望增加更多新手标\",\"feedBackType\":\"2\""));

        // a refusal (the session has run out) shows the server's message and no success
        Backend.reset();
        ShadowToast.reset();
        activity.findViewById(R.id.bt_commit).performClick();
        waitUntil("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void counterLimitsAndWarnsAndBlankTextIsRefused() {
        login("13800138000", "abc123");
        Activity activity = Robolectric.buildActivity(AdviceFeedbackActivity.class).setup().get();
        EditText input = (EditText) activity.findViewById(R.id.et_count_content);
        TextView count = (TextView) activity.findViewById(R.id.tv_count_number);
        // Builds 100 copies of one character by replacing every NUL in a 100-char array. At 100
        // characters the counter is still grey; at 101 it turns red.
        input.setText(new String(new char[100]).replace('\0', '好'));
        assertEquals(ContextCompat.getColor(activity, R.color.text_gray), count.getCurrentTextColor());
        input.append("好");
        assertEquals(ContextCompat.getColor(activity, R.color.red), count.getCurrentTextColor());
        input.setText(new String(new char[200]).replace('\0', '好'));
        // A 200-character text is cut to 180, so the counter stops at its cap.
        assertEquals("180/180", count.getText().toString());

        input.setText("   ");
        activity.findViewById(R.id.bt_commit).performClick();
        assertEquals("请输入您的宝贵意见", ShadowToast.getTextOfLatestToast());
        // Whitespace-only text is refused before any request is sent, so the stored feedback is
        // still an empty JSON array.
        assertEquals("[]", Backend.feedbacks());
    }
}
