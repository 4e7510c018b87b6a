/*
 * Shows three repayment pages, plan, history and overdue, as swipeable tabs under a toolbar. It
 * uses a named inner adapter class, PaymentPagerAdapter, which reads the activity's fragment array
 * and the payment_schedule_title array. The TabLayout is bound with auto-refresh turned on.
 */
package com.torsavo.dianxin.mine;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.torsavo.dianxin.R;
import com.torsavo.dianxin.base.activity.BaseActivity;
import com.torsavo.dianxin.mine.fragment.payment.PaymentHistoryFragment;
import com.torsavo.dianxin.mine.fragment.payment.PaymentOverdueFragment;
import com.torsavo.dianxin.mine.fragment.payment.PaymentPlanFragment;

public class PaymentScheduleActivity extends BaseActivity {


    /**
     * Order fixes tab order, with the plan page at position 0.
     */
    private Fragment[] fragments = {
            PaymentPlanFragment.newInstance(),
            PaymentHistoryFragment.newInstance(),
            PaymentOverdueFragment.newInstance()
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_payment_schedule;
    }

    @Override
    protected boolean hasToolbar() {
        return true;
    }

    @Override
    protected void initView() {
        setToolbarTitle(R.string.date_of_payment);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);

        viewPager.setAdapter(new PaymentPagerAdapter(getSupportFragmentManager()));

        // The true flag makes the tabs rebuild whenever the adapter reports a data-set change.
        tabLayout.setupWithViewPager(viewPager, true);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initListener() {

    }

    /**
     * A non-static inner class, so it reaches fragments and getResources() through the enclosing
     * activity.
     */
    private class PaymentPagerAdapter extends FragmentPagerAdapter {
        /**
         * Initialized when the adapter is built inside initView. It needs one title per fragment,
         * so at least three.
         */
        private String[] titles = getResources().getStringArray(R.array.payment_schedule_title);

        public PaymentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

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
    }
}
