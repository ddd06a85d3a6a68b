package com.jalriza.app.fileDownloader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalriza.app.even.EvenDownload;
import com.jalriza.app.utils.HttpUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

import org.greenrobot.eventbus.EventBus;

/**
 * 自动更新：比较服务器 version.json 的版本号，有新版本时下载并安装
 */
public class AutoUpdater {
    private final Activity activity;

    public AutoUpdater(Activity activity) {
        this.activity = activity;
    }

    public void CheckUpdate() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    HttpUtil.copy(new URL(HttpUtil.BASE_URL + "version.json").openStream(), body);
                    final JSONObject version = JSON.parseObject(body.toString("UTF-8"));
                    int versionCode = activity.getPackageManager()
                            .getPackageInfo(activity.getPackageName(), 0).versionCode;
                    if (version.getIntValue("versionCode") > versionCode) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showUpdateDialog(version);
                            }
                        });
                    }
                } catch (Exception e) {
                    Log.e("自动更新", "检查更新失败", e);
                }
            }
        }).start();
    }

    private void showUpdateDialog(final JSONObject version) {
        new AlertDialog.Builder(activity)
                .setTitle("发现新版本")
                .setMessage("最新版本：" + version.getString("versionName"))
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download(version.getString("url"));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void download(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final File apk = new File(activity.getExternalFilesDir(null), "update.apk");
                    FileOutputStream out = new FileOutputStream(apk);
                    HttpUtil.copy(new URL(url).openStream(), out);
                    out.close();
                    EventBus.getDefault().post(new EvenDownload(200, apk.getPath(), "下载完成"));
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            install(apk);
                        }
                    });
                } catch (Exception e) {
                    Log.e("自动更新", "下载失败", e);
                }
            }
        }).start();
    }

    private void install(File apk) {
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }
}
