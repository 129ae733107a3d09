/* Stand-in for the Getui push SDK's GTCmdMessage (not served by any registry): the result of a push command; the app only logs it. */
package com.igexin.sdk.message;

public class GTCmdMessage {
}
