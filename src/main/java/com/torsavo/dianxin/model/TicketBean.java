/*
 * Rate-ticket list response. The tickets sit two levels down, in projects.data, each one a
 * DataBean. Every member is a read-only getter. Until the fields are filled, getProjects() and
 * getData() return null, so callers check both before iterating.
 */
package com.torsavo.dianxin.model;

import java.util.List;

/**
 * RATE_TICKET_LIST 的响应：用户的加息券
 */
public class TicketBean extends BaseBean {
    private ProjectsBean projects;

    public ProjectsBean getProjects() {
        return projects;
    }

    /**
     * Intermediate wrapper between the response and the ticket list.
     */
    public static class ProjectsBean {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {
            private int rateStatus;
            /**
             * 加息利率，0.015 即 1.5%
             */
            private double lendRate;
            private double useRule;
            private int useRuleInvestPeriod;
            private long createTime;
            private long dueTime;

            public int getRateStatus() {
                return rateStatus;
            }

            public double getLendRate() {
                return lendRate;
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
