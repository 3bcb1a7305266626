/*
 * Holds the list of words that belong to one category.
 */
package com.torlara.jinanwuliu.been;

import java.util.List;

/**
 * 发布页的一类常用词（时间、单位、货类……）及其词语
 */
public class Item {
    private List<Unit> list;

    public List<Unit> getList() {
        return list;
    }

    public void setList(List<Unit> list) {
        this.list = list;
    }
}
