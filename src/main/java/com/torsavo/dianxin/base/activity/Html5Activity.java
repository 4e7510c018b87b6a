/*
 * Web page screen. start packs url, title and the optional postData into the intent, and
 * readIntentExtras reads them back. initView then either posts the form bytes to the url or loads
 * the url directly.
 */
package com.torsavo.dianxin.base.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torsavo.dianxin.R;

/**
 * 网页界面：toolbar 显示标题，WebView 打开 url；有 postData 时以 POST 提交该表单(如充值)。
 */
public class Html5Activity extends BaseActivity {
    private String url;
    private String title;
    private String postData;

    public static void start(Context context, String url, String title) {
        start(context, url, title, null);
    }

    /**
     * @param postData URL 编码的表单，为 null 时直接打开 url
     */
    public static void start(Context context, String url, String title, String postData) {
        Intent intent = new Intent(context, Html5Activity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("postData", postData);
        // Starting an activity from a context that is not an activity, such as the application,
        // needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_html5;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void readIntentExtras() {
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        postData = getIntent().getStringExtra("postData");
    }

    @Override
    protected void initView() {
        setToolbarTitle(title);
        WebView webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this page instead of an outside browser.
        webView.setWebViewClient(new WebViewClient());
        if (postData != null) {
            // postUrl sends a POST with the form bytes as the body. getBytes uses the platform
            // charset, which gives the same bytes for a URL-encoded form because its characters
            // are ASCII.
            webView.postUrl(url, postData.getBytes());
        } else {
            webView.loadUrl(url);
        }
    }
}
