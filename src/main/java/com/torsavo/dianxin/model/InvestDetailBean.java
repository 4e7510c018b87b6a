/*
 * Writes out the same projects.data nesting as PagedBean with concrete types, and each row carries
 * fund type, time and amount. The fund-detail tabs pass their types as the strings "1", "2" and
 * "3", while fundType here parses as an int.
 */
package com.torsavo.dianxin.model;

import java.util.List;

/**
 * TRANSACTION_LIST 的响应：资金明细
 */
public class InvestDetailBean extends BaseBean {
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
            /**
             * 资金类型：1 充值，2 提现，3 投资……
             */
            private int fundType;
            private long createTime;
            private double totalMoney;

            public int getFundType() {
                return fundType;
            }

            public long getCreateTime() {
                return createTime;
            }

            public double getTotalMoney() {
                return totalMoney;
            }
        }
    }
}
