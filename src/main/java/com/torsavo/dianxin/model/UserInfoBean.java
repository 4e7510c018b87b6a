/*
 * Snapshot of the logged-in user's identity, verification flags, balances and sign-in counters.
 * Almost every field is read-only through getters whose names keep the isIs prefix as written.
 * Only bankName and bankCardCode have setters, so those two can be changed on this object in
 * place. Any other field changes only by obtaining a new UserInfoBean.
 */
package com.torsavo.dianxin.model;

/**
 * 登录用户的信息（App.userInfo），登录、注册、刷新用户信息等接口的 userInfo
 */
public class UserInfoBean {
    private long id;
    private String mobilePhone;
    private String realName;
    private String idCard;
    private boolean isIdentityVerified;
    private boolean isBandCard;
    private boolean isTradersPwBinded;
    /**
     * Money values are doubles; do arithmetic on them through ArithmeticUtil so binary rounding
     * error does not show up in displayed amounts.
     */
    private double balanceMoney;
    private double totalMoney;
    private String bankName;
    private String bankCardCode;
    private boolean sign;
    private int signCount;
    private int totalPoints;

    public long getId() {
        return id;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public String getRealName() {
        return realName;
    }

    public String getIdCard() {
        return idCard;
    }

    public boolean isIsIdentityVerified() {
        return isIdentityVerified;
    }

    public boolean isIsBandCard() {
        return isBandCard;
    }

    public boolean isIsTradersPwBinded() {
        return isTradersPwBinded;
    }

    public double getBalanceMoney() {
        return balanceMoney;
    }

    public double getTotalMoney() {
        return totalMoney;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankCardCode() {
        return bankCardCode;
    }

    public void setBankCardCode(String bankCardCode) {
        this.bankCardCode = bankCardCode;
    }

    public boolean isSign() {
        return sign;
    }

    public int getSignCount() {
        return signCount;
    }

    public int getTotalPoints() {
        return totalPoints;
    }
}
