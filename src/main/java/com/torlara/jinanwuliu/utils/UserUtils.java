/*
 * Stores and reads the logged-in user on the application object, so the context passed must belong
 * to an app whose application class is BaseApplication.
 */
package com.torlara.jinanwuliu.utils;

import android.content.Context;

import com.torlara.jinanwuliu.BaseApplication;
import com.torlara.jinanwuliu.been.User;

/**
 *用户相关
 */
public class UserUtils {
    public static void setUser(Context context , User user) {
        ((BaseApplication)context.getApplicationContext()).setUser(user);
    }

    public static User getUser(Context context) {
        return ((BaseApplication)context.getApplicationContext()).getLoginUser();
    }
}
