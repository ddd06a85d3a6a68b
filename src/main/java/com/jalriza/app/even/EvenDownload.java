package com.jalriza.app.even;

/**
 * 下载结果
 */
public class EvenDownload extends EvenResult {

    public EvenDownload(int code, Object data, String message) {
        super(code, data, message);
    }
}
