/*
 * Besides the user, the reply carries an authkey string, and both stay null when their keys are
 * absent.
 */
package com.torsavo.dianxin.model;

/**
 * LOGIN 的响应：userInfo 为登录用户
 */
public class LoginStepTwoBean extends BaseBean {
    private UserInfoBean userInfo;
    private String authkey;

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public String getAuthkey() {
        return authkey;
    }
}
