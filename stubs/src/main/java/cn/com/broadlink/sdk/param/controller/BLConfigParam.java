/* Stand-in for the Broadlink device SDK's per-call options (cn.com.broadlink.sdk, not served by any registry). */
package cn.com.broadlink.sdk.param.controller;

import java.util.HashMap;

public class BLConfigParam extends HashMap<String, String> {
}
