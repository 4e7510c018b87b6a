/*
 * Tests the registration screen and the screen shown after it. The first test covers the agreement
 * link and the code button's sixty-second countdown on the paused main looper. It also covers the
 * agreement box that unlocks the register button, the password and inviter checks, both buttons of
 * the success dialog, and a second registration with another number. The second test checks where
 * the success screen's buttons lead for an uncertified user and for a certified one.
 */
package com.torsavo.dianxin.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.torsavo.dianxin.App;
import com.torsavo.dianxin.R;
import com.torsavo.dianxin.base.activity.Html5Activity;
import com.torsavo.dianxin.home.HomeActivity;
import com.torsavo.dianxin.network.ApiUrls;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import server.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterTest extends AccountTest {

    @Test
    public void registerWithSmsCodeAndAgreementThenGoOnToCertification() {
        Activity a = start(RegisterActivity.class, new Intent().putExtra("phoneNum", NEW_PHONE));
        assertEquals(NEW_PHONE, text(a, R.id.tv_register_account));
        a.findViewById(R.id.tv_register_rule).performClick();
        Intent agreement = started(a);
        assertStarts(Html5Activity.class, agreement);
        assertEquals(ApiUrls.userAgreement, agreement.getStringExtra("url"));

        assertEquals("验证码已发送，请注意查收", clickForToast(a, R.id.tv_get_confirm_code));
        assertEquals("60秒", text(a, R.id.tv_get_confirm_code));
        assertFalse(a.findViewById(R.id.tv_get_confirm_code).isClickable());
        // Advancing the paused looper by 61 seconds runs the whole 60-second countdown, which
        // restores the label and makes the button clickable again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新获取", text(a, R.id.tv_get_confirm_code));
        assertTrue(a.findViewById(R.id.tv_get_confirm_code).isClickable());

        type(a, R.id.et_confirm_code, Backend.lastCode(NEW_PHONE, "1"));
        type(a, R.id.et_set_pwd, "12345");
        assertFalse(a.findViewById(R.id.bt_register).isClickable());
        // Ticking the agreement row makes the register button clickable while the password is
        // still too short; the length is checked only on click.
        a.findViewById(R.id.ll_register_read).performClick();
        assertTrue(a.findViewById(R.id.bt_register).isClickable());
        assertEquals("登录密码由6位以上数字、字母组合", clickForToast(a, R.id.bt_register));

        type(a, R.id.et_set_pwd, "pass123");
        // An inviter number the server does not know is refused, and the known PHONE is then
        // accepted.
        type(a, R.id.et_invite_code, "13700137000");
        assertEquals("邀请人手机号未注册", clickForToast(a, R.id.bt_register));
        type(a, R.id.et_invite_code, PHONE);
        a.findViewById(R.id.bt_register).performClick();
        Dialog dialog = successDialog();
        // App.userInfo is already set while the dialog is showing, before any dialog button is
        // pressed.
        assertEquals(NEW_PHONE, App.userInfo.getMobilePhone());
        dialog.findViewById(R.id.tv_dialog_positive).performClick();
        assertStarts(CertificationActivity.class, started(a));
        // The positive button sets entryType to 1 and opens certification.
        assertEquals(1, App.entryType);
        login(NEW_PHONE, "pass123");
        assertEquals(NEW_PHONE, App.userInfo.getMobilePhone());

        // The account field is overwritten so the same activity can register another number. An
        // already registered number is refused when a code is requested.
        type(a, R.id.tv_register_account, NEW_PHONE);
        assertEquals("该手机号已注册", clickForToast(a, R.id.tv_get_confirm_code));
        type(a, R.id.tv_register_account, "13900139001");
        type(a, R.id.et_confirm_code, sendCode("13900139001", "1"));
        // The invite code is cleared, so this registration goes through without an inviter.
        type(a, R.id.et_invite_code, "");
        a.findViewById(R.id.bt_register).performClick();
        // The negative button leads home instead of to certification.
        successDialog().findViewById(R.id.tv_dialog_negative).performClick();
        assertStarts(HomeActivity.class, started(a));
    }

    @Test
    public void registerSuccessScreenLeadsHomeOrToCertificationWhenNotCertified() {
        registerNewUser();
        Activity a = start(RegisterSuccessActivity.class);
        a.findViewById(R.id.bt_back).performClick();
        Intent home = started(a);
        assertStarts(HomeActivity.class, home);
        // The back button opens home with tab extra 0.
        assertEquals(0, home.getIntExtra("tab", -1));
        a.findViewById(R.id.bt_to_fill).performClick();
        assertStarts(CertificationActivity.class, started(a));
        assertEquals(1, App.entryType);

        // The user logged in with PHONE is certified, so the fill button starts nothing and
        // entryType stays 0.
        login(PHONE, "abc123");
        App.entryType = 0;
        a = start(RegisterSuccessActivity.class);
        a.findViewById(R.id.bt_to_fill).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(0, App.entryType);
    }

    private static Dialog successDialog() {
        // Polls until a dialog exists and is showing. The title check then makes sure it is the
        // success dialog.
        waitUntil("the success dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("注册成功", ((android.widget.TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString());
        return dialog;
    }
}
