/*
 * Drives the order screens under Robolectric against the stub server's in-memory Store: placing
 * orders from a goods detail or the cart, paying by balance, Alipay or WeChat, cancelling,
 * redeeming and reviewing, and how list rows and the detail screen render each status. Helpers
 * seed the Store directly, adding addresses and orders that are moved straight to a status. Tests
 * then open the list, choose a tab with page and reach row buttons with row before clicking. Reads
 * and writes of Store fields take the Store.class lock. status folds status, pay_type and the
 * buyer's balance into one string, so one assertion checks all three.
 */
package com.cs.kujiangapp;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseViewHolder;
import com.cs.kujiangapp.activity.EvaluationSuccessActivity;
import com.cs.kujiangapp.activity.GoodDetailActivity;
import com.cs.kujiangapp.activity.MakeSureOrderActivity;
import com.cs.kujiangapp.activity.MyOrderListActivity;
import com.cs.kujiangapp.activity.OrderDetailWaitPayActivity;
import com.cs.kujiangapp.activity.PublishCommentActivity;
import com.cs.kujiangapp.activity.ShipAddressMassageActivity;
import com.cs.kujiangapp.adapter.OrederListAdapter;
import com.cs.kujiangapp.base.MyApplication;
import com.cs.kujiangapp.entity.OrderListBean;
import com.cs.kujiangapp.fragment.OrderListFragment;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import stubserver.Store;

import static com.cs.kujiangapp.ShopJobsTest.click;
import static com.cs.kujiangapp.ShopJobsTest.detail;
import static com.cs.kujiangapp.ShopJobsTest.dialog;
import static com.cs.kujiangapp.ShopJobsTest.next;
import static com.cs.kujiangapp.ShopJobsTest.nextName;
import static com.cs.kujiangapp.ShopJobsTest.open;
import static com.cs.kujiangapp.ShopJobsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderJobsTest extends AppTest {

    /**
     * Phone of a second account; the balance test expects its money to read 15.00, too little for
     * the order it pays.
     */
    static final String POOR = "13800000002";

    /** A saved address on the server. */
    static void address(int user, int id, String name, int isDefault) {
        // Adds straight to Store.addresses without going through the app. The mobile ends in the
        // last digit of the id, e.g. id 602 gives 13900000002, and the street text embeds name and
        // id; the confirm and detail screens are asserted against both.
        Store.Address address = new Store.Address();
        address.id = id;
        address.user_id = user;
        address.name = name;
        address.mobile = "1390000000" + id % 10;
        address.address = "乌鲁木齐市" + name + "路" + id + "号";
        address.is_default = isDefault;
        synchronized (Store.class) {
            Store.addresses.add(address);
        }
    }

    /** Logs in and places an order on the server as the confirm screen does, then moves it to the status. */
    static Store.Order order(String phone, int goods, int count, int status) throws Exception {
        // Each call also adds a default address with id 700 plus the user id, e.g. 701 for user 1,
        // which the order ships to.
        String token = loggedIn(phone);
        int user = Store.userByMobile(phone).id;
        address(user, 700 + user, "王五", 1);
        int line = CartJobsTest.lines(user, goods, count);
        // Posts the cart line id and address id to the server's add endpoint with the session
        // token, as the confirm screen's submit would; the response is closed unread.
        new OkHttpClient().newCall(new Request.Builder().url(System.getProperty("kujiang.server") + "/api/Orders/add")
                .header("token", token).post(new FormBody.Builder().add("ids", "" + line).add("address_id", "" + (700 + user)).build())
                .build()).execute().close();
        synchronized (Store.class) {
            // Takes the newest order, relying on the add call having appended it last. The status
            // is then set in place, skipping the pay or redeem steps that would otherwise move it.
            Store.Order order = Store.orders.get(Store.orders.size() - 1);
            order.status = status;
            return order;
        }
    }

    /**
     * Picks the fragment by its position among the OrderListFragments, which assumes the fragment
     * manager lists them in tab order. rows is the expected item count; with 0 the wait for
     * laid-out children is skipped, since an empty list has none.
     */
    static View page(MyOrderListActivity list, int tab, int rows) {
        ((ViewPager) list.findViewById(R.id.viewPager)).setCurrentItem(tab);
        View page = list.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof OrderListFragment).collect(Collectors.toList()).get(tab).getView();
        RecyclerView rv = page.findViewById(R.id.rv_order_list);
        // The tab's list loads twice (its page change and its onResume); both must answer before a tap.
        waitFor(() -> repliesIn() && rv.getAdapter() != null && rv.getAdapter().getItemCount() == rows && (rows == 0 || rv.getChildCount() > 0));
        return page;
    }

    /**
     * index counts laid-out children, not adapter positions, so only rows on screen can be
     * reached.
     */
    static View row(View page, int index, int id) {
        return ((RecyclerView) page.findViewById(R.id.rv_order_list)).getChildAt(index).findViewById(id);
    }

    /** Opens the order list as over a network: the first reply lands once the tabs are up (not before, as the server is held). */
    static MyOrderListActivity orders() {
        synchronized (Store.class) {
            return open(MyOrderListActivity.class, new Intent());
        }
    }

    /** Pays in the open pay dialog: "余额" (img3), "支付宝" (img2) or the default WeChat (null). */
    static void pay(FragmentActivity host, Integer way) {
        // way is the id of the method's icon. The dialog is found under the shared evaluate_dialog
        // tag, so the pay dialog must already be open.
        View dialog = dialog(host);
        if (way != null) {
            click(dialog.findViewById(way));
        }
        click(dialog.findViewById(R.id.btn_once_pay));
    }

    static String status(Store.Order order) {
        synchronized (Store.class) {
            // E.g. an unpaid order of a user holding 500.00 reads "1 0 500.00"; after a balance
            // payment it reads "2 3" followed by the reduced balance.
            return order.status + " " + order.pay_type + " " + Store.users.get(order.user_id).money;
        }
    }

    /**
     * Buys goods 5 at once rather than through the cart. One tv_add click raises the count to 2,
     * giving a ￥100.00 deposit. The confirm screen opens from the dialog's mark. The address
     * picker's result is handed back with receiveResult, as the two activities are built apart.
     */
    @Test
    public void buyNowThenConfirmWithAnotherAddressAndRemarks() {
        loggedIn(PHONE);
        address(1, 601, "张三", 1);
        address(1, 602, "李四", 0);
        GoodDetailActivity detail = detail("5");
        click(detail.findViewById(R.id.tv_pay_deposit));
        View dialog = dialog(detail);
        click(dialog.findViewById(R.id.tv_add));
        assertTrue(texts(dialog).contains("立付定金￥100.00"));
        click(dialog.findViewById(R.id.btn_add_car));
        waitFor(() -> "加入购物车成功".equals(toast()));
        Intent intent = next();
        assertEquals("payDepositDialog", intent.getStringExtra("mark"));
        MakeSureOrderActivity confirm = open(MakeSureOrderActivity.class, intent);
        // Default address 601 shows first; its mobile 13900000001 comes from 601 % 10.
        waitFor(() -> screen(confirm).contains("张三\t\t13900000001 | 乌鲁木齐市张三路601号"));
        assertTrue(screen(confirm), screen(confirm).contains("深层补水面部护理") && screen(confirm).contains("￥100.00"));
        assertTrue(screen(confirm), screen(confirm).contains("乌鲁木齐市水磨沟区南湖路20号"));
        click(confirm.findViewById(R.id.ln_show_address));
        ShadowActivity.IntentForResult pick = shadowOf(confirm).getNextStartedActivityForResult();
        ShipAddressMassageActivity addresses = open(ShipAddressMassageActivity.class, pick.intent);
        RecyclerView rv = addresses.findViewById(R.id.rv_list);
        waitFor(() -> rv.getChildCount() == 2);
        // Row 1 is address 602, the one that is not default.
        click(rv.getChildAt(1));
        shadowOf(confirm).receiveResult(pick.intent, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        assertTrue(screen(confirm).contains("李四\t\t13900000002 | 乌鲁木齐市李四路602号"));
        ((EditText) confirm.findViewById(R.id.edit_bz)).setText("下午到店");
        click(confirm.findViewById(R.id.tv_submit));
        waitFor(() -> "下单成功".equals(toast()) && texts(dialog(confirm)).contains("立即支付"));
        synchronized (Store.class) {
            Store.Order order = Store.orders.get(0);
            // order_name holds the picked recipient, and the total of 100.00 covers two units.
            assertEquals(Arrays.asList(1, "李四", "下午到店", "100.00", 5, 2), Arrays.asList(order.status, order.order_name,
                    order.remarks, order.total_price, order.goods.get(0).goods_id, order.goods.get(0).num));
        }
    }

    /**
     * Selecting all sends both cart lines, so confirm shows ￥44.80. Paying that from 500.00 by
     * balance leaves 455.20, and the trailing 0 shows the ordered lines left the cart.
     */
    @Test
    public void checkoutCartAndPayWithBalance() {
        loggedIn(PHONE);
        address(1, 601, "张三", 1);
        CartJobsTest.lines(1, 2, 2, 3, 1);
        View cart = CartJobsTest.cart(2);
        click(cart.findViewById(R.id.tv_all_select));
        click(cart.findViewById(R.id.btn_submit_order));
        MakeSureOrderActivity confirm = open(MakeSureOrderActivity.class, next());
        waitFor(() -> screen(confirm).contains("张三"));
        assertTrue(screen(confirm).contains("￥44.80"));
        click(confirm.findViewById(R.id.tv_submit));
        // The pay dialog appears only after the submit reply, so waiting for its tag also waits
        // for the order.
        waitFor(() -> confirm.getSupportFragmentManager().findFragmentByTag("evaluate_dialog") != null);
        pay(confirm, R.id.img3);
        waitFor(() -> ".activity.MyOrderListActivity".equals(nextName()));
        synchronized (Store.class) {
            assertEquals("2 3 455.20 0", status(Store.orders.get(0)) + " " + Store.cart.size());
        }
    }

    /**
     * The order stays unpaid (status 1, pay_type 0) and the 15.00 balance is untouched.
     */
    @Test
    public void balanceTooLowPaysNothing() throws Exception {
        Store.Order order = order(POOR, 5, 1, 1);
        MyOrderListActivity list = orders();
        View page = page(list, 0, 1);
        click(row(page, 0, R.id.btn_go_pay));
        pay(list, R.id.img3);
        waitFor(() -> "余额不足".equals(toast()));
        assertEquals("1 0 15.00", status(order));
    }

    /**
     * Each attempt, Alipay then balance, has the latest dialog cancelled while the Store lock is
     * held, so the reply lands after that dialog is gone. The Alipay attempt leaves the order
     * unpaid. The balance one still completes, and 490.10 is 500.00 less the ￥9.90 deposit of
     * goods 1.
     */
    @Test
    public void payDialogClosedBeforeTheReply() throws Exception {
        Store.Order order = order(PHONE, 1, 1, 1);
        MyOrderListActivity list = orders();
        View page = page(list, 0, 1);
        for (int way : new int[]{R.id.img2, R.id.img3}) {
            click(row(page, 0, R.id.btn_go_pay));
            synchronized (Store.class) {
                pay(list, way);
                ShadowDialog.getLatestDialog().cancel();
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Gives the held reply time to be handled before the next round clicks again.
            settle(300);
        }
        waitFor(() -> ".activity.MyOrderListActivity".equals(nextName()));
        assertEquals("2 3 490.10", status(order));
    }

    /**
     * Swaps the application's private api field for a proxy that forwards every call to the real
     * object and records sendReq's request and return value, then restores the original. sendReq
     * answers false, and the order and balance stay as they were.
     */
    @Test
    public void wechatPayHandsThePayReqToTheSdk() throws Exception {
        Store.Order order = order(PHONE, 1, 1, 1);
        List<Object> sent = new ArrayList<>();
        Field field = MyApplication.class.getDeclaredField("api");
        field.setAccessible(true);
        IWXAPI sdk = (IWXAPI) field.get(MyApplication.getInstance());
        field.set(MyApplication.getInstance(), Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class[]{IWXAPI.class}, (p, m, a) -> {
            Object result = m.invoke(sdk, a);
            if (m.getName().equals("sendReq")) {
                sent.addAll(Arrays.asList(a[0], result));
            }
            return result;
        }));
        MyOrderListActivity list = orders();
        // Tab 1 holds only unpaid orders.
        click(row(page(list, 1, 1), 0, R.id.btn_go_pay));
        pay(list, null);
        waitFor(() -> !sent.isEmpty());
        field.set(MyApplication.getInstance(), sdk);
        PayReq req = (PayReq) sent.get(0);
        assertEquals(Arrays.asList("YOUR_WX_APP_ID", "1900000109", "Sign=WXPay", "PayWageDialog"),
                Arrays.asList(req.appId, req.partnerId, req.packageValue, req.extData));
        assertTrue(req.prepayId.endsWith(order.order_sn) && req.sign.length() == 32 && !req.nonceStr.isEmpty());
        assertEquals(false, sent.get(1));
        assertEquals("1 0 500.00", status(order));
    }

    @Test
    public void alipayAnswersUnpaid() throws Exception {
        Store.Order order = order(PHONE, 1, 1, 1);
        MyOrderListActivity list = orders();
        click(row(page(list, 0, 1), 0, R.id.btn_go_pay));
        pay(list, R.id.img2);
        waitFor(() -> "支付失败".equals(toast()));
        assertEquals("1 0 500.00", status(order));
    }

    /**
     * Before any login, the first tab shows the login prompt with no rows. The all tab leaves out
     * the cancelled order (-1) and holds 3 rows, newest first. The first two rows yield ten texts
     * each, so indices 1 and 9 are the first row's state and button, and 11 and 19 the second's.
     * Two units of goods 1 give a deposit total of 2 × 9.90 = ￥19.80.
     */
    @Test
    public void ordersByStatusTab() throws Exception {
        MyOrderListActivity out = orders();
        waitFor(() -> texts(page(out, 0, 0)).contains("您还没有登录哦！"));
        order(PHONE, 1, 2, 1);
        order(PHONE, 2, 1, 2);
        order(PHONE, 3, 1, 4);
        order(PHONE, 4, 1, -1);
        MyOrderListActivity list = orders();
        List<String> all = texts(page(list, 0, 3));
        assertEquals(Arrays.asList("等待评价", "评价晒单", "等待核销", "确认核销"), Arrays.asList(all.get(1), all.get(9), all.get(11), all.get(19)));
        assertTrue(texts(page(list, 1, 1)).containsAll(Arrays.asList("等待付款", "共1件商品  定金合计：￥19.80", "核销门店：天山烤肉馆", "×2", "取消订单", "去付款")));
        assertTrue(texts(page(list, 2, 1)).containsAll(Arrays.asList("等待核销", "大盘鸡四人餐", "确认核销")));
        assertTrue(texts(page(list, 3, 1)).containsAll(Arrays.asList("等待评价", "手抓饭单人餐", "评价晒单")));
    }

    /**
     * Cancelling moves the order to -1, which drops it from the unpaid tab and leaves the empty
     * placeholder.
     */
    @Test
    public void cancelUnpaidOrder() throws Exception {
        Store.Order order = order(PHONE, 1, 1, 1);
        MyOrderListActivity list = orders();
        View page = page(list, 1, 1);
        click(row(page, 0, R.id.btn_cancel));
        waitFor(() -> texts(page).contains("暂无数据"));
        assertEquals("-1 0 500.00", status(order));
    }

    /**
     * Submitting redemption moves status 2 to 3; the row then shows 核销中 both as its state and on
     * its button.
     */
    @Test
    public void confirmRedemptionOfPaidOrder() throws Exception {
        Store.Order order = order(PHONE, 1, 1, 2);
        View page = page(orders(), 2, 1);
        click(row(page, 0, R.id.btn_once_verifi));
        waitFor(() -> "已提交核销，请等待门店确认".equals(toast()));
        assertEquals("3 0 500.00", status(order));
        assertEquals(Arrays.asList("核销中", "核销中"), Arrays.asList(texts(page).get(1), texts(page).get(9)));
    }

    /**
     * Opens the detail from the row body. The address line is address 701, made by order for user
     * 1, and paying 19.90 by balance leaves 480.10.
     */
    @Test
    public void orderDetailThenPayFromIt() throws Exception {
        Store.Order order = order(PHONE, 2, 1, 1);
        click(row(page(orders(), 0, 1), 0, R.id.ln_item_order));
        OrderDetailWaitPayActivity detail = open(OrderDetailWaitPayActivity.class, next());
        waitFor(() -> screen(detail).contains(order.order_sn));
        assertTrue(screen(detail), screen(detail).contains("王五 | 13900000001 | 乌鲁木齐市王五路701号"));
        assertTrue(screen(detail), screen(detail).contains("大盘鸡四人餐") && screen(detail).contains("￥19.90"));
        click(detail.findViewById(R.id.tv_submit));
        pay(detail, R.id.img3);
        waitFor(() -> ".activity.MyOrderListActivity".equals(nextName()));
        assertEquals("2 3 480.10", status(order));
    }

    /**
     * Choosing tv3 stores a comment value of 3, and the review moves status 4 to 5. Afterwards the
     * finished row's button and its body both open the review result screen, whose back button
     * starts MainActivity at index 0.
     */
    @Test
    public void reviewRedeemedOrderThenViewIt() throws Exception {
        Store.Order order = order(PHONE, 3, 1, 4);
        MyOrderListActivity list = orders();
        click(row(page(list, 3, 1), 0, R.id.btn_finish));
        PublishCommentActivity review = open(PublishCommentActivity.class, next());
        click(review.findViewById(R.id.tv3));
        ((EditText) review.findViewById(R.id.edit_evaluation)).setText("很好吃");
        click(review.findViewById(R.id.btn_submit));
        waitFor(() -> "评价成功".equals(toast()) && review.isFinishing());
        synchronized (Store.class) {
            assertEquals(Arrays.asList(5, 3, "很好吃"), Arrays.asList(order.status, order.comment, order.comment_content));
        }
        View page = page(list, 0, 1);
        waitFor(() -> texts(page).containsAll(Arrays.asList("交易完成", "已评价")));
        for (int from : new int[]{R.id.btn_finish, R.id.ln_item_order}) {
            click(row(page, 0, from));
            EvaluationSuccessActivity done = open(EvaluationSuccessActivity.class, next());
            waitFor(() -> screen(done).contains(order.order_sn));
            assertTrue(screen(done), screen(done).contains("手抓饭单人餐") && screen(done).contains("很好吃"));
            click(done.findViewById(R.id.btn_back_main));
            Intent home = next();
            assertEquals(MainActivity.class.getName() + " 0", home.getComponent().getClassName() + " " + home.getIntExtra("index", -1));
        }
    }

    /** Each status shows its text and one button group; a row reused for another status (as scrolling does) shows that status's, and its store after an order without goods. */
    @Test
    public void orderRowStatusTable() {
        // One holder is rebound for every row, and statuses climb to 5 and come back down. Each
        // button group is therefore hidden and then restored on the same views.
        OrederListAdapter adapter = new OrederListAdapter();
        // Gson parses leniently here, so unquoted keys and single quotes are accepted.
        OrderListBean.DataBean bean = new Gson().fromJson("{id:1,order_sn:'KJ1',total_price:'9.90',goods:[{title:'套餐',store_name:'店',num:1}]}",
                OrderListBean.DataBean.class);
        adapter.setNewData(new ArrayList<>(Arrays.asList(bean)));
        BaseViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(MyApplication.getInstance()), 0);
        String[] rows = {"1 等待付款 取消订单 去付款", "2 等待核销 确认核销", "3 核销中 核销中", "2 等待核销 确认核销",
                "4 等待评价 评价晒单", "5 交易完成 已评价", "4 等待评价 评价晒单", "1 等待付款 取消订单 去付款"};
        for (String row : rows) {
            String[] want = row.split(" ");
            bean.setStatus(Integer.parseInt(want[0]));
            adapter.onBindViewHolder(holder, 0);
            List<String> shown = texts(holder.itemView);
            // A row of n words has n − 2 buttons, read from the end of the row's texts. E.g. "1
            // 等待付款 取消订单 去付款" keeps the last two, and shown.get(1) is the state text.
            List<String> buttons = shown.subList(shown.size() - want.length + 2, shown.size());
            assertEquals(row, want[0] + " " + shown.get(1) + " " + String.join(" ", buttons));
        }
        // An order with empty goods is bound first and the original after it. The store line must
        // then be filled again from the original's goods.
        adapter.getData().add(new Gson().fromJson("{id:2,status:1,goods:[]}", OrderListBean.DataBean.class));
        adapter.onBindViewHolder(holder, 1);
        adapter.onBindViewHolder(holder, 0);
        assertTrue(texts(holder.itemView).contains("核销门店：店"));
    }

    /** Title, state text and the shown parts of the detail for statuses 1-4: order price, paid price, redemption, pay bar. */
    @Test
    public void orderDetailStatusTable() {
        // Each row is status, title, state text, then V or G for the four views in the loop's
        // order. E.g. status 1 shows the order price and the pay bar but hides the paid price and
        // redemption. The status is read from row.charAt(0), so only single-digit statuses fit.
        String[] rows = {"1 未付款 等待付款 VGGV", "2 待消费 待核销 GVGV", "3 待消费 待核中 GGGV", "4 待评价 核销成功 VGVG"};
        for (String row : rows) {
            OrderListBean.DataBean bean = new Gson().fromJson("{id:9,status:" + row.charAt(0) + ",goods:[]}", OrderListBean.DataBean.class);
            OrderDetailWaitPayActivity detail = open(OrderDetailWaitPayActivity.class, new Intent().putExtra("bean", bean));
            StringBuilder parts = new StringBuilder();
            for (int id : new int[]{R.id.ln_pay_detail_order, R.id.ln_pay_way_include, R.id.tv_order_ver, R.id.rv_submit}) {
                parts.append(detail.findViewById(id).getVisibility() == View.VISIBLE ? "V" : "G");
            }
            // Indices 1 and 2 of the window's texts are taken as the title and the state text.
            List<String> shown = texts(detail.getWindow().getDecorView());
            assertEquals(row, row.charAt(0) + " " + shown.get(1) + " " + shown.get(2) + " " + parts);
        }
    }

}
