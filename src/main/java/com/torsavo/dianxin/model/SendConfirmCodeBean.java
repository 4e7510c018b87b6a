package com.torsavo.dianxin.model;

/**
 * SEND_VERIFY_CODE（发送短信验证码） 的响应，只有外层状态
 */
public class SendConfirmCodeBean extends BaseBean {
}
