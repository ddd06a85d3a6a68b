package com.jalriza.app.even;

/**
 * 回传给网页的结果：状态码、数据、提示信息
 */
public class EvenResult {
    private final int code;
    private final Object data;
    private final String message;

    public EvenResult(int code, Object data, String message) {
        this.code = code;
        this.data = data;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "code=" + code + ", data=" + data + ", message=" + message;
    }
}
