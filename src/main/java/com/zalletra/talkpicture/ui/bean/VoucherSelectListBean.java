/*
 * Models the voucher-list reply as a return code and message, plus data with two groups: usable
 * entries under useMap and unusable ones under notUseMap. Both lists hold the same entry type, so
 * one row layout can show either. Any level can be null if the reply left it out. Callers
 * therefore check getData(), then getUseMap() or getNotUseMap(), then the list, one step at a
 * time.
 */
package com.zalletra.talkpicture.ui.bean;

import java.util.List;

/**
 * 代金券列表：可用（useMap.useList）与不可用（notUseMap.notUseList）
 */
public class VoucherSelectListBean {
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

    /**
     * Groups the two voucher groups; either map object may be null when the reply omits it.
     */
    public static class DataBean {
        private UseMapBean useMap;
        private NotUseMapBean notUseMap;

        public UseMapBean getUseMap() {
            return useMap;
        }

        public NotUseMapBean getNotUseMap() {
            return notUseMap;
        }

        public static class UseMapBean {
            private List<UseListBean> useList;

            public List<UseListBean> getUseList() {
                return useList;
            }
        }

        /**
         * The unusable list reuses UseListBean, so entries from both groups carry the same fields.
         */
        public static class NotUseMapBean {
            private List<UseListBean> notUseList;

            public List<UseListBean> getNotUseList() {
                return notUseList;
            }
        }

        /**
         * One voucher entry, shared by both lists. Every field, amounts and dates included, is
         * kept as a String, so any sum or date comparison needs parsing first.
         */
        public static class UseListBean {
            private String couponSn;
            private String couponName;
            private String couponAmount;
            private String validatyStartDate;
            private String validatyEndDate;
            private String limitAmount;
            private String couponInstructions;
            /**
             * Kept on the shared entry type, so it is present on usable vouchers too, where a
             * reply may leave it unset.
             */
            private String unableReason;

            public String getCouponSn() {
                return couponSn;
            }

            public String getCouponName() {
                return couponName;
            }

            public String getCouponAmount() {
                return couponAmount;
            }

            public String getValidatyStartDate() {
                return validatyStartDate;
            }

            public String getValidatyEndDate() {
                return validatyEndDate;
            }

            public String getLimitAmount() {
                return limitAmount;
            }

            public String getCouponInstructions() {
                return couponInstructions;
            }

            public String getUnableReason() {
                return unableReason;
            }
        }
    }
}
