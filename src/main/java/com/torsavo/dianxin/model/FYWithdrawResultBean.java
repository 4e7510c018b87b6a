package com.torsavo.dianxin.model;

/**
 * FY_WITHDRAW（提现） 的响应，只有外层状态
 */
public class FYWithdrawResultBean extends BaseBean {
}
