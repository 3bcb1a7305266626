/*
 * Listener contract that HttpCallBackStore invokes with the finished KumaParams, whose result is
 * already set.
 */
package com.torlara.jinanwuliu.http;

/**
 * 逻辑层回调接口
 */
public interface HttpCallBack {

    void onSuccess(KumaParams params);

    void onError(KumaParams params);

    void onCache(KumaParams params);
}
