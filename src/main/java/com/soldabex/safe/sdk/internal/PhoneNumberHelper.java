/*
 * Classifies and normalizes phone-number strings, with handling for the +86 country prefix.
 * isNotPhoneNumber decides whether a string looks dialable. normalizePhoneNumber strips country
 * prefixes, trailing suffixes and call prefixes, then keeps only digits, # and *.
 */
package com.soldabex.safe.sdk.internal;

import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PhoneNumberHelper {

	private static final char[] REGEX_SPECIAL_CHARS = new char[] {'$','^','[',']','(',')','{','}','|','+','.','\\'};
	
	/**
	 * 不是电话号码
	 */
	public static boolean isNotPhoneNumber(String number) {
		// Null or empty input starts as true and stays true, so it counts as not a phone number.
		boolean notPhoneNumber = true ;
	    if(!TextUtils.isEmpty(number)) {
	    	number = number.replace("+86", "");
	    	notPhoneNumber = !TextUtils.isDigitsOnly(number) ;
	    	if(notPhoneNumber) {
	    		// The character class also contains |, so the remainder must be empty after
	    		// digits, #, space, *, + and | are removed. For example, "+86 138*1" becomes "
	    		// 138*1", which is not digits only; removing the class leaves "", so the result is
	    		// false, meaning it is a phone number.
	    		Pattern p = Pattern.compile("[0-9|#| |*|+]") ;
	    		Matcher m = p.matcher(number) ;
	    		String str = m.replaceAll("") ;
	    		notPhoneNumber = TextUtils.isEmpty(str) ? false : true ;
	    	}
	    }
	    return notPhoneNumber ;
	}

    /**
     * 标准化电话号码
     */
    public static String normalizePhoneNumber(String number) {
        if (number == null) {
            return null;
        }
        // The prefixes are tested in this order, so "8613800000000" becomes "13800000000". A
        // "0086" input skips the earlier checks because it starts with "0".
        if (number.startsWith("+86")) {
            number = number.replace("+86", "");
        }
        if (number.startsWith("86")) {
            number = number.substring(2, number.length());
        }
        if (number.startsWith("086")) {
            number = number.substring(3, number.length());
        }
        if (number.startsWith("0086")) {
            number = number.substring(4, number.length());
        }

        // 去除结尾的68+、680、6800
        if (number.endsWith("68+")) {
            number = number.substring(0, number.length() - 3);
        }
        // The length checks limit suffix removal to 14- and 15-character strings. For example, 11
        // digits followed by "680" (14 characters) are cut back to the 11 digits.
        if (number.endsWith("680") && number.length() == 14) {
            number = number.substring(0, number.length() - 3);
        }
        if (number.endsWith("6800") && number.length() == 15) {
            number = number.substring(0, number.length() - 4);
        }

        // The prefixes 17951, 17901 and 17910 are each removed as their first five characters.
        if (number.startsWith("17951") || number.startsWith("17901")) {
            number = number.substring(5, number.length());
        } else if (number.startsWith("17910")) {
            number = number.substring(5, number.length());
        }

        number = PhoneNumberUtils.stripSeparators(number);
        // As in isNotPhoneNumber, | is inside the class, so a literal | survives along with
        // digits, # and *.
        Pattern p = Pattern.compile("[^0-9|#|*]");
        Matcher m = p.matcher(number);
        String str = m.replaceAll("");
        return str;
    }
}
