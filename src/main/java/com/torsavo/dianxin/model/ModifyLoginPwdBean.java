package com.torsavo.dianxin.model;

/**
 * MODIFY_LOGIN_PWD（修改登录密码） 的响应，只有外层状态
 */
public class ModifyLoginPwdBean extends BaseBean {
}
