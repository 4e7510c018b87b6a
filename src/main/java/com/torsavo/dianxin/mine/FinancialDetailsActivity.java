/*
 * Shows four finance-detail pages as swipeable tabs under a toolbar. The fragment array is built
 * once per activity instance as its fields initialize. initView hands that array to an anonymous
 * FragmentPagerAdapter, which takes its page count from the array length and its tab labels from a
 * string array resource. The TabLayout then builds its tabs from that adapter.
 */
package com.torsavo.dianxin.mine;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.torsavo.dianxin.R;
import com.torsavo.dianxin.base.activity.BaseActivity;
import com.torsavo.dianxin.mine.financedetail.FinancialCycleFragment;
import com.torsavo.dianxin.mine.financedetail.FinancialDetailFragment;
import com.torsavo.dianxin.mine.financedetail.FinancialRecordFragment;
import com.torsavo.dianxin.mine.financedetail.FinancialSummaryFragment;

public class FinancialDetailsActivity extends BaseActivity {

    /**
     * Order here sets tab order, so position 0 is the first tab. FragmentPagerAdapter calls
     * getItem only for a position that has no fragment in the fragment manager yet, so these
     * instances are used when each page is first created.
     */
    private Fragment[] fragments = {
            FinancialDetailFragment.newInstance(),
            FinancialCycleFragment.newInstance(),
            FinancialSummaryFragment.newInstance(),
            FinancialRecordFragment.newInstance()};


    @Override
    protected int getLayoutId() {
        return R.layout.activity_financial_details;
    }

    @Override
    protected boolean hasToolbar() {
        return true;
    }

    @Override
    protected void initView() {
        setToolbarTitle("资金明细");

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);

        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

            // Read when the adapter is built. getPageTitle indexes it by the same position as the
            // fragments, so it needs at least four entries.
            String[] titles = getResources().getStringArray(R.array.financial_detail_title);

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

        // Runs after setAdapter, so the tabs are built at once from the adapter's count and
        // titles.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initListener() {

    }
}
