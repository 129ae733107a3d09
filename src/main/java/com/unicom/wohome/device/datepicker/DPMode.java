package com.unicom.wohome.device.datepicker;

/**
 * Selection mode for the month view; NONE makes days display-only.
 */
public enum DPMode {
	SINGLE,		//单选模式，如：某天
	MULTIPLE,   //多选模式，如：日历上点击了几天
	NONE  		//展示模式，不可点击
}
