package com.cs.kujiangapp;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cs.kujiangapp.fragment.ChannelFragment;
import com.cs.kujiangapp.fragment.SmallVideoFragment;
import com.cs.kujiangapp.fragment.TopicFragment;
import com.cs.kujiangapp.widget.MMKVUtils;
import com.vise.xsnow.http.ViseHttp;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import stubserver.Store;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Base of the job tests: the stand-in server in this JVM, fresh state, and helpers to wait for replies and read screens. */
@RunWith(AppTestRunner.class)
public abstract class AppTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Before
    public void resetState() throws Exception {
        StubServer.reset();
        MMKVUtils.getsMMKV().clearAll();
        signApp();
        freshProcess();
    }

    /**
     * What a new process would start with: Home's sub-tab fragments are process-wide singletons, and ButterKnife's
     * click gate is opened again by a main-looper message that an ended test may leave unrun.
     */
    public static void freshProcess() throws Exception {
        java.lang.reflect.Field gate = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        gate.setAccessible(true);
        gate.set(null, true);
        for (Class<?> type : new Class<?>[]{TopicFragment.class, ChannelFragment.class, SmallVideoFragment.class}) {
            for (java.lang.reflect.Field field : type.getDeclaredFields()) {
                if (field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /** An installed app is signed; Robolectric's package has no signature, which HomeFragment reads. */
    public static void signApp() {
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signatures =
                new android.content.pm.Signature[]{new android.content.pm.Signature("3082")};
    }

    /** A seeded user (stubs/server/resources/stubserver/seed.json): 500.00 in money. */
    public static final String PHONE = "13800000001";
    public static final String PASSWORD = "123456";

    /** Logs in as the login screen leaves it: the server knows the token, the app keeps it and the phone. */
    public static String loggedIn(String phone) {
        String token = "test-" + phone;
        synchronized (Store.class) {
            Store.tokens.put(token, Store.userByMobile(phone).id);
        }
        MMKVUtils.put("token", token);
        MMKVUtils.put("userphone", phone);
        return token;
    }

    /** Runs the main looper until the condition holds (replies arrive on okhttp's threads), at most 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Every ViseHttp call has answered and its reply has run on the main looper. */
    public static boolean repliesIn() {
        Dispatcher calls = ViseHttp.CONFIG().client().dispatcher();
        return calls.runningCallsCount() + calls.queuedCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle();
    }

    /** Lets pending replies land: runs the looper for the given milliseconds. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    public static <T extends Activity> T start(Class<T> type) {
        ActivityController<T> controller = Robolectric.buildActivity(type).setup();
        return controller.get();
    }

    /** The texts of the visible TextViews under a view, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    public static String screen(Activity activity) {
        return String.join(" | ", texts(activity.getWindow().getDecorView()));
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
