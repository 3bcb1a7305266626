package com.torlara.jinanwuliu.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 分享：the system share chooser stands in for the share SDK. Title, text and link go as plain
 * text; the image address is not sent.
 */
public class ThirdUtils {

    public static void share(Context context, String title, String text, String url, String imageUrl) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text + " " + url);
        Intent chooser = Intent.createChooser(intent, title);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
