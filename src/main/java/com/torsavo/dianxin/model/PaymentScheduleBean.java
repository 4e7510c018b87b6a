/*
 * Fixes PagedBean's T to DataBean, giving Gson a concrete type for projects.data.
 * PaymentListFragment hands this class to the base list as beanClass().
 */
package com.torsavo.dianxin.model;

/**
 * PAYMENT_SCHEDULE_LIST 的响应：projects.data 为用户某一状态的回款
 */
public class PaymentScheduleBean extends PagedBean<PaymentScheduleBean.DataBean> {

    public static class DataBean {
        private String subjectName;
        /**
         * Shown as 第N期 in the list, for example 第2期 for 2.
         */
        private int periodNo;
        private double paymentMoney;
        private long paymentTime;

        public String getSubjectName() {
            return subjectName;
        }

        public int getPeriodNo() {
            return periodNo;
        }

        public double getPaymentMoney() {
            return paymentMoney;
        }

        public long getPaymentTime() {
            return paymentTime;
        }
    }
}
