/*
 * Gson sets isTrueTradersPw by field name, and it stays false when the key is absent.
 */
package com.torsavo.dianxin.model;

/**
 * CHECK_TRADING_PWD 的响应：isTrueTradersPw 为交易密码是否正确
 */
public class CheckTradingPwdBean extends BaseBean {
    private boolean isTrueTradersPw;

    public boolean isIsTrueTradersPw() {
        return isTrueTradersPw;
    }
}
