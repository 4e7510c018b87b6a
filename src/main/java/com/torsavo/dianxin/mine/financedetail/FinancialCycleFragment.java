/*
 * Narrows the inherited fund-detail list by overriding fundType. newInstance takes no arguments,
 * so the override alone fixes the filter.
 */
package com.torsavo.dianxin.mine.financedetail;

import android.support.v4.app.Fragment;

/**
 * 资金明细的“充值”页：FinancialDetailFragment 的列表，只列资金类型 1
 */
public class FinancialCycleFragment extends FinancialDetailFragment {

    public static Fragment newInstance() {
        return new FinancialCycleFragment();
    }

    @Override
    protected String fundType() {
        return "1";
    }
}
