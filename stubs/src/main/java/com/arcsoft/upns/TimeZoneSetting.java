package com.arcsoft.upns;

// Stand-in for the push-notification SDK's time zone holder (native SDK, not served).

public class TimeZoneSetting {
    public int iTimeZoneOffset;
    public String strTimeZoneID;
}
