/*
 * Supplies a Resources.Theme; SkinContext takes its host-mode theme from one of these.
 */
package com.soldabex.safe.sdk.internal;

import android.content.res.Resources;

/**
 * 主题策略生成接口
 */
public interface ThemeSource {

    Resources.Theme getTheme();
}
