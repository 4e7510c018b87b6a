/*
 * Four independent lists parsed by Gson, each null if its key is absent. The local labelType on
 * ArrangeFinanceItemBean is not set here from the list that holds an item.
 */
package com.torsavo.dianxin.model;

import java.util.List;

/**
 * ARRANGE_FINANCE_LIST_URL 的响应：一页标，按新手、活动、常规、已完成分类
 */
public class NewArrangeFinanceBean extends BaseBean {
    private List<ArrangeFinanceItemBean> noviceMark;
    private List<ArrangeFinanceItemBean> activityMark;
    private List<ArrangeFinanceItemBean> routineMark;
    private List<ArrangeFinanceItemBean> completeMark;

    public List<ArrangeFinanceItemBean> getNoviceMark() {
        return noviceMark;
    }

    public List<ArrangeFinanceItemBean> getActivityMark() {
        return activityMark;
    }

    public List<ArrangeFinanceItemBean> getRoutineMark() {
        return routineMark;
    }

    public List<ArrangeFinanceItemBean> getCompleteMark() {
        return completeMark;
    }
}
