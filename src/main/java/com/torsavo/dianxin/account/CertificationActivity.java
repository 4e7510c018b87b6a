/*
 * Identity verification: the trimmed real name and ID number are posted through saveUser.
 * AccountStepActivity then replaces App.userInfo and routes on to binding a card, setting the
 * trading password or the entry page.
 */
package com.torsavo.dianxin.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.torsavo.dianxin.R;
import com.torsavo.dianxin.network.ApiUrls;
import com.torsavo.dianxin.utils.ToastUtils;
import com.torsavo.dianxin.widget.DeleteEditText;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名认证：真实姓名和身份证号。成功后 App.userInfo 换成返回的用户信息，下一步按 App.entryType 决定。
 */
public class CertificationActivity extends AccountStepActivity {

    private DeleteEditText realNameEdit;
    private DeleteEditText idCardEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_certification;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        setToolbarTitle(R.string.certification);
        realNameEdit = (DeleteEditText) findViewById(R.id.et_real_name);
        idCardEdit = (DeleteEditText) findViewById(R.id.et_id_card);
        findViewById(R.id.bt_sure).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        String realName = realNameEdit.getText().toString().trim();
        String idCard = idCardEdit.getText().toString().trim();
        // Only emptiness is checked here. The ID number's format is left to the server, whose
        // message is shown if it refuses.
        if (TextUtils.isEmpty(realName) || TextUtils.isEmpty(idCard)) {
            ToastUtils.show(R.string.please_input_name_and_id_card);
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("realName", realName);
            jsonObject.put("idCard", idCard);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The confirm button is the only view given this listener, so onClick does not check the
        // view id.
        saveUser(jsonObject, ApiUrls.CERTIFICATION, R.string.certification_success);
    }
}
