/*
 * Static helpers that send form POSTs through OkHttpUtils. Each endpoint method fixes a relative
 * path and a request id, then delegates to post. post prefixes the base URL, adds the headers from
 * getHttpHeader and runs the request asynchronously with the caller's callback. The base URLs are
 * fixed when the class loads, and the class also provides an MD5 hex helper.
 */
package com.cs.kujiangapp.wz;

import android.content.Context;
import android.util.Log;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * http请求
 */

public class HttpUtils {

    /**
     * Resolved once at class initialization: if the system property "kujiang.server" is set to a
     * value S, the base becomes S + "/api/v1/"; otherwise the built-in default is used.
     */
    static String Request_Url = System.getProperty("kujiang.server") == null ? "https://openapi.vzan.com/api/v1/" : System.getProperty("kujiang.server") + "/api/v1/";
    static String Request_Url_test = System.getProperty("kujiang.server") == null ? "http://opentest.vzan.com/api/v1/" : System.getProperty("kujiang.server") + "/api/v1/";

    /**
     * Request id 1 and an empty token are passed; OkHttpUtils hands the id back to the callback so
     * one callback can tell requests apart.
     */
    public static void getToken(Context context, Map<String, String> params, Callback callback) {
        post(context, "token/get_token", 1, "", params, callback);
    }

    /**
     * The id argument is not used here; the request id is fixed at 1 and the token is empty.
     */
    public static void login(Context context, Map<String, String> params, String id, Callback callback) {
        post(context,"api/login/mobileLogin.html", 1, "", params, callback);
    }

    public static void getMsgCode(Context context, Map<String, String> params,  String id,Callback callback) {
        post(context,"api/common/getSmCode", 1, "", params, callback);
    }

    /**
     * 获取历史消息
     */
    public static void getHistory(Context context, Map<String, String> params,  String id,Callback callback) {
        // Request id 3, with the caller's id argument sent as the bearer token.
        post(context,"chat/get_msg", 3,id, params, callback);
    }
    /**
     * 获取话题列表
     */
    public static void getToppicList(Context context, Map<String, String> params,  String id,Callback callback) {
        post(context,"topic/get_list", 3,id, params, callback);
    }

    /**
     * 获取分类列表
     */
    public static void getTopicClassfiy(Context context, Map<String, String> params,  String id,Callback callback) {
        post(context,"topic/get_classfiy", 3,id, params, callback);
    }

    /**
     * 获取频道列表
     */
    public static void getChannelList(Context context, Map<String, String> params,  String id,Callback callback) {
        post(context,"channel/get_list", 3,id, params, callback);
    }

    public static void getChanelTopicList(Context context, Map<String, String> params,  String id,Callback callback) {
        post(context,"channel/get_channel_topic_list", 3,id, params, callback);
    }


    public static void getChannelInfo(Context context, Map<String, String> params,  String id,Callback callback) {
        post(context,"get_channel_info", 3,id, params, callback);
    }




    /**
     * Logs only the parameter keys, not their values. Each request gets 90-second connect, read
     * and write timeouts, and every request shares the tag "tag".
     */
    protected static void post(Context context, String url, int id, String token, Map<String, String> params, Callback callback) {
        Log.e("params", url + "----" + params.keySet().toString());
        OkHttpUtils
                .post()
                .url(Request_Url + url)
                .id(id)
                .tag("tag")
                .params(params)
                .headers(getHttpHeader(token))
                .build()
                .connTimeOut(90 * 1000)
                .readTimeOut(90 * 1000)
                .writeTimeOut(90 * 1000)
                .execute(callback);
    }

    /**
     * Same as post, but against the test base URL.
     */
    protected static void postTest(Context context, String url, int id, String token, Map<String, String> params, Callback callback) {
        Log.e("params", url + "----" + params.keySet().toString());
        OkHttpUtils
                .post()
                .url(Request_Url_test + url)
                .id(id)
                .tag("tag")
                .params(params)
                .headers(getHttpHeader(token))
                .build()
                .connTimeOut(90 * 1000)
                .readTimeOut(90 * 1000)
                .writeTimeOut(90 * 1000)
                .execute(callback);
    }
    /**
     * Adds the file as multipart field "file" under its own name. The timeouts are 30 * 60 * 1000
     * = 1,800,000 ms, or 30 minutes each.
     */
    protected static void uploadFile(Context context, String url, int id, String token, Map<String, String> params, File file, Callback callback) {
        OkHttpUtils
                .post()
                .url(Request_Url + url)
                .id(id)
                .tag("tag")
                .params(params)
                .headers(getHttpHeader(token))
                .addFile("file", file.getName(), file)
                .build()
                .connTimeOut(30 * 60 * 1000)
                .readTimeOut(30 * 60 * 1000)
                .writeTimeOut(30 * 60 * 1000)
                .execute(callback);
    }



    /**
     * 获取请求头信息
     */
    private static Map<String, String> getHttpHeader(String token) {
        Map<String, String> headParam = new HashMap<>();
        // Current time in milliseconds, as a decimal string.
        headParam.put("timestamp", String.valueOf(System.currentTimeMillis()));
        try {
            headParam.put("versionName", "ss");
            headParam.put("language", "android");
        } catch (Exception e) {
        }
        // Built as "Bearer " followed by the token.
        headParam.put("Authorization", "Bearer " + token);
        return headParam;
    }

    public static String getMD5(String val) {
        try {
            // Decodes the default-charset bytes as UTF-8 and then encodes with the default charset
            // again. Any exception is printed and the method returns null.
            String s1 = new String(val.getBytes(), "utf-8");
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(s1.getBytes());
            return getHashString(md5);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String getHashString(MessageDigest digest) {
        StringBuilder builder = new StringBuilder();
        for (byte b : digest.digest()) {
            // Writes two hex digits per byte, high nibble first. The & 0xf mask drops sign
            // extension, so byte -1 (0xFF) yields "f" and "f". A 16-byte MD5 digest gives 32
            // characters.
            builder.append(Integer.toHexString((b >> 4) & 0xf));
            builder.append(Integer.toHexString(b & 0xf));
        }
        return builder.toString();
    }



}
