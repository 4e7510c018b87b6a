/*
 * Gson maps the JSON key isExist onto the field, and the getter keeps the doubled "isIs" form.
 */
package com.torsavo.dianxin.model;

/**
 * CHECK_MOBILE_EXIST 的响应：isExist 为手机号是否已注册
 */
public class CheckMobileIsExit extends BaseBean {
    private boolean isExist;

    public boolean isIsExist() {
        return isExist;
    }
}
