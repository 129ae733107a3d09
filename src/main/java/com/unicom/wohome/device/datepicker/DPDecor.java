package com.unicom.wohome.device.datepicker;

/**
 * 日视图的装饰，由调用方传给月视图。
 */
public abstract class DPDecor {
}
