/*
 * Process-wide setup, run from onCreate. It stores the singleton, then configures logging, the
 * ViseHttp client, MMKV storage, Fresco and the blankj utilities. It also installs activity
 * lifecycle logging, the X5 web engine, the image picker and the default pull-to-refresh header
 * and footer, then registers the app with the WeChat SDK. The static app field and getInstance
 * give other code this instance, and getWXAPI exposes the API object created in regToWx.
 */
package com.cs.kujiangapp.base;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.amap.api.location.AMapLocationClient;
import com.blankj.utilcode.util.Utils;
import com.cs.kujiangapp.widget.GlideImageLoader;
import com.cs.kujiangapp.widget.MMKVUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.view.CropImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.QbSdk;
import com.vise.log.ViseLog;
import com.vise.log.inner.LogcatTree;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.interceptor.HttpLogInterceptor;

import java.util.HashMap;
import java.util.Map;

public class MyApplication extends MultiDexApplication {
    private static final String TAG = "BaseApplication";

    private static final String APP_ID = "YOUR_WX_APP_ID";
    /**
     * Assigned in regToWx during onCreate; null before that.
     */
    private IWXAPI api;

    public IWXAPI getWXAPI() {
        return api;
    }


    /**
     * Set at the start of init, so getInstance returns null only before onCreate has run.
     */
    public static MyApplication app;

    public static MyApplication getInstance() {
        return app;
    }

    /**
     * Starts as null and is never assigned in this class.
     */
    public AMapLocationClient mLocationClient = null;
    /**
     * The server base URL comes from the kujiang.server system property, with a fixed default used
     * when the property is unset.
     */
    public static final String baseUrl = System.getProperty("kujiang.server", "http://203.0.113.10:12345");
    /**
     * Read once when the class is initialized, so later changes to the stored token are not
     * reflected in this constant.
     */
    public static final String rcloudToken = MMKVUtils.getString("rcloud_token", "");

    @Override
    public void onCreate() {
        super.onCreate();
        init();
        regToWx();
        // A second API instance, created with signature checking enabled, registers the same app
        // id again. It is not stored, so getWXAPI still returns the instance from regToWx.
        WXAPIFactory.createWXAPI(this, APP_ID, true).registerApp(APP_ID);

    }

    private void init() {
        // Assigned first so the setup calls that follow can already use getInstance.
        app = this;
        initLog();
        initNet();

        MMKVUtils.init(this);
        // Fresco must be initialized before any SimpleDraweeView, such as those bound in the
        // adapters, is inflated.
        Fresco.initialize(this);
        // blankj utilities such as ActivityUtils, which SearchAdapter uses to open screens, need
        // this init first.
        Utils.init(this);

        // The callbacks below only log each lifecycle step of every activity.
        registerActivityLifecycleCallbacks(mCallbacks);

        initX5WebView();
        initImageLoader();
        // These static creators apply to every SmartRefreshLayout built afterwards, which is why
        // they are set during app startup. The header hides the last-refresh time, and the
        // footer's icon size is set to 20.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new ClassicsHeader(context).setEnableLastTime(false));
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new ClassicsFooter(context).setDrawableSize(20));

    }

    private void initImageLoader() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());
        imagePicker.setShowCamera(true);
        imagePicker.setCrop(false);
        imagePicker.setSaveRectangle(true);
        // Up to 9 images can be picked at once, with the camera option shown and cropping turned
        // off.
        imagePicker.setSelectLimit(9);
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);//裁剪框的形状
        imagePicker.setFocusWidth(1080);
        imagePicker.setFocusHeight(1080);
        imagePicker.setOutPutX(1080);
        imagePicker.setOutPutY(1080);
    }

    private void initX5WebView() {
        QbSdk.setDownloadWithoutWifi(true);//非wifi情况下，主动下载x5内核
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean isX5) {
                // x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核。
            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        // Both callbacks are empty, so the app neither waits for nor reacts to the outcome of
        // loading the X5 core.
        QbSdk.initX5Environment(getApplicationContext(), cb);
    }

    private void initLog() {
        // Logging is switched on with borders and sent to logcat through the planted LogcatTree.
        ViseLog.getLogConfig().configAllowLog(true).configShowBorders(true);
        ViseLog.plant(new LogcatTree());
    }

    /**
     * Builds a new map on each call, holding only a JSON Content-Type header, which ViseHttp adds
     * to every request.
     */
    static private Map<String, String> header() {
        Map<String, String> map = new HashMap<>();
        map.put("Content-Type", "application/json");
        return map;
    }

    private void initNet() {
        ViseHttp.init(this);
        // Every request uses baseUrl, a connect timeout of 30 and the JSON header. The BODY-level
        // interceptor logs full request and response bodies.
        ViseHttp.CONFIG()
                .baseUrl(baseUrl)
                .connectTimeout(30)
                .globalHeaders(header())
                .globalHeaders(header())
                .interceptor(new HttpLogInterceptor()
                        //设置日志级别
                        .setLevel(HttpLogInterceptor.Level.BODY)
                );
    }




    /**
     * Creates the stored API instance without signature checking and registers the app id. A
     * receiver registers the id again whenever the WeChat refresh broadcast arrives.
     */
    private void regToWx() {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, APP_ID, false);
        // 将应用的appId注册到微信
        api.registerApp(APP_ID);
        //建议动态监听微信启动广播进行注册到微信
        registerReceiver(new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // 将该app注册到微信
                api.registerApp(APP_ID);
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    /**
     * Logs every activity lifecycle transition under the BaseApplication tag, including the
     * saved-state bundle on create and on save.
     */
    private Application.ActivityLifecycleCallbacks mCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            Log.d(TAG, "onActivityCreated() called with: activity = [" + activity + "], savedInstanceState = [" + savedInstanceState + "]");
        }

        @Override
        public void onActivityStarted(Activity activity) {
            Log.d(TAG, "onActivityStarted() called with: activity = [" + activity + "]");
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Log.d(TAG, "onActivityResumed() called with: activity = [" + activity + "]");
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Log.d(TAG, "onActivityPaused() called with: activity = [" + activity + "]");
        }

        @Override
        public void onActivityStopped(Activity activity) {
            Log.d(TAG, "onActivityStopped() called with: activity = [" + activity + "]");
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            Log.d(TAG, "onActivitySaveInstanceState() called with: activity = [" + activity + "], outState = [" + outState + "]");

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            Log.d(TAG, "onActivityDestroyed() called with: activity = [" + activity + "]");

        }
    };


}
