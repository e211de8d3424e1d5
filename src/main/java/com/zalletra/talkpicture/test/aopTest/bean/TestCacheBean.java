/*
 * Test data that is serialized as a whole into the cache. It has setters only, and its nested
 * Household is also Serializable.
 */
package com.zalletra.talkpicture.test.aopTest.bean;

import java.io.Serializable;

/**
 * 缓存测试用的数据，整体序列化存入缓存
 */
public class TestCacheBean implements Serializable {
    private String name;
    private String phone;
    private String remark;
    /**
     * Household must implement Serializable too, otherwise serializing the outer bean throws
     * NotSerializableException.
     */
    private Household household;

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setHousehold(Household household) {
        this.household = household;
    }

    /**
     * Four string fields, set only through setters; nothing reads them here.
     */
    public static class Household implements Serializable {
        private String name;
        private String address;
        private String code;
        private String memo;

        public void setName(String name) {
            this.name = name;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }
    }
}
