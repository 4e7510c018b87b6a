/*
 * Base for fragments: keeps the host context from onAttach, and passes loading-dialog calls to the
 * host activity when it is a BaseActivity.
 */
package com.torsavo.dianxin.base;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.torsavo.dianxin.R;
import com.torsavo.dianxin.base.activity.BaseActivity;
import com.torsavo.dianxin.utils.ToastUtils;

/**
 * Fragment 基类：context 在 onAttach 中取得；加载框由所在的 BaseActivity 显示。
 */
public class BaseFragment extends Fragment {
    protected Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Null until the fragment is attached, so subclasses must not use it before onAttach.
        this.context = context;
    }

    protected void showLoading(String message) {
        // With a host that is not a BaseActivity, or with no host after detaching, the call does
        // nothing.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showLoading(message);
        }
    }

    protected void hideLoading() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).hideLoading();
        }
    }

    protected void onNetworkError() {
        ToastUtils.show(R.string.network_error);
    }
}
