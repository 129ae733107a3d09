package com.unicom.wohome.device.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel view adapter interface
 *
 */
public interface WheelViewAdapter {

    /**
     * 获取条目数
     *
     * @return the items count
     */
    int getItemsCount();

    /**
     * 获取每个条目的视图
     *
     * @param index       条目索引 (0 一直到 getItemsCount() - 1)
     * @param cachedView  null 如果没有缓存
     * @param parent      wheel 视图, 不要添加视图到这里
     */
    View getItem(int index, View cachedView, ViewGroup parent);

    /**
     * 空条目
     *
     * @param cachedView  null 如果没有缓存
     * @param parent      wheel 视图, 不要添加视图到这里
     */
    View getEmptyItem(View cachedView, ViewGroup parent);


    /**
     * Lets the wheel listen for data changes. Each implementation decides when its observers are
     * notified.
     */
    void registerDataSetObserver(DataSetObserver observer);


    /**
     * Removes an observer added through registerDataSetObserver.
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
