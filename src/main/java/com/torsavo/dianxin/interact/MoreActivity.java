/*
 * Shows the activity_more layout under a toolbar titled from R.string.more, with no data loading
 * or listeners of its own.
 */
package com.torsavo.dianxin.interact;

import android.os.Bundle;

import com.torsavo.dianxin.R;
import com.torsavo.dianxin.base.activity.BaseActivity;

public class MoreActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_more;
    }

    @Override
    protected boolean hasToolbar() {
        return true;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        setToolbarTitle(R.string.more);
    }

    @Override
    protected void initListener() {

    }
}
