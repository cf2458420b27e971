// Stand-in for XSnow ViseHttp's global configuration (com.vise.xsnow.http.config): only the members this app calls.
package com.vise.xsnow.http.config;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class HttpGlobalConfig {
    private static final OkHttpClient BASE_CLIENT = new OkHttpClient();
    private final Map<String, String> globalHeaders = new LinkedHashMap<>();
    private final List<Interceptor> interceptors = new ArrayList<>();
    private String baseUrl;
    private long connectTimeoutSeconds = 60;
    private OkHttpClient client;

    public HttpGlobalConfig baseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public HttpGlobalConfig connectTimeout(long seconds) {
        connectTimeoutSeconds = seconds;
        client = null;
        return this;
    }

    public HttpGlobalConfig globalHeaders(Map<String, String> headers) {
        globalHeaders.putAll(headers);
        return this;
    }

    public HttpGlobalConfig interceptor(Interceptor interceptor) {
        interceptors.add(interceptor);
        client = null;
        return this;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public Map<String, String> getGlobalHeaders() {
        return globalHeaders;
    }

    /** The okhttp client for this configuration; it shares the dispatcher and connection pool of one base client. */
    public synchronized OkHttpClient client() {
        if (client == null) {
            OkHttpClient.Builder builder = BASE_CLIENT.newBuilder().connectTimeout(connectTimeoutSeconds, TimeUnit.SECONDS);
            for (Interceptor interceptor : interceptors) {
                builder.addInterceptor(interceptor);
            }
            client = builder.build();
        }
        return client;
    }
}
