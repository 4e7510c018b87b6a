/*
 * Same shape as RegisterInfo: a single read-only userInfo on top of BaseBean.
 */
package com.torsavo.dianxin.model;

/**
 * USER_INFO（及认证、绑卡、设置交易密码） 的响应：userInfo 为当前用户
 */
public class UserBean extends BaseBean {
    private UserInfoBean userInfo;

    public UserInfoBean getUserInfo() {
        return userInfo;
    }
}
