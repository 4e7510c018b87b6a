/*
 * Confirmation screen shown without a toolbar; through onClick, one of its two buttons leads to
 * the home screen and the other to identity certification.
 */
package com.torsavo.dianxin.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageButton;
import android.view.View;
import android.widget.Button;

import com.torsavo.dianxin.App;
import com.torsavo.dianxin.R;
import com.torsavo.dianxin.base.activity.BaseActivity;
import com.torsavo.dianxin.home.HomeActivity;

public class RegisterSuccessActivity extends BaseActivity implements View.OnClickListener {


    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_success;
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    @Override
    protected void readIntentExtras() {

    }

    @Override
    protected void initView() {
        AppCompatImageButton closeButton = (AppCompatImageButton) findViewById(R.id.bt_back);
        closeButton.setOnClickListener(this);
        Button toFillButton = (Button) findViewById(R.id.bt_to_fill);
        toFillButton.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.bt_back) {
            Intent intent = new Intent(this, HomeActivity.class);
            // Passes a "tab" extra of 0 to HomeActivity; unlike the other branch, this one does
            // not finish the screen.
            intent.putExtra("tab", 0);
            startActivity(intent);
        } else if (view.getId() == R.id.bt_to_fill) {
            //去完善资料
            if (!App.userInfo.isIsIdentityVerified()) {
                // Reached only for an unverified user, and App.entryType is set to 1 before
                // certification opens; a verified user's tap does nothing.
                App.entryType = 1;
                startActivity(new Intent(this, CertificationActivity.class));
                finish();
            }
        }
    }
}
