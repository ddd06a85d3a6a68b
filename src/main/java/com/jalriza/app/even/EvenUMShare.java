package com.jalriza.app.even;

/**
 * 友盟分享结果
 */
public class EvenUMShare extends EvenResult {

    public EvenUMShare(int code, Object data, String message) {
        super(code, data, message);
    }
}
