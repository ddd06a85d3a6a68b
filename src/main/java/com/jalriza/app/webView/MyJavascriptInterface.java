package com.jalriza.app.webView;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.core.app.ActivityCompat;

import com.jalriza.app.even.EvenPayUrl;
import com.lzy.imagepicker.ui.ImageGridActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * 供网页 js 调用的接口，注册名 androidi
 */
public class MyJavascriptInterface {
    private final Context context;
    private final Activity activity;

    public MyJavascriptInterface(Context context, Activity activity, WebView webView) {
        this.context = context;
        this.activity = activity;
    }

    //扫二维码：先申请相机权限，结果在 WebViewActivity 请求码 6
    @JavascriptInterface
    public void scan() {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 6);
    }

    //选择图片上传，结果在 WebViewActivity 请求码 10505
    @JavascriptInterface
    public void selectImage() {
        activity.startActivityForResult(new Intent(context, ImageGridActivity.class), 10505);
    }

    //支付：WebView 打开支付地址
    @JavascriptInterface
    public void pay(String url) {
        EventBus.getDefault().post(new EvenPayUrl(url));
    }
}
