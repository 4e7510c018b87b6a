package com.torsavo.dianxin.model;

/**
 * modifyTradingPwd（修改交易密码） 的响应，只有外层状态
 */
public class ModifyTradingPwdBean extends BaseBean {
}
