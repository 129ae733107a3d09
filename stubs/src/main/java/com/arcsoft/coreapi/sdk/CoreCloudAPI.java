// Stand-in for the core cloud account/file SDK (native, not served). Accounts and saved clips live in
// com.arcsoft.CloudState; only a platform user's log-in goes to the app's back end, which vouches for it.
package com.arcsoft.coreapi.sdk;

import com.arcsoft.CloudState;

import java.util.ArrayList;
import java.util.List;

public class CoreCloudAPI {
    private static CoreCloudAPI instance;
    private String accessToken;
    private int lastError;

    public static synchronized CoreCloudAPI getInstance() {
        if (instance == null) {
            instance = new CoreCloudAPI();
        }
        return instance;
    }

    public void init(CoreCloudDef.CoreCloudParam param, boolean flag) {
        CloudState.productKey = param.szAppKey;
    }

    public void setFlowInfo(String flowInfo) {
    }

    public void setOauthServer(String server, boolean flag) {
    }

    public void setTimeout(long timeout) {
    }

    public void setDebugMode(int mode) {
    }

    public String getVersion() {
        return "stand-in";
    }

    public int getLastError() {
        return lastError;
    }

    int result(int code) {
        lastError = code;
        return code;
    }

    public void setAccessToken(String token) {
        accessToken = token;
    }

    private static void fill(CloudState.Account a, CoreCloudDef.CoreAccountInfo info) {
        info.szUnifiedId = a.unifiedId;
        info.szEmail = a.email;
        info.szMobile = a.mobile;
        info.szToken = a.token;
        info.szShortToken = a.shortToken;
        info.szUserName = a.userName;
        info.szProductID = CloudState.productKey;
        info.ulUserID = a.userId;
        info.nSubscribe = a.subscribe;
    }

    public int accessToken(String locale, String selfResId, CoreCloudDef.CoreAccessTokenResultParam param) {
        CloudState.Account a = CloudState.accountByToken(accessToken);
        if (a == null) {
            return result(CloudState.ERR_TOKEN);
        }
        param.szEmail = a.email;
        param.szUserName = a.userName;
        param.szUnifiedId = a.unifiedId;
        param.ulUserID = a.userId;
        param.nSubscribe = a.subscribe;
        param.szMobile = a.mobile;
        param.szShortToken = a.shortToken;
        return result(CloudState.OK);
    }

    public int login(CoreCloudDef.CoreLoginParam param, CoreCloudDef.CoreAccountInfo info) {
        CloudState.Account a = CloudState.findAccount(param.szEmail);
        if (a == null || a.openId != null) {
            // the platform's user: only the back end vouches for it
            a = CloudState.platformAccount(param.szEmail, param.szPassword);
        }
        if (a == null) {
            return result(CloudState.ERR_NOT_FOUND);
        }
        if (param.szPassword == null || !param.szPassword.equals(a.password)) {
            return result(CloudState.ERR_PASSWORD);
        }
        a.token = CloudState.newToken();
        a.shortToken = CloudState.newToken().substring(0, 16);
        accessToken = a.token;
        fill(a, info);
        return result(CloudState.OK);
    }

    public int register(CoreCloudDef.CoreRegisterParam param, CoreCloudDef.CoreAccountInfo info) {
        String name = param.szMobile != null ? param.szMobile : param.szEmail;
        if (name == null || name.length() == 0 || param.szPassword == null || param.szPassword.length() == 0) {
            return result(CloudState.ERR_INVALID);
        }
        if (CloudState.findAccount(name) != null) {
            return result(CloudState.ERR_EXISTS);
        }
        if (param.szMobile != null && (param.szCheckCode == null || !param.szCheckCode.equals(CloudState.checkCodes.get(param.szMobile)))) {
            return result(CloudState.ERR_CHECK_CODE);
        }
        CloudState.Account a = new CloudState.Account();
        a.email = param.szEmail;
        a.mobile = param.szMobile;
        a.password = param.szPassword;
        a.userName = param.szUserName;
        a.userId = CloudState.nextId();
        a.unifiedId = "uid" + a.userId;
        a.token = CloudState.newToken();
        a.shortToken = CloudState.newToken().substring(0, 16);
        synchronized (CloudState.class) {
            CloudState.accounts.put(a.unifiedId, a);
            CloudState.checkCodes.remove(name);
        }
        accessToken = a.token;
        fill(a, info);
        return result(CloudState.OK);
    }

    public int getCheckCode(CoreCloudDef.CoreSendParam param) {
        if (param.szMobile == null || param.szMobile.length() == 0) {
            return result(CloudState.ERR_INVALID);
        }
        // The SMS would carry this code.
        CloudState.checkCodes.put(param.szMobile, String.valueOf(100000 + CloudState.nextId() % 900000));
        return result(CloudState.OK);
    }

    public int ResetPassword(CoreCloudDef.CoreRestPasswdParam param) {
        CloudState.Account a = CloudState.findAccount(param.szAccout);
        if (a == null) {
            return result(CloudState.ERR_NOT_FOUND);
        }
        String code = CloudState.checkCodes.get(a.loginName());
        if (code == null) {
            code = CloudState.checkCodes.get(param.szAccout);
        }
        if (param.szCheckCode == null || !param.szCheckCode.equals(code)) {
            return result(CloudState.ERR_CHECK_CODE);
        }
        a.password = param.szNewPassword;
        CloudState.checkCodes.remove(a.loginName());
        CloudState.checkCodes.remove(param.szAccout);
        return result(CloudState.OK);
    }

    public int changeSubscribe(int subscribe) {
        CloudState.Account a = CloudState.accountByToken(accessToken);
        if (a == null) {
            return result(CloudState.ERR_TOKEN);
        }
        a.subscribe = subscribe;
        return result(CloudState.OK);
    }

    public int removeFile(String fileId, String fileVersion, String region) {
        synchronized (CloudState.class) {
            for (CloudState.Camera c : CloudState.cameras.values()) {
                for (CoreCloudDef.CoreFileInfo f : c.clips) {
                    if (f.szFileID.equals(fileId)) {
                        c.clips.remove(f);
                        return result(CloudState.OK);
                    }
                }
            }
        }
        return result(CloudState.ERR_NOT_FOUND);
    }

    public CoreCloudDef.CoreFileListParam getFileList(CoreCloudDef.CoreGetFileListParam param, String region) {
        CloudState.Camera c = CloudState.camera(param.szDeviveID);
        if (c == null || CloudState.accountByToken(accessToken) == null) {
            result(c == null ? CloudState.ERR_NOT_FOUND : CloudState.ERR_TOKEN);
            return null;
        }
        List<CoreCloudDef.CoreFileInfo> page = new ArrayList<CoreCloudDef.CoreFileInfo>();
        boolean more = false;
        synchronized (CloudState.class) {
            List<CoreCloudDef.CoreFileInfo> all = new ArrayList<CoreCloudDef.CoreFileInfo>(c.clips);
            if (!param.bOrderAscending) {
                java.util.Collections.reverse(all);
            }
            boolean started = param.szLastFileID == null;
            for (CoreCloudDef.CoreFileInfo f : all) {
                if (!started) {
                    started = f.szFileID.equals(param.szLastFileID);
                    continue;
                }
                if (page.size() >= param.lPageSize) {
                    more = true;
                    break;
                }
                page.add(f);
            }
        }
        CoreCloudDef.CoreFileListParam out = new CoreCloudDef.CoreFileListParam();
        out.pFileInfo = page.toArray(new CoreCloudDef.CoreFileInfo[page.size()]);
        out.bHasMore = more;
        result(CloudState.OK);
        return out;
    }
}
