package com.soldabex.safe.sdk.internal;

import android.app.Activity;

/**
 * Delegate of the demo history page shown by the first-run guide: the history screen of the
 * sample contact "1380***0000", with the guide running over its list.
 */
public class GuideView extends HeartProtectHistoryView {

    private UserSettings sampleUser;

    private final Runnable reload = new Runnable() {
        @Override
        public void run() {
            loadRecords((Activity) getContext(), sampleUser, 0);
        }
    };

    public void initViews() {
        sampleUser = new UserSettings();
        sampleUser.setUserNickname("1380***0000");
        sampleUser.setUserPhone("1");
        sampleUser.setGuideShown(true);
        init((Activity) getContext(), sampleUser, false);
    }

    /**
     * The call and locate buttons; a click on the locate button (index 1) ends the guide.
     */
    public int[] getClickViewIds() {
        return new int[]{getResourceHelper().getId("tv_give_call"),
                getResourceHelper().getId("tv_find_address")};
    }

    /**
     * Stores the record and shows the list again with it.
     */
    public void insertRecord(ProtectLog record) {
        ProtectLogDao.createTableIfMissing().updateEntity(record);
        getRootView().post(reload);
    }

    /**
     * The log table; records written through it show once the main thread is free again.
     */
    public ProtectLogDao getProtectLogDao() {
        getRootView().post(reload);
        return ProtectLogDao.createTableIfMissing();
    }

    /**
     * Stops and releases the recording player of the list.
     */
    public void release() {
        clearViews();
    }
}
