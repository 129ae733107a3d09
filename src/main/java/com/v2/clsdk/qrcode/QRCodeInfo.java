/*
 * Builds the text of a setup QR code: a key, the cloud account name and credential, the Wi-Fi SSID
 * and password, the locale and, for non-negative security types, the type value, one field per
 * line. The constructor takes the account, credential and locale from CloudManager and LocaleUtils
 * at that moment; the setters can change the Wi-Fi fields and type later. Passwords are scrambled
 * by strEncrytp, and setEncryptType(true) also passes each payload through QRCodeCipher.
 */
package com.v2.clsdk.qrcode;

import android.text.TextUtils;

import com.v2.clsdk.cloud.CloudManager;
import com.v2.clsdk.utils.LocaleUtils;

public class QRCodeInfo {

    /**
     * Printable ASCII from '!' to '~'; the scrambling maps this 94-character range onto itself.
     */
    private final static int MIN_CHAR = 33;
    private final static int MAX_CHAR = 126;
    /**
     * Full payloads of this length or longer are split into two codes, so 75 characters gives one
     * string and 76 gives two.
     */
    private final static int QRCODE_MAX_LENGTH = 76;

    public enum SecurityType {
        /**
         * Visible (-1) leaves the security-type line out of the payloads; every other value is
         * appended as the last line.
         */
        Visible(-1),
        OpenNetwork(0),
        WPA(1),
        WPA2(2),
        WEP(3);

        private final int value;
        private SecurityType(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    private String wifissid;
    private String wifipassword;

    private String qrcodeKey;

    private String locale;
    private String username;
    private String userpassword;

    private SecurityType securityType;
    private boolean encryptAll = false;

    public QRCodeInfo(String key, String ssid, String password, SecurityType type) {

        CloudManager manager = CloudManager.getInstance();

        qrcodeKey = key;
        username = manager.getAccount();
        // The credential used is the account password, or else the short token, or else the token
        // with its fixed prefix removed when present.
        if (!TextUtils.isEmpty(manager.getPassword())) {
            userpassword = manager.getPassword();
        } else if (!TextUtils.isEmpty(manager.getShortToken())) {
            userpassword = manager.getShortToken();
        } else {
            String t = manager.getToken();
            // A token without the prefix, including an empty or null one, is used unchanged.
            if (!TextUtils.isEmpty(t) && t.startsWith("acmehome")) {
                userpassword = t.substring("acmehome".length());
            } else {
                userpassword = t;
            }
        }

        wifissid = ssid;
        wifipassword = password;
        locale = LocaleUtils.getLocale();
        securityType = type;
    }

    private String toFullString() {
        String ssidCodeString = null;
        // A non-negative security type adds a final line holding its numeric value.
        if (securityType.getValue() >= 0) {
            ssidCodeString = qrcodeKey + "\n"
                    + username + "\n"
                    + strEncrytp(userpassword) + "\n"
                    + wifissid + "\n"
                    + strEncrytp(wifipassword) + "\n"
                    + locale + "\n"
                    + String.valueOf(securityType.getValue());
        } else {
            ssidCodeString = qrcodeKey + "\n"
                    + username + "\n"
                    + strEncrytp(userpassword) + "\n"
                    + wifissid + "\n"
                    + strEncrytp(wifipassword) + "\n"
                    + locale;
        }

        // Whole-payload encryption runs after the password scrambling, so both layers apply.
        if (encryptAll) {
            ssidCodeString = QRCodeCipher.encrypt(ssidCodeString);
        }
        return ssidCodeString;
    }

    /**
     * The first split payload starts with "1" and carries the key, account, credential, locale
     * and, when non-negative, the type.
     */
    private String toStringPart1() {
        String ssidCodeString1 = null;
        if (securityType.getValue() >= 0) {
            ssidCodeString1 = "1" + qrcodeKey + "\n"
                    + username + "\n"
                    + strEncrytp(userpassword) + "\n"
                    + locale + "\n"
                    + String.valueOf(securityType.getValue());
        } else {
            ssidCodeString1 = "1" + qrcodeKey + "\n"
                    + username + "\n"
                    + strEncrytp(userpassword) + "\n"
                    + locale;
        }

        if (encryptAll) {
            ssidCodeString1 = QRCodeCipher.encrypt(ssidCodeString1);
        }
        return ssidCodeString1;
    }

    /**
     * The second split payload starts with "2" and carries the key, SSID and scrambled Wi-Fi
     * password.
     */
    private String toStringPart2() {
        String ssidCodeString2 = "2" + qrcodeKey + "\n"
                + wifissid + "\n"
                + strEncrytp(wifipassword);
        if (encryptAll) {
            ssidCodeString2 = QRCodeCipher.encrypt(ssidCodeString2);
        }
        return ssidCodeString2;
    }

    /**
     * Scrambles each UTF-8 byte with byteEncrytp, using a random offset, the byte's index and the
     * byte count. It then appends the offset as one character (offset + 33), so the output is one
     * character longer. Any exception, including a null input, yields an empty string.
     */
    private String strEncrytp(String encryptString) {
        String encryptedString = "";
        try {
            // Offset is 0 to 79, so the appended character runs from 33 to 112.
            int severalTmp = (int)(Math.random()*80);
            byte[] pwds = encryptString.getBytes("UTF-8");
            for (int i = 0; i < pwds.length; i++) {
                pwds[i] = byteEncrytp(pwds[i], severalTmp, i, pwds.length, true);
            }
            // Bytes outside 33..126, such as those of multi-byte UTF-8 characters, are left
            // unchanged, so decoding them gives back the same characters.
            encryptedString = (new String(pwds, "UTF-8"));
            encryptedString += (char)(severalTmp+MIN_CHAR);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptedString;
    }

    /**
     * The shift is value0*value1 + value2*value2, and only bytes in 33..126 move. For example,
     * offset 10, index 2 and length 5 give a shift of 45. Encrypting 'a' (97) exceeds 126, so it
     * becomes (45-29)%94+33 = 49. Decrypting 49 sees 16 < 45 and gives 126-(45-16)%94 = 97.
     */
    private byte byteEncrytp(byte byteCharacter, int encryptValue0, int encryptValue1, int encryptValue2, boolean encrytp) {
        int severalFix = encryptValue0*encryptValue1 + encryptValue2*encryptValue2;
        int byteChar = byteCharacter;
        if (byteChar >= MIN_CHAR && byteChar <= MAX_CHAR) {
            if (encrytp) {
                if (severalFix + byteChar > MAX_CHAR) {
                    // The shift wraps past 126 back to 33; %94 keeps the result inside the range.
                    byteChar = (severalFix - (MAX_CHAR-byteChar))%94 + MIN_CHAR;
                } else {
                    byteChar = severalFix + byteChar;
                }
            } else {
                if (byteChar-MIN_CHAR < severalFix) {
                    // Inverse of the wrap above: a byte closer to 33 than the shift wraps back
                    // down from 126.
                    byteChar = MAX_CHAR - (severalFix - (byteChar-MIN_CHAR))%94;
                } else {
                    byteChar = byteChar - severalFix;
                }
            }
        }
        return (byte)byteChar;
    }

    public boolean getEncryptType() {
        return encryptAll;
    }

    public String getQrcodeKey() {
        return qrcodeKey;
    }

    public SecurityType getSecurityType() {
        return securityType;
    }

    public String getWifiPassword() {
        return wifipassword;
    }

    public String getWifiSSID() {
        return wifissid;
    }

    public void setEncryptType(boolean encrypt) {
        encryptAll = encrypt;
    }

    public void setSecurityType(SecurityType type) {
        securityType = type;
    }

    public void setWifiPassword(String password) {
        wifipassword = password;
    }

    public void setWifiSSID(String ssid) {
        wifissid = ssid;
    }

    @Override
    public String toString() {
        return toFullString();
    }

    public String[] toStringArray() {
        // Each toFullString call draws new random offsets, so the string measured here and the one
        // returned can differ in content.
        if (toFullString().length() >= QRCODE_MAX_LENGTH) {
            return new String[]{ toStringPart1(), toStringPart2() };
        } else {
            return new String[]{ toFullString() };
        }
    }
}
