/*
 * Holds the image address of one home banner.
 */
package com.torlara.jinanwuliu.been;

/**
 * 首页轮播图
 */
public class BannerInfoVo {
    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }
}
