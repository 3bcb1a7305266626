/*
 * Holds one city row: its name and the sort letter under which CitySortAdapter groups it.
 */
package com.torlara.jinanwuliu.been;

/**
 * A-Z 城市列表的一项：城市名和它的首字母（A-Z，其他为 #）
 */
public class CitySort {
    private String name;
    /**
     * XmlParser sets this to one uppercase letter or "#", and CitySortAdapter compares its first
     * character.
     */
    private String sortLetters;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
