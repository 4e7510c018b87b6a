/*
 * Fixes the request state to 1. The URL, parsing and row binding all come from
 * PaymentListFragment.
 */
package com.torsavo.dianxin.mine.fragment.payment;

import android.support.v4.app.Fragment;

/**
 * 回款日历：待回款（state 1）
 */
public class PaymentPlanFragment extends PaymentListFragment {

    public static Fragment newInstance() {
        return new PaymentPlanFragment();
    }

    @Override
    protected int state() {
        return 1;
    }
}
