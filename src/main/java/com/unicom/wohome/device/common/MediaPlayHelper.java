package com.unicom.wohome.device.common;

import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 乐橙截图与录像的存放路径：&lt;sdcard&gt;/WoHome/lechange_&lt;通道名&gt;_&lt;时间&gt;.jpg|.mp4，
 * 本地录像页按 "lechange" 列出这些文件。
 */
public class MediaPlayHelper {

    public enum DHFilesType {
        DHImage, DHVideo
    }

    public static String getCaptureAndVideoPath(DHFilesType type, String channelName) {
        File dir = new File(Environment.getExternalStorageDirectory(), "WoHome");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        String suffix = type == DHFilesType.DHImage ? ".jpg" : ".mp4";
        return new File(dir, "lechange_" + channelName + "_" + time + suffix).getAbsolutePath();
    }
}
