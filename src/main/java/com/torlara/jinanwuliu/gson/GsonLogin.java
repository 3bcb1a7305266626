/*
 * Login data: token string, int user, and a User object on top of the GsonBase fields.
 */
package com.torlara.jinanwuliu.gson;

import com.torlara.jinanwuliu.been.User;

/**
 * 用户登录
 */
public class GsonLogin extends GsonBase {
    public String token;
    public int user;
    public User object;
}
