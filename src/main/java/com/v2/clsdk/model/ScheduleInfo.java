/*
 * Holds one camera schedule entry and converts it to and from the SDK's ValueInfo, with times
 * stored as epoch-second strings and repeat days as a seven-bit weekday mask. parse reads a
 * ValueInfo and rotates its repeat mask from UTC weekdays to the camera's weekdays, judged by the
 * date of startTime in each zone. getUtcRepeat, used by toValueInfo and toString, rotates it back.
 * Formatting and the all-day check also take the zone from CameraInfo.getTimeZone(context).
 */
package com.v2.clsdk.model;

import android.content.Context;

import com.arcsoft.esd.ValueInfo;
import com.v2.clsdk.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class ScheduleInfo {

    /**
     * Weekday bits for repeat run from Sunday at bit 0 to Saturday at bit 6, so shifting a mask
     * left by one moves every day to the next day.
     */
    private static final int REPEAT_BIT_NONE = 0x0;   // 0000 0000
    private static final int REPEAT_BIT_SUN = 0x1;    // 0000 0001
    private static final int REPEAT_BIT_MON = 0x2;    // 0000 0010
    private static final int REPEAT_BIT_TUE = 0x4;    // 0000 0100
    private static final int REPEAT_BIT_WEN = 0x8;    // 0000 1000
    private static final int REPEAT_BIT_THU = 0x10;   // 0001 0000
    private static final int REPEAT_BIT_FRI = 0x20;   // 0010 0000
    private static final int REPEAT_BIT_SAT = 0x40;   // 0100 0000
    /**
     * Covers the seven day bits; masking with it drops the bit that a shift pushes past Saturday.
     */
    private static final int REPEAT_BIT_ALL = 0x7F;   // 0111 1111

    private boolean status;                 // 是否开启
    private int valueId;
    /**
     * Times are epoch seconds held as decimal strings; every reader multiplies the parsed value by
     * 1000, and a non-numeric value throws NumberFormatException.
     */
    private String activeStartTime;
    private String activeEndTime;
    private String startTime;
    private String endTime;
    private int repeatType;                 // 重复类型
    /**
     * Kept in camera-local weekdays; getUtcRepeat derives the UTC form on demand.
     */
    private int repeat;                     // 重复天数

    private CameraInfo cameraInfo;
    private Context context;

    /**
     * Used only by clone, which fills every field itself.
     */
    private ScheduleInfo(){

    }

    /**
     * Starts as an enabled, unsaved entry (valueId -1) with every time set to the current second
     * and no repeat days; cameraInfo and context supply the time zone for conversions and
     * formatting.
     */
    public ScheduleInfo(Context context, CameraInfo cameraInfo){
        String now = String.valueOf(System.currentTimeMillis() / 1000L);   // 默认当前时间
        this.status = true;
        this.valueId = -1;
        this.activeStartTime = now;
        this.activeEndTime = now;
        this.startTime = now;
        this.endTime = now;
        this.repeatType = 0;
        this.repeat = 0;
        this.cameraInfo = cameraInfo;
        this.context = context;
    }

    /**
     * Moves each set day one day later, wrapping Saturday to Sunday. Example: Mon|Sat (0x42)
     * shifts to 0x84, the Sunday bit is added, and masking leaves 0x05, which is Sun|Tue.
     */
    private int nextRepeatDay(int repeat) {
        boolean bSaturday = (repeat & REPEAT_BIT_SAT) == REPEAT_BIT_SAT;
        return bSaturday ? ((repeat << 1) | REPEAT_BIT_SUN) & REPEAT_BIT_ALL : (repeat << 1) & ~REPEAT_BIT_SUN & REPEAT_BIT_ALL;
    }

    /**
     * Fields are copied before repeat is converted because updateToCameraRepeat reads startTime;
     * done earlier, it would use the constructor's current time. The incoming iRepeat is taken as
     * UTC weekdays and turned into camera weekdays.
     */
    public static ScheduleInfo parse(Context context, ValueInfo mValueInfo, CameraInfo cameraInfo){
        ScheduleInfo mSchedule = new ScheduleInfo(context, cameraInfo);
        mSchedule.status = mValueInfo.bStatus;
        mSchedule.valueId = mValueInfo.iValueId;
        mSchedule.activeStartTime = mValueInfo.sActiveStartTime;                  // 启用时间
        mSchedule.activeEndTime = mValueInfo.sActiveEndTime;                      // 启用时间
        mSchedule.startTime = mValueInfo.sStartTime;                              // 开始时间
        mSchedule.endTime = mValueInfo.sEndTime;                                  // 结束时间
        mSchedule.repeat = mSchedule.updateToCameraRepeat(context, mValueInfo.iRepeat);       // 重复天数
        mSchedule.repeatType = mValueInfo.iRepeatType;                            // 重复类型

        return mSchedule;
    }

    /**
     * Moves each set day one day earlier, wrapping Sunday to Saturday. Example: Sun|Wed (0x09)
     * shifts to 0x04, the Saturday bit is added, giving 0x44, which is Tue|Sat.
     */
    private int preRepeatDay(int repeat){
        boolean bSunday = (repeat & REPEAT_BIT_SUN) == REPEAT_BIT_SUN;
        return bSunday ? ((repeat >> 1) | REPEAT_BIT_SAT) & REPEAT_BIT_ALL : (repeat >> 1) & ~REPEAT_BIT_SAT & REPEAT_BIT_ALL;
    }

    /**
     * Converts camera-local days to UTC days by comparing the calendar date of startTime in both
     * zones: a later UTC date shifts days forward, an earlier one shifts them back, and the same
     * date leaves them. Example: for a camera at UTC-5, Monday 22:00 local is Tuesday 03:00 UTC,
     * so a Monday bit becomes Tuesday. Without cameraInfo the mask is returned unchanged.
     */
    private int update2UtcRepeat(int repeat) {
        int retRepeat = repeat;
        if(cameraInfo!=null) {
            TimeZone timeZoneUtc = TimeZone.getTimeZone("UTC");
            TimeZone timeZoneThis = cameraInfo.getTimeZone(context);
            // The offsets in effect at startTime are compared, so zones matching UTC at that
            // moment are returned unshifted. A non-numeric startTime throws here.
            if (timeZoneUtc.getOffset(Long.parseLong(startTime) * 1000) != timeZoneThis.getOffset(Long.parseLong(startTime) * 1000)) {
                Calendar dateForStart = Calendar.getInstance(timeZoneUtc);
                dateForStart.setTimeInMillis(Long.parseLong(startTime) * 1000);
                Calendar dateForStartTmp = Calendar.getInstance(timeZoneThis);
                dateForStartTmp.setTimeInMillis(Long.parseLong(startTime) * 1000);
                // Year is compared first so that a date pair across New Year, where day of year
                // would compare the other way (1 against 365), still picks the right direction.
                if (dateForStart.get(Calendar.YEAR) > dateForStartTmp.get(Calendar.YEAR)) {
                    retRepeat = nextRepeatDay(repeat);
                } else if (dateForStart.get(Calendar.YEAR) < dateForStartTmp.get(Calendar.YEAR)) {
                    retRepeat = preRepeatDay(repeat);
                } else {
                    if (dateForStart.get(Calendar.DAY_OF_YEAR) > dateForStartTmp.get(Calendar.DAY_OF_YEAR)) {
                        retRepeat = nextRepeatDay(repeat);
                    } else if (dateForStart.get(Calendar.DAY_OF_YEAR) < dateForStartTmp.get(Calendar.DAY_OF_YEAR)) {
                        retRepeat = preRepeatDay(repeat);
                    }
                }
            }

        }
        return retRepeat;
    }

    /**
     * Inverse of update2UtcRepeat, going from UTC days to camera days, so a later UTC date shifts
     * days back; parse passes the same context here that it gave the constructor.
     */
    private int updateToCameraRepeat(Context context, int repeat) {
        int retRepeat = repeat;
        if(cameraInfo!=null) {
            TimeZone timeZoneUtc = TimeZone.getTimeZone("UTC");
            TimeZone timeZoneThis = cameraInfo.getTimeZone(context);
            if (timeZoneUtc.getOffset(Long.parseLong(startTime) * 1000) != timeZoneThis.getOffset(Long.parseLong(startTime) * 1000)) {
                Calendar dateForStart = Calendar.getInstance(timeZoneUtc);
                dateForStart.setTimeInMillis(Long.parseLong(startTime) * 1000);
                Calendar dateForStartTmp = Calendar.getInstance(timeZoneThis);
                dateForStartTmp.setTimeInMillis(Long.parseLong(startTime) * 1000);
                if (dateForStart.get(Calendar.YEAR) > dateForStartTmp.get(Calendar.YEAR)) {
                    retRepeat = preRepeatDay(repeat);
                } else if (dateForStart.get(Calendar.YEAR) < dateForStartTmp.get(Calendar.YEAR)) {
                    retRepeat = nextRepeatDay(repeat);
                } else {
                    if (dateForStart.get(Calendar.DAY_OF_YEAR) > dateForStartTmp.get(Calendar.DAY_OF_YEAR)) {
                        retRepeat = preRepeatDay(repeat);
                    } else if (dateForStart.get(Calendar.DAY_OF_YEAR) < dateForStartTmp.get(Calendar.DAY_OF_YEAR)) {
                        retRepeat = nextRepeatDay(repeat);
                    }
                }
            }

        }
        return retRepeat;
    }

    /**
     * ORs in the given bit mask, so several days can be added at once, and days already set stay
     * set.
     */
    public void addRepeat(int weekDay){
        this.repeat = this.repeat | weekDay;
    }

    @Override
    public ScheduleInfo clone(){
        // Builds the copy through the private constructor, copying the value fields and sharing
        // the same cameraInfo reference.
        ScheduleInfo schedule = new ScheduleInfo();

        schedule.status             = this.status;
        schedule.valueId            = this.valueId;
        schedule.activeStartTime    = this.activeStartTime;
        schedule.activeEndTime      = this.activeEndTime;
        schedule.startTime          = this.startTime;
        schedule.endTime            = this.endTime;
        schedule.repeatType         = this.repeatType;
        schedule.repeat             = this.repeat;
        schedule.cameraInfo         = this.cameraInfo;

        return schedule;
    }

    /**
     * Formats endTime in the camera's zone. A caller's format has its time zone overwritten;
     * without one, a 12-hour "hh:mm" pattern with no AM/PM marker is used. cameraInfo must not be
     * null.
     */
    public String formatEndTime(Context context, CameraInfo cameraInfo, DateFormat format){
        if(format != null) {
            format.setTimeZone(cameraInfo.getTimeZone(context));

            return format.format(new Date(Long.parseLong(endTime) * 1000L));
        }else{
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm");
            simpleDateFormat.setTimeZone(cameraInfo.getTimeZone(context));

            return simpleDateFormat.format(new Date(Long.parseLong(endTime) * 1000L));
        }
    }

    /**
     * Same as formatEndTime, but for startTime.
     */
    public String formatStartTime(Context context, CameraInfo cameraInfo, DateFormat format){
        if(format != null) {
            format.setTimeZone(cameraInfo.getTimeZone(context));

            return format.format(new Date(Long.parseLong(startTime) * 1000L));
        }else{
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm");
            simpleDateFormat.setTimeZone(cameraInfo.getTimeZone(context));

            return simpleDateFormat.format(new Date(Long.parseLong(startTime) * 1000L));
        }
    }

    public String getActiveEndTime() {
        return activeEndTime;
    }

    public String getActiveStartTime() {
        return activeStartTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getRepeat() {
        return repeat;
    }

    public int getRepeatType() {
        return repeatType;
    }

    public String getStartTime() {
        return startTime;
    }

    public boolean getStatus() {
        return status;
    }

    /**
     * Derived from repeat and startTime on each call, so outgoing values carry UTC days while
     * getRepeat returns camera days.
     */
    public int getUtcRepeat(){
        return update2UtcRepeat(repeat);
    }

    public int getValueId() {
        return valueId;
    }

    /**
     * True only when start and end both fall exactly on 00:00:00 in the camera's zone, for example
     * local midnight to the next local midnight; a null cameraInfo gives false.
     */
    public boolean isAllDay(Context context, CameraInfo cameraInfo){
        if(cameraInfo != null){
            TimeZone timeZone = cameraInfo.getTimeZone(context);

            Calendar calendar = Calendar.getInstance(timeZone);

            calendar.setTimeInMillis(Long.parseLong(startTime)*1000L);

            int SH = calendar.get(Calendar.HOUR_OF_DAY);
            int SM = calendar.get(Calendar.MINUTE);
            int SS = calendar.get(Calendar.SECOND);

            calendar = Calendar.getInstance(timeZone);

            calendar.setTimeInMillis(Long.parseLong(endTime)*1000L);

            int EH = calendar.get(Calendar.HOUR_OF_DAY);
            int EM = calendar.get(Calendar.MINUTE);
            int ES = calendar.get(Calendar.SECOND);

            Log.d("TestSchedule", String.format("SH=[%s], SM=[%s], SS=[%s], EH=[%s], EM=[%s], ES=[%s]", SH, SM, SS, EH, EM, ES));

            if(SH == 0 && SM == 0 && SS == 0 && EH == 0 && EM == 0 && ES == 0){
                return true;
            }else{
                return false;
            }
        }else{
            return false;
        }
    }

    /**
     * Bits above Saturday are ignored here.
     */
    public boolean isAllDaysRepeat() {
        return (repeat & REPEAT_BIT_ALL) == REPEAT_BIT_ALL;
    }

    public boolean isFridayRepeat() {
        return (repeat & REPEAT_BIT_FRI) == REPEAT_BIT_FRI;
    }

    public boolean isMondayRepeat() {
        return (repeat & REPEAT_BIT_MON) == REPEAT_BIT_MON;
    }

    /**
     * True only when repeat is zero, so any bit above Saturday also makes it false.
     */
    public boolean isNoneDayRepeat() {
        return (repeat | REPEAT_BIT_NONE) == REPEAT_BIT_NONE;
    }

    public boolean isSaturdayRepeat() {
        return (repeat & REPEAT_BIT_SAT) == REPEAT_BIT_SAT;
    }

    public boolean isSundayRepeat() {
        return (repeat & REPEAT_BIT_SUN) == REPEAT_BIT_SUN;
    }

    public boolean isThursdayRepeat() {
        return (repeat & REPEAT_BIT_THU) == REPEAT_BIT_THU;
    }

    public boolean isTuesdayRepeat() {
        return (repeat & REPEAT_BIT_TUE) == REPEAT_BIT_TUE;
    }

    public boolean isWednesdayRepeat() {
        return (repeat & REPEAT_BIT_WEN) == REPEAT_BIT_WEN;
    }

    public void removeRepeat(int weekDay){
        // Clears the given bit mask; clearing days that are not set has no effect.
        this.repeat = this.repeat & ~weekDay;
    }

    public void setActiveEndTime(String activeEndTime) {
        this.activeEndTime = activeEndTime;
    }

    public void setActiveStartTime(String activeStartTime) {
        this.activeStartTime = activeStartTime;
    }

    /**
     * Also moves activeEndTime, so a distinct active end must be set with setActiveEndTime after
     * this call.
     */
    public void setEndTime(String endTime) {
        this.endTime = endTime;
        this.activeEndTime = endTime;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public void setRepeatType(int repeatType) {
        this.repeatType = repeatType;
    }

    /**
     * Also moves activeStartTime; startTime also decides the direction of the UTC weekday
     * rotation.
     */
    public void setStartTime(String startTime) {
        this.startTime = startTime;
        this.activeStartTime = startTime;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public void setValueId(int valueId) {
        this.valueId = valueId;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        builder.append("[");
        builder.append(String.format("Status=%s, ", status));
        builder.append(String.format("ValueId=%s, ", valueId));
        builder.append(String.format("Repeat=%s, ", getUtcRepeat()));
        builder.append(String.format("RepeatType=%s, ", repeatType));
        builder.append(String.format("StartTime=%s, ", startTime));
        builder.append(String.format("EndTime=%s, ", endTime));

        builder.append(String.format("ActiveStartTime=%s, ", activeStartTime));
        builder.append(String.format("ActiveEndTime=%s", activeEndTime));
        builder.append("]");

        return builder.toString();
    }
    /**
     * For masks within the seven day bits, this reverses the rotation parse applied, so parse
     * followed by toValueInfo gives back the original iRepeat while startTime and the zone are
     * unchanged.
     */
    public ValueInfo toValueInfo(){
        ValueInfo valueInfo = new ValueInfo();

        valueInfo.bStatus = status;
        valueInfo.iValueId = valueId;
        valueInfo.iRepeat = getUtcRepeat();
        valueInfo.iRepeatType = repeatType;
        valueInfo.sStartTime = startTime;
        valueInfo.sEndTime = endTime;
        valueInfo.sActiveStartTime = activeStartTime;
        valueInfo.sActiveEndTime = activeEndTime;

        return valueInfo;
    }
}
