/*
 * Response whose user extension data arrives as a JSON string; getExtUserInfo hands that string to
 * JsonUtil to build an ExtUserInfo with a push key and usid.
 */
package com.common.app.net.response;

import com.beldelix.app.util.JsonUtil;

/**
 * 查询用户信息
 */
public class QueryExtUserinfoResponse extends ResponseBean{

    private String extUserInfo;

    public ExtUserInfo getExtUserInfo() {
        return JsonUtil.objectFromJson(extUserInfo, ExtUserInfo.class);
    }

    public class ExtUserInfo{
        private String pushKey;
        private String usid;

        public String getPushKey() {
            return pushKey;
        }

        public String getUsid() {
            return usid;
        }

        public void setPushKey(String pushKey) {
            this.pushKey = pushKey;
        }

        public void setUsid(String usid) {
            this.usid = usid;
        }

        @Override
        public String toString() {
            // Delegates to Object.toString, so the output shows the class name and hash code, not
            // the field values.
            return super.toString();
        }
    }
}
