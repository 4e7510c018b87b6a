package com.torsavo.dianxin.model;

/**
 * 理财列表中的一个标（NewArrangeFinanceBean 各分类列表的元素）
 */
public class ArrangeFinanceItemBean extends FinancingOrderBean {
    /**
     * 分类标签，只在本地使用：0 无，1 新手专享，2 活动热卖，3 常规标，4 已完成
     */
    private int labelType;

    public int getLabelType() {
        return labelType;
    }

    public void setLabelType(int labelType) {
        this.labelType = labelType;
    }
}
