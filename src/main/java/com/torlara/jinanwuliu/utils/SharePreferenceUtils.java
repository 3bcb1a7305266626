package com.torlara.jinanwuliu.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.torlara.jinanwuliu.BaseConfig;

/**
 * The app's preferences file. init must run first (BaseApplication.onCreate); saves are
 * committed at once, so a later read or a restart sees them.
 */
public class SharePreferenceUtils {
    private static SharedPreferences sp;

    public static void init(Context context) {
        sp = context.getSharedPreferences(BaseConfig.PREFERENCES_DEFAULT_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public static void saveString(String key, String value) {
        sp.edit().putString(key, value).commit();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public static void saveBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).commit();
    }

    public static int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public static void saveInt(String key, int value) {
        sp.edit().putInt(key, value).commit();
    }
}
