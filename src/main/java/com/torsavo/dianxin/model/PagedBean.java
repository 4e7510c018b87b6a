/*
 * Generic envelope shared by paged list replies. Concrete subclasses fix T so Gson can resolve the
 * element type of data.
 */
package com.torsavo.dianxin.model;

import java.util.List;

/**
 * 分页列表的响应：projects.data 为这一页的数据
 */
public class PagedBean<T> extends BaseBean {

    private ProjectsBean<T> projects;

    public ProjectsBean<T> getProjects() {
        return projects;
    }

    /**
     * Static nested, so it declares its own T and receives it from the outer field's type.
     */
    public static class ProjectsBean<T> {

        private List<T> data;

        public List<T> getData() {
            return data;
        }
    }
}
