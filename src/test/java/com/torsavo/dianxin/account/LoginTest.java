/*
 * Covers both login steps. The first test reaches step one from the mine tab. It checks that a
 * number the server knows goes on to the password step and an unknown one goes on to registration,
 * each passing the number as phoneNum. The second test drives step two: the forgot-password link,
 * the visibility toggle, a wrong password and then the right one. It then checks what was kept in
 * App and in the account_info preferences.
 */
package com.torsavo.dianxin.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.method.HideReturnsTransformationMethod;
import android.widget.CheckBox;
import android.widget.EditText;

import com.torsavo.dianxin.App;
import com.torsavo.dianxin.R;
import com.torsavo.dianxin.home.HomeActivity;
import com.torsavo.dianxin.model.SelectBankCardAndBankVoBean;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LoginTest extends AccountTest {

    @Test
    public void stepOneFromMineSendsKnownPhonesToLogInAndNewOnesToRegistration() {
        // Tab extra 2 opens the mine tab. Its views appear only after the tab has loaded, hence
        // the wait before clicking.
        Activity home = start(HomeActivity.class, new Intent().putExtra("tab", 2));
        waitUntil("the mine tab", () -> home.findViewById(R.id.tv_login) != null);
        home.findViewById(R.id.tv_login).performClick();
        Intent open = started(home);
        assertStarts(LoginStepOneActivity.class, open);

        Activity stepOne = start(LoginStepOneActivity.class, open);
        // The next button is not clickable before any number is typed.
        assertFalse(stepOne.findViewById(R.id.bt_next_step).isClickable());
        // This number is one digit short and is refused with a format toast.
        type(stepOne, R.id.et_login_tel_num, "1380013800");
        assertEquals("手机号码格式错误，请重新输入", clickForToast(stepOne, R.id.bt_next_step));

        type(stepOne, R.id.et_login_tel_num, PHONE);
        stepOne.findViewById(R.id.bt_next_step).performClick();
        Intent next = started(stepOne);
        assertStarts(LoginStepTwoActivity.class, next);
        assertEquals(PHONE, next.getStringExtra("phoneNum"));

        // The same step-one activity is reused. started() takes each intent off its queue, so each
        // click's result is checked on its own.
        type(stepOne, R.id.et_login_tel_num, NEW_PHONE);
        stepOne.findViewById(R.id.bt_next_step).performClick();
        next = started(stepOne);
        assertStarts(RegisterActivity.class, next);
        assertEquals(NEW_PHONE, next.getStringExtra("phoneNum"));
    }

    @Test
    public void stepTwoKeepsTheUserAccountAndChosenCardThenOpensHome() {
        Activity a = start(LoginStepTwoActivity.class, new Intent().putExtra("phoneNum", PHONE));
        assertEquals(PHONE, text(a, R.id.tv_account));
        a.findViewById(R.id.tv_forget_pwd).performClick();
        Intent forgot = started(a);
        assertStarts(ForgetLoginPwdActivity.class, forgot);
        assertEquals(PHONE, forgot.getStringExtra("phoneNum"));

        a.findViewById(R.id.ll_pass_visibility).performClick();
        assertTrue(((CheckBox) a.findViewById(R.id.cb_eyes)).isChecked());
        assertTrue(((EditText) a.findViewById(R.id.et_login_pwd)).getTransformationMethod() instanceof HideReturnsTransformationMethod);

        type(a, R.id.et_login_pwd, "abc124");
        assertEquals("手机号或密码错误", clickForToast(a, R.id.bt_login_step_two));
        // A failed login must leave App.userInfo null, as ServerTest reset it.
        assertEquals(null, App.userInfo);

        type(a, R.id.et_login_pwd, "abc123");
        a.findViewById(R.id.bt_login_step_two).performClick();
        assertStarts(HomeActivity.class, started(a));
        assertEquals(PHONE, App.userInfo.getMobilePhone());
        assertTrue(App.userInfo.isIsIdentityVerified());
        // A successful login also stores the user's card in App.userData, limits included.
        SelectBankCardAndBankVoBean card = App.userData.getSelectBankCardAndBankVoBean();
        assertEquals("6225880212345678", card.getCardCode());
        assertEquals("招商银行", card.getBankName());
        assertEquals("CMB", card.getBankCode());
        assertEquals(50000, card.getSingleQuota());
        assertEquals(200000, card.getSingleDayLimit());

        // Only the account and a non-empty auth key are stored; the password must not be kept.
        SharedPreferences sp = a.getSharedPreferences("account_info", Context.MODE_PRIVATE);
        assertEquals(PHONE, sp.getString("account", null));
        assertFalse(sp.contains("password"));
        assertFalse(sp.getString("auth_key", "").isEmpty());
    }
}
