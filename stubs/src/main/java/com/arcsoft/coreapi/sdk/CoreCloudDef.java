// Stand-in for the core cloud SDK's data classes (native SDK, not served); fields as com.v2 uses them.
package com.arcsoft.coreapi.sdk;

public class CoreCloudDef {
    public static class CoreCloudParam {
        public String szAppKey;
        public String szAppSecret;
        public String szAuthServer;
        public int eChannelId;
        public String szDeviceID;
        public String szDeviceName;
    }

    public static class CoreAccountInfo {
        public String szUnifiedId;
        public String szEmail;
        public String szMobile;
        public String szToken;
        public String szShortToken;
        public String szUserName;
        public String szProductID;
        public long ulUserID;
        public int nSubscribe;
    }

    public static class CoreAccessTokenResultParam {
        public String szEmail;
        public long ulProductID;
        public String szUserName;
        public String szUnifiedId;
        public long ulUserID;
        public int nSubscribe;
        public String szMobile;
        public String szShortToken;
    }

    public static class CoreLoginParam {
        public String szEmail;
        public String szPassword;
        public int nLoginType;
    }

    public static class CoreRegisterParam {
        public String szMobile;
        public String szCheckCode;
        public String szEmail;
        public String szPassword;
        public String szUserName;
        public boolean bDirectlyActivate;
        public boolean bSendActivateEmail;
        public String szPersonTag;
    }

    public static class CoreRestPasswdParam {
        public String szAccout;
        public String szNewPassword;
        public String szCheckCode;
    }

    public static class CoreSendParam {
        public String szMobile;
        public int szType;
    }

    public static class CoreGetFileListParam {
        public boolean bHidden;
        public String szDeviveID;
        public String szExtra;
        public int dwFileType;
        public boolean bOrderAscending;
        public long lPageSize;
        public boolean bRecursion;
        public String szParentFileID;
        public boolean https;
        public String szLastFileID;
    }

    public static class CoreFileListParam {
        public CoreFileInfo[] pFileInfo;
        public boolean bHasMore;
    }

    public static class CoreFileInfo {
        public String szFileID;
        public String szFileVersion;
        public String szFileName;
        public String szDeviceID;
        public long llCreateTime;
        public long llDuration;
        public String szPlayUrl;
        public String szDownloadUrl;
    }
}
