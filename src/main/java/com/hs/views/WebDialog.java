/*
 * A dialog that the user cannot cancel, showing one URL in a WebView with JavaScript enabled. When
 * the context is an Activity, its width is set from that Activity's content view. The close area
 * destroys the WebView and then dismisses the dialog.
 */
package com.hs.views;

import mimo.ads.core.internal.common.util.ActivityUtils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.jr.ysqy.mi.R;

public class WebDialog extends Dialog {
    private Context context;
    /**
     * This URL is loaded once in onCreate, so setting a new one later has no effect on a dialog
     * already created.
     */
    private String url = "";

    public WebDialog(final Context context, String url){
        super(context);
        this.context = context;
        this.url = url;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window dialogWindow = getWindow();
        if(dialogWindow != null){
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
            p.gravity = Gravity.CENTER;
            dialogWindow.setAttributes(p);
        }
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setCancelable(false);
        this.setContentView(R.layout.webview_dialog);

        if(ActivityUtils.isActivity(context)){
            View topView = ActivityUtils.getContentView((Activity)context);
            int w = topView.getWidth();
            // The width is 80% of the content width, truncated, so 1080 gives 864.
            int width = (int)(w * 0.8);
            RelativeLayout rl = findViewById(R.id.webview_dialog);
            FrameLayout.LayoutParams rllp = (FrameLayout.LayoutParams)rl.getLayoutParams();
            rllp.width = width;
            // Zeroing the margins lets the panel use the height the layout gives it.
            rllp.topMargin = 0;
            rllp.bottomMargin = 0;
        }

        final WebView webView = this.findViewById(R.id.webview);
        // History is cleared before the first load, so this page starts the WebView's back stack.
        webView.clearHistory();
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url){
                webView.loadUrl(url);

                return true;
            }
        });

        FrameLayout closeLayout = this.findViewById(R.id.close);
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The WebView is destroyed before dismiss, and this dialog does not reuse it
                // afterwards.
                webView.destroy();
                dismiss();
            }
        });
    }
}
