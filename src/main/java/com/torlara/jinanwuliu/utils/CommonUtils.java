package com.torlara.jinanwuliu.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 工具类
 */
public class CommonUtils {
    /** 关键词分隔符：空格、中英文逗号、顿号、分号、句号 */
    private static final String SEPARATORS = "[\\s\\u3000,，、;；。]+";
    private static final Pattern KEYWORD = Pattern.compile("[^\\s\\u3000,，、;；。]+");

    /**
     * Keywords joined by single commas, e.g. " 济南  青岛，货车、" gives "济南,青岛,货车".
     */
    public static String getReplaceWord(String str) {
        String s = str.replaceAll(SEPARATORS, ",");
        if (s.startsWith(",")) {
            s = s.substring(1);
        }
        if (s.endsWith(",")) {
            s = s.substring(0, s.length() - 1);
        }
        return s;
    }

    /**
     * 关键词个数
     */
    public static int getWordCount(String str) {
        int count = 0;
        Matcher m = KEYWORD.matcher(str);
        while (m.find()) {
            count++;
        }
        return count;
    }

    /**
     * 截取前80个字
     */
    public static String getFirst80Chars(String str) {
        return str.length() > 80 ? str.substring(0, 80) : str;
    }

    /**
     * The text up to the end of its 200th keyword; the separators in between are kept.
     */
    public static String getFirst200Words(String str) {
        int count = 0;
        Matcher m = KEYWORD.matcher(str);
        while (m.find()) {
            if (++count == 200) {
                return str.substring(0, m.end());
            }
        }
        return str;
    }

    /**
     * The phone text with its Chinese characters and Chinese punctuation removed, so only the
     * numbers and their spaces remain.
     */
    public static String removeChinese(String str) {
        return str.replaceAll("[\\u4e00-\\u9fa5\\u3001-\\u303f\\uff01-\\uff0f\\uff1a-\\uff20]", "");
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Calls the number when the call permission is granted, otherwise opens the dialer with it.
     */
    public static void callPhone(String phone, Context context) {
        boolean canCall = ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED;
        Intent intent = new Intent(canCall ? Intent.ACTION_CALL : Intent.ACTION_DIAL, Uri.parse("tel:" + phone.trim()));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Hands the downloaded APK to the system installer; from Android 7 on as a content:// URI of
     * the app's FileProvider.
     */
    public static void installAPK(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file)
                : Uri.fromFile(file);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /**
     * 品牌、型号和系统版本，例如 "Xiaomi MI 8 Android 10"
     */
    public static String getPhoneInfo(Context context) {
        return Build.BRAND + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }

    /**
     * 账号不区分大小写：转为小写
     */
    public static String changeLowerCase(String str) {
        return str.toLowerCase(Locale.ROOT);
    }
}
