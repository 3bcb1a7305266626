/*
 * Wraps an xUtils RequestParams together with an int routing key, the response text and a free tag
 * object. HttpStore builds an instance, KumaHttp sends its request and writes the outcome into
 * result, and HttpCallBackStore matches getHashCode to a registered listener.
 */
package com.torlara.jinanwuliu.http;

import android.text.TextUtils;

import java.io.File;
import java.util.List;

import org.xutils.common.util.KeyValue;
import org.xutils.http.RequestParams;

/**
 * 设置网络请求参数
 */
public class KumaParams {

    /**
     * The key that HttpCallBackStore uses to pick the listener. Changing it after registration
     * routes the result to a different callback.
     */
    private int hashCode;

    private RequestParams request;
    /**
     * Overwritten with the response body, cached text or error text depending on which KumaHttp
     * path finished.
     */
    private String result;
    /**
     * Not read anywhere in the shown code, so callers may attach any context they need.
     */
    private Object tag;

    public KumaParams(int hashCode, String url) {
        super();
        this.request = new RequestParams(url);
        this.hashCode = hashCode;
    }

    public int getHashCode() {
        return hashCode;
    }

    public void setHashCode(int hashCode) {
        this.hashCode = hashCode;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getUrl() {
        // Returns the request's URI, which KumaHttp.post logs instead of the full request.
        return request.getUri();
    }

    public RequestParams getRequest() {
        return request;
    }

    public List<KeyValue> getQueryStringParams() {
        return request.getQueryStringParams();
    }

    public void addHeader(String name, String value) {
        request.addHeader(name, value);
    }

    public void addQueryStringParameter(String name, String value) {
        request.addQueryStringParameter(name, value);
    }

    // 仅在值非空时添加参数
    public void addQueryNullStringParameter(String name, String value) {
        // TextUtils.isEmpty treats both null and "" as empty, so either value skips the parameter.
        if (!TextUtils.isEmpty(value))
            request.addQueryStringParameter(name, value);
    }

    public void addBodyParameter(String name, String value) {
        request.addBodyParameter(name, value);
    }

    public void addBodyParameter(String name, File value) {
        request.addBodyParameter(name, value);
    }

    public void addBodyParameter(String name, Object value, String contentType) {
        request.addBodyParameter(name, value, contentType);
    }

    public void addBodyParameter(String name, Object value, String contentType, String fileName) {
        request.addBodyParameter(name, value, contentType, fileName);
    }

    public void setCacheMaxAge(long cacheMaxAge) {
        request.setCacheMaxAge(cacheMaxAge);
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
