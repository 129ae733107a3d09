package com.common.app.net.response;

/**
 * dev_appconfig 的响应，只有 ecode/emsg
 */
public class SetDeviceConfigResponse extends ResponseBean {
}
