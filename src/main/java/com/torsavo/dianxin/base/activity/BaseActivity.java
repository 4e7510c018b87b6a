/*
 * Base for all screens. onCreate puts the subclass layout under a shared toolbar, unless
 * hasToolbar is false, then runs the setup hooks in a fixed order so that intent extras are read
 * before views are built. It owns one reusable loading dialog that subclasses and fragments show
 * and hide around requests. While a screen is in the foreground it also listens for a broadcast
 * that opens the service phone dialog.
 */
package com.torsavo.dianxin.base.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.torsavo.dianxin.R;
import com.torsavo.dianxin.widget.dialog.CommonDialog;
import com.torsavo.dianxin.widget.dialog.DialogBuilder;

/**
 * 所有界面的基类。onCreate 依次调用：布局(有 toolbar 时放在 toolbar 下面)、initData、readIntentExtras、
 * loadData、initView、initListener。
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Assigned only when hasToolbar returns true; both setToolbarTitle methods rely on it.
     */
    private Toolbar toolbar;
    /**
     * Created on the first showLoading and reused for the life of the screen.
     */
    private AppCompatDialog loadingDialog;

    /**
     * 接收 "com.boanjie.dialog" 广播(MoreFragment 的客服入口)，LOGOUT_TYPE 为 4 时显示客服电话对话框
     */
    private final BroadcastReceiver dialogReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getIntExtra("LOGOUT_TYPE", 0) == 4) {
                showServiceDialog();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (hasToolbar()) {
            setContentView(R.layout.activity_base);
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // Inflated into the base layout's content frame, so subclass views sit below the
            // toolbar and findViewById still finds them.
            getLayoutInflater().inflate(getLayoutId(), (ViewGroup) findViewById(R.id.fl_base_content), true);
        } else {
            setContentView(getLayoutId());
        }
        // Order matters: readIntentExtras runs before loadData and initView, so subclasses such as
        // Html5Activity can use fields read from the intent when building views.
        initData(savedInstanceState);
        readIntentExtras();
        loadData();
        initView();
        initListener();
    }

    protected abstract int getLayoutId();

    /**
     * @return false 时界面没有 toolbar，由布局自己处理返回
     */
    protected boolean hasToolbar() {
        return true;
    }

    protected abstract void initData(Bundle savedInstanceState);

    protected void readIntentExtras() {
    }

    protected void loadData() {
    }

    protected void initView() {
    }

    protected void initListener() {
    }

    protected void setToolbarTitle(int titleRes) {
        // Needs the toolbar, so call it only from screens where hasToolbar is true.
        toolbar.setTitle(titleRes);
    }

    protected void setToolbarTitle(String title) {
        toolbar.setTitle(title);
    }

    public void showLoading() {
        showLoading(R.string.base_loading);
    }

    public void showLoading(int messageRes) {
        showLoading(getString(messageRes));
    }

    public void showLoading(String message) {
        // Built once per screen and cannot be cancelled with back, so every showLoading must be
        // matched by a hideLoading.
        if (loadingDialog == null) {
            loadingDialog = new AppCompatDialog(this);
            loadingDialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
            loadingDialog.setContentView(R.layout.dialog_loading);
            loadingDialog.setCancelable(false);
        }
        ((TextView) loadingDialog.findViewById(R.id.tv_loading_message)).setText(message);
        // A second call while the dialog is showing only replaces the message, so overlapping
        // requests share one dialog and the first hideLoading closes it.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered in onResume and removed in onPause, so only the screen in the foreground
        // reacts to the broadcast.
        IntentFilter filter = new IntentFilter("com.boanjie.dialog");
        // On Android 13 and later the receiver is registered as not exported, so broadcasts from
        // other apps do not reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(dialogReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(dialogReceiver, filter);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(dialogReceiver);
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the window goes, so a showing dialog is not left attached to a finished
        // screen.
        hideLoading();
        super.onDestroy();
    }

    /**
     * 客服电话对话框：拨打时打开拨号界面并填好号码
     */
    private void showServiceDialog() {
        new CommonDialog.AlertDialogBuilder(this)
                .setTitle(getString(R.string.service_dialog_title))
                .setContent(getString(R.string.service_dialog_content, getString(R.string.CALL_PHONE)))
                .setPositiveText(getString(R.string.call))
                .setPositiveTextColor(R.color.white)
                .setNegativeText(getString(R.string.cancel))
                .setNegativeTextColor(R.color.white)
                .setOnButtonListener(new DialogBuilder.OnDialogButtonListener() {
                    @Override
                    public void onPositiveClick(Object dialog, View view) {
                        // ACTION_DIAL opens the dialer with the number filled in but does not
                        // place the call, so no call permission is needed.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.CALL_PHONE)));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        ((CommonDialog) dialog).dismiss();
                    }

                    @Override
                    public void onNegativeClick(Object dialog, View view) {
                        ((CommonDialog) dialog).dismiss();
                    }
                }).build().show();
    }
}
