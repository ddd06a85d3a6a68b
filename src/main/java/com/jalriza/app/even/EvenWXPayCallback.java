package com.jalriza.app.even;

/**
 * 微信支付结果
 */
public class EvenWXPayCallback extends EvenResult {

    public EvenWXPayCallback(int code, Object data, String message) {
        super(code, data, message);
    }
}
