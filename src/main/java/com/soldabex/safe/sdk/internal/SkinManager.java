/*
 * Hands out skin resource providers. getSkinContext loads the skin named in ThemePrefs once and
 * returns the same provider on every later call. loadSkinContext caches providers per package name
 * in soft references, so they are rebuilt only after being collected. The class also forwards
 * observer registration to SkinObservable and keeps one ContextThemeSource built from the
 * application context.
 */
package com.soldabex.safe.sdk.internal;

import android.content.Context;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 主题管理类
 */
public final class SkinManager {

    /**
     * Soft references let unused providers be reclaimed under memory pressure. A cleared entry is
     * rebuilt through SkinContext.create on the next request.
     */
    private static Map<String, SoftReference<SkinResourceProvider>> skinCache
            = new HashMap<>();
    private static SkinResourceProvider currentSkin;
    private static ContextThemeSource themeSource;

    public static SkinResourceProvider getSkinContext(Context context) {
        // Nothing in this class reassigns currentSkin once it is set, so later changes to the
        // saved theme have no effect here.
        if (currentSkin != null) {
            return currentSkin;
        }

        String filePath = ThemePrefs.getFilePath(context);
        String packageName = ThemePrefs.getThemePackageName(context);

        currentSkin = loadSkinContext(context.getApplicationContext(), filePath, packageName);
        return currentSkin;
    }

    private static SkinResourceProvider loadSkinContext(Context context,
                                                        String filePath, String packageName) {
        // A null or empty package defaults to the host, so with no saved theme a host-mode context
        // is built and cached under the host package name.
        if (packageName == null || packageName.length() == 0) {
            packageName = context.getPackageName();
        }

        Reference<SkinResourceProvider> reference = skinCache.get(packageName);
        SkinResourceProvider skinContext = null;
        if (reference != null) {
            skinContext = reference.get();
            if (skinContext != null) {
                return skinContext;
            }
        }

        skinContext = SkinContext.create(context, filePath, packageName);
        skinCache.put(packageName, new SoftReference<>(skinContext));
        return skinContext;
    }

    public static SkinResourceProvider getDefaultSkinContext(Context context) {
        Context app = context.getApplicationContext();
        // A null file path forces host mode. This shares a cache entry with getSkinContext when no
        // theme package is saved.
        return loadSkinContext(app, null, context.getPackageName());
    }

    public static void addObserver(SkinObserver observer) {
        SkinObservable.getInstance().addObserver(observer);
    }

    public static void removeObserver(SkinObserver observer) {
        SkinObservable.getInstance().removeObserver(observer);
    }

    public static ThemeSource getThemeSource(Context context) {
        // The source is built on the first call only; contexts passed in later calls are ignored.
        if (themeSource == null) {
            themeSource = new ContextThemeSource(context.getApplicationContext());
        }
        return themeSource;
    }

}
