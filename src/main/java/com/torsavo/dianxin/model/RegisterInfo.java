/*
 * Register response whose only added member, userInfo, is read-only: there is a getter and no
 * setter.
 */
package com.torsavo.dianxin.model;

/**
 * register（注册） 的响应：userInfo 为当前用户
 */
public class RegisterInfo extends BaseBean {
    private UserInfoBean userInfo;

    public UserInfoBean getUserInfo() {
        return userInfo;
    }
}
