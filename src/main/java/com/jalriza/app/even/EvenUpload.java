package com.jalriza.app.even;

/**
 * 图片上传结果
 */
public class EvenUpload extends EvenResult {

    public EvenUpload(int code, Object data, String message) {
        super(code, data, message);
    }
}
