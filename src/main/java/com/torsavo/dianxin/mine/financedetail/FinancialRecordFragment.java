/*
 * Narrows the inherited fund-detail list through fundType alone. newInstance takes no arguments,
 * so this value never changes.
 */
package com.torsavo.dianxin.mine.financedetail;

import android.support.v4.app.Fragment;

/**
 * 资金明细的“投资”页：FinancialDetailFragment 的列表，只列资金类型 3
 */
public class FinancialRecordFragment extends FinancialDetailFragment {

    public static Fragment newInstance() {
        return new FinancialRecordFragment();
    }

    @Override
    protected String fundType() {
        return "3";
    }
}
