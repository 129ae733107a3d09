/*
 * Chooses the label set for weeks, months, the BC prefix and the confirm text from the device
 * language. It builds the label set once and caches it for the whole process.
 */
package com.unicom.wohome.device.datepicker;

import java.util.Locale;

/**
 * LanguageManager单类
 */
public abstract class DPLManager {
	
	/**
	 * Set on the first getInstance call. A later change of locale does not replace it.
	 */
	private static DPLManager sLanguage;

	public static DPLManager getInstance() {
        if (sLanguage == null) {
            String language = Locale.getDefault().getLanguage();
            language = language.toLowerCase();
            // Language codes are compared in lower case, so a zh-CN or zh-TW locale gets the
            // Chinese set and any other language gets the English one.
            if (language.equals("zh")) {
            	sLanguage = new MyCN();
            } else {

                sLanguage = new EN();
            }
        }

        return sLanguage;
    }

    public abstract String[] titleWeek();

    public abstract String[] titleMonth();

    public abstract String titleBC();

    public abstract String titleEnsure();
}
