/*
 * Shows three investment lists as swipeable tabs under a toolbar whose title comes from a string
 * resource. initView wires the ViewPager to an anonymous FragmentPagerAdapter over the fragment
 * array. It then binds the TabLayout, which creates one tab per page, with titles taken from the
 * my_invest_title array.
 */
package com.torsavo.dianxin.mine;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.torsavo.dianxin.R;
import com.torsavo.dianxin.base.activity.BaseActivity;
import com.torsavo.dianxin.mine.fragment.invest.InvestFinishedFragment;
import com.torsavo.dianxin.mine.fragment.invest.InvestPendingFragment;
import com.torsavo.dianxin.mine.fragment.invest.InvestRunningFragment;

public class MyInvestActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Array order fixes tab order: finished first, then running, then pending.
     */
    private Fragment[] fragments = {InvestFinishedFragment.newInstance(), InvestRunningFragment.newInstance(), InvestPendingFragment.newInstance()};

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_welfare;
    }

    @Override
    protected boolean hasToolbar() {
        return true;
    }

    @Override
    protected void initView() {
        setToolbarTitle(R.string.my_invest);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);

        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            // Indexed by page position, so it must hold at least three titles.
            private String[] titles = getResources().getStringArray(R.array.my_invest_title);

            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });

        // Runs after setAdapter, so the tabs are built from the adapter's count and page titles.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onClick(View v) {
        onBackPressed();
    }
}
