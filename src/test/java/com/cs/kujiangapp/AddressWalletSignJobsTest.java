/*
 * Robolectric tests that drive the address list and editor, order confirmation, wallet,
 * transaction log and daily sign-in screens against the in-memory stubserver.Store. The tests seed
 * Store rows and read them back, always under synchronized (Store.class), because the screens'
 * requests touch the same lists. Navigation is followed by hand: next() builds the activity that a
 * screen just started from its intent, and results from pick-for-result flows are returned with
 * receiveResult. The click and toast helpers let each step assert on what the UI shows once queued
 * main-thread work has run.
 */
package com.cs.kujiangapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.cs.kujiangapp.activity.EditAddressActivity;
import com.cs.kujiangapp.activity.MakeSureOrderActivity;
import com.cs.kujiangapp.activity.MyWalletActivity;
import com.cs.kujiangapp.activity.ShipAddressMassageActivity;
import com.cs.kujiangapp.activity.SignInActivity;
import com.cs.kujiangapp.activity.TopUpCenterActivity;
import com.cs.kujiangapp.activity.TransactionDetailsActivity;
import com.cs.kujiangapp.activity.YueWithdrawalActivity;
import com.cs.kujiangapp.base.BaseActivity;
import com.cs.kujiangapp.entity.CarBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddressWalletSignJobsTest extends AppTest {

    private static void click(View v) {
        // Idles the main looper after the click so handlers, dialogs and toasts posted by it run
        // before the caller asserts.
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // Returns "" when no toast has been shown; a toast with a custom view is read by joining
        // its text views, otherwise its plain text is used.
        return t == null ? "" : t.getView() == null ? ShadowToast.getTextOfLatestToast() : String.join("", texts(t.getView()));
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Fails if the screen started nothing or started a different class. The new activity is
        // then built from that same intent so its extras reach it, and the unchecked cast follows
        // this class check.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return (T) Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void right(BaseActivity a) {
        // Taps the title bar's third child, which these tests use to open the add-address screen
        // from the list and the transaction details from the wallet.
        click(a.getTitleBar().getChildAt(2));
    }

    private static Store.Address address(int id, String name, String address, int isDefault) {
        Store.Address a = new Store.Address();
        a.id = id;
        a.user_id = 1;
        a.name = name;
        // Contact and postcode are built from the id, so id 1 gives a mobile ending in 1 and
        // postcode 100001, values that later assertions look for.
        a.mobile = "1390000000" + id;
        a.address = address;
        a.postcode = "10000" + id;
        a.is_default = isDefault;
        synchronized (Store.class) {
            Store.addresses.add(a);
        }
        return a;
    }

    /** The address list as the Mine menu opens it, once it shows the given rows. */
    private static ShipAddressMassageActivity list(String rows) {
        ShipAddressMassageActivity l = Robolectric.buildActivity(ShipAddressMassageActivity.class).setup().get();
        // Waits until the rendered text contains rows; passing "" returns as soon as the list is
        // built.
        waitFor(() -> screen(l).contains(rows));
        return l;
    }

    private static View row(Activity l, int i) {
        RecyclerView rv = l.findViewById(R.id.rv_list);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    private static Store.Address stored(int i) {
        synchronized (Store.class) {
            return Store.addresses.get(i);
        }
    }

    /**
     * Seeds one cart line in the Store and passes a matching bean with the same id and goods as
     * the "bean" extra, so the order screen and the stub agree on what is being ordered.
     */
    private static MakeSureOrderActivity order() {
        Store.CartLine line = new Store.CartLine();
        line.id = 900;
        line.user_id = 1;
        line.goods_id = 1;
        line.share_num = 1;
        synchronized (Store.class) {
            Store.cart.add(line);
        }
        CarBean.DataBean bean = new CarBean.DataBean();
        bean.setId(900);
        bean.setGoods_id(1);
        bean.setShare_num(1);
        bean.setDeposit_price("10");
        ArrayList<CarBean.DataBean> beans = new ArrayList<>();
        beans.add(bean);
        return Robolectric.buildActivity(MakeSureOrderActivity.class,
                new Intent().putExtra("bean", beans).putExtra("mark", "carFragment")).setup().get();
    }

    @Test
    public void pickAddressForOrder() {
        loggedIn(PHONE);
        address(1, "张三", "北京市北京市东城区-长安街1号", 1);
        address(2, "李四", "上海市上海市黄浦区-南京路2号", 0);
        MakeSureOrderActivity o = order();
        // The default address is preselected when the order screen loads.
        waitFor(() -> screen(o).contains("长安街1号"));
        click(o.findViewById(R.id.ln_show_address));
        // Tapping the address area starts the list for a result, and building the list from that
        // intent puts it in pick mode.
        ShadowActivity.IntentForResult pick = shadowOf(o).getNextStartedActivityForResult();
        ShipAddressMassageActivity l = Robolectric.buildActivity(ShipAddressMassageActivity.class, pick.intent).setup().get();
        waitFor(() -> screen(l).contains("李四\t\t\t\t13900000002 | 上海市上海市黄浦区-南京路2号"));
        // Picking the second row must finish the list; its result code and intent are then
        // delivered back to the order screen.
        click(row(l, 1));
        assertTrue(l.isFinishing());
        shadowOf(o).receiveResult(pick.intent, shadowOf(l).getResultCode(), shadowOf(l).getResultIntent());
        assertTrue(screen(o).contains("上海市上海市黄浦区-南京路2号"));
        click(o.findViewById(R.id.tv_submit));
        waitFor(() -> toast().equals("下单成功"));
        synchronized (Store.class) {
            // The order stored by the stub carries the picked contact name and full address, not
            // the default's.
            assertEquals("李四 上海市上海市黄浦区-南京路2号", Store.orders.get(0).order_name + " " + Store.orders.get(0).order_address);
        }
    }

    /** Without an address the order screen opens the list; an address added there is shown on return, tapped or not, and ordered with. */
    @Test
    public void addressAddedFromOrderWithoutOne() {
        loggedIn(PHONE);
        // Runs the flow twice: once returning by tapping the new row and once by pressing back.
        // Both paths must leave the new address on the order screen.
        for (boolean tap : new boolean[]{true, false}) {
            synchronized (Store.class) {
                // Clearing addresses and toasts at the start of each round makes the order screen
                // start with no address and makes later toast checks see only this round.
                Store.addresses.clear();
            }
            ShadowToast.reset();
            MakeSureOrderActivity o = order();
            waitFor(() -> screen(o).contains("请添加收货地址"));
            click(o.findViewById(R.id.tv_no_address));
            ShadowActivity.IntentForResult add = shadowOf(o).getNextStartedActivityForResult();
            ActivityController<ShipAddressMassageActivity> c = Robolectric.buildActivity(ShipAddressMassageActivity.class, add.intent).setup();
            ShipAddressMassageActivity l = c.get();
            right(l);
            EditAddressActivity e = next(l, EditAddressActivity.class);
            type(e, R.id.edit_name, "王五");
            type(e, R.id.edit_contact, "13900000009");
            type(e, R.id.tv_area, "北京市北京市东城区");
            type(e, R.id.edit_address_detail, "体育西路3号");
            type(e, R.id.edit_postal_code, "510000");
            click(e.findViewById(R.id.btn_save));
            waitFor(e::isFinishing);
            // Pausing and resuming the list after the editor finishes is what makes it show the
            // new row.
            c.pause().resume();
            waitFor(() -> screen(l).contains("体育西路3号"));
            if (tap) {
                click(row(l, 0));
            } else {
                l.onBackPressed();
            }
            shadowOf(o).receiveResult(add.intent, shadowOf(l).getResultCode(), shadowOf(l).getResultIntent());
            // The order screen shows region and detail joined by "-" and no longer shows the
            // add-address prompt.
            waitFor(() -> screen(o).contains("北京市北京市东城区-体育西路3号") && !screen(o).contains("请添加收货地址"));
            click(o.findViewById(R.id.tv_submit));
            waitFor(() -> toast().equals("下单成功"));
        }
    }

    /**
     * Clicks save and expects the given refusal toast, i.e. the form was not accepted.
     */
    private static void save(EditAddressActivity e, String refusal) {
        click(e.findViewById(R.id.btn_save));
        assertEquals(refusal, toast());
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    @Test
    public void addAddressRefusesEachEmptyFieldInOrder() {
        loggedIn(PHONE);
        ShipAddressMassageActivity l = list("");
        right(l);
        EditAddressActivity e = next(l, EditAddressActivity.class);
        // Save checks the fields in order — name, phone, region, detail, postcode — and refuses at
        // the first empty one, so each field is filled only after its refusal is seen.
        save(e, "请输入收货人姓名");
        type(e, R.id.edit_name, "王五");
        save(e, "请输入手机号码");
        type(e, R.id.edit_contact, "13900000009");
        save(e, "请选择收货人地区");
        // The region comes from the picker dialog; tapping its 确定 button accepts the region the
        // dialog offers, which is stored as 北京市北京市东城区.
        click(e.findViewById(R.id.tv_area));
        ArrayList<View> ok = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(ok, "确定", View.FIND_VIEWS_WITH_TEXT);
        click(ok.get(0));
        save(e, "请输入详细地址");
        type(e, R.id.edit_address_detail, "体育西路3号");
        save(e, "请输入邮政编号");
        type(e, R.id.edit_postal_code, "510000");
        click(e.findViewById(R.id.btn_save));
        waitFor(e::isFinishing);
        assertEquals("添加成功", toast());
        Store.Address a = stored(0);
        // The first address saved is stored with is_default 1 even though the form set no default.
        assertEquals("王五 13900000009 北京市北京市东城区-体育西路3号 510000 1", a.name + " " + a.mobile + " " + a.address + " " + a.postcode + " " + a.is_default);
    }

    private static String form(EditAddressActivity e) {
        // Joins the text of every view in the editor's window, so the assertion below can check
        // the title and all prefilled fields at once.
        return texts(e.findViewById(R.id.edit_name).getRootView()).toString();
    }

    @Test
    public void editAddressFromTheList() {
        loggedIn(PHONE);
        address(1, "张三", "北京市北京市东城区-长安街1号", 1);
        ShipAddressMassageActivity l = list("长安街1号");
        click(row(l, 0).findViewById(R.id.tv_edit));
        EditAddressActivity e = next(l, EditAddressActivity.class);
        String f = form(e);
        // Opening edit from a row fills every field from that address, including the derived
        // mobile and postcode.
        assertTrue(f, f.contains("编辑收货地址") && f.contains("张三") && f.contains("13900000001")
                && f.contains("北京市北京市东城区") && f.contains("长安街1号") && f.contains("100001"));
        type(e, R.id.edit_address_detail, "长安街9号");
        click(e.findViewById(R.id.btn_save));
        waitFor(e::isFinishing);
        assertEquals("修改成功", toast());
        assertEquals("北京市北京市东城区-长安街9号", stored(0).address);
    }

    @Test
    public void editScreenSplitsRegionFromDetailAtFirstDash() {
        loggedIn(PHONE);
        Store.Address a = address(1, "张三", "北京市北京市东城区-长安街1号-3单元", 1);
        // Round-trips the stub address through Gson to build the entity the editor expects as an
        // extra, with type "2" opening it in edit mode.
        com.cs.kujiangapp.entity.AddressListEntity entity = new com.google.gson.Gson().fromJson(
                new com.google.gson.Gson().toJson(a), com.cs.kujiangapp.entity.AddressListEntity.class);
        EditAddressActivity e = Robolectric.buildActivity(EditAddressActivity.class,
                new Intent().putExtra("type", "2").putExtra("addressListEntity", entity)).setup().get();
        // Only the first "-" splits region from detail, so later dashes stay in the detail field.
        assertEquals("北京市北京市东城区", ((TextView) e.findViewById(R.id.tv_area)).getText().toString());
        assertEquals("长安街1号-3单元", ((TextView) e.findViewById(R.id.edit_address_detail)).getText().toString());
        click(e.findViewById(R.id.btn_save));
        waitFor(e::isFinishing);
        // Saving unchanged rejoins the two parts into exactly the stored string.
        assertEquals("北京市北京市东城区-长安街1号-3单元", stored(0).address);
    }

    @Test
    public void deleteAddress() {
        loggedIn(PHONE);
        address(1, "张三", "北京市北京市东城区-长安街1号", 1);
        address(2, "李四", "上海市上海市黄浦区-南京路2号", 0);
        ShipAddressMassageActivity l = list("南京路2号");
        // Deleting the first row removes it from both the list and the Store, leaving the second
        // address as the only entry.
        click(row(l, 0).findViewById(R.id.tv_delete));
        waitFor(() -> !screen(l).contains("长安街1号"));
        assertEquals("删除成功", toast());
        assertEquals(1, ((RecyclerView) l.findViewById(R.id.rv_list)).getAdapter().getItemCount());
        assertEquals("李四", stored(0).name);
    }

    @Test
    public void setDefaultAddressComesFirst() {
        loggedIn(PHONE);
        address(1, "张三", "北京市北京市东城区-长安街1号", 1);
        address(2, "李四", "上海市上海市黄浦区-南京路2号", 0);
        ShipAddressMassageActivity l = list("南京路2号");
        // The address seeded with is_default 1 is listed first and shown as selected.
        assertTrue(row(l, 0).findViewById(R.id.tv_select).isSelected());
        click(row(l, 1).findViewById(R.id.tv_select));
        // Making the second address default moves it above the first on screen, while its Store
        // position stays at index 1.
        waitFor(() -> screen(l).indexOf("南京路2号") < screen(l).indexOf("长安街1号"));
        assertTrue(row(l, 0).findViewById(R.id.tv_select).isSelected() && !row(l, 1).findViewById(R.id.tv_select).isSelected());
        assertEquals(1, stored(1).is_default);
        // A new order screen then preselects the new default.
        MakeSureOrderActivity o = order();
        waitFor(() -> screen(o).contains("南京路2号"));
    }

    private static MyWalletActivity wallet() {
        loggedIn(PHONE);
        MyWalletActivity w = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        // Waits for the wallet to show a balance of 500.00, which the tests below take as the
        // starting balance.
        waitFor(() -> screen(w).contains("账户余额(元) | 500.00"));
        return w;
    }

    @Test
    public void walletBalanceWithdrawalAndTopUpStaysUnpaid() {
        MyWalletActivity w = wallet();
        click(w.findViewById(R.id.btn_once_withdrawal));
        assertTrue(screen(next(w, YueWithdrawalActivity.class)).contains("可提现余额(元) | 500.00"));
        click(w.findViewById(R.id.btn_top_up));
        TopUpCenterActivity t = next(w, TopUpCenterActivity.class);
        type(t, R.id.et_money, "50");
        click(t.findViewById(R.id.rb_alipay));
        click(t.findViewById(R.id.btn_recharge));
        // Alipay with 50 ends in a failed-payment toast; WeChat is then tried with the same
        // amount.
        waitFor(() -> toast().equals("支付失败"));
        click(t.findViewById(R.id.rb_wechat));
        click(t.findViewById(R.id.btn_recharge));
        waitFor(() -> { synchronized (Store.class) { return Store.recharges.size() == 2; } });
        synchronized (Store.class) {
            // Both attempts leave a 50.00 recharge with status 0, and the user's balance stays
            // 500.00.
            assertEquals("50.00 0 50.00 0 500.00", Store.recharges.get(0).money + " " + Store.recharges.get(0).status + " "
                    + Store.recharges.get(1).money + " " + Store.recharges.get(1).status + " " + Store.userByMobile(PHONE).money);
        }
    }

    @Test
    public void moneyLogShowsEachKindsNameAndSign() {
        synchronized (Store.class) {
            for (int type = 1; type <= 5; type++) {
                Store.MoneyLog log = new Store.MoneyLog();
                log.user_id = 1;
                log.type = type;
                // Types 2 and 5 are stored with negative 0 and are expected to show "+"; the other
                // types show "-".
                log.negative = type == 2 || type == 5 ? 0 : 1;
                log.money = type + ".00";
                log.create_time = "2026-01-0" + type + " 10:00:00";
                // Inserting at index 0 stores the logs newest type first, while the screen is
                // expected to list them from type 1 up to type 5.
                Store.moneyLogs.add(0, log);
            }
        }
        MyWalletActivity w = wallet();
        right(w);
        TransactionDetailsActivity d = next(w, TransactionDetailsActivity.class);
        // Waits for the type 5 entry, which is listed last, before reading the whole screen.
        waitFor(() -> screen(d).contains("+5.00"));
        String s = screen(d);
        // Each type maps to its own label, followed by the time and the signed amount.
        assertTrue(s, s.contains("商品定金 | 2026-01-01 10:00:00 | -1.00 | 充值 | 2026-01-02 10:00:00 | +2.00 | 提现 | 2026-01-03 10:00:00 | -3.00 | "
                + "发红包 | 2026-01-04 10:00:00 | -4.00 | 收红包 | 2026-01-05 10:00:00 | +5.00"));
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void dailySignInOncePerDay() {
        loggedIn(PHONE);
        synchronized (Store.class) {
            Store.signIns.clear();
            // Another user has already signed in today with 50 points, so the monthly board starts
            // with one entry before this user signs.
            Store.SignIn other = new Store.SignIn();
            other.user_id = 2;
            other.date = java.time.LocalDate.now().toString();
            other.integral = 50;
            Store.signIns.add(other);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.tv_sign_in));
        SignInActivity a = next(main, SignInActivity.class);
        // Before signing, the user shows 20 points, 0 days signed and the sign-in button.
        waitFor(() -> screen(a).contains("20 | 已签0天 | 立即签到") && screen(a).endsWith("月榜 | 1 | 13800000002 | 已签1天 | 积分值50"));
        click(a.findViewById(R.id.tv_sign));
        // Signing adds 10 points (20 to 30) and switches the button to the signed state.
        waitFor(() -> screen(a).contains("30 | 已签1天 | 已签到"));
        click(a.findViewById(R.id.rb_yue));
        // The board then ranks the other user's 50 points first and this user's 10 second.
        waitFor(() -> screen(a).endsWith("积分值50 | 2 | 酷疆小张 | 已签1天 | 积分值10"));
        click(a.findViewById(R.id.tv_sign));
        // A second tap the same day is refused with a toast.
        waitFor(() -> toast().equals("今天已经签到过了"));
        synchronized (Store.class) {
            // The refused tap changes nothing, so the points stay 30 and there are only two
            // sign-in records.
            assertEquals("30 2", Store.userByMobile(PHONE).integral + " " + Store.signIns.size());
        }
    }
}
