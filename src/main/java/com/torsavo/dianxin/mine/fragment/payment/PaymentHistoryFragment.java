/*
 * Fixes the request state to 2. The URL, parsing and row binding all come from
 * PaymentListFragment.
 */
package com.torsavo.dianxin.mine.fragment.payment;

import android.support.v4.app.Fragment;

/**
 * 回款日历：已回款（state 2）
 */
public class PaymentHistoryFragment extends PaymentListFragment {

    public static Fragment newInstance() {
        return new PaymentHistoryFragment();
    }

    @Override
    protected int state() {
        return 2;
    }
}
