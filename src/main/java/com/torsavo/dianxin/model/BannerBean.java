/*
 * Gson fills bannerList from the response. Each entry keeps snake_case field names so they match
 * the JSON keys pic_url, banner_name and jump_url directly.
 */
package com.torsavo.dianxin.model;

import java.util.List;

/**
 * BANNER_LIST 的响应：轮播图 / 精彩活动
 */
public class BannerBean extends BaseBean {
    /**
     * Null when the response has no bannerList key.
     */
    private List<BannerListBean> bannerList;

    public List<BannerListBean> getBannerList() {
        return bannerList;
    }

    public static class BannerListBean {
        private String pic_url;
        private String banner_name;
        private String jump_url;

        public String getPic_url() {
            return pic_url;
        }

        public String getBanner_name() {
            return banner_name;
        }

        public String getJump_url() {
            return jump_url;
        }
    }
}
