/*
 * Nests its rows under page.data rather than projects.data, so it cannot be read through
 * PagedBean, whose list sits only under projects. Each row holds a phone number, an amount and a
 * time.
 */
package com.torsavo.dianxin.model;

import java.util.List;

/**
 * INVEST_RECORD_LIST 的响应：一个标的投资记录
 */
public class InvestRecordListBean extends BaseBean {
    private PageBean page;

    public PageBean getPage() {
        return page;
    }

    public static class PageBean {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {
            private String phoneNumber;
            private double investMoney;
            private long createTime;

            public String getPhoneNumber() {
                return phoneNumber;
            }

            public double getInvestMoney() {
                return investMoney;
            }

            public long getCreateTime() {
                return createTime;
            }
        }
    }
}
