/*
 * Mutable per-login state. sign and the selected card can be read back. countDays and scores have
 * setters but no getters, so values stored there are never read from this class.
 */
package com.torsavo.dianxin.model;

/**
 * 登录后记下的签到、积分和选中的银行卡（App.userData）
 */
public class UserData {
    private boolean sign;
    private int countDays;
    private int scores;
    /**
     * Null until a card is stored through the setter.
     */
    private SelectBankCardAndBankVoBean selectBankCardAndBankVoBean;

    public boolean isSign() {
        return sign;
    }

    public void setSign(boolean sign) {
        this.sign = sign;
    }

    public void setCountDays(int countDays) {
        this.countDays = countDays;
    }

    public void setScores(int scores) {
        this.scores = scores;
    }

    public SelectBankCardAndBankVoBean getSelectBankCardAndBankVoBean() {
        return selectBankCardAndBankVoBean;
    }

    public void setSelectBankCardAndBankVoBean(SelectBankCardAndBankVoBean selectBankCardAndBankVoBean) {
        this.selectBankCardAndBankVoBean = selectBankCardAndBankVoBean;
    }
}
