/*
 * The colour contract for the date picker. Each method returns a packed ARGB int, which the theme
 * classes supply as fixed constants.
 */
package com.unicom.wohome.device.datepicker;

public abstract class DPTheme {
    public abstract int colorBG();						//整个背景

    public abstract int colorBGCircle();				//日背景，单选多选中都使用

    public abstract int colorTitleBG();					//头背景

    public abstract int colorTitle();					//标题颜色，均以年月显示

    public abstract int colorToday();					//今天文字颜色

    public abstract int colorF();						//农历文字颜色

    public abstract int colorG();						//日文字颜色
    
    public abstract int colorWeekend();					//日文字周末颜色
    
    public abstract int colorHoliday();					//日文字假日颜色
}
