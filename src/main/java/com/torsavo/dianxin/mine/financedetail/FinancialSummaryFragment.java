/*
 * Narrows the inherited fund-detail list through fundType alone. newInstance takes no arguments,
 * so the filter is fixed by the override.
 */
package com.torsavo.dianxin.mine.financedetail;

import android.support.v4.app.Fragment;

/**
 * 资金明细的“提现”页：FinancialDetailFragment 的列表，只列资金类型 2
 */
public class FinancialSummaryFragment extends FinancialDetailFragment {

    public static Fragment newInstance() {
        return new FinancialSummaryFragment();
    }

    @Override
    protected String fundType() {
        return "2";
    }
}
