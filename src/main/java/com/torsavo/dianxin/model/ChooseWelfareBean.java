/*
 * Holds the welfare choices offered for an investment. Gson fills every DatasBean field from
 * matching JSON keys, and the app itself writes only selected. Red packets and rate coupons share
 * one class, so the meaning of packetsAmount depends on type.
 */
package com.torsavo.dianxin.model;

import java.util.List;

/**
 * WELFARE_LIST 的响应：投资时可选的红包（type 1）和加息券（type 2）
 */
public class ChooseWelfareBean extends BaseBean {
    /**
     * Null if the response lacks datas.
     */
    private List<DatasBean> datas;

    public List<DatasBean> getDatas() {
        return datas;
    }

    public static class DatasBean {
        private long id;
        /**
         * 1 红包，2 加息券
         */
        private int type;
        /**
         * 红包种类：1 注册，2 邀请，3 活动
         */
        private int packetsType;
        /**
         * 红包为金额（元），加息券为利率（0.015 即 1.5%）
         */
        private double packetsAmount;
        private int packetsStatus;
        private long createTime;
        private long dueTime;
        /**
         * 单笔投资满多少元可用
         */
        private double useRule;
        private int useRuleInvestPeriod;
        /**
         * 列表中是否选中，只在本地使用
         */
        private boolean selected;

        public long getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public int getPacketsType() {
            return packetsType;
        }

        public double getPacketsAmount() {
            return packetsAmount;
        }

        public int getPacketsStatus() {
            return packetsStatus;
        }

        public long getCreateTime() {
            return createTime;
        }

        public long getDueTime() {
            return dueTime;
        }

        public double getUseRule() {
            return useRule;
        }

        public int getUseRuleInvestPeriod() {
            return useRuleInvestPeriod;
        }

        public boolean isSelected() {
            return selected;
        }

        /**
         * Toggled by the selecting list. A freshly parsed item starts false unless the JSON
         * carries a selected key.
         */
        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
