/*
 * Binds a bank card: the card number comes from the edit box, the bank from the spinner, whose
 * position also picks the bank code, and all three are posted through saveUser. On success the
 * response is parsed a second time for the selected card. That card is stored in App.userData, and
 * only then does the shared next-step routing run.
 */
package com.torsavo.dianxin.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.torsavo.dianxin.App;
import com.torsavo.dianxin.R;
import com.torsavo.dianxin.model.BindBankCardInfoBean;
import com.torsavo.dianxin.network.ApiUrls;
import com.torsavo.dianxin.utils.ToastUtils;
import com.torsavo.dianxin.widget.DeleteEditText;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定银行卡：卡号和开户银行。成功后更新 App.userInfo 和 App.userData 里选中的银行卡，再按 App.entryType 走下一步。
 */
public class BindBankCardActivity extends AccountStepActivity {

    /**
     * 银行代码，与 R.array.bank_names 一一对应（充值页按这些代码显示银行图标）
     */
    private static final String[] BANK_CODES = {"ABC", "ICBC", "CCB", "PSBC", "CITIC", "CEB", "PAB", "CIB",
            "SPDB", "SHB", "CMBC", "CMB"};

    private DeleteEditText cardCodeEdit;
    private Spinner bankSpinner;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_bank_card;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        setToolbarTitle(R.string.bind_bank_card);
        cardCodeEdit = (DeleteEditText) findViewById(R.id.et_card_code);
        bankSpinner = (Spinner) findViewById(R.id.sp_bank);
        findViewById(R.id.bt_sure).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        String cardCode = cardCodeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(cardCode)) {
            ToastUtils.show(R.string.input_bank_card_num);
            return;
        }
        // The spinner position indexes BANK_CODES directly, e.g. position 1 gives "ICBC", so the
        // array must be at least as long as the spinner's list.
        String bankCode = BANK_CODES[bankSpinner.getSelectedItemPosition()];
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cardCode", cardCode);
            // The displayed name is sent along with the code, so the server gets both the text the
            // user picked and its short code.
            jsonObject.put("bankName", bankSpinner.getSelectedItem().toString());
            jsonObject.put("bankCode", bankCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        saveUser(jsonObject, ApiUrls.BIND_BANK_CARD, R.string.bind_bank_card_success);
    }

    /**
     * 绑定的卡成为充值所用的卡，然后走下一步
     */
    @Override
    protected void onUserSaved(String content) {
        // Set before calling super so that, when the routing opens RechargeActivity for entryType
        // 3, the new card is already the selected one.
        App.userData.setSelectBankCardAndBankVoBean(new Gson().fromJson(content, BindBankCardInfoBean.class).getSelectBankCardAndBankVo());
        super.onUserSaved(content);
    }
}
