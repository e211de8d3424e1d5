/*
 * Response model for the scene popup rules. A return code and message wrap data, which holds a
 * position list; each position's dds groups three lists of banner, popup and launch-screen items.
 * Any field is null when the response leaves it out.
 */
package com.zalletra.talkpicture.noticeDialog;

import java.util.List;

/**
 * 场景弹窗规则：每个位置的 dds 分 staticdds（banner）、alertdds（弹窗）、startupdds（开屏）
 */
public class NoticeRuleBean {
    /**
     * No check of returnCode is done here; callers decide success from it.
     */
    private String returnCode;
    private String returnMsg;
    private DataBean data;

    public String getReturnCode() {
        return returnCode;
    }

    public String getReturnMsg() {
        return returnMsg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Null when the response has no positionList, so callers must check it before iterating.
         */
        private List<PositionListBean> positionList;

        public List<PositionListBean> getPositionList() {
            return positionList;
        }

        public static class PositionListBean {
            private DdsBean dds;

            public DdsBean getDds() {
                return dds;
            }

            public static class DdsBean {
                /**
                 * Each of the three lists may independently be null or empty.
                 */
                private List<BannerDataBean> staticdds;
                private List<NoticeDataBean> alertdds;
                private List<OpenAppDataBean> startupdds;

                public List<BannerDataBean> getStaticdds() {
                    return staticdds;
                }

                public List<NoticeDataBean> getAlertdds() {
                    return alertdds;
                }

                public List<OpenAppDataBean> getStartupdds() {
                    return startupdds;
                }
            }
        }
    }
}
