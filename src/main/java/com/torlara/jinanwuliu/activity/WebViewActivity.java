/*
 * Shows one advert's detail page. open() copies the advert's title, url and content into intent
 * extras, and init() reads them back under the same three keys to set the toolbar and fill the
 * WebView.
 */
package com.torlara.jinanwuliu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torlara.jinanwuliu.BaseActivity;
import com.torlara.jinanwuliu.R;
import com.torlara.jinanwuliu.been.AdvertVo;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 广告详情页：有链接时打开链接，否则把广告内容当作网页显示
 */
@ContentView(R.layout.activity_webview)
public class WebViewActivity extends BaseActivity {
    /**
     * Intent extra keys shared by open() and init(); a key renamed in only one of them makes that
     * value arrive as null.
     */
    private static final String TITLE = "title";
    private static final String URL = "url";
    private static final String CONTENT = "content";

    @ViewInject(R.id.wv_content)
    private WebView wv_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    public static void open(Context context, AdvertVo vo) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(TITLE, vo.getTitle());
        intent.putExtra(URL, vo.getUrl());
        intent.putExtra(CONTENT, vo.getContent());
        context.startActivity(intent);
    }

    private void init() {
        String title = getIntent().getStringExtra(TITLE);
        // A missing or empty title falls back to the generic "详情" heading.
        setToolbar(TextUtils.isEmpty(title) ? "详情" : title, true);
        // JavaScript is enabled for both the loaded link and the inline HTML.
        wv_content.getSettings().setJavaScriptEnabled(true);
        // 页面内的链接仍在本页打开
        wv_content.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra(URL);
        if (!TextUtils.isEmpty(url)) {
            wv_content.loadUrl(url);
        } else {
            String content = getIntent().getStringExtra(CONTENT);
            // A null base URL loads the HTML with no origin, and null content becomes "" so the
            // page is simply blank.
            wv_content.loadDataWithBaseURL(null, content == null ? "" : content, "text/html", "utf-8", null);
        }
    }
}
