/*
 * Holds a list of Query objects next to the inherited status and result fields.
 */
package com.torlara.jinanwuliu.gson;

import com.torlara.jinanwuliu.been.Query;

import java.util.List;

/**
 * 搜索历史记录
 */
public class SearchHistoryGsonObject extends GsonBase {
   public List<Query> object;

}
