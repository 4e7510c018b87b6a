/*
 * Supplies the investment-list endpoint, response class and row layout to the shared paged list.
 * It formats each MyInvestBean.DataBean into five text fields, and the tab subclasses add only the
 * state.
 */
package com.torsavo.dianxin.mine.fragment.invest;

import com.torsavo.dianxin.R;
import com.torsavo.dianxin.base.adapter.ViewHolder;
import com.torsavo.dianxin.mine.fragment.StateListFragment;
import com.torsavo.dianxin.model.MyInvestBean;
import com.torsavo.dianxin.network.ApiUrls;
import com.torsavo.dianxin.utils.DateUtils;
import com.torsavo.dianxin.utils.MoneyUtils;

/**
 * 我的投资里一种状态的投资列表，三个标签页各是它的子类，只给出 state()：1 募集中，2 回款中，3 已完成
 */
public abstract class MyInvestListFragment extends StateListFragment<MyInvestBean.DataBean> {

    @Override
    protected String url() {
        return ApiUrls.MY_INVEST_LIST;
    }

    /**
     * The narrower Class<MyInvestBean> still satisfies the base's Class<? extends PagedBean<T>>,
     * because MyInvestBean extends PagedBean<MyInvestBean.DataBean>.
     */
    @Override
    protected Class<MyInvestBean> beanClass() {
        return MyInvestBean.class;
    }

    @Override
    protected int itemLayout() {
        return R.layout.item_my_invest;
    }

    @Override
    protected void convert(ViewHolder holder, MyInvestBean.DataBean item) {
        holder.setText(R.id.tv_subject_name, item.getSubjectName());
        holder.setText(R.id.tv_invest_money, String.format("投资金额: %s元", MoneyUtils.format(item.getInvestMoney(), 2)));
        // lendRate is a fraction, so 0.085 becomes 8.5 before formatting. The %% prints a literal
        // percent sign after it.
        holder.setText(R.id.tv_lend_rate, String.format("年化利率: %s%%", MoneyUtils.format(item.getLendRate() * 100.0, 2)));
        holder.setText(R.id.tv_invest_period, String.format("投资期限: %d天", item.getInvestPeriod()));
        holder.setText(R.id.tv_create_time, String.format("投资时间: %s", DateUtils.format(item.getCreateTime(), 3)));
    }
}
