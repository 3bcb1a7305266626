/*
 * Holds one page of adverts in its result list.
 */
package com.torlara.jinanwuliu.been;

import java.util.List;

/**
 * 一页广告
 */
public class AdvertPageVo {
    private List<AdvertVo> result;

    public List<AdvertVo> getResult() {
        return result;
    }
}
