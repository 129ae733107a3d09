package com.unicom.wohome.device.datepicker;

/**
 * 日视图数据支持包
 */
    public class DPInfo {
        /**
         * Data holder for one day cell. Unset fields keep Java defaults: false for flags and null
         * for strings.
         */
        public boolean isAfterToday;   //是否：今天以前、以后
        public boolean isToday;        //是否：今天
        public String strF;            //农历节日, 常用在“日视图标记”
        public String strG;            //公历节日, 常用在“日视图标记”
        public boolean isFestival; // 是节假日
        public boolean isHoliday;  // 是调休
        public boolean isWeekend;  // 是周末
        public boolean isSolarTerms;// 是节气
        public boolean isDeferred; // 延期
        
        //装饰 T转置 L左对齐 R右对齐
        public boolean isDecorBG;  //背景圈圈    中单复选
        public boolean isDecorT;	//圈圈下角标	中复选,加复选角标
        public boolean isDecorL;  	//日今天之前，连复选只对左进行圆角，其他不加框线无需圆角
        public boolean isDecorR;  	//日今天之后，连复选只对右进行圆角，其他不加框线无需圆角
        
        public boolean isDecorTL;	//日月左上 框线,左上圆角
        public boolean isDecorTR;	//日月右上 框线,右上圆角
    }
