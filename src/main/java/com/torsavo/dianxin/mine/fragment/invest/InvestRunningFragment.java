/*
 * Fixes the request state to 2. The URL, parsing and row binding all come from
 * MyInvestListFragment.
 */
package com.torsavo.dianxin.mine.fragment.invest;

import android.support.v4.app.Fragment;

/**
 * 我的投资：回款中（state 2）
 */
public class InvestRunningFragment extends MyInvestListFragment {

    public static Fragment newInstance() {
        return new InvestRunningFragment();
    }

    @Override
    protected int state() {
        return 2;
    }
}
