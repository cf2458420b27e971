// Stand-in for zhy okhttputils (com.zhy.http.okhttp): only the members this app calls, over okhttp.
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.PostFormBuilder;

public final class OkHttpUtils {
    private OkHttpUtils() {
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }
}
