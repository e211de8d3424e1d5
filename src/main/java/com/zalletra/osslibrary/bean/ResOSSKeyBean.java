/*
 * Holds the response to the OSS upload-credential request: a return code plus a data block with
 * the service domain, upload path prefix, temporary access key pair, security token and
 * expiration. It has only getters, so its values come from the deserialized appOssAccessAuthority
 * response.
 */
package com.zalletra.osslibrary.bean;

/**
 * 阿里云 oss 临时上传凭证（STS）
 */
public class ResOSSKeyBean {

    private String returnCode;
    private DataBean data;

    public String getReturnCode() {
        return returnCode;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String domainName; // oss 服务域名
        private String uploadPathPrefix; // 上传路径前缀
        private String accessKeyId;
        private String accessKeySecret;
        private String securityToken;
        /**
         * Kept as the raw string from the response; nothing here parses or checks it.
         */
        private String expiration;

        public String getDomainName() {
            return domainName;
        }

        public String getUploadPathPrefix() {
            return uploadPathPrefix;
        }

        public String getAccessKeyId() {
            return accessKeyId;
        }

        public String getAccessKeySecret() {
            return accessKeySecret;
        }

        public String getSecurityToken() {
            return securityToken;
        }

        public String getExpiration() {
            return expiration;
        }
    }
}
