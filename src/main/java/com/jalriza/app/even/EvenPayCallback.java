package com.jalriza.app.even;

/**
 * 支付宝支付结果
 */
public class EvenPayCallback extends EvenResult {

    public EvenPayCallback(int code, Object data, String message) {
        super(code, data, message);
    }
}
