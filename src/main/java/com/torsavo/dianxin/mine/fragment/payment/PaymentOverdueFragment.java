/*
 * Fixes the request state to 3. The URL, parsing and row binding all come from
 * PaymentListFragment.
 */
package com.torsavo.dianxin.mine.fragment.payment;

import android.support.v4.app.Fragment;

/**
 * 回款日历：已逾期（state 3）
 */
public class PaymentOverdueFragment extends PaymentListFragment {

    public static Fragment newInstance() {
        return new PaymentOverdueFragment();
    }

    @Override
    protected int state() {
        return 3;
    }
}
