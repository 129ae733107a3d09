/*
 * The default date-picker palette: every DPTheme colour is a fixed ARGB int, with alpha in the top
 * byte. Subclasses override only the colours they want to change.
 */
package com.unicom.wohome.device.datepicker;

public class DPBaseTheme extends DPTheme {
    @Override
    public int colorBG() {
        return 0xffffffff;
    }

    @Override
    public int colorBGCircle() {
        return 0x44000000;
    }

    @Override
    public int colorTitleBG() {
        return 0xfff37b7a;
    }

    @Override
    public int colorTitle() {
        return 0xEEffffff;
    }

    @Override
    public int colorToday() {
        return 0x88f37b7a;
    }

    @Override
    public int colorG() {
        return 0xee333333;
    }

    @Override
    public int colorF() {
        return 0xeec08aa4;
    }

    @Override
    public int colorWeekend() {
        return 0xeef78082;
    }

    @Override
    public int colorHoliday() {
        return 0x80fed6d6;
    }
}
