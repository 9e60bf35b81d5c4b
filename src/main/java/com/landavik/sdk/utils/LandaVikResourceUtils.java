/*
 * Finds resource ids by name and type in the app's own package through Resources.getIdentifier, so
 * code can reach layouts, views, strings and drawables without the generated R class. An unknown
 * name gives 0, which callers must handle.
 */
package com.landavik.sdk.utils;

import android.content.Context;

/**
 * 按名字获取应用包中的资源id
 */
public class LandaVikResourceUtils {

    public static int getLayoutId(Context context, String name) {
        return getResourceId(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getResourceId(context, name, "id");
    }

    public static int getStringId(Context context, String name) {
        return getResourceId(context, name, "string");
    }

    public static int getDrawableId(Context context, String name) {
        return getResourceId(context, name, "drawable");
    }

    private static int getResourceId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
