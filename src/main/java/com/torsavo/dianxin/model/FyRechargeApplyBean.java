/*
 * Gson-filled reply whose payJumpUrl and payCode are plain strings, null when their key is absent.
 */
package com.torsavo.dianxin.model;

/**
 * RECHARGE_APPLY 的响应：支付跳转地址和充值单号 payCode
 */
public class FyRechargeApplyBean extends BaseBean {
    private String payJumpUrl;
    private String payCode;

    public String getPayJumpUrl() {
        return payJumpUrl;
    }

    public String getPayCode() {
        return payCode;
    }
}
