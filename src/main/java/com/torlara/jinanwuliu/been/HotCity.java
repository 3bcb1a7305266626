/*
 * Holds the hot city names as one comma-separated string.
 */
package com.torlara.jinanwuliu.been;

/**
 * 热门城市，名字以逗号分隔
 */
public class HotCity {
    private String hotCity;

    public String getHotCity() {
        return hotCity;
    }
}
