/*
 * Robolectric tests that type bad input into the login and registration screens and check that
 * each one raises the right prompt dialog, in the order the screens check their fields. An
 * interceptor on the shared ViseHttp config records every request path, so the test can also check
 * that none of these refusals sends a login request. A second test pins the outputs of the Utils
 * name-masking, number and duration formatters. It also counts the order-list refresh events that
 * some duration calls post on the default EventBus.
 */
package com.cs.kujiangapp;

import android.app.Activity;
import android.widget.EditText;

import com.cs.kujiangapp.activity.LoginActivity;
import com.cs.kujiangapp.activity.RegisterActivity;
import com.cs.kujiangapp.constant.MessageEvent;
import com.cs.kujiangapp.utilcode.Utils;
import com.vise.xsnow.http.ViseHttp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AccountRulesTest extends AppTest {

    /** Types each case's values into the fields, taps the button and reads the prompt it raises. */
    private static void checks(Activity screen, int button, int[] fields, String[][] cases) {
        // Each case holds one value per field, then the expected message at index fields.length;
        // the dialog must read that message followed by its confirm button, e.g. {"", "",
        // "手机号输入有误"} with two fields expects "手机号输入有误 | 确定".
        for (String[] values : cases) {
            for (int i = 0; i < fields.length; i++) {
                ((EditText) screen.findViewById(fields[i])).setText(values[i]);
            }
            screen.findViewById(button).performClick();
            settle(0);
            assertEquals(values[fields.length] + " | 确定", String.join(" | ",
                    texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())));
        }
    }

    @Test
    public void loginAndRegisterChecksInOrder() {
        List<String> sent = new ArrayList<>();
        // Records the encoded path of every request before passing it on, so the end of the test
        // can see what actually reached the network.
        ViseHttp.CONFIG().interceptor(chain -> {
            sent.add(chain.request().url().encodedPath());
            return chain.proceed(chain.request());
        });
        checks(Robolectric.buildActivity(LoginActivity.class).setup().get(), R.id.login,
                new int[]{R.id.userName, R.id.inputPwd}, new String[][]{
                        {"", "", "手机号输入有误"},
                        {PHONE, "", "请输入密码！"},
                        {PHONE, "1234567890123", "密码是6-12位的数字、字符！"}});
        checks(Robolectric.buildActivity(RegisterActivity.class).setup().get(), R.id.bt_regist,
                new int[]{R.id.et_userphone, R.id.et_regist_identifycode, R.id.et_userpwd}, new String[][]{
                        {"", "", "", "请输入用户名！"},
                        {"13900000009", "", "", "请输入验证码！"},
                        {"13900000009", "123456", "", "请输入密码！"},
                        {"13900000009", "123456", "12345", "密码是6-12位的数字、字符！"}});
        // Requests started by the clicks may still be in flight, so the test waits before checking
        // that no path under /login/ was hit; the failure message lists the recorded paths.
        settle(300);
        assertTrue(sent.toString(), sent.stream().noneMatch(p -> p.contains("/login/")));
    }

    /**
     * Subscriber that counts only REFRESH_ORDER_LIST events and ignores every other MessageEvent.
     */
    public static class OrderListRefresh {
        final AtomicInteger posted = new AtomicInteger();

        @Subscribe
        public void onEvent(MessageEvent event) {
            if (event == MessageEvent.REFRESH_ORDER_LIST) {
                posted.incrementAndGet();
            }
        }
    }

    @Test
    public void utilsFormats() {
        // Masking keeps the first character, the middle one when there are five, and the last,
        // with "***" between; null gives "" and one character gets a trailing "***".
        assertEquals("", Utils.hideShopName(null));
        assertEquals("酷***", Utils.hideShopName("酷"));
        assertEquals("酷***店", Utils.hideShopName("酷匠小店"));
        assertEquals("酷***美***店", Utils.hideShopName("酷匠美食店"));
        // Rounds to two decimals and drops trailing zeros, so 0.456 gives "0.46" and 128.0 gives
        // "128".
        assertEquals("3.1", Utils.formatKeep(3.10));
        assertEquals("128", Utils.formatKeep(128.0));
        assertEquals("0.46", Utils.formatKeep(0.456));
        OrderListRefresh refresh = new OrderListRefresh();
        EventBus.getDefault().register(refresh);
        try {
            // 3725 s is 1 h 2 min 5 s. The first format keeps minutes:seconds, the second keeps
            // hours:minutes:seconds and the third keeps hours:minutes.
            assertEquals("02:05", Utils.formatLongToTimeStr(3725L));
            assertEquals("01:02:05", Utils.formatLongToTimeStr1(3725L));
            // 90061 s is 1 day 1 h 1 min 1 s, and the day is dropped from the output.
            assertEquals("01:01:01", Utils.formatLongToTimeStr1(90061L));
            assertEquals("01:02", Utils.formatLongToTimeStr2(3725L));
            // Non-zero durations post nothing, while the two calls below whose output is all zeros
            // post one refresh event each.
            assertEquals(0, refresh.posted.get());
            assertEquals("00:00:00", Utils.formatLongToTimeStr1(0L));
            assertEquals("00:00", Utils.formatLongToTimeStr2(59L));
            assertEquals(2, refresh.posted.get());
        } finally {
            // Unregistering in finally keeps this subscriber off the shared default bus even when
            // an assertion fails.
            EventBus.getDefault().unregister(refresh);
        }
    }
}
