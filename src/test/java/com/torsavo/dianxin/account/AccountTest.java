/*
 * Gives the account-screen tests shared steps on top of ServerTest: starting an activity, typing
 * into a field, clicking and then waiting for a toast or for the next started screen, and direct
 * server calls. Those calls fetch verify codes, register a user and check the trading password.
 * Helpers that post use ServerTest.post, so they go through the same HTTP client as the screens
 * under test.
 */
package com.torsavo.dianxin.account;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torsavo.dianxin.App;
import com.torsavo.dianxin.ServerTest;
import com.torsavo.dianxin.model.RegisterInfo;
import com.torsavo.dianxin.network.ApiUrls;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import server.Backend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the account screens' tests: the seeded user, typing, clicking, waiting. */
abstract class AccountTest extends ServerTest {
    static final String PHONE = "13800138000";
    static final String NEW_PHONE = "13900139000";

    /**
     * setup() takes the activity through create, start, resume and visible, so its views can be
     * found and clicked at once.
     */
    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }


    /** Clicks the view and returns the next toast shown (at once or after the server's answer). */
    static String clickForToast(Activity a, int id) {
        // The reset makes the count cover only toasts caused by this click. Without it, an earlier
        // toast would end the wait at once.
        ShadowToast.reset();
        a.findViewById(id).performClick();
        waitUntil("a toast", () -> ShadowToast.shownToastCount() > 0);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for the next screen the activity starts. */
    static Intent started(Activity a) {
        final Intent[] next = new Intent[1];
        // The lambda keeps each poll's result, so the intent taken off the queue by the last,
        // successful poll is the one returned.
        waitUntil("the next screen", () -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    static void assertStarts(Class<?> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
    }


    /**
     * Asks the server to send a code of the given type and then reads that code back from Backend.
     */
    static String sendCode(String phone, String type) {
        post(ApiUrls.SEND_VERIFY_CODE, "{\"mobilePhone\":\"" + phone + "\",\"verifyCodeType\":\"" + type + "\"}");
        return Backend.lastCode(phone, type);
    }

    /** Registers a new, uncertified user and signs them in. */
    static void registerNewUser() {
        // Registration needs a fresh type "1" code for NEW_PHONE. The user in the response becomes
        // App.userInfo, so later steps act as this new user.
        String body = post(ApiUrls.register, "{\"mobilePhone\":\"" + NEW_PHONE + "\",\"password\":\"pass123\",\"verifyCode\":\""
                + sendCode(NEW_PHONE, "1") + "\"}");
        App.userInfo = new Gson().fromJson(body, RegisterInfo.class).getUserInfo();
    }

    static boolean tradingPwdIs(String pwd) {
        // This is true only when the body contains isTrueTradersPw set to true. A failed post
        // yields "" and so false.
        return post(ApiUrls.CHECK_TRADING_PWD, "{\"tradersPw\":\"" + pwd + "\"}").contains("\"isTrueTradersPw\":true");
    }
}
