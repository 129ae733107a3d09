package com.unicom.wohome.device.datepicker;

/**
 * 日期选择的回调定义。
 */
public class DatePicker {
    public interface OnDatePickedListener {
        /** date 为 "yyyy-M-d"，月与日可能只有一位 */
        void onDatePicked(String date);
    }
}
