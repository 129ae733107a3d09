/*
 * Reads recent non-outgoing call log rows for one phone number from the system call log provider
 * and turns each row into a CallRecord. One eagerly created instance serves all callers, and each
 * query runs under that instance's lock, so concurrent calls run one after another.
 */
package com.soldabex.safe.sdk.internal;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 通话记录读取器。
 */
public final class CallLogReader {

    private static CallLogReader INSTANCE = new CallLogReader();

    /**
     * <p>构造通话记录读取器。
     */
    private CallLogReader() {}

    /**
     * <p>获取通话记录读取器的一个单例实例。
     * @return 通话记录读取器。
     */
    public static CallLogReader getInstance() {
        return INSTANCE;
    }

    /**
     * <p>获取与特定号码相关的最近通话记录。
     * @param context 组件上下文。
     * @param phoneNum 电话号码。
     * @return 电话记录列表。
     */
    public List<CallRecord> getCallLogs(Context context, String phoneNum){
        // Locking on the shared instance keeps two queries from running at the same time.
        synchronized(this){
            List<CallRecord> list;
            // A null context yields an empty list and no query is made.
            if(context==null){
                list=new ArrayList<CallRecord>();
            }
            else{
                list=new ArrayList<CallRecord>();
                // Matches rows newer than 60 days, whose stored number equals phoneNum exactly and
                // whose type is not outgoing. The cutoff is 60*24*3600*1000 = 5,184,000,000 ms;
                // the long suffix on the last factor makes that final multiplication run in long,
                // because the result exceeds the int range.
                Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, 
                    new String[] {CallLog.Calls.NUMBER,CallLog.Calls.DATE,CallLog.Calls.TYPE,CallLog.Calls.DURATION},
                    CallLog.Calls.DATE+" > ? AND "+CallLog.Calls.NUMBER+" = ? AND "+CallLog.Calls.TYPE+" <> ?", 
                    new String[]{Long.valueOf(System.currentTimeMillis()-60*24*3600*1000l).toString(),phoneNum,String.valueOf(CallLog.Calls.OUTGOING_TYPE)},
                    CallLog.Calls.DEFAULT_SORT_ORDER);
                if(cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            // The number is normalized after matching, so the SQL compares the raw
                            // stored value while the record carries the normalized one.
                            String num = PhoneNumberHelper.normalizePhoneNumber(cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER)));
                            
                            CallRecord record = new CallRecord();
                            record.number = num;
                            record.type = cursor.getInt(cursor.getColumnIndexOrThrow(CallLog.Calls.TYPE));
                            record.date = cursor.getLong(cursor.getColumnIndexOrThrow(CallLog.Calls.DATE));
                            record.duration = cursor.getLong(cursor.getColumnIndexOrThrow(CallLog.Calls.DURATION));
                            list.add(record);
                        } while (cursor.moveToNext());
                    }
                    // The cursor is closed only after every row has been copied out.
                    cursor.close();
                }
            }
            
            return list;
            
        }
    }
}
