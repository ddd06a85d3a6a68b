package com.jalriza.app.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 文件大小与图片压缩
 */
public class FileSizeUtil {

    /**
     * 文件或文件夹的大小，sizeType：1 B，2 KB，3 MB，4 GB
     */
    public static double getFileOrFilesSize(String path, int sizeType) {
        return getFileOrFilesSize(new File(path), sizeType);
    }

    public static double getFileOrFilesSize(File file, int sizeType) {
        return getSize(file) / Math.pow(1024, sizeType - 1);
    }

    private static long getSize(File file) {
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += getSize(f);
            }
        }
        return size;
    }

    /**
     * 按 quality 重新保存为 JPEG 临时文件；失败时返回原文件
     */
    public static File compressImage(String path, int quality) {
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            File file = File.createTempFile("compress", ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.close();
            return file;
        } catch (Exception e) {
            Log.e("图片压缩失败", path, e);
            return new File(path);
        }
    }
}
