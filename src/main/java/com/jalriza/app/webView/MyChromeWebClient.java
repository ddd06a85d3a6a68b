package com.jalriza.app.webView;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.core.app.ActivityCompat;

import java.util.Arrays;

/**
 * 网页 input type=file 的选择：图片（相册或拍照）、录像、PDF
 */
public class MyChromeWebClient extends WebChromeClient {
    private final Context context;
    private final Activity activity;

    public MyChromeWebClient(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    //Android 5 以上
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        WebViewFiles.mUploadCallbackAboveL = filePathCallback;
        openChooser(Arrays.toString(fileChooserParams.getAcceptTypes()));
        return true;
    }

    //Android 5 以下
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        WebViewFiles.mUploadMessage = uploadMsg;
        openChooser(acceptType);
    }

    private void openChooser(String acceptType) {
        if (acceptType.contains("video")) {
            //录像需要相机和录音权限，结果在 WebViewActivity 请求码 5
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO}, 5);
        } else if (acceptType.contains("pdf")) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("application/pdf");
            activity.startActivityForResult(intent, WebViewFiles.TYPE_CODE_PDF);
        } else {
            //拍照保存到相册
            WebViewFiles.imageUri = context.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            camera.putExtra(MediaStore.EXTRA_OUTPUT, WebViewFiles.imageUri);
            Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            Intent chooser = Intent.createChooser(gallery, "选择图片");
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
            activity.startActivityForResult(chooser, 486);
        }
    }
}
