/*
 * Tests the Mine tab and the screens it leads to: profile view and edit, avatar upload, the
 * customer-service dialog, feedback with images, and the agreement pages. mine logs in and opens
 * MainActivity at tab index 3, and profile continues from there. next checks and builds the
 * activity just started, so each step runs on the screen the previous click opened. click idles
 * the main looper after every click, and server results are read in Store under its lock.
 */
package com.cs.kujiangapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.cs.kujiangapp.activity.AgreementActivity;
import com.cs.kujiangapp.activity.FeedBackActivity;
import com.cs.kujiangapp.activity.GoodDetailActivity;
import com.cs.kujiangapp.activity.LoginActivity;
import com.cs.kujiangapp.activity.MyOrderListActivity;
import com.cs.kujiangapp.activity.PersonDataActivity;
import com.cs.kujiangapp.base.BaseActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MineJobsTest extends AppTest {

    private MainActivity mine() {
        return mine(PHONE, "酷疆小张");
    }

    /** The Mine tab of a logged-in user, once it shows the user's nickname (or phone, without one). */
    private MainActivity mine(String phone, String shown) {
        loggedIn(phone);
        // The index extra 3 opens the Mine tab. Waiting for the shown name means the user reply
        // has filled the header.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("index", 3)).setup().get();
        waitFor(() -> screen(main).contains(shown));
        return main;
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> T next(Activity from, Class<T> type) {
        // Fails on a different class and throws NullPointerException when nothing was started; the
        // returned activity is already set up.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return (T) Robolectric.buildActivity(type, intent).setup().get();
    }

    private PersonDataActivity profile() {
        return profile(PHONE, "酷疆小张", "138****0001");
    }

    private PersonDataActivity profile(String phone, String shown, String masked) {
        MainActivity main = mine(phone, shown);
        click(main.findViewById(R.id.iv_head_icon));
        PersonDataActivity p = next(main, PersonDataActivity.class);
        // The phone appears masked, first three and last four digits, once the profile reply has
        // arrived.
        waitFor(() -> screen(p).contains(masked));
        return p;
    }

    private static void click(View v) {
        v.performClick();
        // Idling after the click runs queued main-thread work, so dialogs, toasts and started
        // intents exist before the next line reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void right(BaseActivity a) {
        click(a.getTitleBar().getChildAt(2));
    }

    private static void menu(MainActivity main, int item) {
        RecyclerView list = main.findViewById(R.id.rv_list);
        // Scrolling first lays out the holder at that position. Menu rows used here: 3 service, 4
        // feedback, 5 agreement, 6 privacy.
        list.scrollToPosition(item);
        shadowOf(Looper.getMainLooper()).idle();
        click(list.findViewHolderForAdapterPosition(item).itemView);
    }

    private void kefu() {
        // Both the hotline text and the loaded picture must be present. Dismissing lets the next
        // call see a freshly opened dialog.
        waitFor(() -> texts(dialogView()).contains("咨询热线：400-800-1234")
                && ((ImageView) dialogView().findViewById(R.id.img_picture)).getDrawable() != null);
        ShadowDialog.getLatestDialog().dismiss();
    }

    private View dialogView() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // A toast with its own view is read through that view's visible TextViews. With no toast
        // this returns "" rather than null.
        return t == null ? "" : t.getView() == null ? ShadowToast.getTextOfLatestToast() : String.join("", texts(t.getView()));
    }

    /** A user without a nickname sees the real name, and saving only a new nickname keeps it on the server. */
    @Test
    public void viewProfile() {
        PersonDataActivity p = profile(OrderJobsTest.POOR, OrderJobsTest.POOR, "138****0002");
        String s = screen(p);
        assertTrue(s, s.contains("李四 | 昵称 | 性别 | 女 | 生日 | 1995-06-18 | 手机号 | 138****0002"));
        // The right title button turns on editing, and only the nickname changes before
        // confirming.
        right(p);
        ((EditText) p.findViewById(R.id.tv_nick)).setText("小李");
        click(p.findViewById(R.id.tv_confirm));
        Store.User u = Store.userByMobile(OrderJobsTest.POOR);
        // The test waits for the new nickname on the server, then checks the real name is
        // unchanged, so a partial save leaves other fields alone.
        waitFor(() -> { synchronized (Store.class) { return "小李".equals(u.username); } });
        synchronized (Store.class) {
            assertEquals("李四", u.realname);
        }
    }

    @Test
    public void changeAvatar() throws Exception {
        PersonDataActivity p = profile();
        // rv1 opens the photo dialog, whose select button starts the image grid for a result. The
        // result is faked with a three-byte file.
        click(p.findViewById(R.id.rv1));
        click(dialogView().findViewById(R.id.tv_select));
        Intent pick = shadowOf(p).getNextStartedActivityForResult().intent;
        assertEquals(ImageGridActivity.class.getName(), pick.getComponent().getClassName());
        File file = new File(p.getCacheDir(), "face.png");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        ImageItem item = new ImageItem();
        item.path = file.getPath();
        shadowOf(p).receiveResult(pick, ImagePicker.RESULT_CODE_ITEMS,
                new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, new ArrayList<>(Collections.singletonList(item))));
        // The upload is stored under a server-chosen name. Matching bytes and that name in the
        // head image's controller show the avatar now points at the upload.
        waitFor(() -> toast().equals("上传成功"));
        String name;
        synchronized (Store.class) {
            name = Store.uploads.keySet().iterator().next();
            assertTrue(Arrays.equals(new byte[]{1, 2, 3}, Store.uploads.get(name)));
        }
        String shown = ((SimpleDraweeView) p.findViewById(R.id.iv_head_icon)).getController().toString();
        assertTrue(shown, shown.contains("/uploads/" + name));
    }

    private static <T extends View> List<T> all(View v, Class<T> type, List<T> out) {
        // Depth-first and pre-order: the root itself is collected before its children, in child
        // order.
        if (type.isInstance(v)) {
            out.add(type.cast(v));
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            all(((ViewGroup) v).getChildAt(i), type, out);
        }
        return out;
    }

    private static View text(View v, String text) {
        // Throws NoSuchElementException when no TextView has exactly that text.
        return all(v, TextView.class, new ArrayList<>()).stream().filter(t -> t.getText().toString().equals(text)).findFirst().get();
    }

    @Test
    public void editAndSaveProfile() {
        PersonDataActivity p = profile();
        right(p);
        assertEquals(View.VISIBLE, p.findViewById(R.id.ln_confirm).getVisibility());
        ((EditText) p.findViewById(R.id.tv_name)).setText("王五");
        ((EditText) p.findViewById(R.id.tv_nick)).setText("小王");
        click(p.findViewById(R.id.rv4));
        // Item 1 of the sex dialog is saved on the server as sex 2.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        click(p.findViewById(R.id.rv5));
        // The date dialog's wheels come in tree order as year, month, day, so 2001, 2, 3 reads
        // back as 2001-02-03.
        List<NumberPicker> wheels = all(dialogView(), NumberPicker.class, new ArrayList<>());
        wheels.get(0).setValue(2001);
        wheels.get(1).setValue(2);
        wheels.get(2).setValue(3);
        click(text(dialogView(), "确定"));
        assertEquals("2001-02-03", ((TextView) p.findViewById(R.id.tv_birth)).getText().toString());
        click(p.findViewById(R.id.tv_confirm));
        Store.User u = Store.userByMobile(PHONE);
        // Birthday is the field waited on; the other three are then checked together as one joined
        // string.
        waitFor(() -> { synchronized (Store.class) { return u.birthday.equals("2001-02-03"); } });
        synchronized (Store.class) {
            assertEquals("王五/小王/2/" + PHONE, u.realname + "/" + u.username + "/" + u.sex + "/" + u.mobile);
        }
    }

    @Test
    public void customerService() {
        MainActivity main = mine();
        // The same dialog opens from menu row 3, the header service icon, the order list's right
        // title button and the goods detail's service button.
        menu(main, 3);
        kefu();
        click(main.findViewById(R.id.img_service));
        kefu();
        click(main.findViewById(R.id.rv_show_order));
        right(next(main, MyOrderListActivity.class));
        kefu();
        GoodDetailActivity detail = Robolectric.buildActivity(GoodDetailActivity.class,
                new Intent().putExtra("goodId", "1")).setup().get();
        click(detail.findViewById(R.id.tv_kf));
        kefu();
    }

    @Test
    public void feedback() throws Exception {
        MainActivity main = mine();
        menu(main, 4);
        FeedBackActivity f = next(main, FeedBackActivity.class);
        waitFor(() -> screen(f).contains("咨询热线：400-800-1234拨打电话"));
        // Submission checks the feedback type first, then content and contact, each with its own
        // toast.
        click(f.findViewById(R.id.btn_submit));
        assertEquals("请选择反馈类型", toast());
        click(f.findViewById(R.id.bttow));
        ((EditText) f.findViewById(R.id.edit_content)).setText("好用");
        click(f.findViewById(R.id.btn_submit));
        assertEquals("请将反馈内容及联系方式填写完整", toast());
        ((EditText) f.findViewById(R.id.edit_phone)).setText("13900000000");
        GridView grid = f.findViewById(R.id.gridView);
        // Grid cell 0 is the add-image cell, and a cancelled pick leaves that single cell.
        grid.performItemClick(null, 0, 0);
        click(dialogView().findViewById(R.id.tv_select));
        shadowOf(f).receiveResult(shadowOf(f).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(1, grid.getCount());
        grid.performItemClick(null, 0, 0);
        click(dialogView().findViewById(R.id.tv_select));
        Intent pick = shadowOf(f).getNextStartedActivityForResult().intent;
        ArrayList<ImageItem> items = new ArrayList<>();
        // Three one-byte files are picked. On submit they are uploaded, and the feedback stores
        // three upload URLs and the type named by bttow.
        for (int i = 0; i < 3; i++) {
            items.add(new ImageItem());
            items.get(i).path = new File(f.getCacheDir(), i + ".jpg").getPath();
            Files.write(new File(items.get(i).path).toPath(), new byte[]{(byte) i});
        }
        shadowOf(f).receiveResult(pick, ImagePicker.RESULT_CODE_ITEMS, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
        click(f.findViewById(R.id.btn_submit));
        // The screen finishes only after the server accepts the feedback.
        waitFor(f::isFinishing);
        assertEquals("提交成功，感谢您的反馈", toast());
        synchronized (Store.class) {
            Store.Feedback fb = Store.feedbacks.get(0);
            assertEquals("购买咨询/好用/13900000000/3", fb.name + "/" + fb.content + "/" + fb.contact + "/" + fb.images.size());
            assertTrue(fb.images.get(0).contains("/uploads/"));
        }
    }

    private void agreement(Activity from, String title, String body) {
        AgreementActivity a = next(from, AgreementActivity.class);
        ShadowWebView web = shadowOf((WebView) a.findViewById(R.id.tv_content));
        // The body arrives through loadDataWithBaseURL after a reply, hence the wait; the page
        // title is the activity title.
        waitFor(() -> web.getLastLoadDataWithBaseURL() != null);
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains(body));
        assertEquals(title, a.getTitle().toString());
    }

    @Test
    public void agreementAndPrivacy() {
        // The login screen's two links and menu rows 5 and 6 lead to the same two pages.
        LoginActivity login = start(LoginActivity.class);
        click(login.findViewById(R.id.tv_use_xy));
        agreement(login, "用户协议", "酷疆用户协议");
        click(login.findViewById(R.id.tv_ys_xy));
        agreement(login, "隐私政策", "酷疆隐私政策");
        MainActivity main = mine();
        menu(main, 5);
        agreement(main, "用户协议", "酷疆用户协议");
        menu(main, 6);
        agreement(main, "隐私政策", "酷疆隐私政策");
    }

    /** Leaving the app once the start's replies are in, before 1.5 s pass: Mine's reload 1.5 s after its resume finds no activity and does nothing. */
    @Test
    public void leaveRightAfterStart() {
        loggedIn(PHONE);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Waiting only for the start's replies keeps the clock short of the 1.5 s reload.
        // Advancing 2 s after destroy runs that reload with no live activity, and the test passes
        // if nothing throws.
        waitFor(AppTest::repliesIn);
        main.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
