// Stand-in for XSnow ViseHttp's HttpLogInterceptor (com.vise.xsnow.http.interceptor): logs calls through ViseLog.
package com.vise.xsnow.http.interceptor;

import com.vise.log.ViseLog;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

public class HttpLogInterceptor implements Interceptor {
    public enum Level {
        BODY
    }

    private Level level;

    public HttpLogInterceptor setLevel(Level level) {
        this.level = level;
        return this;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        boolean body = level == Level.BODY;
        String sent = "";
        // Only url-encoded form bodies are written out here, and headers never are; at BODY level
        // the library's interceptor also logs headers and other request bodies.
        if (body && request.body() instanceof FormBody) {
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            sent = "\n" + buffer.readUtf8();
        }
        ViseLog.i("--> " + request.method() + " " + request.url() + sent);
        Response response = chain.proceed(request);
        ViseLog.i("<-- " + response.code() + " " + request.url() + (body ? "\n" + response.peekBody(1024 * 1024).string() : ""));
        return response;
    }
}
