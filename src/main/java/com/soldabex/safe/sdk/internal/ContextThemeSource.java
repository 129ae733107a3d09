/*
 * Supplies the theme of a Context. The theme is read once in the constructor, and getTheme keeps
 * returning that same captured object.
 */
package com.soldabex.safe.sdk.internal;

import android.content.Context;
import android.content.res.Resources;

/**
 * 主题配置帮助类
 */
public final class ContextThemeSource implements ThemeSource {

    private Resources.Theme theme;

    private Context context;

    public ContextThemeSource(Context context) {
        this.context = context;
        this.theme = context.getTheme();
    }

    @Override
    public Resources.Theme getTheme() {
        return theme;
    }

}
