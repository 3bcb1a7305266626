package com.torlara.jinanwuliu.been;

/**
 * One home-page advert: the text shown in the list, and the page WebViewActivity opens.
 */
public class AdvertVo {
    private String title;
    private String content;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}
