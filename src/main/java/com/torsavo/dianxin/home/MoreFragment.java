/*
 * Builds the "more" tab: four rows open fixed web pages through Html5Activity with Chinese titles,
 * a fifth row sends a broadcast, and a text view shows the app version. onCreateView inflates the
 * layout and initViews binds each of these views to onClick, which dispatches on view id.
 */
package com.torsavo.dianxin.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsavo.dianxin.R;
import com.torsavo.dianxin.base.BaseFragment;
import com.torsavo.dianxin.base.activity.Html5Activity;
import com.torsavo.dianxin.network.ApiUrls;
import com.vector.update_app.utils.AppUpdateUtils;

public class MoreFragment extends BaseFragment implements View.OnClickListener {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_more, container, false);
        initViews(view);
        return view;
    }

    /**
     * Looks up the rows and the version text and routes them to this fragment's onClick, so a new
     * row needs both a listener here and a case in the switch there.
     */
    private void initViews(View view) {
        RelativeLayout aboutUsRelativeLayout = (RelativeLayout) view.findViewById(R.id.rl_about_us);
        RelativeLayout securityRelativeLayout = (RelativeLayout) view.findViewById(R.id.rl_security);
        RelativeLayout inviteRelativeLayout = (RelativeLayout) view.findViewById(R.id.rl_invite);
        RelativeLayout guideRelativeLayout = (RelativeLayout) view.findViewById(R.id.rl_guide);
        RelativeLayout serviceRelativeLayout = (RelativeLayout) view.findViewById(R.id.rl_service);
        TextView versionText = (TextView) view.findViewById(R.id.tv_version);
        // context is inherited from BaseFragment. A version name "1.2.0" shows as "当前版本 v1.2.0".
        versionText.setText(String.format("当前版本 v%s", AppUpdateUtils.getVersionName(context)));
        aboutUsRelativeLayout.setOnClickListener(this);
        securityRelativeLayout.setOnClickListener(this);
        inviteRelativeLayout.setOnClickListener(this);
        guideRelativeLayout.setOnClickListener(this);
        versionText.setOnClickListener(this);
        serviceRelativeLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_about_us:
                Html5Activity.start(context, ApiUrls.ABOUT_US_URL, "关于我们");
                break;
            case R.id.rl_security:
                Html5Activity.start(context, ApiUrls.SECURITY_URL, "安全保障");
                break;
            case R.id.rl_invite:
                Html5Activity.start(context, ApiUrls.INVITE_FRIENDS, "邀请好友");
                break;
            case R.id.rl_guide:
                Html5Activity.start(context, ApiUrls.NOVICE_GUIDE_URL, "新手引导");
                break;
            case R.id.rl_service:
                // The service row opens no screen here. It broadcasts the action
                // "com.boanjie.dialog" with LOGOUT_TYPE set to 4, and whatever receiver is
                // registered for that action handles it. sendBroadcast uses context, so this
                // assumes the fragment is attached.
                Intent serviceIntent = new Intent("com.boanjie.dialog");
                serviceIntent.putExtra("LOGOUT_TYPE", 4);
                context.sendBroadcast(serviceIntent);
                break;
        }
    }
}
