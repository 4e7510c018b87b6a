/*
 * Gson fills announcementEoList with a title, content and creation time for each notice. The list
 * is null when the key is missing, and content stays an unprocessed string.
 */
package com.torsavo.dianxin.model;

import java.util.List;

/**
 * NOTICE_LIST 的响应：平台公告
 */
public class NoticeMoreBean extends BaseBean {
    private List<AnnouncementEoListBean> announcementEoList;

    public List<AnnouncementEoListBean> getAnnouncementEoList() {
        return announcementEoList;
    }

    public static class AnnouncementEoListBean {
        private String title;
        private String content;
        private long createTime;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        /**
         * A raw long, with no conversion in this class.
         */
        public long getCreateTime() {
            return createTime;
        }
    }
}
