// Stand-in for the closed old WeChat SDK (libammsdk, no Maven artifact), so the app's code runs: a web page to share.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

    public String webpageUrl;

    public WXWebpageObject() {
    }

    public WXWebpageObject(String url) {
        webpageUrl = url;
    }
}
