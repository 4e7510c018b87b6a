/*
 * Same shape as the investment list, but against the repayment-schedule endpoint. It supplies the
 * URL, response class and row layout, and binds each PaymentScheduleBean.DataBean's subject name,
 * period number, amount and date.
 */
package com.torsavo.dianxin.mine.fragment.payment;

import com.torsavo.dianxin.R;
import com.torsavo.dianxin.base.adapter.ViewHolder;
import com.torsavo.dianxin.mine.fragment.StateListFragment;
import com.torsavo.dianxin.model.PaymentScheduleBean;
import com.torsavo.dianxin.network.ApiUrls;
import com.torsavo.dianxin.utils.DateUtils;
import com.torsavo.dianxin.utils.MoneyUtils;

/**
 * 回款日历里一种状态的回款列表，三个标签页各是它的子类，只给出 state()：1 待回款，2 已回款，3 已逾期
 */
public abstract class PaymentListFragment extends StateListFragment<PaymentScheduleBean.DataBean> {

    @Override
    protected String url() {
        return ApiUrls.PAYMENT_SCHEDULE_LIST;
    }

    @Override
    protected Class<PaymentScheduleBean> beanClass() {
        return PaymentScheduleBean.class;
    }

    @Override
    protected int itemLayout() {
        return R.layout.item_payment_schedule;
    }

    @Override
    protected void convert(ViewHolder holder, PaymentScheduleBean.DataBean item) {
        holder.setText(R.id.tv_subject_name, item.getSubjectName());
        // periodNo is an int, so %d renders 3 as 第3期.
        holder.setText(R.id.tv_period_no, String.format("第%d期", item.getPeriodNo()));
        holder.setText(R.id.tv_payment_money, String.format("回款金额: %s元", MoneyUtils.format(item.getPaymentMoney(), 2)));
        holder.setText(R.id.tv_payment_time, String.format("回款日期: %s", DateUtils.format(item.getPaymentTime(), 3)));
    }
}
