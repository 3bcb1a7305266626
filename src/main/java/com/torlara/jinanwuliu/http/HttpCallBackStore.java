/*
 * A process-wide singleton that maps an int key to one HttpCallBack, so a finished request can
 * find its listener through KumaParams.getHashCode. A listener registers with addCallback before
 * its request is sent, and removes itself with removeCallback. Each notify method looks up the key
 * and does nothing when no listener is stored. Every instance method is synchronized, so listeners
 * run while the lock is held.
 */
package com.torlara.jinanwuliu.http;

import android.util.SparseArray;

/**
 * 逻辑层注册中心
 */
public class HttpCallBackStore {
    private static HttpCallBackStore mStore = new HttpCallBackStore();
    private SparseArray<HttpCallBack> mCallbacks;

    private HttpCallBackStore() {
        mCallbacks = new SparseArray<HttpCallBack>();
    }

    public static HttpCallBackStore getCallBackStore() {
        return mStore;
    }

    /**
     * SparseArray.put overwrites, so a second add under the same key replaces the earlier
     * listener.
     */
    public synchronized void addCallback(int hashCode, HttpCallBack callback) {
        if (callback != null) {
            mCallbacks.put(hashCode, callback);
        }
    }

    /**
     * Removes whatever is stored under hashCode. The callback argument is only checked for null
     * and is not compared with the stored listener.
     */
    public synchronized void removeCallback(int hashCode, HttpCallBack callback) {
        if (callback != null) {
            mCallbacks.remove(hashCode);
        }
    }

    public synchronized void clearCallbacks() {
        if (mCallbacks != null) {
            mCallbacks.clear();
        }
    }

    public synchronized int getCallbackSize() {
        return mCallbacks == null ? 0 : mCallbacks.size();
    }

    public synchronized void notifySuccess(KumaParams params) {
        if (params == null || mCallbacks == null) return;
        int hashCode = params.getHashCode();
        HttpCallBack callback = mCallbacks.get(hashCode);

        if (callback != null) {
            // onSuccess exceptions are caught and printed here. notifyFailed and notifyCache let
            // theirs reach the caller.
            try {
                callback.onSuccess(params);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public synchronized void notifyFailed(KumaParams params) {
        if (params == null || mCallbacks == null)
            return;
        int hashCode = params.getHashCode();
        HttpCallBack callback = mCallbacks.get(hashCode);
        if (callback != null)
            callback.onError(params);
    }

    public synchronized void notifyCache(KumaParams params) {
        if (params == null || mCallbacks == null)
            return;
        int hashCode = params.getHashCode();
        HttpCallBack callback = mCallbacks.get(hashCode);
        if (callback != null)
            callback.onCache(params);
    }
}
