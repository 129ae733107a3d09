/*
 * Holds the Wi-Fi credentials and key of a QRCodeInfo plus two send settings, sendModel and
 * sendType; both default to 1 and the constructor overwrites them. The constructor passes descKey
 * first to the parent constructor, so its own parameter order differs from the parent's.
 */
package com.v2.clsdk.slink;

import com.v2.clsdk.qrcode.QRCodeInfo;

public class SmartLinkInfo extends QRCodeInfo
{
    private int sendModel = 1;
    private int sendType = 1;

    public SmartLinkInfo(String SSID, String pass, String descKey, SecurityType securityType, int sendModel, int sendType)
    {
        super(descKey, SSID, pass, securityType);
        setSendModel(sendModel);
        setSendType(sendType);
    }

    public void setSendModel(int sendModel)
    {
        this.sendModel = sendModel;
    }

    public void setSendType(int sendType)
    {
        this.sendType = sendType;
    }

    public int getSendModel(){ return sendModel; }

    public int getSendType() {return sendType; }
}
