/*
 * Holds the static server configuration for the SDK. One ServerType picks a ServerUrls
 * implementation whose getters supply the API, OAuth, lookup, content and purchase endpoints.
 * setServers and setServerEnv replace that implementation and the recorded type together, and
 * every public getter reads from the current one. CloudIniWriter turns the CHN or CHNSTG host set
 * into a key = value text file in the files directory. Timeline versions and the channel and
 * timeout constants are kept beside these settings as plain static values.
 */
package com.v2.clsdk;

import com.v2.clsdk.utils.PathUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.InvalidParameterException;

public class ServerConfig {
    /**
     * Both channel names hold the same string, so getFullRelayChannel and getP2pChannel return
     * equal values.
     */
    private static final String CHANNELNAME_FULLRELAY = "720p";
    private static final String CHANNELNAME_P2P = "720p";
    private static final int CLOUD_CHANNEL = 1;
    /**
     * Returned as-is by getCloudTimeout. The unit is set by the callers.
     */
    private static final long CLOUD_TIMEOUT = 60;
    private static final String LOOKUP_PORT = "50921";
    private static final String RELAY_SERVERIP = "relayus-w.relaycloud.example";
    private static final String RELAY_STAGE_SERVERIP = "relayus-w.stg.relaycloud.example";
    private static final String TAG = "SERVERCONFIG";
    /**
     * Written verbatim as the uDesKey entry in cloud.ini for both CHN and CHNSTG.
     */
    private static final String UDESKEY = "dy5Oy+HMIpybN8HXcCbnx9yCVr53/+CAiZ55J6M3rvO20j7XYaZxy6fDBsdXo24WwrUu/4Y++Bx0YEYbbnGOvwAA";
    private static final String UPNSXMPP_LOGONSERVER = "vendor.example";
    /**
     * The initial servers object and mServerType are chosen separately. Until setServers runs, the
     * endpoint getters answer from GlobalServers while getServer reports CHN.
     */
    private static ServerUrls servers = new GlobalServers();
    private static int mTimelineVersion = 2;
    private static int mTimelineEventVersion = 1;
    private static ServerType mServerType = ServerType.CHN;
    /**
     * Set by setServerEnv. It is protected, so code in the same package or a subclass can also
     * assign it without switching servers.
     */
    protected static ServerEnv mServerEnv = ServerEnv.Pro;
    /**
     * The format takes the key, the value and the line ending. ("upns_pnserver", host, "\r\n")
     * gives "upns_pnserver = host" followed by CRLF.
     */
    private static String replaceFormat = "%s = %s%s";

    /**
     * Collects one host per cloud.ini key for the current server type, then writes them all in a
     * single pass. The fields are empty until loadServerValues fills them.
     */
    private static class CloudIniWriter {
        private String upnsServer;
        private String upnsXmppName;
        private String upnsXmppIp;
        private String purchaseServerIp;
        private String autoUpdateServerIp;
        private String cameraSettingServerIp;
        private String uDesKey;
        private String serverName;
        private String xmppServerIp;
        private String relayServerIp;
        private String argusServerIp;
        private String iotServerIp;

        /**
         * Only CHN and CHNSTG have value sets. Every other ServerType throws
         * InvalidParameterException, and in that case no file is written.
         */
        private void loadServerValues() {
            ServerType server = ServerConfig.getServer();
            switch (server) {
                case CHN:
                    setChnValues();
                    return;
                case CHNSTG:
                    setStgValues();
                    return;
                default:
                    throw new InvalidParameterException(String.format("Can not init cloud.ini file, unknown ServerType: %s", new Object[]{server.name()}));
            }
        }

        /**
         * The production set. uDesKey and the relay host come from the class constants, and the
         * other hosts are literal here.
         */
        private void setChnValues() {
            this.upnsServer = "upns.camcloud-cn.example";
            this.upnsXmppName = "vendor.example";
            this.upnsXmppIp = "xmpp.camcloud-cn.example";
            this.purchaseServerIp = "esd.camcloud-cn.example";
            this.autoUpdateServerIp = "update.camcloud-cn.example";
            this.cameraSettingServerIp = "esd.camcloud-cn.example";
            this.uDesKey = ServerConfig.UDESKEY;
            this.serverName = "vendor.example";
            this.xmppServerIp = "xmpp.camcloud-cn.example";
            this.relayServerIp = ServerConfig.RELAY_SERVERIP;
            this.argusServerIp = "argus.camcloud-cn.example";
            this.iotServerIp = "gwapi.camcloud-cn.example";
        }

        /**
         * The staging set. It mirrors setChnValues key for key, but with staging hosts and the
         * staging relay server.
         */
        private void setStgValues() {
            this.upnsServer = "upns.stg.camcloud-cn.example";
            this.upnsXmppName = "vendor.example";
            this.upnsXmppIp = "xmpp.stg.camcloud-cn.example";
            this.purchaseServerIp = "esd.stg.camcloud-cn.example";
            this.autoUpdateServerIp = "update.stg.camcloud-cn.example";
            this.cameraSettingServerIp = "esd.stg.camcloud-cn.example";
            this.uDesKey = ServerConfig.UDESKEY;
            this.serverName = "vendor.example";
            this.xmppServerIp = "xmpp.stg.camcloud-cn.example";
            this.relayServerIp = ServerConfig.RELAY_STAGE_SERVERIP;
            this.argusServerIp = "argus.stg.camcloud-cn.example";
            this.iotServerIp = "gwapi.stg.camcloud-cn.example";
        }

        /**
         * The values are reloaded on every write, so the file follows the server type that is
         * current at the time of the call.
         */
        public void writeCloudIni() {
            loadServerValues();
            // Builds three sections (UPNS, ESD, LogOn), each a header line followed by key = value
            // lines ending in CRLF. Section placement comes only from the order of the appends, so
            // a new key must go inside the right section.
            String cloudIni = new StringBuilder().append("# UPNS #").append("\r\n").append(String.format(ServerConfig.replaceFormat, new Object[]{"upns_pnserver", this.upnsServer, "\r\n"})).append(String.format(ServerConfig.replaceFormat, new Object[]{"upns_xmpp_name", this.upnsXmppName, "\r\n"})).append(String.format(ServerConfig.replaceFormat, new Object[]{"upns_xmpp_ip", this.upnsXmppIp, "\r\n"})).append("# ESD #").append("\r\n").append(String.format(ServerConfig.replaceFormat, new Object[]{"lecam_purchase_server_ip", this.purchaseServerIp, "\r\n"})).append(String.format(ServerConfig.replaceFormat, new Object[]{"auto_update_server_ip", this.autoUpdateServerIp, "\r\n"})).append(String.format(ServerConfig.replaceFormat, new Object[]{"camera_setting_server_ip", this.cameraSettingServerIp, "\r\n"})).append(String.format(ServerConfig.replaceFormat, new Object[]{"uDesKey", this.uDesKey, "\r\n"})).append(String.format(ServerConfig.replaceFormat, new Object[]{"iot_server_ip", this.iotServerIp, "\r\n"})).append("# LogOn #").append("\r\n").append(String.format(ServerConfig.replaceFormat, new Object[]{"server_name", this.serverName, "\r\n"})).append(String.format(ServerConfig.replaceFormat, new Object[]{"xmpp_server_ip", this.xmppServerIp, "\r\n"})).append(String.format(ServerConfig.replaceFormat, new Object[]{"relay_server_ip", this.relayServerIp, "\r\n"})).append(String.format(ServerConfig.replaceFormat, new Object[]{"argus_server_ip", this.argusServerIp, "\r\n"})).toString();
            File file = new File(PathUtils.getFilesDir(), "cloud.ini");
            RandomAccessFile randomAccessFile = null;
            try {
                randomAccessFile = new RandomAccessFile(file, "rw");
                if (randomAccessFile != null) {
                    byte[] bytes = cloudIni.getBytes("UTF-8");
                    // Setting the length to the new byte count cuts off the tail of a longer old
                    // file, which could otherwise survive after the shorter content.
                    randomAccessFile.setLength((long) bytes.length);
                    randomAccessFile.write(bytes, 0, bytes.length);
                }
            } catch (FileNotFoundException e) {
                // Open and write failures are only logged, through Log.info, so they show nothing
                // while logging is disabled, and the caller gets no error.
                Log.info(ServerConfig.TAG, e, "FileNotFoundException");
            } catch (IOException e) {
                Log.info(ServerConfig.TAG, e, "IOException");
            } finally {
                if (randomAccessFile != null) {
                    try {
                        randomAccessFile.close();
                    } catch (IOException e) {
                        Log.info(ServerConfig.TAG, e, "randomAccessFile.close() failed");
                    }
                }
            }
        }
    }

    /**
     * Mainland production endpoints. The purchase URL keeps a %s placeholder for the JSON object,
     * and there is no content server (null).
     */
    private static class ChnServers implements ServerUrls {
        @Override
        public String getLookupHost() {
            return "https://esd.camcloud-cn.example/lecam/service/device/getRelayIPList";
        }

        @Override
        public String getCdsServer() {
            // A null here reaches getCdsServer callers unchanged, so they must handle a missing
            // content server.
            return null;
        }

        @Override
        public String getPurchaseUrl() {
            // Callers fill the %s with String.format.
            return "https://client.camcloud-cn.example/appPay?json_object=%s";
        }

        @Override
        public String getApiServer() {
            return "https://api.camcloud-cn.example";
        }

        @Override
        public String getOauthServer() {
            return "https://caas.camcloud-cn.example";
        }
    }

    private static class ChnStgServers implements ServerUrls {
        @Override
        public String getLookupHost() {
            return "https://esd.stg.camcloud-cn.example/lecam/service/device/getRelayIPList";
        }

        @Override
        public String getCdsServer() {
            return null;
        }

        @Override
        public String getPurchaseUrl() {
            return "http://client.stg.camcloud-cn.example/appPay?json_object=%s";
        }

        @Override
        public String getApiServer() {
            return "https://api.stg.camcloud-cn.example";
        }

        @Override
        public String getOauthServer() {
            return "https://caas.stg.camcloud-cn.example";
        }
    }

    /**
     * The carrier production set has no purchase or content server. Its type also makes
     * getCertFilePath return null.
     */
    private static class CmccServers implements ServerUrls {
        @Override
        public String getLookupHost() {
            return "https://esd.h.carriercloud.example/lecam/service/device/getRelayIPList";
        }

        @Override
        public String getCdsServer() {
            return null;
        }

        @Override
        public String getPurchaseUrl() {
            // With no purchase URL, getPurchaseUrl returns null for CMCC and CMCCSTG.
            return null;
        }

        @Override
        public String getApiServer() {
            return "https://api.h.carriercloud.example";
        }

        @Override
        public String getOauthServer() {
            return "https://caas.h.carriercloud.example";
        }
    }

    private static class CmccStgServers implements ServerUrls {
        @Override
        public String getLookupHost() {
            return "https://esd.stg.camcloud-alt.example/lecam/service/device/getRelayIPList";
        }

        @Override
        public String getCdsServer() {
            return null;
        }

        @Override
        public String getPurchaseUrl() {
            return null;
        }

        @Override
        public String getApiServer() {
            return "https://api.stg.camcloud-alt.example";
        }

        @Override
        public String getOauthServer() {
            return "https://caas.stg.camcloud-alt.example";
        }
    }

    /**
     * The default set assigned when the class loads. It has a purchase URL but no content server.
     */
    private static class GlobalServers implements ServerUrls {
        @Override
        public String getLookupHost() {
            return "https://www.camcloud.example/lecam/service/device/getRelayIPList";
        }

        @Override
        public String getCdsServer() {
            return null;
        }

        @Override
        public String getPurchaseUrl() {
            return "https://eyeplus.camcloud.example/paypalPayment?json_object=%s";
        }

        @Override
        public String getApiServer() {
            return "https://api.camcloud.example";
        }

        @Override
        public String getOauthServer() {
            return "https://caas.camcloud.example";
        }
    }

    /**
     * IPCINT and IPCINTSTG are the only sets that return a non-null content server.
     */
    private static class IntlServers implements ServerUrls {
        @Override
        public String getLookupHost() {
            return "https://esd.camcloud-intl.example/lecam/service/device/getRelayIPList";
        }

        @Override
        public String getCdsServer() {
            return "https://file.camcloud.example/cds";
        }

        @Override
        public String getPurchaseUrl() {
            return "https://eyeplus.camcloud.example/paypalPayment?json_object=%s";
        }

        @Override
        public String getApiServer() {
            return "https://api.camcloud-intl.example";
        }

        @Override
        public String getOauthServer() {
            return "https://caas.camcloud-intl.example";
        }
    }

    private static class IntlStgServers implements ServerUrls {
        @Override
        public String getLookupHost() {
            return "https://esd.stg.camcloud-intl.example/lecam/service/device/getRelayIPList";
        }

        @Override
        public String getCdsServer() {
            return "https://file.stg.camcloud.example/cds";
        }

        @Override
        public String getPurchaseUrl() {
            return "https://eyeplus.stg.camcloud.example/paypalPayment?json_object=%s";
        }

        @Override
        public String getApiServer() {
            return "https://api.stg.camcloud-intl.example";
        }

        @Override
        public String getOauthServer() {
            return "https://caas.stg.camcloud-intl.example";
        }
    }

    /**
     * Its purchase URL is the same as ChnServers', while the API, OAuth and lookup hosts are its
     * own.
     */
    private static class IpcServers implements ServerUrls {
        @Override
        public String getLookupHost() {
            return "https://esd.camcloud-ipc.example/lecam/service/device/getRelayIPList";
        }

        @Override
        public String getCdsServer() {
            return null;
        }

        @Override
        public String getPurchaseUrl() {
            return "https://client.camcloud-cn.example/appPay?json_object=%s";
        }

        @Override
        public String getApiServer() {
            return "https://api.camcloud-ipc.example";
        }

        @Override
        public String getOauthServer() {
            return "https://caas.camcloud-ipc.example";
        }
    }

    private static class IpcStgServers implements ServerUrls {
        @Override
        public String getLookupHost() {
            return "https://esd.stg.camcloud-ipc.example/lecam/service/device/getRelayIPList";
        }

        @Override
        public String getCdsServer() {
            return null;
        }

        @Override
        public String getPurchaseUrl() {
            return "http://client.stg.camcloud-ipc.example/appPay?json_object=%s";
        }

        @Override
        public String getApiServer() {
            return "https://api.stg.camcloud-ipc.example";
        }

        @Override
        public String getOauthServer() {
            return "https://caas.stg.camcloud-ipc.example";
        }
    }

    /**
     * The types that setServers handles. Staging variants end in STG, and isStgServer lists them
     * one by one, so a new staging type must be added there as well.
     */
    public enum ServerType {
        CHN,
        CHNSTG,
        IPC,
        IPCSTG,
        IPCINT,
        IPCINTSTG,
        CMCC,
        CMCCSTG
    }

    /**
     * Every implementation is stateless and answers from literals, so a new instance is cheap to
     * create on each switch.
     */
    private interface ServerUrls {
        String getApiServer();

        String getCdsServer();

        String getLookupHost();

        String getOauthServer();

        String getPurchaseUrl();
    }

    public static int getTimelineVersion() {
        return mTimelineVersion;
    }

    public static int getTimelineEventVersion() {
        return mTimelineEventVersion;
    }

    public static void setTimelineVersion(int version) {
        // Only 1 and 2 are accepted. Any other value throws and leaves the stored version
        // unchanged.
        if (version != 1 && version != 2) {
            throw new IllegalArgumentException(String.format("Invalid TimelineVersion: %s, only 1 or 2 allowed.", new Object[]{Integer.valueOf(version)}));
        }
        mTimelineVersion = version;
    }

    public static void setTimelineEventVersion(int version) {
        if (version != 1 && version != 2) {
            throw new IllegalArgumentException(String.format("Invalid TimelineEventVersion: %s, only 1 or 2 allowed.", new Object[]{Integer.valueOf(version)}));
        }
        mTimelineEventVersion = version;
    }

    /**
     * Each case assigns both the URL set and mServerType, so the two stay paired after any call. A
     * null argument throws when name() is read, before anything changes.
     */
    protected static void setServers(ServerType serverType) {
        // Goes through Log.d, so the switch is recorded only when the log level is 3 or higher.
        Log.d(TAG, "Set server to: " + serverType.name());
        switch (serverType) {
            case CHN:
                servers = new ChnServers();
                mServerType = ServerType.CHN;
                return;
            case CHNSTG:
                servers = new ChnStgServers();
                mServerType = ServerType.CHNSTG;
                return;
            case IPC:
                servers = new IpcServers();
                mServerType = ServerType.IPC;
                return;
            case IPCSTG:
                servers = new IpcStgServers();
                mServerType = ServerType.IPCSTG;
                return;
            case IPCINT:
                servers = new IntlServers();
                mServerType = ServerType.IPCINT;
                return;
            case IPCINTSTG:
                servers = new IntlStgServers();
                mServerType = ServerType.IPCINTSTG;
                return;
            case CMCC:
                servers = new CmccServers();
                mServerType = ServerType.CMCC;
                return;
            case CMCCSTG:
                servers = new CmccStgServers();
                mServerType = ServerType.CMCCSTG;
                return;
            default:
                servers = new ChnServers();
                mServerType = ServerType.CHN;
                return;
        }
    }

	/**
	 * Only Stg selects IPCSTG. Any other value, including null, selects IPC. The CHN and CMCC
	 * families can only be chosen through setServers.
	 */
	public static void setServerEnv(ServerEnv env)
	{
		mServerEnv = env;
		if(mServerEnv == ServerEnv.Stg)
		{
			setServers(ServerType.IPCSTG);
		}
		else
		{
			setServers(ServerType.IPC);
		}
	}

    public static long getCloudTimeout() {
        return CLOUD_TIMEOUT;
    }

    /**
     * The CMCC types get null. Every other type gets the path of ca.crt in the files directory.
     */
    public static String getCertFilePath() {
        return (!mServerType.equals(ServerType.CMCC) && !mServerType.equals(ServerType.CMCCSTG)) ? getCertFilePath(true) : getCertFilePath(false);
    }

    public static String getCertFilePath(boolean withCert) {
        // Builds the path without checking that the file exists.
        return withCert ? new File(PathUtils.getFilesDir(), "ca.crt").getAbsolutePath() : null;
    }

    public static String getFullRelayChannel() {
        return CHANNELNAME_FULLRELAY;
    }

    public static String getP2pChannel() {
        return CHANNELNAME_P2P;
    }

    public static int getCloudChannel() {
        return CLOUD_CHANNEL;
    }

    /**
     * Writes cloud.ini for the current server type. It throws for any type other than CHN or
     * CHNSTG.
     */
    private static void initCloudIniFile() {
        new CloudIniWriter().writeCloudIni();
    }

    /**
     * Each endpoint getter reads the servers field at call time, so a later setServers changes
     * what callers get from then on.
     */
    public static String getLookupHost() {
        return servers.getLookupHost();
    }

    public static String getLookupPort() {
        return LOOKUP_PORT;
    }

    public static String getCloudServer() {
        return servers.getApiServer();
    }

    public static String getCdsServer() {
        return servers.getCdsServer();
    }

    public static String getPurchaseUrl() {
        return servers.getPurchaseUrl();
    }

    public static String getOauthServer() {
        return servers.getOauthServer();
    }

    /**
     * True for the four STG types: CHNSTG, IPCINTSTG, IPCSTG and CMCCSTG.
     */
    public static boolean isStgServer() {
        return mServerType.equals(ServerType.CHNSTG) || mServerType.equals(ServerType.IPCINTSTG) || mServerType.equals(ServerType.IPCSTG) || mServerType.equals(ServerType.CMCCSTG);
    }

    /**
     * Reports the type recorded by setServers, or CHN if setServers has not been called.
     */
    public static ServerType getServer() {
        return mServerType;
    }
}
