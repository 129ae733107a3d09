/*
 * Context wrapper that serves resources, theme, layout inflater and class loader from either an
 * external skin package or the host app. When given a file path and a foreign package name, create
 * loads the package's code through a cached DexClassLoader and its resources through a new
 * AssetManager, then applies its AppTheme. Otherwise it reuses the host context's resources,
 * assets, theme and inflater. The lookup methods resolve names within packageName and wrap
 * failures in SkinException.
 */
package com.soldabex.safe.sdk.internal;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * 皮肤上下文
 */
public final class SkinContext extends ContextWrapper implements SkinResourceProvider {

    /**
     * Class loaders are keyed by skin package name and shared across instances, so repeated loads
     * of one package reuse a single loader. Entries are only ever added, and the map is not
     * synchronized.
     */
    private static Map<String, ClassLoader> classLoaderCache = new HashMap<>();

    private LayoutInflater layoutInflater;

    /**
     * In skin mode these are the skin package's resources; in host mode they are the host's.
     * getResources returns them, so every lookup goes through them.
     */
    private Resources skinResources;

    /**
     * Package whose R$styleable class obtainStyleable and getStyleableId load. In host mode it can
     * differ from packageName.
     */
    private String resourcePackage;

    private ClassLoader classLoader;

    private AssetManager assetManager;

    /**
     * Package used for getIdentifier lookups and reported by getPackageName.
     */
    private String packageName;

    private Resources.Theme skinTheme;

    public SkinContext(Context base) {
        super(base);
    }

    public static SkinResourceProvider create(Context context,
                                              String filePath, final String packageName) {
        SkinContext skin = new SkinContext(context);
        SkinResourceProvider skinProvider = skin;

        // Skin loading is skipped when either argument is null or the package is the host itself.
        // For example, create(ctx, path, ctx.getPackageName()) yields host resources.
        boolean skipLoadSkin = filePath == null
                || packageName == null
                || context.getPackageName().equals(packageName);
        if (!skipLoadSkin) {
            try {
                File optimizedDex = context.getDir("dex", Context.MODE_PRIVATE);

                // A cached loader for the same package is reused instead of loading the dex again.
                skin.classLoader = classLoaderCache.get(packageName);
                if (skin.classLoader == null) {
                    ClassLoader parentLoader = context.getClassLoader();
                    // 皮肤包自身的类从皮肤包加载，其余优先交给宿主加载
                    skin.classLoader = new DexClassLoader(filePath,
                            optimizedDex.getPath(), null, parentLoader) {
                        @Override
                        public Class<?> loadClass(String className) throws ClassNotFoundException {
                            Class clazz;
                            // Classes under the skin package come from the skin dex. Everything
                            // else goes to the host loader first and falls back to the dex only if
                            // the host lacks the class. skin.packageName is read at call time and
                            // is assigned further down in create.
                            if (className.startsWith(skin.packageName)) {
                                clazz = super.loadClass(className);
                            } else {
                                try {
                                    clazz = parentLoader.loadClass(className);
                                } catch (ClassNotFoundException e) {
                                    clazz = super.loadClass(className);
                                }
                            }
                            return clazz;
                        }
                    };

                    // The new loader is stored before the assets are loaded, so it stays cached
                    // even if the asset step below fails.
                    classLoaderCache.put(packageName, skin.classLoader);
                }

                // 创建AssetManager
                AssetManager assets = AssetManager.class.newInstance();
                // 加载文件到AssetManager
                Method addAssetPathMethod = assets.getClass()
                        .getMethod("addAssetPath", String.class);
                // addAssetPath is a hidden AssetManager method, so it is reached through
                // reflection. It adds the skin file's resources to the empty AssetManager.
                addAssetPathMethod.invoke(assets, filePath);
                skin.assetManager = assets;
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure while building the loader or assets falls back to a host-mode
                // context. Recursing with null path and package takes the skip branch.
                return create(context, null, null);
            }

            // 创建Resources
            Resources roResources = context.getResources();
            // Skin resources share the host's display metrics and configuration, so density and
            // locale selection match the host.
            skin.skinResources = new Resources(skin.assetManager,
                    roResources.getDisplayMetrics(), roResources.getConfiguration());

            skin.packageName = packageName;
            // In skin mode, R classes are looked up inside the skin package itself.
            skin.resourcePackage = skin.packageName;
            skin.skinTheme = skin.skinResources.newTheme();
            try {
                // If applying AppTheme fails, the error is printed and the fresh unstyled theme is
                // kept.
                int themeId = skin.getResourceId(ResourceType.style, "AppTheme");
                skin.skinTheme.applyStyle(themeId, true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Skin mode uses a SkinLayoutInflater bound to this wrapper, so inflated views take
            // resources and classes from the skin.
            skin.layoutInflater = new SkinLayoutInflater(skin);
        } else {
            skin.skinResources = context.getResources();
            skin.packageName = context.getPackageName();
            skin.assetManager = context.getAssets();
            // Host mode takes its theme from the shared ContextThemeSource, which is built from
            // the application context.
            skin.skinTheme = SkinManager.getThemeSource(context).getTheme();
            skin.classLoader = context.getClassLoader();
            skin.layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            try {
                // The host can name a different R package through the theme_sdk_def_r string. When
                // that string is absent, the lookup throws SkinException and the host package is
                // used instead.
                skin.resourcePackage = skin.getStringValue("theme_sdk_def_r");
            } catch (Exception e) {
                skin.resourcePackage = skin.packageName;
            }
        }

        return skinProvider;
    }

    /**
     * The exception's first field is the base context's package, meaning the host, not the skin
     * package.
     */
    private RuntimeException newError(String res, String type,
                                      final String field,
                                      Exception e) {
        return new SkinException(getBaseContext().getPackageName(),
                res, type, field, e);
    }

    private String getResourcePackage() {
        return resourcePackage;
    }

    /**
     * getIdentifier returns 0 for an unknown name instead of throwing, so a missing resource
     * reaches callers as id 0. The catch covers failures of the lookup itself, such as a null
     * type.
     */
    @Override
    public int getResourceId(ResourceType type, String field) {
        try {
            return getResources().getIdentifier(field,
                    type.toString(),
                    packageName);
        } catch (Exception e) {
            throw newError(resourcePackage,
                    type.toString(), field, e);
        }
    }

    @Override
    public int getId(String name) {
        return getResourceId(ResourceType.id, name);
    }

    @Override
    public TypedArray obtainStyleable(AttributeSet attrs, String name) {
        try {
            String clsName = getResourcePackage() + ".R$styleable";
            Class<?> clazz = getClassLoader().loadClass(clsName);
            int[] styles = (int[]) clazz.getField(name).get(clazz);
            return getResources().obtainAttributes(attrs, styles);
        } catch (Exception e) {
            throw newError(resourcePackage,
                    ResourceType.styleable.toString(),
                    name,
                    e);
        }
    }

    @Override
    public LayoutInflater getLayoutInflater() {
        return layoutInflater;
    }

    @Override
    public View inflate(int resId) {
        return inflateView(resId, null);
    }

    /**
     * attachToRoot is false, so a parent only supplies layout params and the view comes back
     * unattached.
     */
    public View inflateView(int resId, ViewGroup parent) {
        try {
            LayoutInflater inflater = getLayoutInflater();
            return inflater.inflate(resId, parent, false);
        } catch (Exception e) {
            throw newError(resourcePackage,
                    ResourceType.layout.toString() + " id",
                    String.valueOf(resId),
                    e);
        }
    }

    @Override
    public String getFormattedString(String name, Object... formatArgs) {
        try {
            Resources resources = getResources();
            // A missing name yields id 0, and getString then throws; the catch wraps that as a
            // string-type SkinException.
            int strId = getResourceId(ResourceType.string, name);
            return resources.getString(strId, formatArgs);
        } catch (Exception e) {
            throw newError(resourcePackage,
                    ResourceType.string.toString(), name,
                    e);
        }
    }

    @Override
    public View inflateLayout(String name) {
        try {
            int layoutId = getResourceId(ResourceType.layout, name);
            LayoutInflater inflater = getLayoutInflater();
            return inflater.inflate(layoutId, null, false);
        } catch (Exception e) {
            throw newError(resourcePackage,
                    ResourceType.layout.toString(),
                    name,
                    e);
        }
    }

    @Override
    public int getLayoutId(String name) {
        try {
            return getResourceId(ResourceType.layout, name);
        } catch (Exception e) {
            throw newError(resourcePackage,
                    ResourceType.layout.toString(),
                    name,
                    e);
        }
    }

    @Override
    public int getColorValue(String field) {
        try {
            Resources resources = getResources();
            int resId = getResourceId(ResourceType.color, field);
            // Colors and drawables resolve against getTheme, so theme attributes inside them
            // follow the skin theme.
            return ResourcesCompat.getColor(resources, resId, getTheme());
        } catch (Exception e) {
            throw newError(resourcePackage,
                    ResourceType.color.toString(),
                    field,
                    e);
        }
    }

    @Override
    public String getStringValue(String field) {
        try {
            int strId = getResourceId(ResourceType.string, field);
            return getResources().getString(strId);
        } catch (Exception e) {
            throw newError(resourcePackage,
                    ResourceType.string.toString(),
                    field,
                    e);
        }
    }

    @Override
    public Drawable getDrawableValue(String field) {
        try {
            int resId = getResourceId(ResourceType.drawable, field);
            return ResourcesCompat.getDrawable(getResources(), resId, getTheme());
        } catch (Exception e) {
            throw newError(resourcePackage,
                    ResourceType.drawable.toString(),
                    field,
                    e);
        }
    }

    @Override
    public int getStyleableId(String name) {
        try {
            String clsName = getResourcePackage() + ".R$styleable";
            Class<?> clazz = getClassLoader().loadClass(clsName);
            // Reads a single int field from R$styleable, such as an attribute index, instead of
            // the int[] array that obtainStyleable reads.
            return clazz.getField(name).getInt(clazz);
        } catch (Exception e) {
            throw newError(resourcePackage,
                    ResourceType.styleable.toString(),
                    name,
                    e);
        }
    }

    @Override
    public Resources.Theme getTheme() {
        // Lazily builds the theme when create left it null, for example when the host theme source
        // returned null. If applyStyle fails, the unstyled theme is still returned.
        if (skinTheme == null) {
            try {
                skinTheme = getResources().newTheme();
                int themeId = getResourceId(ResourceType.style, "AppTheme");
                skinTheme.applyStyle(themeId, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return skinTheme;
    }

    @Override
    public AssetManager getAssets() {
        // These overrides make every caller, including the inflater, see the skin's assets,
        // resources and package instead of the base context's.
        return assetManager;
    }

    @Override
    public Resources getResources() {
        return skinResources;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public ClassLoader getClassLoader() {
        // Falls back to the base context's loader when none has been set.
        return classLoader != null
                ? classLoader
                : getBaseContext().getClassLoader();
    }

}
