package com.miui.zeus.mimo.sdk.view;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the page an ad view links to (an app's privacy or permission page), given in the
 * "load_url" extra, in a WebView.
 */
public class WebViewActivity extends Activity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("load_url"));
    }

    @Override
    protected void onDestroy() {
        // destroy frees the WebView's resources; the view is not used after this.
        webView.destroy();
        super.onDestroy();
    }
}
