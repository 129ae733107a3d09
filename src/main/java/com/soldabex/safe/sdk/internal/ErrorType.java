/*
 * Lists the error categories carried by ErrorCoded exceptions, each bound to an integer code at
 * its declaration.
 */
package com.soldabex.safe.sdk.internal;

enum ErrorType {
    //未知异常
    UnknownException(-2),

    //校验签名异常
    SignatureVerify(-1),

    //通用异常
    GeneralException(1),

    //加解密异常
    CryptoException(2),

    //获取应用数据异常
    ObtainPkgInfoException(3),

    //下载异常
    DownloadException(4),

    //录音异常
    MediaRecorderException(5),

    // 病毒查杀异常
    AntivirusException(6),

    // 网络测速异常
    SpeedTestException(7),

    //==========RT=================

    /**
     * 无效参数异常。
     */
    InvalidParameterException(10),

    /**
     * 状态异常
     */
    IllegalStateException(11),

    /**
     * 非法参数
     */
    IllegalArgumentException(12);

    /**
     * Set once in the constructor. Codes are negative for unknown and signature failures, 1 to 7
     * for the general categories, and 10 to 12 for the group marked RT.
     */
    private int code;

    ErrorType(int code) {
        this.code = code;
    }
}
