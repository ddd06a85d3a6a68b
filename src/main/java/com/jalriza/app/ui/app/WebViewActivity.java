/*
 * Hosts one WebView page as the app's UI and connects it to native features. onCreate binds the
 * view, configures and loads the page, registers with EventBus, and runs the update check only
 * when the listed storage and network permissions are already granted. Results from native screens
 * (scanner, image picker, file chooser, video capture) arrive in onActivityResult, and EventBus
 * events arrive in the @Subscribe methods; both are passed to page JavaScript functions through
 * evaluateJavascript as fastjson-serialised objects. Pending file-chooser callbacks live in static
 * fields of WebViewFiles and are cleared after each delivery. onRequestPermissionsResult resumes
 * the update check, video capture or scanning once their permission requests return.
 */
package com.jalriza.app.ui.app;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.jalriza.app.BaseActivity;
import com.jalriza.app.Permission;
import com.jalriza.app.R;
import com.jalriza.app.entity.ZxingContent;
import com.jalriza.app.even.EvenAMap;
import com.jalriza.app.even.EvenAuthInfo;
import com.jalriza.app.even.EvenDownload;
import com.jalriza.app.even.EvenPayCallback;
import com.jalriza.app.even.EvenPayUrl;
import com.jalriza.app.even.EvenPermissions;
import com.jalriza.app.even.EvenUMShare;
import com.jalriza.app.even.EvenUpload;
import com.jalriza.app.even.EvenWXPayCallback;
import com.jalriza.app.fileDownloader.AutoUpdater;
import com.jalriza.app.utils.ActivityUtil;
import com.jalriza.app.utils.FileSizeUtil;
import com.jalriza.app.utils.HttpUtil;
import com.jalriza.app.webView.MyChromeWebClient;
import com.jalriza.app.webView.MyJavascriptInterface;
import com.jalriza.app.webView.MyWebViewClient;
import com.jalriza.app.webView.WebViewFiles;
import com.lzy.imagepicker.bean.ImageItem;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.yzq.zxinglibrary.android.CaptureActivity;
import com.yzq.zxinglibrary.bean.ZxingConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WebViewActivity extends BaseActivity {
    String GPS_TAG = "GPS==";

    //调取扫二维码 的处理code
    public static final int REQUEST_CODE_SCAN = 100;

    /**
     * Filled by ButterKnife.bind in onCreate, so nothing may touch it before that call; onDestroy
     * destroys the view and sets this field to null.
     */
    @BindView(R.id.showWebView)
    WebView webView;
    //发布任务获取图片时使用
    private ValueCallback<Uri> uploadMessage;
    public static final int FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5 = 300;
    private ValueCallback<Uri[]> uploadMessageAboveL;

    private SHARE_MEDIA share_media;//分享类型
    private LocationManager lm;

    /**
     * Created lazily by permissionDialog and then reused, so repeated denials show the same dialog
     * instance.
     */
    AlertDialog alertDialog;

    /**
     * Writes each key as key=>value on its own line, using the value's string form. For example, a
     * Bundle holding a=1 and b=x gives "a=>1\nb=>x\n"; a null Bundle gives the text "null".
     */
    private static String bundleToString(Bundle intent) {
        if (intent == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder();
        for (String s : intent.keySet()) {
            b.append(s).append("=>").append(intent.get(s)).append("\n");
        }
        return b.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        ButterKnife.bind(this);
        // Must follow ButterKnife.bind, because initView reads the bound webView field.
        initView();
        // Registered here and unregistered in onDestroy, so the @Subscribe handlers below only run
        // while this activity and its WebView exist.
        EventBus.getDefault().register(WebViewActivity.this);
        ActivityUtil.setStatusBarFullTransparent(this);
        ActivityUtil.setAndroidNativeLightStatusBar(this, true);
        // 权限齐全时检查自动更新
        try {
            //6.0以上检查权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Only these four permissions gate the update check; a permission missing from
                // this list cannot block it.
                String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_WIFI_STATE,
                        Manifest.permission.INTERNET};
                List<String> mPermissionList = new ArrayList<>();
                for (int i = 0; i < permissions.length; i++) {
                    if (ActivityCompat.checkSelfPermission(this, permissions[i])
                            != PackageManager.PERMISSION_GRANTED) {
                        //记录未授予的权限
                        mPermissionList.add(permissions[i]);
                    }
                }
                // The check runs only when every listed permission is already granted. If any is
                // missing, onCreate skips the check, and it can still run later from case 100 of
                // onRequestPermissionsResult.
                if (mPermissionList.size() <= 0) {
                    new AutoUpdater(WebViewActivity.this).CheckUpdate();
                }
            }
        } catch (Exception e) {
            // Any exception from the permission lookup or the update check becomes a short toast,
            // so onCreate still completes.
            Toast.makeText(this, "自动更新异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }


    }

    /***
     * 初始化界面，设置webview相关属性
     *
     *
     */
    private void initView() {

        //软键盘弹出时调整布局，初始隐藏软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // All settings are applied before the clients are attached and before loadUrl, so the
        // first load already uses them.
        WebSettings webSettings = webView.getSettings();
        // Fixing text zoom at 100 percent keeps the system font-size setting from rescaling page
        // text.
        webSettings.setTextZoom(100);
        //支持JS
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);

        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setAllowContentAccess(true); // 是否可访问Content Provider的资源
        webSettings.setAppCacheEnabled(false);
        //不显示webview缩放按钮
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(true); //将图片调整到适合webView的大小
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        // With caching off, every load goes to the network; with no connection the page does not
        // load from a stored copy.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 不使用缓存，只从网络获取数据.
        //支持JS打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true); //支持自动加载图片
        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBlockNetworkLoads(false);
        webSettings.setBlockNetworkImage(false);
        // Pages loaded from file URLs cannot read other files or other origins, even though file
        // access itself is allowed above.
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        //开启硬件加速
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        //设置是否保存表单
        webSettings.setSaveFormData(true);
        //支持缩放
        webSettings.setSupportZoom(true);
        //是否可以多窗口
        webSettings.setSupportMultipleWindows(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        webSettings.setDisplayZoomControls(false);


        //长按
        webView.setLongClickable(true);
        //垂直滚动条
        webView.setScrollbarFadingEnabled(true);
        //滚动条显示
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // The page client, the JavaScript bridge exposed to the page as "androidi", and the chrome
        // client are all attached before loadUrl, so the page can call into native code from its
        // first script.
        webView.setWebViewClient(new MyWebViewClient(this, this, webView));
        //供js调用的java接口
        webView.addJavascriptInterface(new MyJavascriptInterface(this, this, webView), "androidi");

        webView.setWebChromeClient(new MyChromeWebClient(this, this));

        // This is the only page this activity loads directly; onEventPay later navigates the same
        // view to other URLs.
        String url = "https://www.app-home.example/";

        Log.d("网页加载====》", url);
        webView.loadUrl(url);

    }

    private long lastBackPressed;
    private static final int QUIT_INTERVAL = 2000;

    /**
     * Back first walks the WebView history. With no history left, two presses within QUIT_INTERVAL
     * exit the app. For example, presses at t=0 and t=1500 ms exit, while a press at t=2500 ms
     * only shows the toast again. Every other key goes to the system.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {// 这个是判断webview是否可以返回
                webView.goBack();// 返回上一层
                return true;
            } else {
                long currentTime = System.currentTimeMillis();
                // lastBackPressed starts at 0, so the first press is always far outside the
                // interval and only records the time and shows the toast.
                if ((currentTime - lastBackPressed) <= QUIT_INTERVAL) {
                    finish();
                    System.exit(0);
                    return super.onKeyDown(keyCode, event);
                } else {
                    lastBackPressed = currentTime;
                    Toast.makeText(this, "再按一次退出", Toast.LENGTH_LONG).show();
                }
            }
            // Consuming Back here keeps the default handling from closing the activity on the
            // first press.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The scanner result is used only when the intent is present and the result is RESULT_OK;
        // a cancelled scan sends nothing to the page.
        if (requestCode == REQUEST_CODE_SCAN) {
            //处理扫描结果
            if (null != data && RESULT_OK == resultCode) {
                // The scanner library returns the decoded text under the extra "codedContent".
                String code = data.getStringExtra("codedContent");
                //扫码成功
                ZxingContent zxingContent = new ZxingContent();
                zxingContent.setCode(200);
                zxingContent.setType("LOGIN");
                zxingContent.setMessage("推广注册二维码返回");
                // JSON.toJSON's string form is spliced directly into the call, so the page's
                // androidZxing function receives a JavaScript object literal with code 200, the
                // fixed type and the scanned text.
                zxingContent.setContent(code);
                //回传
                webView.evaluateJavascript("javascript:androidZxing(" + JSON.toJSON(zxingContent) + ")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        //此处为 js 返回的结果
                        Log.d("androidZxing:js返回：", value);
                    }
                });
                Log.d("扫描二维码的结果：", code);
            }
        } else if (requestCode == 10505) {
            if (resultCode == 1004) {
                if (data != null) {
                    ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                    // Each chosen image is compressed and posted on its own, one request per file.
                    // The sizes are logged before and after compression.
                    for (ImageItem file : images) {
                        String filePath = file.path;
                        Log.d("压缩文件=bit=>>>>>", FileSizeUtil.getFileOrFilesSize(filePath, 3) + "MB");
                        File recordFile = FileSizeUtil.compressImage(filePath, 50);
                        Log.d("压缩文件<<<<==bit======", FileSizeUtil.getFileOrFilesSize(recordFile, 3) + "MB");
                        HttpUtil.sendFormDataPostRequest(recordFile);
                    }
                } else {
                    Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();
                }
            } else {
                // This is built like the events handled by onEventUploadFile, so the page's
                // androidImg function sees one shape whether an upload happened or the choice was
                // cancelled.
                EvenUpload evenUpload = new EvenUpload(10000, null, "没有选择图片");
                Log.d("照片上传监听", evenUpload.toString());
                webView.evaluateJavascript("javascript:androidImg(" + JSON.toJSON(evenUpload) + ")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        //此处为 js 返回的结果
                        Log.d("faceOnlineVerify:js返回", value);
                    }
                });
            }
        }

        //网页选择文件的返回
        if (requestCode == 486) {
            // The early return means a chooser result with no pending callback is ignored.
            if (null == WebViewFiles.mUploadMessage && null == WebViewFiles.mUploadCallbackAboveL)
                return;
            // A cancel or a missing intent yields a null URI for the single-value callback.
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();

            // The array callback wins when both are set; the three-argument overload builds the
            // array and clears the callback.
            if (WebViewFiles.mUploadCallbackAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, data);
            } else if (WebViewFiles.mUploadMessage != null) {
                // The callback is cleared after its one value, so a later result cannot deliver to
                // the same file input twice.
                WebViewFiles.mUploadMessage.onReceiveValue(result);
                WebViewFiles.mUploadMessage = null;
            }
        } else if (requestCode == 50486) {
            //录像的返回
            if (null == WebViewFiles.mUploadMessage && null == WebViewFiles.mUploadCallbackAboveL)
                return;
            // The video-capture result is handled like the chooser result, but a failure sends an
            // empty array or Uri.EMPTY instead of null.
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            if (WebViewFiles.mUploadCallbackAboveL != null) {
                if (resultCode == RESULT_OK) {
                    // A successful recording is passed as a one-element array holding the recorded
                    // video's URI.
                    WebViewFiles.mUploadCallbackAboveL.onReceiveValue(new Uri[]{result});
                    WebViewFiles.mUploadCallbackAboveL = null;
                } else {
                    // An empty array releases the page's pending file input without any file.
                    WebViewFiles.mUploadCallbackAboveL.onReceiveValue(new Uri[]{});
                    WebViewFiles.mUploadCallbackAboveL = null;
                }
            } else if (WebViewFiles.mUploadMessage != null) {
                if (resultCode == RESULT_OK) {
                    WebViewFiles.mUploadMessage.onReceiveValue(result);
                    WebViewFiles.mUploadMessage = null;
                } else {
                    WebViewFiles.mUploadMessage.onReceiveValue(Uri.EMPTY);
                    WebViewFiles.mUploadMessage = null;
                }
            }
        } else if (requestCode == WebViewFiles.TYPE_CODE_PDF) {
            // The document result follows the same rule: one URI on RESULT_OK, otherwise an empty
            // array or Uri.EMPTY, and the callback is cleared either way.
            if (null != WebViewFiles.mUploadCallbackAboveL) {
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    WebViewFiles.mUploadCallbackAboveL.onReceiveValue(new Uri[]{uri});
                    WebViewFiles.mUploadCallbackAboveL = null;
                } else {
                    WebViewFiles.mUploadCallbackAboveL.onReceiveValue(new Uri[]{});
                    WebViewFiles.mUploadCallbackAboveL = null;
                }
            } else if (null != WebViewFiles.mUploadMessage) {
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    WebViewFiles.mUploadMessage.onReceiveValue(uri);
                    WebViewFiles.mUploadMessage = null;
                } else {
                    WebViewFiles.mUploadMessage.onReceiveValue(Uri.EMPTY);
                    WebViewFiles.mUploadMessage = null;
                }
            }
        }
    }

    /**
     * Builds the URI array from clip data when several items come back, then overrides it with the
     * single data string when that is present, because that assignment runs last. For example,
     * three clip items with no data string give three URIs. The result, possibly null, goes to
     * uploadMessageAboveL, which is then cleared.
     */
    private void onActivityResultAboveL(Intent data) {
        Uri[] results = null;
        if (data != null) {
            String dataString = data.getDataString();
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i] = item.getUri();
                }
            }
            if (dataString != null)
                results = new Uri[]{Uri.parse(dataString)};
        }
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }

    /**
     * MAIN thread mode makes evaluateJavascript run on the UI thread, where WebView calls must be
     * made.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUploadFile(EvenUpload evenUpload) {
        Log.d("照片上传监听", evenUpload.toString());
        webView.evaluateJavascript("javascript:androidImg(" + JSON.toJSON(evenUpload) + ")", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                //此处为 js 返回的结果
                Log.d("faceOnlineVerify:js返回", value);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPermissions(EvenPermissions code) {
    }

    /**
     * Navigates the same view to the event's URL; the current page stays in history, so Back
     * returns to it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventPay(EvenPayUrl urlPay) {
        Log.d("支付发起", urlPay.toString());
        webView.loadUrl(urlPay.getUrl());
    }

    /**
     * Payment results reach the page only if it defines a global alipayCallback function; the
     * logged value is that function's return value.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvenPayCallback(EvenPayCallback evenPayCallback) {
        Log.d("支付宝回调", evenPayCallback.toString());
        webView.evaluateJavascript("javascript:alipayCallback(" + JSON.toJSON(evenPayCallback) + ")", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                //此处为 js 返回的结果
                Log.d("alipayCallback:js返回", value);
            }
        });
    }

    /**
     * Follows the same pattern as onEvenPayCallback, but delivers to the page's wxpayCallback
     * function.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvenWXPayCallback(EvenWXPayCallback evenPayCallback) {
        Log.d("微信支付回调", evenPayCallback.toString());
        webView.evaluateJavascript("javascript:wxpayCallback(" + JSON.toJSON(evenPayCallback) + ")", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                //此处为 js 返回的结果
                Log.d("wxpayCallback:js返回", value);
            }
        });
    }

    /**
     * Share results go to the page's umShareCallback function as a serialised object.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvenUMShareCallback(EvenUMShare evenUMShare) {
        Log.d("友盟分享回调", evenUMShare.toString());
        webView.evaluateJavascript("javascript:umShareCallback(" + JSON.toJSON(evenUMShare) + ")", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                //此处为 js 返回的结果
                Log.d("UMShareCallback:js返回", value);
            }
        });
    }

    /**
     * Download-finished events go to the page's downloadCallback function, with no check on their
     * contents.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvenDownloadCallback(EvenDownload evenDownload) {
        Log.d("下载完成", evenDownload.toString());
        webView.evaluateJavascript("javascript:downloadCallback(" + JSON.toJSON(evenDownload) + ")", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                //此处为 js 返回的结果
                Log.d("downloadCallback:js返回", value);
            }
        });
    }

    /**
     * Map events are passed on without logging the event itself; only the page's reply is logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvenAMap(EvenAMap evenAMap) {
        webView.evaluateJavascript("javascript:evenAMapCallback(" + JSON.toJSON(evenAMap) + ")", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                //此处为 js 返回的结果
                Log.d("faceOnlineVerify:js返回", value);
            }
        });
    }

    /**
     * Authorization results go to the page's onEvenAuthInfoCallback function, which must share
     * that exact name.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvenAuthInfoCallback(EvenAuthInfo evenAuthInfo) {
        Log.d("支付宝登录授权回调", evenAuthInfo.toString());
        webView.evaluateJavascript("javascript:onEvenAuthInfoCallback(" + JSON.toJSON(evenAuthInfo) + ")", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                //此处为 js 返回的结果
                Log.d("alipayCallback:js返回", value);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering first stops bus handlers from reaching the WebView while it is being torn
        // down.
        EventBus.getDefault().unregister(WebViewActivity.this);
        if (webView != null) {
            // Detaching both clients stops WebView callbacks from reaching this finishing
            // activity.
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            // Loading a blank page and clearing history before destroy leaves no page running when
            // the view is released.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            // 清除历史记录
            webView.clearHistory();
            //释放资源
            webView.destroy();
            // Nulling the field marks the view as gone; the null check above skips this cleanup
            // when it is already null.
            webView = null;
        }
    }

    /**
     * Acts only for request 486 while an array callback is pending. On RESULT_OK with no intent,
     * it uses WebViewFiles.imageUri. Otherwise it takes clip items, and a data string overrides
     * them when present. Any other result leaves the array null, which the WebView reads as a
     * cancel. The callback is then cleared so the next chooser can open.
     */
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
        if (requestCode != 486 || WebViewFiles.mUploadCallbackAboveL == null) {
            return;
        }
        Uri[] results = null;
        if (resultCode == RESULT_OK) {
            if (data == null) {
                results = new Uri[]{WebViewFiles.imageUri};
            } else {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();

                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        WebViewFiles.mUploadCallbackAboveL.onReceiveValue(results);
        WebViewFiles.mUploadCallbackAboveL = null;
    }

    /**
     * 动态获取权限的结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 100:
                // A denial anywhere in the array marks the whole request as denied. An empty
                // array, as with an interrupted request, counts as granted and runs the update
                // check.
                boolean isDenied =false;
                for (int i =0;i< grantResults.length;i++){
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        isDenied = true;
                    }
                }
                if (isDenied){
                    // On denial the dialog offers the app settings page instead of asking again.
                    permissionDialog();
                }else {
                   new AutoUpdater(this).CheckUpdate();
                }

                break;
            // Video capture starts only if every requested permission is granted; on any denial,
            // Permission.checkPermission handles it and nothing is recorded.
            case 5:
                //请求权限之后，验证是否返回是 允许的
                boolean recordDenied =false;
                for (int i =0;i< grantResults.length;i++){
                   if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        recordDenied = true;
                    }
                }
                if (recordDenied) {
                    Permission.checkPermission(WebViewActivity.this);
                }
                if (!recordDenied){
                    //调用 录像方法
                    Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1); // 设置视频质量，当设置为1时为高质量，会耗费更多的存储空间
                    intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10); // 设置录制的视频时长（秒）
                    // The recording comes back through the 50486 branch of onActivityResult.
                    startActivityForResult(intent, 50486);
                }
                break;
            // Scanning follows the same grant rule as case 5; the scan result comes back through
            // the REQUEST_CODE_SCAN branch.
            case 6:
                //请求权限之后，验证是否返回是 允许的
                boolean scanDenied =false;
                for (int i =0;i< grantResults.length;i++){
                   if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        scanDenied = true;
                    }
                }
                if (scanDenied) {
                    Permission.checkPermission(WebViewActivity.this);
                }
                if (!scanDenied){
                    //调用 扫码方法
                    Intent intent = new Intent(WebViewActivity.this, CaptureActivity.class);
                    /*ZxingConfig是配置类  可以设置是否显示底部布局，闪光灯，相册，是否播放提示音  震动等动能
                     * */
                    ZxingConfig config = new ZxingConfig();
                    config.setPlayBeep(true);//是否播放扫描声音
                    config.setShake(true);//是否震动
                    config.setDecodeBarCode(true);//是否扫描条形码
                    config.setReactColor(R.color.yellow);//设置扫描框四个角的颜色
                    config.setFrameLineColor(R.color.yellow);//设置扫描框边框颜色
                    config.setScanLineColor(R.color.yellow);//设置扫描线的颜色
                    config.setFullScreenScan(false);//是否全屏扫描  设为false则只会在扫描框中扫描
                    // The whole scanner configuration travels under the extra "zxingConfig".
                    intent.putExtra("zxingConfig", config);
                    startActivityForResult(intent, REQUEST_CODE_SCAN);
                }
                break;
        }
    }

    /**
     * Builds the dialog only on the first call and shows it on every call. Both buttons dismiss it
     * first; the positive button then opens this app's details page in system settings, built from
     * a package: URI.
     */
    private void permissionDialog() {
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(this)
                    .setTitle("提示信息")
                    .setMessage("当前应用缺少必要权限，该功能暂时无法使用。如若需要，请单击【确定】按钮前往设置中心进行权限授权。")
                    .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancelPermissionDialog();
                            Uri packageURI = Uri.parse("package:" + getPackageName());
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancelPermissionDialog();
                        }
                    }).create();
        }
        alertDialog.show();
    }

    /**
     * Called only from the dialog's own buttons, so alertDialog has always been created by then.
     */
    private void cancelPermissionDialog() {
        alertDialog.cancel();
    }
}
