// Stand-in for XSnow ViseHttp (com.vise.xsnow.http): only the members this app calls, over okhttp and gson.
package com.vise.xsnow.http;

import android.content.Context;

import com.vise.xsnow.http.config.HttpGlobalConfig;
import com.vise.xsnow.http.request.GetRequest;
import com.vise.xsnow.http.request.PostRequest;
import com.vise.xsnow.http.request.UploadRequest;

public final class ViseHttp {
    private static HttpGlobalConfig config = new HttpGlobalConfig();

    private ViseHttp() {
    }

    /** Starts from a fresh global configuration (called once by the application before CONFIG()). */
    public static void init(Context context) {
        config = new HttpGlobalConfig();
    }

    public static HttpGlobalConfig CONFIG() {
        return config;
    }

    public static GetRequest GET(String url) {
        return new GetRequest(url);
    }

    public static PostRequest POST(String url) {
        return new PostRequest(url);
    }

    public static UploadRequest UPLOAD(String url) {
        return new UploadRequest(url);
    }
}
