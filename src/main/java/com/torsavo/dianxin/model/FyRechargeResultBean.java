/*
 * Gson fills requestUrl and the params object. ParamsBean's upper-case field names are spelled
 * exactly like the JSON keys, which is how Gson matches them without annotations.
 */
package com.torsavo.dianxin.model;

/**
 * RECHARGE_QUERY 的响应：支付页地址 requestUrl 及要提交给它的表单 params
 */
public class FyRechargeResultBean extends BaseBean {
    private String requestUrl;
    private ParamsBean params;

    public String getRequestUrl() {
        return requestUrl;
    }

    public ParamsBean getParams() {
        return params;
    }

    /**
     * The values are held as opaque strings, with no parsing or checking in this class.
     */
    public static class ParamsBean {
        private String VERSION;
        private String MCHNTCD;
        private String FM;
        private String ENCTP;

        public String getVERSION() {
            return VERSION;
        }

        public String getMCHNTCD() {
            return MCHNTCD;
        }

        public String getFM() {
            return FM;
        }

        public String getENCTP() {
            return ENCTP;
        }
    }
}
