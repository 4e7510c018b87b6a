package com.torsavo.dianxin.model;

/**
 * 理财列表中的一个标（NewArrangeFinanceBean 各分类列表的元素）；利率为小数，0.085 即 8.5%
 */
public class ArrangeFinanceItemBean {
    private long id;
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
    /**
     * 分类标签，只在本地使用：0 无，1 新手专享，2 活动热卖，3 常规标，4 已完成
     */
    private int labelType;

    public long getId() {
        return id;
    }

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

    public void setLabelType(int labelType) {
        this.labelType = labelType;
    }
}
