package com.torsavo.dianxin.model;

import java.util.List;

/**
 * PAYMENT_SCHEDULE_LIST 的响应：projects.data 为用户某一状态的回款
 */
public class PaymentScheduleBean extends BaseBean {

    private ProjectsBean projects;

    public ProjectsBean getProjects() {
        return projects;
    }

    public static class ProjectsBean {

        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {
            private String subjectName;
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
}
