/*
 * Reuses the projects.data nesting of PagedBean with its own nested types. Its DataBean takes
 * every field of FinancingOrderBean by inheritance and adds none.
 */
package com.torsavo.dianxin.model;

import java.util.List;

/**
 * HOME_PROJECTS / HOME_FIRST_PROJECT 的响应：首页的标
 */
public class FinanceListBean extends BaseBean {
    private ProjectsBean projects;

    public ProjectsBean getProjects() {
        return projects;
    }

    public static class ProjectsBean {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        /**
         * 首页的一个标
         */
        public static class DataBean extends FinancingOrderBean {
        }
    }
}
