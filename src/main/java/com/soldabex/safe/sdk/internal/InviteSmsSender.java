/*
 * Opens the system SMS composer addressed to the given number, with an invitation prefilled. The
 * template is resolved by the name "hc_invite_sms" and formatted with the app name, then the
 * number. It therefore needs two placeholders in that order.
 */
package com.soldabex.safe.sdk.internal;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class InviteSmsSender {


    public static void sendInviteSms(String selfPhone, Context context) {
        int smsID = SdkCore.getInstance().getStorage().getResourceId(SkinResourceProvider.ResourceType.string, "hc_invite_sms");
        String content = SdkCore.getInstance().getStorage().getString(smsID);
        content = String.format(content, SdkCore.getInstance().getStorage().getStringValue("app_name"), selfPhone);
        Uri smsToUri = Uri.parse("smsto:" + selfPhone);
        Intent intent = new Intent(Intent.ACTION_VIEW, smsToUri);
        intent.putExtra("sms_body", content);
        context.startActivity(intent);
    }



}
