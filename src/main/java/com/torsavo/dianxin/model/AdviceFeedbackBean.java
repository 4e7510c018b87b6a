package com.torsavo.dianxin.model;

/**
 * ADVICE_FEEDBACK（提交意见反馈） 的响应，只有外层状态
 */
public class AdviceFeedbackBean extends BaseBean {
}
