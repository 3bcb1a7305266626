/*
 * Base data holder whose status and result strings are inherited by the GsonHotCity, GsonLogin,
 * GsonObject and SearchHistoryGsonObject classes.
 */
package com.torlara.jinanwuliu.gson;

/**
 * 基础Data，从中派生各种data
 */
public class GsonBase {

    public String status;
    public String result;
}
