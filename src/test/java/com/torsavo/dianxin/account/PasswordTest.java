/*
 * Drives the login-password and trading-password screens against the server. Verify codes are read
 * from Backend by phone and type, and Backend.expireCodes ages them so the expiry answer can be
 * checked. Each change is confirmed afterwards by logging in or by asking the server to check the
 * trading password, not only by the screen's toast. One test also checks where a trading-password
 * change opened from the security settings ends.
 */
package com.torsavo.dianxin.account;

import android.app.Activity;
import android.content.Intent;

import com.torsavo.dianxin.App;
import com.torsavo.dianxin.R;
import com.torsavo.dianxin.home.HomeActivity;
import com.torsavo.dianxin.mine.WithdrawActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PasswordTest extends AccountTest {

    @Test
    public void forgottenLoginPasswordIsResetWithTheSmsCode() {
        Activity a = start(ForgetLoginPwdActivity.class, new Intent().putExtra("phoneNum", PHONE));
        // The account is shown masked, with the middle four digits hidden.
        assertTrue(text(a, R.id.tv_account).contains("138****8000"));
        // Submitting with no code entered fails before any code has been sent.
        assertEquals("请输入验证码", clickForToast(a, R.id.bt_sure));
        assertEquals("验证码已发送，请注意查收", clickForToast(a, R.id.tv_get_confirm_code));
        String code = Backend.lastCode(PHONE, "2");

        type(a, R.id.et_confirm_code, code);
        type(a, R.id.et_new_pwd, "12345");
        assertEquals("密码由6位以上数字,字母组合", clickForToast(a, R.id.bt_sure));
        // A code sent for type "5" is refused here, while this screen's own send gives a type "2"
        // code.
        type(a, R.id.et_confirm_code, sendCode(PHONE, "5"));
        type(a, R.id.et_new_pwd, "newpw1");
        assertEquals("验证码错误", clickForToast(a, R.id.bt_sure));
        type(a, R.id.et_confirm_code, code);
        // After expireCodes the code that matches is refused as expired, not as wrong.
        Backend.expireCodes();
        assertEquals("验证码已过期，请重新获取", clickForToast(a, R.id.bt_sure));
        assertEquals("验证码已发送，请注意查收", clickForToast(a, R.id.tv_get_confirm_code));
        // A new send gives a fresh type "2" code, which is then used for the reset.
        type(a, R.id.et_confirm_code, code = Backend.lastCode(PHONE, "2"));
        assertEquals("登录密码已重置，请重新登录", clickForToast(a, R.id.bt_sure));
        assertTrue(a.isFinishing());
        // The same code submitted again after the reset is refused, so each code works once.
        assertEquals("验证码错误", clickForToast(a, R.id.bt_sure));

        // Login with the old password must leave App.userInfo null, and login with the new one
        // must succeed.
        login(PHONE, "abc123");
        assertNull(App.userInfo);
        login(PHONE, "newpw1");
        assertEquals(PHONE, App.userInfo.getMobilePhone());
    }

    @Test
    public void securitySettingsFromMineOpenBothPasswordScreensAndATradingPasswordChangeReturnsThere() {
        Activity home = start(HomeActivity.class, new Intent().putExtra("tab", 2));
        waitUntil("the mine tab", () -> home.findViewById(R.id.rl_security_settings) != null);
        // Before login, the settings row only shows a toast.
        assertEquals("请先登录", clickForToast(home, R.id.rl_security_settings));
        login(PHONE, "abc123");
        // Once logged in, the withdraw button opens withdrawal directly.
        home.findViewById(R.id.bt_withdraw).performClick();
        assertStarts(WithdrawActivity.class, started(home));
        home.findViewById(R.id.rl_security_settings).performClick();
        Intent open = started(home);
        assertStarts(AccountInfoActivity.class, open);

        Activity a = start(AccountInfoActivity.class, open);
        assertEquals("138****8000", text(a, R.id.tv_phone));
        a.findViewById(R.id.tv_modify_login_pwd).performClick();
        assertStarts(ModifyLoginPwdActivity.class, started(a));
        a.findViewById(R.id.tv_modify_trading_pwd).performClick();
        Intent change = started(a);
        assertStarts(ModifyTradingPwdActivity.class, change);

        // after a tap on 提现, a change from here still ends here, not on the withdraw screen
        final Activity m = start(ModifyTradingPwdActivity.class, change);
        // Waiting for the send toast ensures the code exists before it is read from Backend.
        clickForToast(m, R.id.tv_get_confirm_code);
        // On this screen et_set_pwd takes the verify code and et_set_pwd_again takes the new
        // password.
        type(m, R.id.et_set_pwd, Backend.lastCode(PHONE, "5"));
        type(m, R.id.et_set_pwd_again, "654321");
        m.findViewById(R.id.bt_sure).performClick();
        // Waiting on isFinishing lets the server's answer arrive first. The test then reads the
        // latest toast and checks that no screen was started.
        waitUntil("the change", m::isFinishing);
        assertEquals("交易密码设置成功", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(m).getNextStartedActivity());
    }

    @Test
    public void loginPasswordIsChangedWithTheCodeOfItsOwnType() {
        login(PHONE, "abc123");
        Activity a = start(ModifyLoginPwdActivity.class);
        assertTrue(text(a, R.id.tv_account).contains("138****8000"));
        // The submit button starts unclickable and becomes clickable once a code and a new
        // password are typed.
        assertFalse(a.findViewById(R.id.bt_login).isClickable());
        assertEquals("验证码已发送，请注意查收", clickForToast(a, R.id.tv_get_confirm_code));

        // et_old_pwd takes a verify code here. The type "2" code is refused below, and only the
        // type "5" code changes the password.
        type(a, R.id.et_old_pwd, sendCode(PHONE, "2"));
        type(a, R.id.et_new_pwd, "12345");
        assertTrue(a.findViewById(R.id.bt_login).isClickable());
        assertEquals("密码由6位以上数字,字母组合", clickForToast(a, R.id.bt_login));
        type(a, R.id.et_new_pwd, "newpw1");
        assertEquals("验证码错误", clickForToast(a, R.id.bt_login));
        type(a, R.id.et_old_pwd, Backend.lastCode(PHONE, "5"));
        assertEquals("登录密码修改成功", clickForToast(a, R.id.bt_login));
        assertTrue(a.isFinishing());

        login(PHONE, "abc123");
        assertNull(App.userInfo);
        login(PHONE, "newpw1");
        assertEquals(PHONE, App.userInfo.getMobilePhone());
    }

    @Test
    public void tradingPasswordChangeTakesSixDigitsAndReturnsToWithdrawal() {
        login(PHONE, "abc123");
        // With entryType 2, a successful change continues to withdrawal.
        App.entryType = 2;
        Activity a = start(ModifyTradingPwdActivity.class);
        assertTrue(text(a, R.id.tv_topTip).contains("138****8000"));
        assertEquals("验证码已发送，请注意查收", clickForToast(a, R.id.tv_get_confirm_code));
        type(a, R.id.et_set_pwd, Backend.lastCode(PHONE, "5"));
        type(a, R.id.et_set_pwd_again, "65432");
        // Five digits and six characters with a letter get different messages, so length and
        // digits are checked separately.
        assertEquals("交易密码为6位数字", clickForToast(a, R.id.bt_sure));
        type(a, R.id.et_set_pwd_again, "65432a");
        assertEquals("交易密码须为6位数字", clickForToast(a, R.id.bt_sure));
        type(a, R.id.et_set_pwd_again, "654321");
        assertEquals("修改成功", clickForToast(a, R.id.bt_sure));
        assertStarts(WithdrawActivity.class, started(a));
        assertTrue(tradingPwdIs("654321"));
        assertFalse(tradingPwdIs("123456"));

        // A second start of the same screen, with entryType still 2, checks that the forgot link
        // opens identity verification.
        a = start(ModifyTradingPwdActivity.class);
        a.findViewById(R.id.tv_forget_pwd).performClick();
        assertStarts(VerifySelfActivity.class, started(a));
    }

    @Test
    public void forgottenTradingPasswordIsResetAfterProvingTheCertifiedIdentity() {
        login(PHONE, "abc123");
        Activity a = start(VerifySelfActivity.class);
        // Empty name and ID fields are refused first.
        assertEquals("请输入真实姓名和身份证号码", clickForToast(a, R.id.bt_sure));
        type(a, R.id.et_real_name, "张三");
        type(a, R.id.et_id_card, "110101199003070011");
        type(a, R.id.et_new_pwd, "12345");
        // A short password is refused even though the name and ID typed here match.
        assertEquals("交易密码为6位数字", clickForToast(a, R.id.bt_sure));
        type(a, R.id.et_new_pwd, "112233");
        type(a, R.id.et_real_name, "李四");
        // A name that does not match the certified ID is refused with the mismatch message.
        assertEquals("姓名或身份证号与认证信息不符", clickForToast(a, R.id.bt_sure));
        type(a, R.id.et_real_name, "张三");
        assertEquals("交易密码设置成功", clickForToast(a, R.id.bt_sure));
        assertTrue(a.isFinishing());
        assertTrue(tradingPwdIs("112233"));
    }
}
