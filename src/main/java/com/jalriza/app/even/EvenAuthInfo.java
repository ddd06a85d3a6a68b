package com.jalriza.app.even;

/**
 * 支付宝登录授权结果
 */
public class EvenAuthInfo extends EvenResult {

    public EvenAuthInfo(int code, Object data, String message) {
        super(code, data, message);
    }
}
