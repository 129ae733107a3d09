/*
 * Creates sample protect-log records and the asset files they point to. Building an instance
 * schedules CopyAssetsTask, which copies a call recording and an address-named file from the
 * testAssets asset folder to external storage. The record builders copy the same files again, and
 * each copy is skipped when the target already exists. submitSafeAddressRecord hands one location
 * record to the view, and submitSeedRecords writes a fraud SMS record and a fraud call record
 * through the view's protect-log DAO.
 */
package com.soldabex.safe.sdk.internal;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Presenter that inserts sample protect log entries.
 */
public final class TestDataSeeder implements Presenter {

    public TestDataSeeder() {
        TaskManager.getDefault().execute(new CopyAssetsTask());
    }

    /**
     * Insert a SAFEADDRESS record.
     */
    public void submitSafeAddressRecord(GuideView view) {
        ProtectLog log = buildSafeAddressRecord();
        view.insertRecord(log);
    }

    /**
     * Batch-insert SWINDLESMS and SWINDLECALL records.
     */
    public void submitSeedRecords(GuideView view) {
        List<ProtectLog> seeds = new ArrayList<>();
        seeds.add(buildSwindleSmsRecord());
        seeds.add(buildSwindleCallRecord());
        view.getProtectLogDao().insertAll(seeds);
    }

    private ProtectLog buildSafeAddressRecord() {
        String address = "中国北京市海淀区北环西路25号";

        ProtectLog record = new ProtectLog();
        record.protectType = ProtectType.SAFEADDRESS;
        record.date = System.currentTimeMillis();
        record.connectNumber = "1380***0000";
        record.operatorType = 2;
        record.locationLat = 39.976562;
        record.locationLog = 116.3451;
        record.content = address;
        record.address = address;
        record.checked = false;

        // The address text also serves as the asset file name, so changing the address means
        // renaming the asset too.
        copyAssetFile(record.address);
        return record;
    }

    private ProtectLog buildSwindleSmsRecord() {
        ProtectLog record = new ProtectLog();
        record.protectType = ProtectType.SWINDLESMS;
        record.swindleNumber = "10690000000";
        record.connectNumber = "1380***0000";
        record.content = "您的号码已被浙江卫视【奔跑吧兄弟】抽选为场外幸运观众，获得奖金168000元及苹果笔记本电脑1部，请登录t.cn/RAdaduKK查询领取。";
        // This is 12 hours back: 12 × 60 × 60 × 1000 = 43,200,000 ms.
        record.date = System.currentTimeMillis() - 12 * 60 * 60 * 1000L;
        record.operatorType = 1;
        record.checked = true;
        return record;
    }

    private ProtectLog buildSwindleCallRecord() {
        ProtectLog record = new ProtectLog();
        record.protectType = ProtectType.SWINDLECALL;
        record.swindleNumber = "13800000001";
        record.connectNumber = "1380***0000";
        record.content = "疑似诈骗电话，通话0分29秒，谨防诈骗！";
        record.callDuration = 29;
        // Points at the file that copyCallRecordAsset writes (the recorder directory plus
        // testRecoder), so both names must change together.
        record.recorderPath = Constants.getRecorderDirectory() + File.separator + "testRecoder";
        // 343222 ms is about 5 minutes 43 seconds before now.
        record.date = System.currentTimeMillis() - 343222L;
        record.operatorType = 1;
        record.checked = false;

        copyCallRecordAsset();
        return record;
    }

    /**
     * Copy call recording asset to external storage.
     */
    private static synchronized void copyCallRecordAsset() {
        // The method is static synchronized, so the background copy and a builder's copy on
        // another thread can't both pass the exists check and write the same file at the same
        // time.
        Context context = SdkCore.getInstance().getContext();
        // Without mounted external storage nothing is copied, yet the record still points at the
        // file path.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        String fileName = "testRecoder";

        try {
            File targetDir = new File(Constants.getRecorderDirectory());
            // The copy goes ahead only if the directory exists or can be created; otherwise it is
            // skipped without notice.
            if (targetDir.exists() || targetDir.mkdirs()) {
                File targetFile = new File(targetDir, fileName);
                // An existing file is kept and never overwritten, so repeated seeding copies each
                // asset only once.
                if (!targetFile.exists()) {
                    FileUtils.copyStreamToFile(context.getAssets().open("testAssets/" + fileName),
                            targetFile);
                }
            }
        } catch (IOException e) {
            // Read or write errors are printed and swallowed, and the calling builder still
            // returns its record.
            e.printStackTrace();
        }
    }

    /**
     * Copy an asset file to the external file directory.
     */
    private static synchronized void copyAssetFile(String fileName) {
        Context context = SdkCore.getInstance().getContext();
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        try {
            File targetDir = new File(Constants.getFileDirectory());
            if (targetDir.exists() || targetDir.mkdirs()) {
                File targetFile = new File(targetDir, fileName);
                if (!targetFile.exists()) {
                    FileUtils.copyStreamToFile(context.getAssets().open("testAssets/" + fileName),
                            targetFile);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Background task that copies the sample assets to external storage.
     */
    final class CopyAssetsTask extends BackgroundTask {

        private CopyAssetsTask() {
        }

        @Override
        protected Object doInBackground() throws Exception {
            return seedTestData();
        }

        protected Void seedTestData() throws Exception {
            // Copies both assets in the background. When this task has already finished, the
            // builders' later copies do nothing because of the exists check.
            copyCallRecordAsset();
            copyAssetFile("中国北京市海淀区北环西路25号");
            return null;
        }
    }
}
