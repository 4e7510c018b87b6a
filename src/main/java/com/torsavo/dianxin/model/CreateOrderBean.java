/*
 * Two Gson-parsed strings, each null when its key is missing from the reply.
 */
package com.torsavo.dianxin.model;

/**
 * CREATE_ORDER 的响应：订单号和用于支付的 payCode
 */
public class CreateOrderBean extends BaseBean {
    private String orderCode;
    private String payCode;

    public String getOrderCode() {
        return orderCode;
    }

    public String getPayCode() {
        return payCode;
    }
}
