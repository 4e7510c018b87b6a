/*
 * Gson target whose private fields match JSON keys and expose only getters, so values change only
 * through parsing or deserialization. Being Serializable lets a parsed instance travel in an
 * Intent or Bundle. ArrangeFinanceItemBean and FinanceListBean's DataBean inherit every field from
 * it.
 */
package com.torsavo.dianxin.model;

import java.io.Serializable;

/**
 * 一个标：详情（ProjectDetailBean.financingOrder，由详情页传给投资页）以及首页、理财列表的元素；利率为小数，0.085 即 8.5%
 */
public class FinancingOrderBean implements Serializable {
    /**
     * id is numeric while orderId is a separate string identifier, and both come straight from the
     * response.
     */
    private long id;
    private String orderId;
    private String subjectName;
    private int subjectType;
    private int orderStatus;
    /**
     * baseRate, activityRate, noviceRate and lendRate are parsed independently, and none is
     * derived from the others here.
     */
    private double baseRate;
    private double activityRate;
    private double noviceRate;
    private double lendRate;
    private int investPeriod;
    private double totalMoney;
    private double currentMoney;
    private long startTime;
    private int totalInvester;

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

    public double getLendRate() {
        return lendRate;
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

    public long getStartTime() {
        return startTime;
    }

    public int getTotalInvester() {
        return totalInvester;
    }
}
