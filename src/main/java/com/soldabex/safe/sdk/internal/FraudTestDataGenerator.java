/*
 * Seeds the local protection-log table with canned demo records when the current self phone is one
 * of a fixed set of test numbers, at most once per number. generateTestData moves the work onto a
 * background task. generateFakeRecords writes web, fraud-call and spam-SMS records and moves the
 * registration time back. generateCallRecords then adds linked-contact records and copies a sample
 * recording from assets. A boolean in the "test_sp" preference store, keyed by the self phone,
 * marks completion; once it is set, isTestNumber reports false and later calls write nothing.
 */
package com.soldabex.safe.sdk.internal;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public final class FraudTestDataGenerator {
    private static FraudTestDataGenerator instance;
    /**
     * One day in milliseconds (24 × 60 × 60 × 1000); every generated timestamp is an offset from
     * now built from it.
     */
    private long periodMillis = 86400000L;
    public static String maskedNumberA = "1300***0013";
    public static String maskedNumberB = "1300***0012";
    private final String prefName = "test_sp";//记录是否生成过的标志
    /**
     * Self phone numbers that qualify for demo data; matching uses exact string equality.
     */
    private String[] blockedNumbers = {"13000000001", "13000000002", "13000000003", "13000000004", "13000000005", "13000000006", "13000000007", "13000000008", "13000000009", "13000000010", "13000000011", "13000000012"};

    private PreferenceStore prefs;

    private FraudTestDataGenerator() {
        prefs = PreferenceStore.create(prefName);
    }

    public static FraudTestDataGenerator getInstance() {
        if (instance == null) {
            instance = new FraudTestDataGenerator();
        }
        return instance;
    }

    /**
     * Returns true only when the completion flag is unset and the number equals an entry. The flag
     * is read for the session's self phone, not for the argument.
     */
    private boolean isTestNumber(String number) {
        if (isTestDataFlagSet()) return false;
        for (int i = 0; i < blockedNumbers.length; i++) {
            if (blockedNumbers[i].equals(number)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 在后台为本机号码生成测试数据
     */
    public void generateTestData() {
        BackgroundTask t = new BackgroundTask() {

            @Override
            protected Object doInBackground() throws Exception {
                generateFakeRecords(UserSession.getInstance().getSelfPhone());
                return null;
            }
        };
        TaskManager.getDefault().execute(t);
    }

    private void generateFakeRecords(String selfPhone) {
        if (!isTestNumber(selfPhone)) {
            return;
        }
        //1 . 三条钓鱼网 挂马网站信息拦截记录
        for (int i = 0; i < 3; i++) {
            ProtectLog log = new ProtectLog();
            log.protectType = ProtectType.NETSAFE;
            // nextInt(8) plus one gives r in 1..8, which spreads the record times over several
            // days.
            long random = new Random().nextInt(8);
            random = random + 1;

            if (i == 0) {
                log.content = "网址：http://phishing-one.example" + "\n" + "危险类型：钓鱼网站";
            } else if (i == 1) {
                log.content = "网址：http://phishing-two.example" + "\n" + "危险类型：钓鱼网站";
            } else {
                log.content = "网址：http://adult-one.example" + "\n" + "危险类型：色情网站";
            }
            // With r = 1 the record lands 86,400,000 − 241,321 = 86,158,679 ms ago, just under a
            // day. With r = 8 it lands (86,400,000 − 1,930,568) × 8 = 675,755,456 ms ago, about
            // 7.8 days.
            log.date = System.currentTimeMillis() - (periodMillis - random * 241321) * random;
            log.operatorType = 0;
            postRecord(log);
        }

        //2 .  两条诈骗电话信息拦截记录
        for (int i = 0; i < 2; i++) {
            ProtectLog log = new ProtectLog();
            log.protectType = ProtectType.SWINDLECALL;
            long random = new Random().nextInt(8);
            random = random + 1;
            if (i == 0) {
                log.content = "来自13000000021的疑似诈骗电话，谨防诈骗！";
                log.swindleNumber = "13000000021";
            } else {
                log.content = "来自13000000022的疑似诈骗电话，谨防诈骗！";
                log.swindleNumber = "13000000022";
            }
            // The duration grows with r, from 13,444 at r = 1 up to 20,444 at r = 8.
            log.callDuration = 12444 + random * 1000;
            // With r = 1 the record lands 86,312,579 ms before now.
            log.date = System.currentTimeMillis() - (periodMillis - random * 87421) * random;
            log.operatorType = 0;
            postRecord(log);
        }

        //3 .  四条骚扰短信拦截记录
        for (int i = 0; i < 4; i++) {
            ProtectLog log = new ProtectLog();
            log.protectType = ProtectType.SPAMSMS;
            long random = new Random().nextInt(8);
            random = random + 1;
            if (i == 0) {
                log.swindleNumber = "10690000001";
                log.smsBody = "(代开发票)，你好我公司长期对外代开发票，13000000024";
                log.content = "智能拦截";
                // Places the record r whole days plus 343,222 ms before now, so between 1 and 8
                // days back.
                log.date = System.currentTimeMillis() - random * periodMillis - 343222;

            } else if (i == 1) {
                log.swindleNumber = "13000000025";
                log.smsBody = "康体减肥，无效不收费，13000000026";
                log.content = "智能拦截";
                log.date = System.currentTimeMillis() - random * (periodMillis - 14532);

            } else if (i == 2) {
                log.swindleNumber = "13000000027";
                log.smsBody = "您的号码已被浙江卫视【奔跑吧兄弟】抽选为场外幸运观众，获得奖金168000元及苹果笔记本电脑1部，请登录t.cn/RAdaduKK查询领取。";
                log.content = "疑似诈骗短信";
                // Overrides the SPAMSMS type set at the top of the loop, so this one record is
                // stored as a fraud SMS.
                log.protectType = ProtectType.SWINDLESMS;
                log.date = System.currentTimeMillis() - random * (periodMillis - 14532);

            } else {
                log.swindleNumber = "13000000027";
                log.smsBody = "2014海外名校第46届巡回展，3月23日建国饭店隆重开幕。美加英澳顶尖名校现场面试，签到有礼，价值1888元，4000000001";
                log.content = "伪基站拦截";
                log.protectType = ProtectType.SPAMSMS;
                log.date = System.currentTimeMillis() - random * (periodMillis - 14532);

            }
            postRecord(log);
        }

        //   4.将注册时间更改
        UserSession.getInstance().setRegisterTime(System.currentTimeMillis() - 10 * periodMillis);

        //5 .生成心连心的诈骗电话和诈骗短信记录
        generateCallRecords(selfPhone, "13000000012");
        // Set only after every record has been posted.
        setTestDataFlag(true);
    }

    /**
     * Each loop runs exactly once. These records carry operatorType 1 and a connect number, unlike
     * the earlier ones with 0. The parameter hides the static field of the same name, so the
     * argument is what gets stored.
     */
    private void generateCallRecords(String selfPhone, String maskedNumberB) {
        for (int i = 0; i <= 0; i++) {
            ProtectLog log = new ProtectLog();
            log.protectType = ProtectType.SWINDLECALL;
            log.content = "来自1300***028的疑似诈骗电话，谨防诈骗！";
            log.swindleNumber = "13000000028";
            log.connectNumber = maskedNumberB;
            // Overwrites the content assigned above, so only this second text is saved.
            log.content = "疑似诈骗电话，通话0分29秒，谨防诈骗！";
            log.callDuration = 29;
            // Same path that copyTestRecording writes to: the directory, a separator, then
            // "testRecoder".
            log.recorderPath = Constants.getDirectory() + File.separator + "testRecoder";
            log.date = System.currentTimeMillis() - 343222;
            log.operatorType = 1;
            postRecord(log);
        }
        for (int i = 0; i <= 0; i++) {
            ProtectLog log = new ProtectLog();
            log.protectType = ProtectType.SWINDLESMS;
            log.swindleNumber = "10690000001";
            log.connectNumber = maskedNumberB;
            log.content = "您的号码已被浙江卫视【奔跑吧兄弟】抽选为场外幸运观众，获得奖金168000元及苹果笔记本电脑1部，请登录t.cn/RAdaduKK查询领取。";
            log.date = System.currentTimeMillis() - periodMillis / 2;
            log.operatorType = 1;
            postRecord(log);
        }
        // Runs before the flag is set, because copyTestRecording repeats the isTestNumber check
        // and would otherwise return early.
        copyTestRecording(selfPhone);
        setTestDataFlag(true);
    }

    private void setTestDataFlag(boolean generated) {
        prefs.putBoolean(UserSession.getInstance().getSelfPhone(), generated);
    }

    private boolean isTestDataFlagSet() {
        return prefs.getBoolean(UserSession.getInstance().getSelfPhone(), false);
    }

    private void postRecord(ProtectLog log) {
        // Every record goes through updateEntity on a table that is created first if absent.
        ProtectLogDao.createTableIfMissing().updateEntity(log);
    }

    /**
     * 复制Assets文件夹下的测试录音到录音文件目录下。
     */
    private void copyTestRecording(String selfPhone) {
        if (!isTestNumber(selfPhone)) {
            return;
        }
        Context ctx = SdkCore.getInstance().getContext();
        // Copies only when external storage is mounted. Otherwise no file is written, although the
        // call record still holds the path.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String directory = Constants.getDirectory();
            File tempDirectory = new File(directory);
            if (!tempDirectory.exists()) {
                tempDirectory.mkdirs();
            }
            String fileName = "testRecoder";
            String assetDir = "testAssets";
            String name = assetDir + "/" + fileName;
            File tempFile = new File(tempDirectory, fileName);
            try {
                // Reads testAssets/testRecoder. An IOException is printed and swallowed, so the
                // caller carries on and still sets the flag.
                InputStream inputStream = ctx.getAssets().open(name);
                FileUtils.copyStreamToFile(inputStream, tempFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
