package com.jalriza.app.webView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * http 与 https 在 WebView 内打开，其他协议（tel:、alipays:、weixin: 等）交给系统
 */
public class MyWebViewClient extends WebViewClient {
    private final Activity activity;

    public MyWebViewClient(Context context, Activity activity, WebView webView) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("http:") || url.startsWith("https:")) {
            return false;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            Log.e("无法打开链接", url, e);
        }
        return true;
    }
}
