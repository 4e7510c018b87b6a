/*
 * Subclassing PagedBean with DataBean as the type argument gives Gson a concrete element type for
 * projects.data. StateListFragment relies on this through beanClass().
 */
package com.torsavo.dianxin.model;

/**
 * MY_INVEST_LIST 的响应：projects.data 为用户某一状态的投资
 */
public class MyInvestBean extends PagedBean<MyInvestBean.DataBean> {

    public static class DataBean {
        private String subjectName;
        private double investMoney;
        /**
         * A fraction that the list multiplies by 100 for display, so 0.085 shows as 8.5.
         */
        private double lendRate;
        private int investPeriod;
        private long createTime;

        public String getSubjectName() {
            return subjectName;
        }

        public double getInvestMoney() {
            return investMoney;
        }

        public double getLendRate() {
            return lendRate;
        }

        public int getInvestPeriod() {
            return investPeriod;
        }

        public long getCreateTime() {
            return createTime;
        }
    }
}
