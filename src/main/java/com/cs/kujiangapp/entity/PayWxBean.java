/*
 * Gson model of the WeChat pay reply. data.config carries the values a WeChat pay request needs,
 * all kept as strings and readable through getters only.
 */
package com.cs.kujiangapp.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of POST /api/pay/payByWeChat; config holds the WeChat PayReq values.
 */
public class PayWxBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private ConfigBean config;

        public ConfigBean getConfig() {
            return config;
        }

        public static class ConfigBean {
            private String appid;
            private String partnerid;
            private String prepayid;
            /**
             * The JSON key is the Java keyword package, so the field takes another name and this
             * annotation maps the key onto it.
             */
            @SerializedName("package")
            private String packageX;
            private String noncestr;
            /**
             * timestamp is a string here, not a number, so nothing is converted on read.
             */
            private String timestamp;
            private String sign;

            public String getAppid() {
                return appid;
            }

            public String getPartnerid() {
                return partnerid;
            }

            public String getPrepayid() {
                return prepayid;
            }

            public String getPackageX() {
                return packageX;
            }

            public String getNoncestr() {
                return noncestr;
            }

            public String getTimestamp() {
                return timestamp;
            }

            public String getSign() {
                return sign;
            }
        }
    }
}
