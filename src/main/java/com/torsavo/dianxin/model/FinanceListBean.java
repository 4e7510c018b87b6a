package com.torsavo.dianxin.model;

import java.util.List;

/**
 * HOME_PROJECTS / HOME_FIRST_PROJECT 的响应：首页的标
 */
public class FinanceListBean extends BaseBean {
    private ProjectsBean projects;

    public ProjectsBean getProjects() {
        return projects;
    }

    public static class ProjectsBean {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        /**
         * 一个标；利率为小数，0.085 即 8.5%
         */
        public static class DataBean {
            private String orderId;
            private String subjectName;
            private int subjectType;
            private int orderStatus;
            private double baseRate;
            private double activityRate;
            private double noviceRate;
            private int investPeriod;
            private double totalMoney;
            private double currentMoney;

            public String getOrderId() {
                return orderId;
            }

            public String getSubjectName() {
                return subjectName;
            }

            public int getSubjectType() {
                return subjectType;
            }

            public int getOrderStatus() {
                return orderStatus;
            }

            public double getBaseRate() {
                return baseRate;
            }

            public double getActivityRate() {
                return activityRate;
            }

            public double getNoviceRate() {
                return noviceRate;
            }

            public int getInvestPeriod() {
                return investPeriod;
            }

            public double getTotalMoney() {
                return totalMoney;
            }

            public double getCurrentMoney() {
                return currentMoney;
            }
        }
    }
}
