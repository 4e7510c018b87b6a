package com.torsavo.dianxin.model;

/**
 * 所有响应的外层：success 为 true 且 responseStatus.code 为 "00" 才算成功，否则 message 为原因
 */
public class BaseBean {
    private boolean success;
    private ResponseStatus responseStatus;

    public boolean isSuccess() {
        return success;
    }

    public ResponseStatus getResponseStatus() {
        return responseStatus;
    }
}
