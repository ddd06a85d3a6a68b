package com.jalriza.app.webView;

import android.net.Uri;
import android.webkit.ValueCallback;

/**
 * 网页选择文件时等待结果的回调
 */
public class WebViewFiles {
    //Android 5 以下
    public static ValueCallback<Uri> mUploadMessage;
    public static ValueCallback<Uri[]> mUploadCallbackAboveL;
    //拍照保存的位置
    public static Uri imageUri;
    //选择 PDF 的请求码
    public static final int TYPE_CODE_PDF = 20486;
}
