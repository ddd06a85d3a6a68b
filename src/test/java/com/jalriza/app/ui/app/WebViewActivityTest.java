package com.jalriza.app.ui.app;

import static android.Manifest.permission.ACCESS_WIFI_STATE;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.INTERNET;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.jalriza.app.even.EvenAMap;
import com.jalriza.app.even.EvenAuthInfo;
import com.jalriza.app.even.EvenDownload;
import com.jalriza.app.even.EvenPayCallback;
import com.jalriza.app.even.EvenUMShare;
import com.jalriza.app.even.EvenWXPayCallback;
import com.jalriza.app.utils.FileSizeUtil;
import com.jalriza.app.utils.HttpUtil;
import com.jalriza.app.webView.MyChromeWebClient;
import com.jalriza.app.webView.MyJavascriptInterface;
import com.jalriza.app.webView.MyWebViewClient;
import com.jalriza.app.webView.WebViewFiles;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.sun.net.httpserver.HttpServer;
import com.yzq.zxinglibrary.android.CaptureActivity;
import com.yzq.zxinglibrary.bean.ZxingConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    private HttpServer server;
    private volatile int uploadStatus = 200;
    private volatile String upload = "";
    private volatile int versionCode = 2;
    private final AtomicInteger versionChecks = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            int status = 200;
            byte[] body = "APK".getBytes(StandardCharsets.UTF_8);
            if (path.equals("/upload")) {
                upload = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
                status = uploadStatus;
                body = "https://img.example/1.jpg".getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/version.json")) {
                versionChecks.incrementAndGet();
                body = ("{\"versionCode\":" + versionCode + ",\"versionName\":\"1.1\",\"url\":\""
                        + HttpUtil.BASE_URL + "app.apk\"}").getBytes(StandardCharsets.UTF_8);
            }
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        HttpUtil.BASE_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        WebViewFiles.mUploadCallbackAboveL = null;
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static WebViewActivity start() {
        return Robolectric.buildActivity(WebViewActivity.class).setup().get();
    }

    private static String js(WebViewActivity activity) {
        return shadowOf(activity.webView).getLastEvaluatedJavascript();
    }

    private static MyJavascriptInterface bridge(WebViewActivity activity) {
        return (MyJavascriptInterface) shadowOf(activity.webView).getJavascriptInterface("androidi");
    }

    private static MyChromeWebClient chrome(WebViewActivity activity) {
        return (MyChromeWebClient) shadowOf(activity.webView).getWebChromeClient();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static WebChromeClient.FileChooserParams accept(String type) {
        return new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{type}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        };
    }

    @Test
    public void startLoadsHomePageWithBridgeAndClients() {
        WebViewActivity activity = start();
        assertEquals("https://www.app-home.example/", shadowOf(activity.webView).getLastLoadedUrl());
        assertTrue(bridge(activity) != null);
        assertTrue(shadowOf(activity.webView).getWebViewClient() instanceof MyWebViewClient);
        assertTrue(chrome(activity) != null);
        assertFalse(activity.webView.getSettings().getBlockNetworkImage());
        assertEquals(0, activity.getWindow().getStatusBarColor());
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
    }

    @Test
    public void pageClientKeepsWebLinksAndHandsOtherSchemesToSystem() {
        WebViewActivity activity = start();
        MyWebViewClient client = (MyWebViewClient) shadowOf(activity.webView).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(activity.webView, "https://pay.example/order"));
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "weixin://wap/pay?id=7"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("weixin://wap/pay?id=7", intent.getDataString());
    }

    @Test
    public void backWalksHistoryThenWarnsAndOtherKeysGoToSystem() {
        WebViewActivity activity = start();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        shadowOf(activity.webView).setCanGoBack(true);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());
        shadowOf(activity.webView).setCanGoBack(false);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
    }

    @Test
    public void serviceResultsAreRelayedToThePage() {
        WebViewActivity activity = start();
        Object[] events = {new EvenPayCallback(1, "9000", "支付成功"), new EvenWXPayCallback(2, null, "微信"),
                new EvenUMShare(3, "WEIXIN", "分享"), new EvenDownload(4, "/a.apk", "下载"),
                new EvenAMap(5, "30.1,120.2", "定位"), new EvenAuthInfo(6, "auth", "授权")};
        String[] callbacks = {"alipayCallback", "wxpayCallback", "umShareCallback", "downloadCallback",
                "evenAMapCallback", "onEvenAuthInfoCallback"};
        for (int i = 0; i < events.length; i++) {
            EventBus.getDefault().post(events[i]);
            String js = js(activity);
            assertTrue(js, js.startsWith("javascript:" + callbacks[i] + "({") && js.contains("\"code\":" + (i + 1)));
        }
        assertTrue(js(activity).contains("\"data\":\"auth\"") && js(activity).contains("\"message\":\"授权\""));
    }

    @Test
    public void destroyUnregistersAndDestroysWebView() {
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class).setup();
        WebView webView = controller.get().webView;
        controller.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(controller.get()));
        assertTrue(shadowOf(webView).wasDestroyCalled());
    }

    @Test
    public void scanReturnsContentToPage() {
        WebViewActivity activity = start();
        ShadowActivity shadow = shadowOf(activity);
        bridge(activity).scan();
        assertEquals(6, shadow.getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(6, new String[]{CAMERA}, new int[]{PERMISSION_GRANTED});
        IntentForResult scan = shadow.getNextStartedActivityForResult();
        assertEquals(WebViewActivity.REQUEST_CODE_SCAN, scan.requestCode);
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertTrue(scan.intent.getSerializableExtra("zxingConfig") instanceof ZxingConfig);
        shadow.receiveResult(scan.intent, RESULT_OK, new Intent().putExtra("codedContent", "invite-42"));
        String js = js(activity);
        assertTrue(js, js.startsWith("javascript:androidZxing(") && js.contains("\"code\":200")
                && js.contains("\"type\":\"LOGIN\"") && js.contains("\"content\":\"invite-42\""));
    }

    @Test
    public void deniedPermissionAsksAgainThenOffersSettings() {
        WebViewActivity activity = start();
        ShadowActivity shadow = shadowOf(activity);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(6, new String[]{CAMERA}, new int[]{PERMISSION_DENIED});
        assertEquals(100, shadow.getLastRequestedPermission().requestCode);
        assertEquals(Arrays.asList(WRITE_EXTERNAL_STORAGE, CAMERA, RECORD_AUDIO),
                Arrays.asList(shadow.getLastRequestedPermission().requestedPermissions));
        activity.onRequestPermissionsResult(100, new String[]{CAMERA}, new int[]{PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadow.getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.jalriza.app", settings.getDataString());
    }

    @Test
    public void pickedImageIsCompressedAndUploaded() throws Exception {
        WebViewActivity activity = start();
        ShadowActivity shadow = shadowOf(activity);
        bridge(activity).selectImage();
        IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(10505, pick.requestCode);
        assertEquals(ImageGridActivity.class.getName(), pick.intent.getComponent().getClassName());
        File image = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageItem item = new ImageItem();
        item.path = image.getPath();
        shadow.receiveResult(pick.intent, 1004,
                new Intent().putExtra("extra_result_items", new ArrayList<>(List.of(item))));
        waitFor(() -> js(activity) != null);
        assertTrue(upload.contains("name=\"file\"; filename=\"compress"));
        assertTrue(js(activity).startsWith("javascript:androidImg(") && js(activity).contains("\"code\":200")
                && js(activity).contains("https://img.example/1.jpg"));
    }

    @Test
    public void imagePickWithoutImagesTellsPageOrUser() {
        WebViewActivity activity = start();
        ShadowActivity shadow = shadowOf(activity);
        bridge(activity).selectImage();
        IntentForResult pick = shadow.getNextStartedActivityForResult();
        shadow.receiveResult(pick.intent, RESULT_CANCELED, null);
        assertTrue(js(activity).startsWith("javascript:androidImg(") && js(activity).contains("\"code\":10000"));
        shadow.receiveResult(pick.intent, 1004, null);
        assertEquals("没有数据", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedUploadGivesFailure() throws Exception {
        WebViewActivity activity = start();
        uploadStatus = 500;
        File file = File.createTempFile("photo", ".jpg");
        HttpUtil.sendFormDataPostRequest(file);
        waitFor(() -> js(activity) != null);
        assertTrue(js(activity).contains("\"code\":500") && js(activity).contains("上传失败"));
    }

    @Test
    public void fileAndFolderSizesInEachUnit() throws Exception {
        File dir = Files.createTempDirectory("sizes").toFile();
        File small = new File(dir, "a.bin");
        Files.write(small.toPath(), new byte[2048]);
        File big = new File(new File(dir, "sub"), "b.bin");
        big.getParentFile().mkdir();
        Files.write(big.toPath(), new byte[1024 * 1024]);
        assertEquals(2048, FileSizeUtil.getFileOrFilesSize(small.getPath(), 1), 0);
        assertEquals(2, FileSizeUtil.getFileOrFilesSize(small, 2), 0);
        assertEquals(1, FileSizeUtil.getFileOrFilesSize(big, 3), 0);
        assertEquals(1.0 / 1024, FileSizeUtil.getFileOrFilesSize(big, 4), 1e-12);
        assertEquals(1026, FileSizeUtil.getFileOrFilesSize(dir, 2), 0);
    }

    @Test
    public void payLoadsTheUrl() {
        WebViewActivity activity = start();
        bridge(activity).pay("https://pay.example/order/1");
        assertEquals("https://pay.example/order/1", shadowOf(activity.webView).getLastLoadedUrl());
    }

    @Test
    public void imageChooserGivesGalleryOrCameraUriOrNull() {
        WebViewActivity activity = start();
        ShadowActivity shadow = shadowOf(activity);
        List<Uri[]> got = new ArrayList<>();
        Uri picked = Uri.parse("content://media/external/images/media/7");
        List<Uri> cameraUris = new ArrayList<>();
        int[] results = {RESULT_OK, RESULT_OK, RESULT_CANCELED};
        for (int i = 0; i < results.length; i++) {
            assertTrue(chrome(activity).onShowFileChooser(activity.webView, got::add, accept("image/*")));
            IntentForResult chooser = shadow.getNextStartedActivityForResult();
            assertEquals(486, chooser.requestCode);
            Intent camera = (Intent) chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
            assertEquals(WebViewFiles.imageUri, camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
            cameraUris.add(WebViewFiles.imageUri);
            shadow.receiveResult(chooser.intent, results[i], i == 0 ? new Intent().setData(picked) : null);
        }
        assertArrayEquals(new Uri[]{picked}, got.get(0));
        assertArrayEquals(new Uri[]{cameraUris.get(1)}, got.get(1));
        assertNull(got.get(2));
        assertNull(WebViewFiles.mUploadCallbackAboveL);
    }

    @Test
    public void videoAndPdfChoosers() {
        WebViewActivity activity = start();
        ShadowActivity shadow = shadowOf(activity);
        List<Uri[]> got = new ArrayList<>();
        Uri clip = Uri.parse("content://media/external/video/media/3");
        for (int result : new int[]{RESULT_OK, RESULT_CANCELED}) {
            chrome(activity).onShowFileChooser(activity.webView, got::add, accept("video/*"));
            assertEquals(5, shadow.getLastRequestedPermission().requestCode);
            assertEquals(Arrays.asList(CAMERA, RECORD_AUDIO),
                    Arrays.asList(shadow.getLastRequestedPermission().requestedPermissions));
            activity.onRequestPermissionsResult(5, new String[]{CAMERA, RECORD_AUDIO},
                    new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED});
            IntentForResult video = shadow.getNextStartedActivityForResult();
            assertEquals(50486, video.requestCode);
            assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, video.intent.getAction());
            shadow.receiveResult(video.intent, result, new Intent().setData(clip));
        }
        assertArrayEquals(new Uri[]{clip}, got.get(0));
        assertEquals(0, got.get(1).length);

        chrome(activity).onShowFileChooser(activity.webView, got::add, accept("video/mp4"));
        activity.onRequestPermissionsResult(5, new String[]{CAMERA, RECORD_AUDIO},
                new int[]{PERMISSION_DENIED, PERMISSION_GRANTED});
        assertEquals(100, shadow.getLastRequestedPermission().requestCode);

        Uri doc = Uri.parse("content://docs/report.pdf");
        chrome(activity).onShowFileChooser(activity.webView, got::add, accept("application/pdf"));
        IntentForResult pdf = shadow.getNextStartedActivityForResult();
        assertEquals(WebViewFiles.TYPE_CODE_PDF, pdf.requestCode);
        assertEquals("application/pdf", pdf.intent.getType());
        shadow.receiveResult(pdf.intent, RESULT_OK, new Intent().setData(doc));
        assertArrayEquals(new Uri[]{doc}, got.get(2));
    }

    @Test
    public void newerVersionOnStartDownloadsReportsAndInstalls() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE,
                WRITE_EXTERNAL_STORAGE, ACCESS_WIFI_STATE, INTERNET);
        WebViewActivity activity = start();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        File apk = new File(activity.getExternalFilesDir(null), "update.apk");
        assertEquals("APK", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(js(activity).startsWith("javascript:downloadCallback(") && js(activity).contains(apk.getPath()));
    }

    @Test
    public void sameVersionAfterGrantShowsNoDialog() throws Exception {
        versionCode = 1;
        WebViewActivity activity = start();
        assertEquals(0, versionChecks.get());
        activity.onRequestPermissionsResult(100, new String[]{CAMERA}, new int[]{PERMISSION_GRANTED});
        waitFor(() -> versionChecks.get() == 1);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
