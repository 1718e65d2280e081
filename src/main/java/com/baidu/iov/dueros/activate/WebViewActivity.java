/*
 * Opens a full-screen WebView on the URL passed in the intent extra "url". start builds the intent
 * and onCreate reads it back and loads it, with JavaScript turned on.
 */
package com.baidu.iov.dueros.activate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the pay page.
 */
public class WebViewActivity extends Activity {
    private static final String EXTRA_URL = "url";

    /**
     * Also called with the application context, hence the new task.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // Without a WebViewClient, a link the page opens could leave for an outside browser; the
        // plain client keeps navigation inside this view.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
