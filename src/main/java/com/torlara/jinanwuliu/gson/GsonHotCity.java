/*
 * Adds a single HotCity object to the status and result fields from GsonBase.
 */
package com.torlara.jinanwuliu.gson;

import com.torlara.jinanwuliu.been.HotCity;

/**
 * 热门城市id
 */
public class GsonHotCity extends GsonBase {
    public HotCity object;
}
