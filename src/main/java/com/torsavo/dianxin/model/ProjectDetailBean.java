/*
 * Combines the order, parsed as FinancingOrderBean so it can be passed on as Serializable, with a
 * car-info object that keeps only its subjectName. A missing key leaves either one null.
 */
package com.torsavo.dianxin.model;

/**
 * PROJECT_DETAIL 的响应：标的详情和抵押车辆信息
 */
public class ProjectDetailBean extends BaseBean {
    private FinancingOrderBean financingOrder;
    private SecondHandCarInfoBean secondHandCarInfo;

    public FinancingOrderBean getFinancingOrder() {
        return financingOrder;
    }

    public SecondHandCarInfoBean getSecondHandCarInfo() {
        return secondHandCarInfo;
    }

    public static class SecondHandCarInfoBean {
        private String subjectName;

        public String getSubjectName() {
            return subjectName;
        }
    }
}
