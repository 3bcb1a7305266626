package com.torlara.jinanwuliu.wedget.swiperefreshlayout;

/**
 * 刷新方向：TOP 顶部下拉，BOTTOM 底部上拉，BOTH 两者都可（只用于 setDirection）。
 */
public enum SwipyRefreshLayoutDirection {
    TOP, BOTTOM, BOTH
}
