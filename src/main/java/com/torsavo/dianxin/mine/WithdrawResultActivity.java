/*
 * A result screen for a recharge (TYPE 1) or a withdrawal (TYPE 2), driven by the intent extras
 * TYPE, RESULT and IS_SUCCESS. initData reads the extras, and initView then picks the title,
 * heading, detail text and icon from them. The screen hides the shared toolbar and uses its own
 * title view and back button. The confirm and back buttons close the screen, and the
 * failure-details link opens RechargeErrorDetailActivity.
 */
package com.torsavo.dianxin.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageButton;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsavo.dianxin.R;
import com.torsavo.dianxin.base.activity.BaseActivity;

public class WithdrawResultActivity extends BaseActivity implements View.OnClickListener {
    private boolean isSuccess;
    private int resultType;
    private String resultMessage;
    private ImageView resultImage;
    private TextView resultTitle;
    private TextView resultDetail;
    private TextView failedDetailsView;
    private TextView titleView;
    private AppCompatImageButton backButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_withdraw_result;
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Missing extras default to type 0 and not successful. Type 0 matches neither branch in
        // initView, so the layout's own texts and icon stay.
        resultType = intent.getIntExtra("TYPE", 0);
        resultMessage = intent.getStringExtra("RESULT");
        isSuccess = intent.getBooleanExtra("IS_SUCCESS", false);
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void initView() {
        resultImage = (ImageView) findViewById(R.id.img_pay_result);
        resultTitle = (TextView) findViewById(R.id.tv_pay_result);
        resultDetail = (TextView) findViewById(R.id.tv_pay_result_detail);
        Button button = (Button) findViewById(R.id.bt_sure);
        failedDetailsView = (TextView) findViewById(R.id.tv_failed_details);
        failedDetailsView.setOnClickListener(this);
        backButton = (AppCompatImageButton) findViewById(R.id.bt_back);
        backButton.setOnClickListener(this);
        button.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        // The title is chosen by type, and for type 1 also by the success flag.
        if (resultType == 1) {
            if (isSuccess) {
                titleView.setText("充值成功");
            } else {
                titleView.setText("充值失败");
            }
        } else if (resultType == 2) {
            titleView.setText("提现成功");
        }
        if (resultType == 1) {
            if (!isSuccess) {
                resultTitle.setText("充值失败!");
                // The detail text is replaced only by a non-empty message, so a null or empty
                // RESULT keeps the layout's default detail text.
                if (!TextUtils.isEmpty(resultMessage)) {
                    resultDetail.setText(resultMessage);
                }
                // The icon is set as the view's background resource, not as its image source.
                resultImage.setBackgroundResource(R.mipmap.pay_fail_icon);
            } else {
                resultTitle.setText("恭喜您充值成功!");
                if (!TextUtils.isEmpty(resultMessage)) {
                    resultDetail.setText(resultMessage);
                }
                resultImage.setBackgroundResource(R.mipmap.pay_success_icon);
            }
        } else if (resultType == 2) {
            // For type 2 only the success case fills in the heading, detail and icon.
            if (isSuccess) {
                resultTitle.setText("申请已提交!");
                if (!TextUtils.isEmpty(resultMessage)) {
                    resultDetail.setText(resultMessage);
                }
                resultImage.setBackgroundResource(R.mipmap.pay_success_icon);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_sure:
            // bt_sure falls through to bt_back, so both simply finish the screen.
            case R.id.bt_back:
                finish();
                break;
            case R.id.tv_failed_details:
                startActivity(new Intent(this, RechargeErrorDetailActivity.class));
                // Finishing after the start keeps this result screen from staying in the back
                // stack under the details screen.
                finish();
                break;
            default:
                break;
        }
    }
}
