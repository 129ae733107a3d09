/*
 * Keeps the SDK's app id, key and version in static fields and copies configuration files from the
 * app's assets into the directory returned by PathUtils.getFilesDir(). The constructor stores the
 * credentials that the static getters return to every caller. copyCloudConfig installs a
 * certificate and a server-specific cloud.ini, while the two plugin methods install .ini files in
 * which the first LibDir on each line becomes the app's native library directory. Every copy
 * method logs I/O errors instead of throwing them.
 */
package com.v2.clsdk;

import android.content.Context;

import com.v2.clsdk.closeliapi.base.ApiSettings;
import com.v2.clsdk.utils.PathUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class SdkBootstrap {

    protected static String version = "2.0.0.11";
    protected static String appId;
    protected static String appKey;

    /**
     * Assigns the static fields, so each new instance replaces the credentials seen by the static
     * getters and by all other instances.
     */
    public SdkBootstrap(String appId, String appKey)
    {
        this.appId = appId;
        this.appKey = appKey;
    }

    public static String getAppId() {
        return appId;
    }

    public static void setLogLevel(int mode) {
        Log.setLogLevel(mode);
    }

    /**
     * Enabling sets the log level to 255 and the API log option to 0; disabling sets the level to
     * 0 and the option to 7.
     */
    public static void setDebugMode(boolean enable) {
        Log.setLogLevel(enable ? 255 : 0);
        ApiSettings settings = ApiSettings.getInstance();
        int option = 0;
        if (!enable) {
            option = 7;
        }
        settings.setLogOption(option);
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getVersion()
    {
        return version;
    }

    /**
     * Copies the asset byte for byte in 1 KB chunks and creates the files directory first if
     * needed. When rewrite is false and the target exists, nothing is written, though the asset is
     * still opened and later closed in finally.
     */
    protected void copyAssetFile(Context context, String assetfilename, String targetfilename, boolean rewrite)
    {
        InputStream is = null;
        FileOutputStream os = null;
        try
        {
            is = context.getAssets().open(assetfilename);
            File filepath = new File(PathUtils.getFilesDir());
            if (!filepath.exists())
                filepath.mkdirs();
            File filetarget = new File(PathUtils.getFilesDir(),targetfilename);
            if (rewrite || !filetarget.exists()) {
                byte[] buffer = new byte[1024];
                int count = 0;
                os = new FileOutputStream(filetarget);
                //rewrite file
                while ((count = is.read(buffer)) > 0)
                    os.write(buffer, 0, count);
                is.close();
                os.flush();
            }
        }
        catch (IOException e)
        {
            // Failures are only logged; the caller is not told and a partial file is removed.
            Log.info("BASESDK",e,"Copy asset file failed : " + assetfilename);
            // os is non-null only once the target was opened for writing, so a target this call
            // never opened is left in place.
            if (os != null)
                new File(PathUtils.getFilesDir(), targetfilename).delete();
        }
        finally
        {
            if (is != null)
            {
                try
                {
                    is.close();
                }
                catch (IOException e)
                {
                    Log.info("BASESDK",e,"close is failed");
                }
            }
            if (os != null)
            {
                try
                {
                    os.close();
                }
                catch (IOException e)
                {
                    Log.info("BASESDK",e,"close os failed");
                }
            }
        }
    }

    protected void copyMv3PluginConfig(Context context, boolean rewrite)
    {
        // Installs the asset mv3plugin.ini as MV3Plugin.ini, with the LibDir substitution done by
        // copyAssetWithReplace.
        copyAssetWithReplace(context, "mv3plugin.ini", "MV3Plugin.ini", rewrite);
    }

    /**
     * Reads the asset as GB2312 text line by line, replaces the first LibDir in each line with the
     * native library directory, and ends every written line with CRLF. For example,
     * Path=LibDir/x.so becomes Path=<nativeLibraryDir>/x.so followed by \r\n. The output bytes
     * come from getBytes() and so use the platform default charset.
     */
    protected void copyAssetWithReplace(Context context, String assetFileName, String targetFileName , boolean rewrite)
    {
        InputStream instream = null;
        FileOutputStream out = null;
        try {
            instream = context.getAssets().open(assetFileName);
            File filepath = new File(PathUtils.getFilesDir());
            if (!filepath.exists()) {
                filepath.mkdirs();
            }

            File outfile;
            outfile = new File(filepath, targetFileName);
            // An existing target is kept as it is unless rewrite is true.
            if (!rewrite && outfile.exists()) {
            } else {
                String libDir = context.getApplicationInfo().nativeLibraryDir;
                BufferedReader br = new BufferedReader(new InputStreamReader(instream, "gb2312"));
                String line = "";
                out = new FileOutputStream(outfile);
                StringBuilder stringbuilder = new StringBuilder();

                while ((line = br.readLine()) != null) {
                    // The one builder is reused for every line, so it is emptied before each
                    // append.
                    stringbuilder.delete(0, stringbuilder.length());
                    stringbuilder.append(line.replaceFirst("LibDir", libDir));
                    stringbuilder.trimToSize();
                    stringbuilder.append("\r\n");
                    byte[] bytes = stringbuilder.toString().getBytes();
                    out.write(bytes, 0, bytes.length);
                }
                instream.close();
                out.flush();
                out.close();
            }
        }
        catch(IOException e)
        {
            Log.info("BASESDK",e,"copyFileFromAssetWithReplace");
        }
        finally
        {
            if (instream != null)
            {
                try
                {
                    instream.close();
                }
                catch (IOException e)
                {
                    Log.info("BASESDK",e,"close instream failed");
                }
            }
            if (out != null)
            {
                try
                {
                    out.close();
                }
                catch (IOException e)
                {
                    Log.info("BASESDK",e,"close out failed");
                }
            }
        }
    }

    protected void copyArcPluginConfig(Context context, boolean rewrite)
    {
        copyAssetWithReplace(context, "arcplugin.ini", "ArcPlugin.ini", rewrite);
    }

    /**
     * Copies ca.crt first in every case, then exactly one server-specific file under the fixed
     * name cloud.ini, so with rewrite true a change of server replaces the previous cloud.ini.
     */
    protected void copyCloudConfig(Context context, boolean rewrite)
    {
        copyAssetFile(context, "ca.crt", "ca.crt", rewrite);
        switch (ServerConfig.getServer())
        {
            //IPC
            case IPC:
                copyAssetFile(context, "cloud_ipc.ini", "cloud.ini", rewrite);
                break;
            case IPCSTG:
                copyAssetFile(context, "cloud_ipc_stg.ini", "cloud.ini", rewrite);
                break;
            case IPCINT:
                copyAssetFile(context, "cloud_ipc_int.ini", "cloud.ini", rewrite);
                break;
            case IPCINTSTG:
                copyAssetFile(context, "cloud_ipc_int_stg.ini", "cloud.ini", rewrite);
                break;
            //ALI_CLOUD
            case CHN:
                copyAssetFile(context, "cloud_ali.ini", "cloud.ini", rewrite);
                break;
            case CHNSTG:
                copyAssetFile(context, "cloud_ali_stg.ini", "cloud.ini", rewrite);
                break;
            case CMCC:
                copyAssetFile(context, "cloud_cmcc.ini", "cloud.ini", rewrite);
                break;
            case CMCCSTG:
                copyAssetFile(context, "cloud_cmcc_stg.ini", "cloud.ini", rewrite);
                break;
            // Any server value without its own case gets the AWS configuration.
            default:
                copyAssetFile(context, "cloud_aws.ini", "cloud.ini", rewrite);
                break;
        }

    }
}
