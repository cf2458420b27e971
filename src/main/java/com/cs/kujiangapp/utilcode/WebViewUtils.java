package com.cs.kujiangapp.utilcode;

/**
 * 让 HTML 中的图片适应 WebView 宽度
 */
public class WebViewUtils {

    public static String setWebViewImage(String html) {
        return html == null ? null : html.replaceAll("(?i)<img", "<img style=\"max-width:100%;height:auto\"");
    }
}
