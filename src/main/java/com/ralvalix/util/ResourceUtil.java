/*
 * Looks up resource ids by name and type in the running app's own package, through
 * Resources.getIdentifier, for ids, layouts, strings, styles, drawables and mipmap images.
 */
package com.ralvalix.util;

import android.content.Context;

/**
 * Finds resources by name, so the SDK works in whichever app package it is built into.
 */
public class ResourceUtil {

    /**
     * getIdentifier gives 0 when no resource of that name and type exists, so callers get 0 rather
     * than an exception.
     */
    private static int get(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return get(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return get(context, name, "layout");
    }

    public static int getStringId(Context context, String name) {
        return get(context, name, "string");
    }

    public static int getStyleId(Context context, String name) {
        return get(context, name, "style");
    }

    public static int getDrawableId(Context context, String name) {
        return get(context, name, "drawable");
    }

    public static int getImageId(Context context, String name) {
        // Images are looked up under the mipmap type, not drawable.
        return get(context, name, "mipmap");
    }
}
