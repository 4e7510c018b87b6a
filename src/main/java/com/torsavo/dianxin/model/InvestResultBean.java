/*
 * Gson sets isException by field name, and it stays false when the key is missing.
 */
package com.torsavo.dianxin.model;

/**
 * PAY_ORDER 的响应：isException 为支付是否异常
 */
public class InvestResultBean extends BaseBean {
    private boolean isException;

    public boolean isIsException() {
        return isException;
    }
}
