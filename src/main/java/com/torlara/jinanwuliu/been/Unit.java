/*
 * Holds the name of one common word.
 */
package com.torlara.jinanwuliu.been;

/**
 * 一个常用词
 */
public class Unit {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
