// Stand-in for the push-notification SDK's time zone holder (native SDK, not served).
package com.arcsoft.upns;

public class TimeZoneSetting {
    public int iTimeZoneOffset;
    public String strTimeZoneID;
}
