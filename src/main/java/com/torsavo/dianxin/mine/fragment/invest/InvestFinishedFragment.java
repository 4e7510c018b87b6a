/*
 * Fixes the request state to 3. The URL, parsing and row binding all come from
 * MyInvestListFragment.
 */
package com.torsavo.dianxin.mine.fragment.invest;

import android.support.v4.app.Fragment;

/**
 * 我的投资：已完成（state 3）
 */
public class InvestFinishedFragment extends MyInvestListFragment {

    public static Fragment newInstance() {
        return new InvestFinishedFragment();
    }

    @Override
    protected int state() {
        return 3;
    }
}
