package com.unicom.wohome.main;

/**
 * 商城页面：与基础套餐页相同，显示 intent 的 data 网址
 */
public class MallActivity extends BasicpackageActivity {
}
