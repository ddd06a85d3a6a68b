package com.jalriza.app.even;

/**
 * 网页发起的支付地址
 */
public class EvenPayUrl {
    private final String url;

    public EvenPayUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "url=" + url;
    }
}
