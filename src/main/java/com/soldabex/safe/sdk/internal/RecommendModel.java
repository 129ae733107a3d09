/*
 * Builds the recommended-contacts list on a background task and hands it to a RecommendView. The
 * task reads contacts minus the excluded numbers, makes sure the 24-hour call counts are cached,
 * and sorts the contacts. It then keeps those with a valid number whose name contains a
 * relationship keyword or that were called more than three times. On success the adapter gets
 * matchedCalls and the view shows the empty state if nothing matched; on failure the view shows
 * the empty state. A class-wide call-log observer clears the cached counts whenever the call log
 * changes.
 */
package com.soldabex.safe.sdk.internal;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.provider.CallLog;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class RecommendModel implements Presenter {
    private CallLogLoadTask loadTask;
    private RecommendAdapter adapter;
    /**
     * Results build up across loads on the same instance; the contains checks keep a contact from
     * being added twice.
     */
    private List<ContactInfo> matchedCalls = new ArrayList<>();
    private String[] relationKeywords = new String[]{
            "爷", "奶", "姑", "爸", "妈", "姐", "儿", "哥", "老", "弟", "宝贝", "叔", "爹", "媳妇", "孙子", "孙女",
    };

    static {
        // Runs once when the class is first loaded, so a single observer serves all instances.
        SdkCore.getInstance().getContext().getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                RecommendCallCache.clearCallTimes();
            }

            @Override
            public boolean deliverSelfNotifications() {
                return true;
            }
        });
    }

    public void loadRecommendations(final RecommendView view, List<String> excludeNumbers) {
        loadTask = new CallLogLoadTask(excludeNumbers);
        adapter = new RecommendAdapter();
        view.setupList(adapter);
        loadTask.setCallback(new TaskCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                adapter.setItems(matchedCalls);
                view.showEmptyState(matchedCalls != null && matchedCalls.size() == 0);
                // Clearing loadTask turns a later cancelLoad into a no-op once the task has
                // finished.
                loadTask = null;
            }

            @Override
            public void onFailure(Throwable t) {
                view.showEmptyState(true);
                loadTask = null;
            }
        });
        TaskManager.getDefault().runInNewThread(loadTask);
    }

    private void filterCalls(List<ContactInfo> calls) {
        if (calls == null || calls.size() == 0) {
            return;
        }
        for (ContactInfo call : calls) {
            if (call != null && !TextUtils.isEmpty(call.number)
                    && new PhoneNumberValidator(call.number).isValid()) {
                addIfMatchesKeyword(call);
                // The keyword check runs first, and addIfFrequent then skips any contact the
                // keyword check already added.
                addIfFrequent(call);
            }
        }
    }

    private void addIfMatchesKeyword(ContactInfo call) {
        if (call != null && !matchedCalls.contains(call)) {
            for (String keyword : relationKeywords) {
                if (call.name.contains(keyword)) {
                    matchedCalls.add(call);
                    break;
                }
            }
        }
    }

    private void addIfFrequent(ContactInfo call) {
        if (call != null && !matchedCalls.contains(call) && !TextUtils.isEmpty(call.number)) {
            Map<String, Integer> callTimeMap = RecommendCallCache.loadCallTimes();
            // A contact needs at least four calls in the counted window: a count of 4 qualifies, a
            // count of 3 does not.
            if (callTimeMap != null && callTimeMap.containsKey(call.number) && callTimeMap.get(call.number) > 3) {
                matchedCalls.add(call);
            }
        }
    }

    private void recordCallFrequency() {
        ContentResolver resolver = SdkCore.getInstance().getContext().getContentResolver();
        // 86400000 ms is 24 hours, so only calls from the last day are counted.
        long startTime = System.currentTimeMillis() - 86400000L;
        Map<String, Integer> callTimeMap = new HashMap<>();
        Cursor cursor = resolver.query(CallLog.Calls.CONTENT_URI,
                new String[]{CallLog.Calls.DATE, CallLog.Calls.NUMBER},
                CallLog.Calls.DATE + ">=  ?",
                new String[]{String.valueOf(startTime)},
                CallLog.Calls.DATE + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String number = cursor.getString(cursor.getColumnIndex("number"));
                if (!TextUtils.isEmpty(number)) {
                    // Counts are keyed by the raw number string, so the same number written two
                    // ways is counted twice over and is matched against contact.number exactly as
                    // written.
                    callTimeMap.put(number, callTimeMap.containsKey(number) ? callTimeMap.get(number) + 1 : 1);
                }
            }
            cursor.close();
        }
        RecommendCallCache.saveCallTimes(callTimeMap);
    }

    public void cancelLoad() {
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    final class CallLogLoadTask extends BackgroundTask {
        private List<String> excludeNumbers;

        CallLogLoadTask(List<String> excludeNumbers) {
            this.excludeNumbers = excludeNumbers;
        }

        @Override
        protected Object doInBackground() throws Exception {
            return loadCalls();
        }

        protected Void loadCalls() throws Exception {
            List<ContactInfo> all = ContactsReader.getInstance(SdkCore.getInstance().getContext()).readContacts(excludeNumbers);
            // Counts are recomputed only when loadCallTimes returns null; otherwise the cached
            // counts are reused.
            if (RecommendCallCache.loadCallTimes() == null) {
                recordCallFrequency();
            }
            // Sorting before filtering keeps matchedCalls in sorted order, because each contact is
            // checked once, in sequence.
            Collections.sort(all);
            filterCalls(all);
            return null;
        }
    }
}
