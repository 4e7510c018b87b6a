/*
 * Repeats the projects.data nesting of PagedBean with its own types. Each DataBean uses the same
 * field names as ChooseWelfareBean.DatasBean, so the same JSON keys fill both, but it has no id,
 * type or local selected flag.
 */
package com.torsavo.dianxin.model;

import java.util.List;

/**
 * RED_ENVELOPE_LIST 的响应：用户的红包
 */
public class RedEnvelopeBean extends BaseBean {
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
             * 1 可使用，2 使用中，3 已使用，4 已过期
             */
            private int packetsStatus;
            /**
             * 1 注册红包，2 邀请红包，3 活动红包
             */
            private int packetsType;
            /**
             * The packet's amount. useRule below shares its key with ChooseWelfareBean, where it
             * is the per-investment minimum.
             */
            private double packetsAmount;
            private double useRule;
            private int useRuleInvestPeriod;
            /**
             * createTime and dueTime are raw longs, with no conversion in this class.
             */
            private long createTime;
            private long dueTime;

            public int getPacketsStatus() {
                return packetsStatus;
            }

            public int getPacketsType() {
                return packetsType;
            }

            public double getPacketsAmount() {
                return packetsAmount;
            }

            public double getUseRule() {
                return useRule;
            }

            public int getUseRuleInvestPeriod() {
                return useRuleInvestPeriod;
            }

            public long getCreateTime() {
                return createTime;
            }

            public long getDueTime() {
                return dueTime;
            }
        }
    }
}
