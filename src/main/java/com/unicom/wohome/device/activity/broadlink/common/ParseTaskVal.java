package com.unicom.wohome.device.activity.broadlink.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reads the task values a socket keeps (SPTimeTaskImpl writes them):
 * a periodic task is "{enable}{power}|HHmm|{days}", e.g. "11|0730|135" (on at 07:30 every Monday,
 * Wednesday and Friday, enabled); a timer task is "+{enable}{power}|yyyyMMddHHmmss", e.g.
 * "+10|20261217223000". Flags are "1" or "0"; days are the digits 1 (Monday) to 7.
 */
public class ParseTaskVal {

    public static class PerTaskParser {
        public String timeShow;
        public boolean powerOn;
        public String perDays;
        public boolean enable;

        public PerTaskParser(String hexVal) {
            String[] parts = hexVal.split("\\|", -1);
            enable = parts[0].charAt(0) == '1';
            powerOn = parts[0].charAt(1) == '1';
            timeShow = parts[1].substring(0, 2) + ":" + parts[1].substring(2, 4);
            perDays = parts[2];
        }
    }

    public static class TmrTaskParser {
        public String timeShow;
        public boolean powerOn;
        public boolean enable;

        public TmrTaskParser(String hexVal) {
            String[] parts = hexVal.substring(1).split("\\|", -1);
            enable = parts[0].charAt(0) == '1';
            powerOn = parts[0].charAt(1) == '1';
            try {
                Date date = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).parse(parts[1]);
                timeShow = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss", Locale.CHINA).format(date);
            } catch (ParseException e) {
                timeShow = parts[1] + " ";
            }
        }
    }
}
