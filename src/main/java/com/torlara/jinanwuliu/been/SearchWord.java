/*
 * Holds one search-word list shared by the whole process, created lazily; the private constructor
 * forces all access through getInstance.
 */
package com.torlara.jinanwuliu.been;

import java.util.List;
import java.util.Vector;

public class SearchWord {

    private SearchWord() {
    }

    public List<String> words = new Vector<>();

    /**
     * volatile lets the unlocked null check in getInstance see a fully built instance.
     */
    private volatile static SearchWord instance = null;

    public static SearchWord getInstance() {
        if (instance == null) {
            synchronized (SearchWord.class) {
                if (instance == null) {
                    instance = new SearchWord();
                }
            }
        }
        return instance;
    }

}
