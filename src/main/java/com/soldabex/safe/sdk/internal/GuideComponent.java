/*
 * Sets the contract each guide panel implements. A panel supplies its view, its placement against
 * the highlighted target (anchor, gravity and pixel offsets), and a listener hook for next and
 * finish taps.
 */
package com.soldabex.safe.sdk.internal;

import android.view.LayoutInflater;
import android.view.View;

/**
 * 引导组件
 */
public interface GuideComponent {

    /**
     * 目标元素相对于组件的位置
     */
    int getAnchor();


    /**
     * 创建引导View
     */
    View createView(LayoutInflater layoutInflater);


    /**
     * The implementations in this package store the listener and call it from their button
     * handlers; GuideShower sets it after the guide is shown.
     */
    void setListener(GuideListener guideListener);


    /**
     * 引导组件位置
     */
    int getGravity();


    /**
     * 引导组件X偏移
     */
    int getXOffset();

    /**
     * 引导组件Y偏移
     */
    int getYOffset();


    /**
     * 组件监听器
     */
    interface GuideListener {

        /**
         * 点击下一步
         */
        void onNext();


        /**
         * 点击知道了
         */
        void onFinish();

    }

}
