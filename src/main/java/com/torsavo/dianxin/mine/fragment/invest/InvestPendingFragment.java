/*
 * Fixes the request state to 1. The URL, parsing and row binding all come from
 * MyInvestListFragment.
 */
package com.torsavo.dianxin.mine.fragment.invest;

import android.support.v4.app.Fragment;

/**
 * 我的投资：募集中（state 1）
 */
public class InvestPendingFragment extends MyInvestListFragment {

    public static Fragment newInstance() {
        return new InvestPendingFragment();
    }

    @Override
    protected int state() {
        return 1;
    }
}
