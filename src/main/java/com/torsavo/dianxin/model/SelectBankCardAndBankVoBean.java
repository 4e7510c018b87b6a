/*
 * Mutable holder for one chosen bank card, its bank and its recharge limits, kept in UserData.
 * Every field has a plain getter and setter with no checks. The two limits are ints, so they hold
 * whole yuan only and read 0 until set.
 */
package com.torsavo.dianxin.model;

/**
 * 选中的银行卡：卡号、银行及其单笔、单日充值限额（元）
 */
public class SelectBankCardAndBankVoBean {
    private String cardCode;
    private String bankName;
    private String bankCode;
    /**
     * An int, so a fractional per-transaction limit cannot be stored.
     */
    private int singleQuota;
    /**
     * Per-day cap; stays 0 if the setter is never called.
     */
    private int singleDayLimit;

    public String getCardCode() {
        return cardCode;
    }

    public void setCardCode(String cardCode) {
        this.cardCode = cardCode;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public int getSingleQuota() {
        return singleQuota;
    }

    public void setSingleQuota(int singleQuota) {
        this.singleQuota = singleQuota;
    }

    public int getSingleDayLimit() {
        return singleDayLimit;
    }

    public void setSingleDayLimit(int singleDayLimit) {
        this.singleDayLimit = singleDayLimit;
    }
}
