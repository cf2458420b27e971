/*
 * Robolectric tests that drive the account screens end to end against a stub server: phone and
 * WeChat login, registration, password reset, phone binding from the Mine tab and from the profile
 * dialog, the Mine tab in both states, logout and tab switching. Each test walks the real
 * activities through clicks and typed text. It then checks dialogs and toasts read back as text,
 * the stub Store's records and, where watch was called, the HTTP requests that were sent. main
 * sets mainController, which tests later pause and resume to make MainActivity reload.
 */
package com.cs.kujiangapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cs.kujiangapp.activity.BindPhoneActivity;
import com.cs.kujiangapp.activity.FindPwdActivity;
import com.cs.kujiangapp.activity.LoginActivity;
import com.cs.kujiangapp.activity.PersonDataActivity;
import com.cs.kujiangapp.activity.RegisterActivity;
import com.cs.kujiangapp.fragment.CarFragment;
import com.cs.kujiangapp.fragment.MineFragment;
import com.cs.kujiangapp.widget.MMKVUtils;
import com.cs.kujiangapp.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.vise.xsnow.http.ViseHttp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.FormBody;
import okhttp3.Request;
import stubserver.Store;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountJobsTest extends AppTest {
    private ActivityController<MainActivity> mainController;
    /**
     * Filled from network threads while the test thread reads it, so a copy-on-write list lets
     * both happen without ConcurrentModificationException.
     */
    private final List<Request> sent = new CopyOnWriteArrayList<>();

    private void watch() {
        // Only requests made through ViseHttp pass this interceptor, and only after watch runs.
        // Each request is recorded, then sent on unchanged.
        ViseHttp.CONFIG().interceptor(chain -> {
            sent.add(chain.request());
            return chain.proceed(chain.request());
        });
    }

    /**
     * Takes the intent the shadow recorded as started from the given activity, checks that it
     * targets the expected class, and builds that activity through setup with the same intent and
     * its extras.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void tap(View view) {
        view.performClick();
        settle(0);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String prompt() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Joins every text in the latest dialog with " | ", so a message and its button read as
        // "message | 确定"; with no dialog the result is an empty string.
        return d == null ? "" : String.join(" | ", texts(d.getWindow().getDecorView()));
    }

    private static String toast() {
        android.widget.Toast t = ShadowToast.getLatestToast();
        // Same format for the latest toast, empty when no toast was shown.
        return t == null ? "" : String.join(" | ", texts(t.getView()));
    }

    private MainActivity main(String name) {
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        // With a name, waits for the Mine header to show it. With null, waits for a nine-row menu
        // instead, the state these tests expect for a logged-in user without a bound phone.
        waitFor(() -> name == null ? menuSize(main) == 9 : name.equals(mineName(main)));
        return main;
    }

    private static String smsWrong(String phone) {
        String code = StubServer.smsCode(phone);
        // Changes only the first digit of the right code, 9 to 0 and any other digit to 9, so the
        // result always differs: 482913 becomes 982913.
        return (code.startsWith("9") ? "0" : "9") + code.substring(1);
    }

    private static View tab(MainActivity main, Class<?> type) {
        // Returns the view of the first fragment of the given type, or null when MainActivity
        // holds none.
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        return null;
    }

    private static String mineName(MainActivity main) {
        return ((TextView) tab(main, MineFragment.class).findViewById(R.id.tv_name)).getText().toString();
    }

    private static int menuSize(MainActivity main) {
        return ((RecyclerView) tab(main, MineFragment.class).findViewById(R.id.rv_list)).getAdapter().getItemCount();
    }

    private static void clickRow(RecyclerView list, int position) {
        // Scrolling first makes sure the row is laid out, so its view holder exists before the
        // tap.
        list.scrollToPosition(position);
        settle(50);
        tap(list.findViewHolderForAdapterPosition(position).itemView);
    }

    @Test
    public void phoneLogin() {
        watch();
        MainActivity main = main("您还没有登录哦！");
        tap(main.findViewById(R.id.bt_login));
        LoginActivity login = next(main, LoginActivity.class);
        // A ten-digit number must be rejected locally, with a dialog.
        type(login, R.id.userName, "1380000000");
        type(login, R.id.inputPwd, PASSWORD);
        tap(login.findViewById(R.id.login));
        assertEquals("手机号输入有误 | 确定", prompt());
        type(login, R.id.userName, PHONE);
        // A five-character password fails the 6-12 rule in the same way.
        type(login, R.id.inputPwd, "12345");
        tap(login.findViewById(R.id.login));
        assertEquals("密码是6-12位的数字、字符！ | 确定", prompt());
        settle(300);
        // Neither rejected attempt may reach the server: no recorded request path ends in
        // mobileLogin.html.
        assertTrue(sent.stream().noneMatch(r -> r.url().encodedPath().endsWith("mobileLogin.html")));
        // A well-formed but wrong password reaches the server and comes back as an error dialog.
        type(login, R.id.inputPwd, "1234567");
        tap(login.findViewById(R.id.login));
        waitFor(() -> prompt().startsWith("手机号或密码错误"));
        type(login, R.id.inputPwd, PASSWORD);
        tap(login.findViewById(R.id.login));
        waitFor(login::isFinishing);
        assertEquals("登录成功", toast());
        String token = MMKVUtils.getString("token", "");
        synchronized (Store.class) {
            // The stored token must map to user 1. Store is read under its class lock because
            // server threads use Store too.
            assertEquals(Integer.valueOf(1), Store.tokens.get(token));
        }
        // Pausing and resuming makes MainActivity refresh, after which the header shows the
        // nickname and the menu has eight rows.
        mainController.pause().resume();
        waitFor(() -> "酷疆小张".equals(mineName(main)));
        assertEquals(8, menuSize(main));
    }

    @Test
    public void wechatLogin() {
        MainActivity main = main("您还没有登录哦！");
        tap(main.findViewById(R.id.bt_login));
        LoginActivity login = next(main, LoginActivity.class);
        tap(login.findViewById(R.id.img_is_select));
        tap(login.findViewById(R.id.ln_login));
        assertTrue(login.isFinishing());
        // The app must hand off to WeChat's package with a login command and the snsapi_userinfo
        // scope.
        Intent req = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", req.getComponent().getPackageName());
        assertEquals(ConstantsAPI.COMMAND_SENDAUTH, req.getIntExtra("_wxapi_command_type", 0));
        assertEquals("snsapi_userinfo", req.getStringExtra("_wxapi_sendauth_req_scope"));
        // Builds WeChat's reply: a response with code wx-code-7 is written into a bundle and sent
        // to WXEntryActivity with the extras the WeChat SDK reads, the content naming the app id
        // that WXEntryActivity declares.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-code-7";
        resp.state = "com.cs.kujiangapp";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp?appid=" + WXEntryActivity.WX_APP_ID;
        Intent answer = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", 638058496)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 638058496, "com.tencent.mm"));
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        waitFor(entry::isFinishing);
        assertEquals("登录成功", toast());
        synchronized (Store.class) {
            Store.User user = Store.users.get(Store.tokens.get(MMKVUtils.getString("token", "")));
            // The stub server is expected to use the received code as the new user's openid.
            assertEquals("wx-code-7", user.openid);
        }
        mainController.pause().resume();
        waitFor(() -> mineName(main).startsWith("微信用户"));
        // As for any user without a phone, the menu shows nine rows.
        assertEquals(9, menuSize(main));
    }

    @Test
    public void mainTabs() {
        // The index extra picks the starting page, here 3.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("index", 3);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity main = c.get();
        ViewPager pager = main.findViewById(R.id.viewPager);
        assertEquals(3, pager.getCurrentItem());
        for (int tab = 0; tab < 4; tab++) {
            // Each of the four bottom bar children selects the page with the same index.
            tap(((ViewGroup) main.findViewById(R.id.bbl)).getChildAt(tab));
            assertEquals(tab, pager.getCurrentItem());
        }
        // A new intent to the running activity switches pages as well.
        c.newIntent(new Intent(main, MainActivity.class).putExtra("index", 2));
        assertEquals(2, pager.getCurrentItem());
        // The first back press only shows a hint toast; the second, right after it, finishes the
        // activity.
        main.onBackPressed();
        assertEquals("再按一次退出酷匠", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void register() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login.findViewById(R.id.register));
        RegisterActivity reg = next(login, RegisterActivity.class);
        TextView sms = reg.findViewById(R.id.bt_get_sms);
        type(reg, R.id.et_userphone, "1390000000");
        tap(sms);
        assertEquals("手机号输入有误 | 确定", prompt());
        String phone = "13900000009";
        type(reg, R.id.et_userphone, phone);
        tap(sms);
        waitFor(() -> toast().equals("验证码已发送至您的手机"));
        // Once the code is sent, the button is disabled and shows a countdown such as 59秒.
        assertFalse(sms.isEnabled());
        assertTrue(sms.getText().toString().matches("\\d+秒"));
        // A wrong code must not register anyone: the screen stays open and no user exists for the
        // phone.
        type(reg, R.id.et_regist_identifycode, smsWrong(phone));
        type(reg, R.id.et_userpwd, "abc1234");
        tap(reg.findViewById(R.id.bt_regist));
        settle(500);
        assertFalse(reg.isFinishing());
        assertNull(Store.userByMobile(phone));
        type(reg, R.id.et_regist_identifycode, StubServer.smsCode(phone));
        tap(reg.findViewById(R.id.bt_regist));
        waitFor(reg::isFinishing);
        assertEquals("注册成功，请前往登录", toast());
        synchronized (Store.class) {
            // The new account stores the password typed at registration.
            assertEquals("abc1234", Store.userByMobile(phone).password);
        }
    }

    @Test
    public void resetPassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login.findViewById(R.id.forgetPassword));
        FindPwdActivity find = next(login, FindPwdActivity.class);
        type(find, R.id.et_userphone, PHONE);
        tap(find.findViewById(R.id.bt_get_sms));
        waitFor(() -> toast().equals("验证码已发送至您的手机"));
        type(find, R.id.et_regist_identifycode, StubServer.smsCode(PHONE));
        type(find, R.id.et_userpwd, "newpass1");
        tap(find.findViewById(R.id.bt_regist));
        waitFor(find::isFinishing);
        assertEquals("找回成功，请前往登录", toast());
        // The login screen is still open underneath; the old password now fails and the new one
        // logs in.
        type(login, R.id.userName, PHONE);
        type(login, R.id.inputPwd, PASSWORD);
        tap(login.findViewById(R.id.login));
        waitFor(() -> prompt().startsWith("手机号或密码错误"));
        type(login, R.id.inputPwd, "newpass1");
        tap(login.findViewById(R.id.login));
        waitFor(login::isFinishing);
    }

    @Test
    public void bindPhoneFromMine() {
        loggedIn("13800000002");
        synchronized (Store.class) {
            // Clearing the stored mobile turns user 2 into a user without a phone, so main(null)
            // can wait for the nine-row menu.
            Store.userByMobile("13800000002").mobile = "";
        }
        MainActivity main = main(null);
        // Position 8 only exists in the nine-row menu, and that row opens BindPhoneActivity.
        clickRow((RecyclerView) tab(main, MineFragment.class).findViewById(R.id.rv_list), 8);
        BindPhoneActivity bind = next(main, BindPhoneActivity.class);
        String phone = "13900000008";
        type(bind, R.id.et_userphone, phone);
        tap(bind.findViewById(R.id.bt_get_sms));
        waitFor(() -> toast().equals("验证码已发送至您的手机"));
        type(bind, R.id.et_regist_identifycode, StubServer.smsCode(phone));
        tap(bind.findViewById(R.id.bt_regist));
        waitFor(bind::isFinishing);
        assertEquals("绑定成功", toast());
        synchronized (Store.class) {
            assertEquals(phone, Store.users.get(2).mobile);
        }
        mainController.pause().resume();
        // Once a phone is bound, the header shows it and the menu drops back to eight rows.
        waitFor(() -> phone.equals(mineName(main)) && menuSize(main) == 8);
    }

    /** A phone bound in the profile's dialog is the one the profile then saves. */
    @Test
    public void bindPhoneFromProfile() {
        watch();
        loggedIn(PHONE);
        MainActivity main = main("酷疆小张");
        tap(tab(main, MineFragment.class).findViewById(R.id.iv_head_icon));
        PersonDataActivity person = next(main, PersonDataActivity.class);
        TextView shown = person.findViewById(R.id.tv_phone);
        // The profile shows the phone with its middle four digits masked, as in 138****0001.
        waitFor(() -> shown.getText().toString().equals("138****0001"));
        tap(person.findViewById(R.id.rv6));
        settle(100);
        // The bind dialog is a DialogFragment, found by its tag evaluate_dialog.
        DialogFragment dialog = (DialogFragment) person.getSupportFragmentManager().findFragmentByTag("evaluate_dialog");
        View v = dialog.getView();
        // A ten-digit number and a number starting with 12 must both be refused by the get-code
        // and confirm buttons.
        for (String bad : new String[]{"1380000000", "12800000007"}) {
            ((EditText) v.findViewById(R.id.edit_phone)).setText(bad);
            tap(v.findViewById(R.id.tv_get_code));
            assertEquals("请正确填写手机号", toast());
            // Reset so that the confirm check sees a new toast, not the one left by the get-code
            // tap.
            ShadowToast.reset();
            tap(v.findViewById(R.id.tv_qd));
            assertEquals("请正确填写手机号", toast());
        }
        String phone = "13900000007";
        ((EditText) v.findViewById(R.id.edit_phone)).setText(phone);
        // A valid phone with no code yet is refused with its own message.
        tap(v.findViewById(R.id.tv_qd));
        assertEquals("验证码不能为空", toast());
        tap(v.findViewById(R.id.tv_get_code));
        waitFor(() -> toast().equals("验证码已发送"));
        // After the code is sent, the get-code button stays disabled.
        assertFalse(v.findViewById(R.id.tv_get_code).isEnabled());
        ((EditText) v.findViewById(R.id.edit_code)).setText(StubServer.smsCode(phone));
        tap(v.findViewById(R.id.tv_qd));
        waitFor(() -> toast().equals("绑定成功"));
        // A successful bind closes the dialog and updates both the masked number on the profile
        // and the user's record in Store.
        assertFalse(dialog.isAdded());
        assertEquals("139****0007", shown.getText().toString());
        synchronized (Store.class) {
            assertEquals(phone, Store.users.get(1).mobile);
        }
        // Saving the profile goes through the title bar's third child and then tv_confirm; the
        // test then waits for a request whose path ends in /update.
        tap(person.getTitleBar().getChildAt(2));
        tap(person.findViewById(R.id.tv_confirm));
        waitFor(() -> sent.stream().anyMatch(r -> r.url().encodedPath().endsWith("/update")));
        FormBody form = (FormBody) sent.stream().filter(r -> r.url().encodedPath().endsWith("/update")).findFirst().get().body();
        String saved = null;
        // Scans the form fields for mobile. The last match wins, and no match leaves null, which
        // fails the check below.
        for (int i = 0; i < form.size(); i++) {
            saved = form.name(i).equals("mobile") ? form.value(i) : saved;
        }
        // The saved profile must carry the newly bound phone, not the number the profile opened
        // with.
        assertEquals(phone, saved);
    }

    @Test
    public void mineTab() {
        MainActivity main = main("您还没有登录哦！");
        View mine = tab(main, MineFragment.class);
        // Logged out, the login button shows and the menu has seven rows.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.bt_login).getVisibility());
        assertEquals(7, menuSize(main));
        loggedIn("13800000002");
        mainController.pause().resume();
        waitFor(() -> "13800000002".equals(mineName(main)));
        // Logged in with a bound phone, the header shows the number, the login button is gone, the
        // head icon shows and the menu has eight rows.
        assertEquals(View.GONE, mine.findViewById(R.id.bt_login).getVisibility());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.iv_head_icon).getVisibility());
        assertEquals(8, menuSize(main));
    }

    @Test
    public void logout() {
        watch();
        String token = loggedIn(PHONE);
        synchronized (Store.class) {
            // Adds one cart line for user 1, using the first goods id in Store, so the cart tab
            // shows a single row before logout.
            Store.CartLine line = new Store.CartLine();
            line.user_id = 1;
            line.goods_id = Store.goods.keySet().iterator().next();
            line.share_num = 1;
            Store.cart.add(line);
        }
        MainActivity main = main("酷疆小张");
        View cart = tab(main, CarFragment.class);
        waitFor(() -> ((RecyclerView) cart.findViewById(R.id.rv_list)).getChildCount() == 1);
        // Row 7 starts logout, which asks for confirmation in a dialog.
        clickRow((RecyclerView) tab(main, MineFragment.class).findViewById(R.id.rv_list), 7);
        settle(300);
        // Requests recorded before the confirm tap are left out of the checks below.
        int before = sent.size();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        // Advances the main looper by 1.6 seconds so that delayed work queued by logout runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        settle(1000);
        assertTrue(sent.subList(before, sent.size()).stream().anyMatch(r -> r.url().encodedPath().endsWith("userInfo")));
        // After logout the app fetches userInfo again, and none of those later requests may carry
        // the old token header.
        assertTrue(sent.subList(before, sent.size()).stream().noneMatch(r -> token.equals(r.header("token"))));
        assertEquals("您还没有登录哦！", mineName(main));
        assertEquals(7, menuSize(main));
        // The cart tab is reset too: it shows a not-logged-in message and no rows.
        assertEquals("您还没有登录哦~", ((TextView) cart.findViewById(R.id.tv_message)).getText().toString());
        assertEquals(View.VISIBLE, cart.findViewById(R.id.tv_message).getVisibility());
        assertEquals(0, ((RecyclerView) cart.findViewById(R.id.rv_list)).getChildCount());
        assertEquals("", MMKVUtils.getString("token", ""));
        // isFirst must read false even with a true default, so after logout that flag is still
        // stored.
        assertFalse(MMKVUtils.getBoolean("isFirst", true));
    }
}
