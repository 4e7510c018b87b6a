/*
 * Takes a newly registered user through certification, card binding and trading-password setup,
 * and checks each screen's validation toasts and the state left in App. The first test runs the
 * whole chain with entryType 2 and follows each screen to the next. The second sets a different
 * entryType before each screen to see where that screen's success leads.
 */
package com.torsavo.dianxin.account;

import android.app.Activity;
import android.widget.Spinner;

import com.torsavo.dianxin.App;
import com.torsavo.dianxin.R;
import com.torsavo.dianxin.mine.RechargeActivity;
import com.torsavo.dianxin.mine.WithdrawActivity;
import com.torsavo.dianxin.model.SelectBankCardAndBankVoBean;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CertificationTest extends AccountTest {

    @Test
    public void withdrawalChainCertifiesBindsACardSetsTheTradingPasswordThenOpensWithdrawal() {
        registerNewUser();
        // With entryType 2, each success here opens the next screen in the chain, and the chain
        // ends on withdrawal.
        App.entryType = 2;
        Activity a = start(CertificationActivity.class);
        assertEquals("请输入真实姓名和身份证号码", clickForToast(a, R.id.bt_sure));
        type(a, R.id.et_real_name, "李四");
        type(a, R.id.et_id_card, "11010119900101123");
        // Seventeen characters fail the format check. The next number has the right length but is
        // refused as already certified.
        assertEquals("身份证号格式错误", clickForToast(a, R.id.bt_sure));
        type(a, R.id.et_id_card, "110101199003070011");
        assertEquals("该身份证号已被认证", clickForToast(a, R.id.bt_sure));
        // An eighteenth character of x is accepted.
        type(a, R.id.et_id_card, "11010119900101123x");
        assertEquals("实名认证成功", clickForToast(a, R.id.bt_sure));
        assertStarts(BindBankCardActivity.class, started(a));
        assertTrue(App.userInfo.isIsIdentityVerified());
        assertEquals("李四", App.userInfo.getRealName());

        // Each screen is started fresh rather than from the intent just checked. The user state
        // carries over through App.
        a = start(BindBankCardActivity.class);
        assertEquals("请输入银行卡号", clickForToast(a, R.id.bt_sure));
        type(a, R.id.et_card_code, "62170000");
        assertEquals("银行卡号格式错误", clickForToast(a, R.id.bt_sure));
        type(a, R.id.et_card_code, "6217000010001234567");
        ((Spinner) a.findViewById(R.id.sp_bank)).setSelection(2);
        assertEquals("银行卡绑定成功", clickForToast(a, R.id.bt_sure));
        assertStarts(SetTradingPwdActivity.class, started(a));
        assertTrue(App.userInfo.isIsBandCard());
        SelectBankCardAndBankVoBean card = App.userData.getSelectBankCardAndBankVoBean();
        assertEquals("6217000010001234567", card.getCardCode());
        assertEquals("建设银行", card.getBankName());
        assertEquals("CCB", card.getBankCode());
        assertEquals(50000, card.getSingleQuota());

        a = start(SetTradingPwdActivity.class);
        type(a, R.id.et_set_pwd, "12345a");
        assertEquals("交易密码为6位数字", clickForToast(a, R.id.bt_sure));
        type(a, R.id.et_set_pwd, "123456");
        type(a, R.id.et_set_pwd_again, "123457");
        assertEquals("两次输入的交易密码不一致", clickForToast(a, R.id.bt_sure));
        type(a, R.id.et_set_pwd_again, "123456");
        assertEquals("交易密码设置成功", clickForToast(a, R.id.bt_sure));
        assertStarts(WithdrawActivity.class, started(a));
        assertTrue(App.userInfo.isIsTradersPwBinded());
        // The password is also checked against the server, not just the flag set in App.
        assertTrue(tradingPwdIs("123456"));
    }

    @Test
    public void eachStepContinuesByWhereTheFlowBegan() {
        registerNewUser();
        // With entryType 1, certification only finishes its own screen and starts nothing.
        App.entryType = 1;
        Activity a = start(CertificationActivity.class);
        type(a, R.id.et_real_name, "李四");
        type(a, R.id.et_id_card, "110101199001011234");
        assertEquals("实名认证成功", clickForToast(a, R.id.bt_sure));
        assertTrue(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());

        App.entryType = 3;
        // The spinner is left alone here, so the card gets the default bank's code.
        a = start(BindBankCardActivity.class);
        type(a, R.id.et_card_code, "6217000010001234567");
        assertEquals("银行卡绑定成功", clickForToast(a, R.id.bt_sure));
        assertStarts(RechargeActivity.class, started(a));
        assertEquals("ABC", App.userData.getSelectBankCardAndBankVoBean().getBankCode());

        App.entryType = 4;
        // With entryType 4, the set screen finishes without opening another. The server then
        // refuses a password other than the one set.
        a = start(SetTradingPwdActivity.class);
        type(a, R.id.et_set_pwd, "123456");
        type(a, R.id.et_set_pwd_again, "123456");
        assertEquals("交易密码设置成功", clickForToast(a, R.id.bt_sure));
        assertTrue(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(tradingPwdIs("654321"));
    }
}
