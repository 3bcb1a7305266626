/*
 * Wraps xUtils x.http() to send a KumaParams request and return the outcome through
 * HttpCallBackStore. Each send method first stores the response body or error text in the same
 * KumaParams via setResult, then notifies the listener registered under its hashCode. get and post
 * report success or failure, while getWithCache can also report a cached value through
 * notifyCache. getL appends the saved token before delegating to get.
 */
package com.torlara.jinanwuliu.http;

import com.torlara.jinanwuliu.utils.KumaLog;
import com.torlara.jinanwuliu.utils.SharePreferenceUtils;

import org.xutils.HttpManager;
import org.xutils.common.Callback;
import org.xutils.x;

/**
 * 管理网络请求
 */
public class KumaHttp {

    private KumaHttp() {
    }

    /**
     * 调用
     *
     * @return
     */
    public static HttpManager getHttp() {
        // Exposes the xUtils HttpManager for callers that need it directly instead of these
        // wrappers.
        return x.http();
    }

    /**
     * get
     *
     * @param params
     */
    public static void get(final KumaParams params) {
        KumaLog.http("KumaHttp-get()-request:" + params.getRequest().toString());
        x.http().get(params.getRequest(), new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    KumaLog.http("KumaHttp-get()-onSuccess-s:" + s);
                    // The result must be set before notifying, because the listener reads it from
                    // params.
                    params.setResult(s);
                    // Callback exceptions are caught and logged here, so a failing listener does
                    // not escape into xUtils.
                    HttpCallBackStore.getCallBackStore().notifySuccess(params);
                } catch (Exception e) {
                    e.printStackTrace();
                    KumaLog.http("KumaHttp-get()-onSuccess-e:" + e.getMessage());
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                try {
                    KumaLog.http("KumaHttp-get()-onError-s:" + throwable.toString());
                    // On failure the result holds the throwable's toString text, not a response
                    // body, so listeners must not parse it as data.
                    params.setResult(throwable.toString());
                    HttpCallBackStore.getCallBackStore().notifyFailed(params);
                } catch (Exception e) {
                    e.printStackTrace();
                    KumaLog.http("KumaHttp-get()-onError-e:" + e.getMessage());
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                KumaLog.http("KumaHttp-get()-onCancelled");

            }

            @Override
            public void onFinished() {
                KumaLog.http("KumaHttp-get()-onFinished");
            }
        });
    }

    /**
     * post
     *
     * @param params
     */
    public static void post(final KumaParams params) {
        // the body (login credentials) is not logged
        KumaLog.http("KumaHttp-post()-request:" + params.getUrl());
        // The whole RequestParams, including body parameters added with addBodyParameter, is sent
        // as a POST.
        x.http().post(params.getRequest(), new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    KumaLog.http("KumaHttp-post()-onSuccess-s:" + s);
                    params.setResult(s);
                    HttpCallBackStore.getCallBackStore().notifySuccess(params);
                } catch (Exception e) {
                    e.printStackTrace();
                    KumaLog.http("KumaHttp-post()-onSuccess-e:" + e.getMessage());
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                try {
                    KumaLog.http("KumaHttp-post()-onError:e" + throwable.toString());
                    params.setResult(throwable.toString());
                    HttpCallBackStore.getCallBackStore().notifyFailed(params);
                } catch (Exception e) {
                    e.printStackTrace();
                    KumaLog.http("KumaHttp-post()-onError-e:" + e.getMessage());
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

                KumaLog.http("KumaHttp-post()-onCancelled");
            }

            @Override
            public void onFinished() {
                KumaLog.http("KumaHttp-post()-onFinished");
            }
        });
    }


    /**
     * get，先回调缓存
     *
     * @param params
     * @param isTrust 是否信任缓存
     */
    public static void getWithCache(final KumaParams params, final boolean isTrust) {
        KumaLog.http("KumaHttp-getWithCache()-request:" + params.getRequest().toString());
        x.http().get(params.getRequest(), new Callback.CacheCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    // The body is not logged here, unlike in get.
                    KumaLog.http("KumaHttp-getWithCache()-onSuccess-s:" );
                    params.setResult(s);
                    HttpCallBackStore.getCallBackStore().notifySuccess(params);
                } catch (Exception e) {
                    e.printStackTrace();
                    KumaLog.http("KumaHttp-getWithCache()-onSuccess-e:" + e.getMessage());
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                try {
                    KumaLog.http("KumaHttp-getWithCache()-onError-s:" );
                    // Unlike get and post, this stores getMessage(), which may be null.
                    params.setResult(throwable.getMessage());
                    HttpCallBackStore.getCallBackStore().notifyFailed(params);
                } catch (Exception e) {
                    e.printStackTrace();
                    KumaLog.http("KumaHttp-getWithCache()-onError-e:" + e.getMessage());
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
            }

            @Override
            public void onFinished() {
            }

            @Override
            public boolean onCache(String s) {
                KumaLog.http("KumaHttp-getWithCache()-onCache");
                params.setResult(s);
                HttpCallBackStore.getCallBackStore().notifyCache(params);
                return isTrust;
            }
        });
    }
    /**
     * 登陆状态下请求get
     *
     * @param params
     */
    public static void getL(final KumaParams params) {
        // The token is read from the jn_token preference and falls back to an empty string when
        // none is saved.
        params.addQueryStringParameter("token", SharePreferenceUtils.getString("jn_token",""));
        get(params);
    }


}
