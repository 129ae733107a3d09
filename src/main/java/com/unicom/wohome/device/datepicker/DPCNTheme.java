/*
 * Replaces several base colours with opaque values. It also adds colorL and colorDeferred, which
 * DPTheme does not declare, so callers need a DPCNTheme reference to use them.
 */
package com.unicom.wohome.device.datepicker;

public class DPCNTheme extends DPBaseTheme {
    public int colorL() {
        return 0xff808080;
    }
    
    public int colorDeferred(){
    	return 0xff333333;
    }

    @Override
    public int colorBGCircle() {
        return 0xff1bb7f5;
    }

    @Override
    public int colorToday() {
        return 0xff1bb7f5;
    }

    @Override
    public int colorWeekend() {
        return 0xff333333;
    }
    
    @Override
    public int colorHoliday() {
        return 0xff333333;
    }

    @Override
    public int colorG() {
        return 0xff333333;
    }
}
