/*
 * Hosts four tab fragments in one container and switches them from a bottom RadioGroup. Checking a
 * button calls showTab with that button's child index. showTab hides every other created fragment
 * and then either adds the chosen one, created lazily and tagged "tab" plus its index, or shows it
 * again. initView recovers the tagged fragments before the first selection, so a recreated
 * activity reuses them instead of stacking duplicates. onNewIntent lets a running instance switch
 * tabs through the same "tab" extra.
 */
package com.torsavo.dianxin.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.torsavo.dianxin.R;
import com.torsavo.dianxin.base.activity.BaseActivity;

/**
 * 主界面：底部四个 tab，0 首页 1 理财 2 我的 3 更多。extra "tab" 选择打开哪一个。
 */
public class HomeActivity extends BaseActivity {
    private RadioGroup tabGroup;
    /**
     * 各 tab 的 fragment，第一次选中时才创建
     */
    private Fragment[] fragments = new Fragment[4];

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        // After a recreation the fragment manager already holds the tabs shown before.
        for (int i = 0; i < fragments.length; i++) {
            fragments[i] = getSupportFragmentManager().findFragmentByTag("tab" + i);
        }
        tabGroup = (RadioGroup) findViewById(R.id.rg_home_tab);
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked id becomes its position among the group's children, so the button
                // order in the layout must match tab indices 0 to 3.
                showTab(group.indexOfChild(group.findViewById(checkedId)));
            }
        });
        selectTab(getIntent().getIntExtra("tab", 0));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent keeps getIntent() in step with the latest "tab" request.
        setIntent(intent);
        if (intent.hasExtra("tab")) {
            selectTab(intent.getIntExtra("tab", 0));
        }
    }

    /**
     * This only checks the button. The fragment swap happens in the check-change listener, and tab
     * must be a child index from 0 to 3.
     */
    private void selectTab(int tab) {
        ((RadioButton) tabGroup.getChildAt(tab)).setChecked(true);
    }

    private void showTab(int tab) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i != tab && fragments[i] != null) {
                transaction.hide(fragments[i]);
            }
        }
        if (fragments[tab] == null) {
            fragments[tab] = createTab(tab);
            // This tag must match the "tab" + i lookup in initView, or a recreated activity would
            // not find the fragment again.
            transaction.add(R.id.fl_home_content, fragments[tab], "tab" + tab);
        } else {
            transaction.show(fragments[tab]);
        }
        transaction.commit();
    }

    private Fragment createTab(int tab) {
        switch (tab) {
            case 1:
                return new ArrangeFinanceFragment();
            case 2:
                return new MineFragment();
            case 3:
                return new MoreFragment();
            default:
                return new IndexFragment();
        }
    }
}
