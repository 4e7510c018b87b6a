/*
 * Shows two coupon-wallet pages, red envelopes and tickets, as swipeable tabs under a toolbar with
 * a fixed title. initView builds an anonymous FragmentPagerAdapter over the two-element fragment
 * array and gives it to the ViewPager. It then lets the TabLayout mirror the adapter's pages and
 * titles.
 */
package com.torsavo.dianxin.mine;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.torsavo.dianxin.R;
import com.torsavo.dianxin.base.activity.BaseActivity;
import com.torsavo.dianxin.mine.invest.benefit.RedEnvelopeFragment;
import com.torsavo.dianxin.mine.invest.benefit.TicketFragment;

public class MyWelfareActivity extends BaseActivity {

    /**
     * Position 0 is the red-envelope page and position 1 is the ticket page.
     */
    private Fragment[] fragments = {RedEnvelopeFragment.newInstance(), TicketFragment.newInstance()};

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
        setToolbarTitle("我的券包");

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);

        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            // Each title is picked by page position, so the my_welfare_title array needs at least
            // two entries.
            private String[] titles = getResources().getStringArray(R.array.my_welfare_title);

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

        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initListener() {

    }
}
