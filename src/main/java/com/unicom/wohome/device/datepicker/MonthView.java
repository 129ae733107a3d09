package com.unicom.wohome.device.datepicker;

/**
 * 月视图的回调定义：翻到另一个月或另一年时通知。
 */
public class MonthView {
    public interface OnDateChangeListener {
        /** month 为 1..12 */
        void onMonthChange(int month);

        void onYearChange(int year);
    }
}
