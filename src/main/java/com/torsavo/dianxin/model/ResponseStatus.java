/*
 * Read-only status pair with no setters; code is a string, so compare it with equals rather than
 * parsing it as a number.
 */
package com.torsavo.dianxin.model;

/**
 * 响应状态：code "00" 为成功
 */
public class ResponseStatus {
    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
