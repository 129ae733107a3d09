/*
 * Classifies a camera model name into an integer type code by lowercase substring checks; null,
 * empty or unmatched names give 0, and matches give 1, 2, 4 or 5.
 */
package com.v2.clsdk;

import android.text.TextUtils;

/**
 * 摄像机型号辅助
 */

public class CameraModelMatcher {

    /**
     * 获取摄像机类型
     * @param model 型号
     * @return 类型
     */
    public static int getModelType(String model){

        int modelType = 0;
        if( TextUtils.isEmpty(model))
            return modelType;

        model = model.toLowerCase();
        // The first matching branch wins: "H30-5880A" lowercases to "h30-5880a" and yields 1, not
        // 4.
        if( model.contains("h30")
                || model.contains("k003")
                || model.contains("k005")){
            modelType =  1;
        }else if ( model.contains("966t1")
                || model.contains("u5825y")){
            modelType = 2;
        }else if(model.contains("5880a")){
            modelType = 4;
        }else if(model.contains("p002")) {
            modelType = 5;
        }
        return modelType;
    }
}
