/*
 * Shares a web page to WeChat. One instance keeps the application context. Each shareWeb call
 * creates and registers an API object for the given app id, builds a page message with a title, a
 * description and an optional thumbnail, and sends it to a chat or to the timeline.
 */
package com.cs.kujiangapp.manager;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信分享网页：scene 0 分享给好友，1 分享到朋友圈
 */
public class WeChatShareUtil {
    private static WeChatShareUtil instance;
    private final Context context;

    private WeChatShareUtil(Context context) {
        // The application context is kept rather than the caller's, so the static instance holds
        // no activity.
        this.context = context.getApplicationContext();
    }

    public static WeChatShareUtil getInstance(Context context) {
        if (instance == null) {
            instance = new WeChatShareUtil(context);
        }
        return instance;
    }

    public boolean shareWeb(Context context, String appId, String webUrl, String title, String description, Bitmap thumb, int scene) {
        IWXAPI api = WXAPIFactory.createWXAPI(this.context, appId, false);
        api.registerApp(appId);
        WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(webUrl));
        message.title = title;
        message.description = description;
        if (thumb != null) {
            // 缩略图需小于 32KB
            message.setThumbImage(Bitmap.createScaledBitmap(thumb, 100, 100, true));
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The time suffix gives each request its own transaction string.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        // Only 1 selects the timeline; 0 and any other value send to a chat.
        req.scene = scene == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        return api.sendReq(req);
    }
}
