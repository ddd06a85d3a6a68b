package com.jalriza.app.even;

/**
 * 地图定位结果
 */
public class EvenAMap extends EvenResult {

    public EvenAMap(int code, Object data, String message) {
        super(code, data, message);
    }
}
