/*
 * Lets the user top up their account with the card selected in App.userData. initView fills the
 * bank icon map and shows the card name, masked number, limits and icon. It keeps the submit
 * button disabled until the amount field holds non-blank text, and onResume reruns it and clears
 * the amount. Submitting checks the amount and posts a recharge apply request. If that reply
 * carries both a jump URL and a pay code, a query with the pay code follows, and its reply
 * supplies the form fields and request URL opened in Html5Activity.
 */
package com.torsavo.dianxin.mine;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bumptech.glide.Glide;
import com.torsavo.dianxin.App;
import com.torsavo.dianxin.R;
import com.torsavo.dianxin.base.activity.BaseActivity;
import com.torsavo.dianxin.base.activity.Html5Activity;
import com.torsavo.dianxin.model.FyRechargeApplyBean;
import com.torsavo.dianxin.model.FyRechargeResultBean;
import com.torsavo.dianxin.network.ApiUrls;
import com.torsavo.dianxin.network.HttpClient;
import com.torsavo.dianxin.network.ResponseCallback;
import com.torsavo.dianxin.utils.DeviceUtils;
import com.torsavo.dianxin.utils.MaskUtils;
import com.torsavo.dianxin.utils.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the selected card from App.userData and takes an amount. Submitting makes two requests,
 * apply then query, before opening the payment form in Html5Activity.
 */
public class RechargeActivity extends BaseActivity implements View.OnClickListener {

    private EditText amountInput;
    private Button submitButton;
    /**
     * Maps bank code to icon drawable. Each initView run refills it, and the repeated puts
     * overwrite the same twelve keys.
     */
    private Map<String, Integer> bankIconMap = new HashMap<>();
    private ImageView bankIconView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recharge;
    }

    @Override
    protected boolean hasToolbar() {
        return true;
    }

    @Override
    protected void initView() {
        setToolbarTitle(R.string.recharge);

        // Must run before the icon lookup further down this method, which reads the map.
        fillBankIcons();

        TextView bankName = (TextView) findViewById(R.id.tv_bank_name);
        TextView bankCode = (TextView) findViewById(R.id.tv_bank_code);

        // Name and masked number need App.userInfo set and a selected card with a non-empty bank
        // name and card code. Otherwise both views keep their layout text.
        if (App.userInfo != null && App.userData.getSelectBankCardAndBankVoBean() != null
                && !TextUtils.isEmpty(App.userData.getSelectBankCardAndBankVoBean().getBankName())
                && !TextUtils.isEmpty(App.userData.getSelectBankCardAndBankVoBean().getCardCode())) {
            bankName.setText(String.format("%s", App.userData.getSelectBankCardAndBankVoBean().getBankName()));
            // Only codes longer than 10 characters are shown, passed to mask with 6 and 4.
            // Shorter codes leave bankCode unset.
            if (App.userData.getSelectBankCardAndBankVoBean().getCardCode().length() > 10)
                bankCode.setText(MaskUtils.mask(App.userData.getSelectBankCardAndBankVoBean().getCardCode(), 6, 4));
        }

        TextView tvLimit = (TextView) findViewById(R.id.tv_limit);
        // Limits show for any selected card: single-transaction quota first, then the single-day
        // limit.
        if (App.userInfo != null && App.userData.getSelectBankCardAndBankVoBean() != null) {
            tvLimit.setText(String.format("单笔限额%d元,单日限额%d元", App.userData.getSelectBankCardAndBankVoBean().getSingleQuota(), App
                    .userData.getSelectBankCardAndBankVoBean().getSingleDayLimit()));
        }

        submitButton = (Button) findViewById(R.id.bt_sure);
        submitButton.setOnClickListener(this);
        // Reset on every initView run, including each resume, so the button starts disabled until
        // the watcher sees text.
        submitButton.setClickable(false);
        submitButton.setBackgroundResource(R.drawable.bt_unclickable_bg);

        // onResume runs this again: the field and its watcher are set up once only.
        if (amountInput == null) {
            amountInput = (EditText) findViewById(R.id.et_money_amount);
            amountInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Only non-blank text enables the button, so "  " keeps it disabled and "5"
                    // enables it. The real amount checks happen in submitRecharge.
                    if (s.toString().trim().length() > 0) {
                        submitButton.setClickable(true);
                        submitButton.setBackgroundResource(R.drawable.bt_clickable_bg);
                    } else {
                        submitButton.setClickable(false);
                        submitButton.setBackgroundResource(R.drawable.bt_unclickable_bg);
                    }
                }
            });
        }

        bankIconView = (ImageView) findViewById(R.id.img_bank_icon);
        // A known bank code loads its mapped drawable, for example "CMB" gives bank_zsyh_icon. An
        // unknown code, a blank code or no selected card loads the placeholder drawable.
        if (App.userInfo != null && App.userData.getSelectBankCardAndBankVoBean() != null && !TextUtils.isEmpty(App.userData.getSelectBankCardAndBankVoBean().getBankCode())) {
            if (bankIconMap.containsKey(App.userData.getSelectBankCardAndBankVoBean().getBankCode())) {
                Glide.with(this).load(bankIconMap.get(App.userData.getSelectBankCardAndBankVoBean().getBankCode())).placeholder(R.mipmap.bank_holder_icon).into(bankIconView);
            } else {
                Glide.with(this).load(Integer.valueOf(R.mipmap.bank_holder_icon)).placeholder(R.mipmap.bank_holder_icon).into(bankIconView);
            }
        } else {
            Glide.with(this).load(Integer.valueOf(R.mipmap.bank_holder_icon)).placeholder(R.mipmap.bank_holder_icon).into(bankIconView);
        }
    }

    /**
     * Twelve fixed bank codes map to bundled icons. Codes not listed here fall back to the
     * placeholder in initView.
     */
    private void fillBankIcons() {
        bankIconMap.put("ABC", R.mipmap.bank_nyyh_icon);
        bankIconMap.put("ICBC", R.mipmap.bank_zggsyh_icon);
        bankIconMap.put("CCB", R.mipmap.bank_zgjsyh_icon);
        bankIconMap.put("PSBC", R.mipmap.bank_yzcxyh_icon);
        bankIconMap.put("CITIC", R.mipmap.bank_zxyh_icon);
        bankIconMap.put("CEB", R.mipmap.bank_gdyh_icon);
        bankIconMap.put("PAB", R.mipmap.bank_payh_icon);
        bankIconMap.put("CIB", R.mipmap.bank_xyyh_icon);
        bankIconMap.put("SPDB", R.mipmap.bank_shpfyh_icon);
        bankIconMap.put("SHB", R.mipmap.bank_shyh_icon);
        bankIconMap.put("CMBC", R.mipmap.bank_zgmsyh_icon);
        bankIconMap.put("CMB", R.mipmap.bank_zsyh_icon);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }



    @Override
    protected void initListener() {

    }

    @Override
    public void onClick(View v) {
        // Only bt_sure registers this listener, so every click here is a submit.
        submitRecharge();
    }

    /**
     * Rebuilds everything from App.userData on each resume. Clearing the amount fires the watcher,
     * which disables the button again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initView();
        // Runs after initView, so the watcher is already attached. Clearing the text leaves the
        // button disabled.
        amountInput.setText("");
    }

    private void submitRecharge() {
        // Trimmed, so " 200 " is read as "200".
        String amount = amountInput.getText().toString().trim();
        if (TextUtils.isEmpty(amount)) {
            ToastUtils.show("输入金额不能为空");
            return;
        }

        // The amount must be a whole number of at least 100. For example, "99" shows a toast and
        // stops, while "100" goes on.
        if (!(Integer.parseInt(amount) >=100)){
            ToastUtils.show("充值金额至少100元");
            return;
        }

        JSONObject jsonObject = new JSONObject();

        try {
            // chargeMoney is sent as the trimmed string, not the parsed int. payType, paySystemNo
            // and deviceType are fixed values, and deviceName comes from the device.
            jsonObject.put("chargeMoney", amount);
            jsonObject.put("payType", 2);
            jsonObject.put("paySystemNo", "FuYou");
            jsonObject.put("deviceType", 1);
            jsonObject.put("deviceName", DeviceUtils.getDeviceName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Each callback hides this loading view before doing anything else.
        showLoading("充值申请中...");
        HttpClient.post(RechargeActivity.this, jsonObject.toString(), ApiUrls.RECHARGE_APPLY, new ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                hideLoading();
            }

            @Override
            public void onSuccess(String result) {
                hideLoading();
                if (!TextUtils.isEmpty(result)) {
                    FyRechargeApplyBean fyRechargeApplyBean = new Gson().fromJson(result, FyRechargeApplyBean.class);
                    if (fyRechargeApplyBean != null) {
                        if (fyRechargeApplyBean.isSuccess() && fyRechargeApplyBean.getResponseStatus().getCode().equals("00")) {
                            // Both payJumpUrl and payCode must be non-empty for the flow to
                            // continue, and only the pay code is passed forward. If either is
                            // missing, the flow stops without a message.
                            if (!TextUtils.isEmpty(fyRechargeApplyBean.getPayJumpUrl()) && !TextUtils.isEmpty(fyRechargeApplyBean.getPayCode())) {
                                queryRechargeResult(fyRechargeApplyBean.getPayCode());
                            }
                        } else {
                            // A reply without the success flag or without code "00" shows the
                            // server's message instead.
                            ToastUtils.show(fyRechargeApplyBean.getResponseStatus().getMessage());
                        }
                    }
                }
            }
        });
    }

    /**
     * Second step of the flow. It sends the pay code from the apply reply, with nowPayStatus 1 and
     * the device fields, and expects back the payment form fields and the target URL.
     */
    private void queryRechargeResult(String payCode) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("payCode", payCode);
            jsonObject.put("nowPayStatus", 1);
            jsonObject.put("deviceType", 1);
            jsonObject.put("deviceName", DeviceUtils.getDeviceName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showLoading("充值中...");
        HttpClient.post(RechargeActivity.this, jsonObject.toString(), ApiUrls.RECHARGE_QUERY, new ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                hideLoading();
            }

            @Override
            public void onSuccess(String result) {
                hideLoading();
                // Logs the raw query reply at info level before parsing it.
                Log.i("RechargeActivity", "onSuccess: " + result);
                if (!TextUtils.isEmpty(result)) {
                    FyRechargeResultBean fyRechargeResultBean = new Gson().fromJson(result, FyRechargeResultBean.class);
                    if (fyRechargeResultBean != null) {
                        if (fyRechargeResultBean.isSuccess() && fyRechargeResultBean.getResponseStatus().getCode().equals("00")) {
                            FyRechargeResultBean.ParamsBean paramsBean = fyRechargeResultBean.getParams();
                            String formData = null;
                            try {
                                // Builds a form-encoded body. Each of the four values is
                                // URL-encoded as UTF-8 and joined as NAME=value pairs with &,
                                // giving for example VERSION=a&MCHNTCD=b&FM=c&ENCTP=d.
                                formData = "VERSION=" + URLEncoder.encode(paramsBean.getVERSION(), "utf-8") + "&MCHNTCD=" + URLEncoder.encode(paramsBean.getMCHNTCD(), "utf-8") + "&FM=" +
                                        URLEncoder.encode(paramsBean.getFM(), "utf-8") + "&ENCTP=" + URLEncoder.encode(paramsBean.getENCTP(), "utf-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            // Opens the in-app web page at the returned request URL, titled with
                            // the recharge string, and passes formData along with it.
                            Html5Activity.start(RechargeActivity.this, fyRechargeResultBean.getRequestUrl(), getString(R.string.recharge), formData);
                        } else {
                            ToastUtils.show(fyRechargeResultBean.getResponseStatus().getMessage());
                        }
                    }
                }
            }
        });
    }
}
