package com.torlara.jinanwuliu.been;

/**
 * The version file, read by XStream: each field is named as its XML element. The version is
 * b.m.s.mod.v, compared part by part with BaseConfig.
 */
public class Version {
    private int b;
    private int m;
    private int s;
    private int mod;
    private int v;
    private String msg;// 更新说明
    private String url;// 安装包地址

    public int getB() {
        return b;
    }

    public int getM() {
        return m;
    }

    public int getS() {
        return s;
    }

    public int getMod() {
        return mod;
    }

    public int getV() {
        return v;
    }

    public String getMsg() {
        return msg;
    }

    public String getUrl() {
        return url;
    }
}
