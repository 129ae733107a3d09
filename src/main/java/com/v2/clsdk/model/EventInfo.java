/*
 * Abstract base for a recorded camera event, holding its download server, channel and type. The
 * constructor turns the type code string into an EventType once. Subclasses supply times, ids,
 * names, tags and thumbnail counts through the abstract getters.
 */
package com.v2.clsdk.model;

public abstract class EventInfo {

    /**
     * Channel ids for the two stream qualities; the constructor always overwrites channelid, so
     * its 720p initializer is never seen after construction.
     */
    public static final long Channel_720p = 2L;
    public static final long Channel_Qvga = 1L;

    public static final String EVENT_SUFFIX = ".mp4";
    /**
     * Type codes as they arrive in the event record. Each is matched as a whole string, so "1",
     * "13" and "131" do not overlap.
     */
    private static final String EVENT_TYPE_BATTERY_MODE = "103";
    private static final String EVENT_TYPE_DELETED = "120";
    private static final String EVENT_TYPE_FACE = "3";
    private static final String EVENT_TYPE_MOTION = "1";
    private static final String EVENT_TYPE_NORMAL_SOUND = "14";// EventType.NormalSound
    private static final String EVENT_TYPE_OFF_BY_FR = "6";// EventType.OffByFR
    private static final String EVENT_TYPE_OFF_BY_MANUAL = "7";// EventType.OffByManaul
    private static final String EVENT_TYPE_OFF_BY_SCHEDULE = "8";// EventType.OffBySchedule
    private static final String EVENT_TYPE_PIR = "13";
    private static final String EVENT_TYPE_PIR_MOTION = "131";
    private static final String EVENT_TYPE_POWER_MODE = "102";
    private static final String EVENT_TYPE_SHUTTER_CLOSED = "101";
    private static final String EVENT_TYPE_SHUTTER_OPENED = "100";
    private static final String EVENT_TYPE_SOUND = "2";
    private static final String EVENT_TYPE_TAMPER = "11";
    private static final String EVENT_TYPE_UPDATING = "121";
    protected long channelid = Channel_720p;
    protected EventType eventType;
    protected String downloadServer;

    /**
     * downloadServer and channelid are stored unchanged, and the type string is decoded
     * immediately, so getEventType is valid right after construction.
     */
    public EventInfo(String eventType, String downloadServer, long channelid) {

        this.downloadServer = downloadServer;
        this.channelid = channelid;
        this.parseEventType(eventType);
    }

    /**
     * Compares the code against each known constant in turn; null, empty or unrecognised codes
     * become Unknown. Case-insensitive matching makes no difference for these all-digit codes.
     */
    private void parseEventType(String eventType) {

        if (EVENT_TYPE_MOTION.equalsIgnoreCase(eventType)) {
            this.eventType = EventType.Motion;
        } else if (EVENT_TYPE_SOUND.equalsIgnoreCase(eventType)) {
            this.eventType = EventType.Sound;
        } else if (EVENT_TYPE_FACE.equalsIgnoreCase(eventType)) {
            this.eventType = EventType.Face;
        } else if (EVENT_TYPE_SHUTTER_OPENED.equalsIgnoreCase(eventType)) {
            this.eventType = EventType.ShutterOpened;
        } else if (EVENT_TYPE_SHUTTER_CLOSED.equalsIgnoreCase(eventType)) {
            this.eventType = EventType.ShutterClosed;
        } else if (EVENT_TYPE_POWER_MODE.equalsIgnoreCase(eventType)) {
            this.eventType = EventType.PowerMode;
        } else if (EVENT_TYPE_BATTERY_MODE.equalsIgnoreCase(eventType)) {
            this.eventType = EventType.BatteryMode;
        } else if (EVENT_TYPE_TAMPER.equalsIgnoreCase(eventType)) {
            this.eventType = EventType.Tamper;
        } else if (EVENT_TYPE_PIR.equalsIgnoreCase(eventType)) {
            this.eventType = EventType.PIR;
        } else if (EVENT_TYPE_DELETED.equalsIgnoreCase(eventType)) {
            this.eventType = EventType.Deleted;
        } else if (EVENT_TYPE_UPDATING.equalsIgnoreCase(eventType)) {
            this.eventType = EventType.Updating;
        } else if (EVENT_TYPE_PIR_MOTION.equalsIgnoreCase(eventType)) {
            this.eventType = EventType.PIRMotion;
        } else if (EVENT_TYPE_OFF_BY_FR.equals(eventType)) {
            this.eventType = EventType.OffByFR;
        } else if (EVENT_TYPE_OFF_BY_MANUAL.equalsIgnoreCase(eventType)) {
            this.eventType = EventType.OffByManaul;
        } else if (EVENT_TYPE_OFF_BY_SCHEDULE.equalsIgnoreCase(eventType)) {
            this.eventType = EventType.OffBySchedule;
        } else if (EVENT_TYPE_NORMAL_SOUND.equalsIgnoreCase(eventType)) {
            this.eventType = EventType.NormalSound;
        } else {
            this.eventType = EventType.Unknown;
        }
    }

    public long getChannleId() {
        return channelid;
    }

    public abstract long getEndTime();

    public abstract String getEventId();

    public EventType getEventType() {
        return this.eventType;
    }

    public abstract String getName();

    public String getServer() {
        return downloadServer;
    }

    public abstract long getStartTime();

    public abstract String getTag();

    public abstract int getThumbnailCount();

    /**
     * Unknown also covers any code not listed in parseEventType.
     */
    public enum EventType {
        BatteryMode, Deleted, Face, Motion, NormalSound, OffByFR, OffByManaul, OffBySchedule, PIR, PIRMotion, PowerMode,
        ShutterClosed, ShutterOpened, Sound, Tamper, Updating, Unknown
    }
}
