/*
 * Contract for looking up skin resources by name or id. It covers typed id lookup, styleables,
 * inflation, strings, colors and drawables, plus the package name that lookups resolve in.
 */
package com.soldabex.safe.sdk.internal;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 皮肤资源提供者
 */
public interface SkinResourceProvider {

    /**
     * Each constant's toString gives the type name passed to Resources.getIdentifier; these match
     * the resource type names used in R classes.
     */
    enum ResourceType {
        layout("layout"),
        id("id"),
        array("array"),
        attr("attr"),
        color("color"),
        drawable("drawable"),
        style("style"),
        styleable("styleable"),
        string("string"),
        dimen("dimen"),
        menu("menu"),
        mipmap("mipmap"),
        raw("raw"),
        anim("anim");

        ResourceType(String typeName) {
            this.typeName = typeName;
        }

        String typeName;

        @Override
        public String toString() {
            return typeName;
        }
    }

    /**
     * These share Context.getString's signatures, so a Context subclass such as SkinContext
     * satisfies them with the inherited methods.
     */
    String getString(int id);

    String getString(int id, Object... formatArgs);

    int getResourceId(ResourceType type, String field);

    int getId(String name);

    TypedArray obtainStyleable(AttributeSet attrs, String name);

    LayoutInflater getLayoutInflater();

    /**
     * Inflates the layout id without a parent.
     */
    View inflate(int resId);

    String getFormattedString(String name, Object... formatArgs);

    View inflateLayout(String name);

    int getLayoutId(String name);

    int getColorValue(String field);

    String getStringValue(String field);

    Drawable getDrawableValue(String field);

    int getStyleableId(String name);

    String getPackageName();

}
