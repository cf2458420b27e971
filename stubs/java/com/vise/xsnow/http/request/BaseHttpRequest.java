// Stand-in for XSnow ViseHttp's request base (com.vise.xsnow.http.request): builds the okhttp call, decodes the reply with gson.
package com.vise.xsnow.http.request;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;
import com.vise.xsnow.http.config.HttpGlobalConfig;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class BaseHttpRequest<R extends BaseHttpRequest<R>> {
    private static final Gson GSON = new Gson();
    protected final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final String url;

    protected BaseHttpRequest(String url) {
        this.url = url;
    }

    /** Null keys or values are left out, as ViseHttp does. */
    @SuppressWarnings("unchecked")
    public R addParam(String key, String value) {
        if (key != null && value != null) {
            params.put(key, value);
        }
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R addParams(Map<String, String> map) {
        for (Map.Entry<String, String> entry : map.entrySet()) {
            addParam(entry.getKey(), entry.getValue());
        }
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R addHeader(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    /** Method and body (or query) of the request for the resolved url. */
    protected abstract Request.Builder build(HttpUrl httpUrl);

    /**
     * Runs the call on okhttp's dispatcher. The body is decoded into the callback's declared type argument:
     * String gets the raw body, Object gets gson's map, anything else (ApiResult&lt;X&gt;, a bean) gets gson's object.
     */
    public <T> void request(final ACallback<T> callback) {
        HttpGlobalConfig config = ViseHttp.CONFIG();
        HttpUrl httpUrl = url.startsWith("http://") || url.startsWith("https://")
                ? HttpUrl.get(url) : HttpUrl.get(config.getBaseUrl()).resolve(url);
        Request.Builder builder = build(httpUrl);
        Map<String, String> allHeaders = new LinkedHashMap<>(config.getGlobalHeaders());
        allHeaders.putAll(headers);
        for (Map.Entry<String, String> entry : allHeaders.entrySet()) {
            builder.header(entry.getKey(), entry.getValue());
        }
        final Type type = callback.getClass().getGenericSuperclass() instanceof ParameterizedType
                ? ((ParameterizedType) callback.getClass().getGenericSuperclass()).getActualTypeArguments()[0] : Object.class;
        config.client().newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callback, -1, e.toString());
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onResponse(Call call, Response response) throws IOException {
                String body;
                try (ResponseBody responseBody = response.body()) {
                    body = responseBody.string();
                }
                if (!response.isSuccessful()) {
                    fail(callback, response.code(), response.message());
                    return;
                }
                final T data;
                try {
                    data = type == String.class ? (T) body : GSON.<T>fromJson(body, type);
                } catch (JsonParseException e) {
                    fail(callback, -1, e.toString());
                    return;
                }
                if (data == null) {
                    fail(callback, -1, "empty response");
                } else {
                    new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(data));
                }
            }
        });
    }

    private static void fail(final ACallback<?> callback, final int errCode, final String errMsg) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onFail(errCode, errMsg));
    }
}
