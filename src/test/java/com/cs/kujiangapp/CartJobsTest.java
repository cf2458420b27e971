/*
 * Tests the cart tab of the main screen against the server that runs in this JVM. Each test seeds
 * Store.cart through lines and opens the tab with cart. It then clicks row buttons and the tab's
 * controls, and checks the shown total, the server's lines and the next started screen. Rows
 * appear in the order their lines were added, so row 0 is the first goods id passed. Store is only
 * touched under its class lock, since the server works on it from other threads.
 */
package com.cs.kujiangapp;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cs.kujiangapp.activity.MakeSureOrderActivity;
import com.cs.kujiangapp.entity.CarBean;
import com.cs.kujiangapp.fragment.CarFragment;

import org.junit.Test;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import stubserver.Store;

import static com.cs.kujiangapp.ShopJobsTest.click;
import static com.cs.kujiangapp.ShopJobsTest.next;
import static com.cs.kujiangapp.ShopJobsTest.tab;
import static com.cs.kujiangapp.ShopJobsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CartJobsTest extends AppTest {

    /**
     * Line ids count up from 501 and are never reset here, so lines added during one run all get
     * distinct ids.
     */
    static int ids = 500;

    /** Puts cart lines for the user on the server (goods id, quantity, ...); returns the last line's id. */
    static int lines(int user, int... goodsAndCounts) {
        synchronized (Store.class) {
            // Arguments come in pairs; lines(1, 2, 2, 3, 1) adds goods 2 ×2 and goods 3 ×1 for
            // user 1. An odd count reads past the end and throws ArrayIndexOutOfBoundsException.
            for (int i = 0; i < goodsAndCounts.length; i += 2) {
                Store.CartLine line = new Store.CartLine();
                line.id = ++ids;
                line.user_id = user;
                line.goods_id = goodsAndCounts[i];
                line.share_num = goodsAndCounts[i + 1];
                Store.cart.add(line);
            }
        }
        return ids;
    }

    /** The cart tab once every load has answered: two at the start, and the Mine tab's reload 1.5 s after it. */
    static View cart(int rows) {
        // Advancing the fake clock 2 s runs the delayed reload. waitFor then idles until no
        // ViseHttp call is pending and exactly rows rows are laid out; a count that never matches
        // times out after 10 s.
        View cart = tab(start(MainActivity.class), 2, CarFragment.class);
        RecyclerView list = cart.findViewById(R.id.rv_list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> repliesIn() && list.getAdapter() != null && list.getChildCount() == rows);
        return cart;
    }

    static View row(View cart, int index, int id) {
        return ((RecyclerView) cart.findViewById(R.id.rv_list)).getChildAt(index).findViewById(id);
    }

    static String total(View cart) {
        return ((TextView) cart.findViewById(R.id.tv_price)).getText().toString();
    }

    @Test
    public void cartShowsLinesEmptyAndLoggedOut() {
        View cart = tab(start(MainActivity.class), 2, CarFragment.class);
        waitFor(() -> texts(cart).contains("您还没有登录哦~"));
        loggedIn(PHONE);
        View empty = tab(start(MainActivity.class), 2, CarFragment.class);
        waitFor(() -> texts(empty).contains("暂无数据~"));
        lines(1, 2, 2, 3, 1);
        View full = cart(2);
        // Row 0 is goods 2 with two units: price 198.00, deposit 19.90, then minus, count and
        // plus. Nothing is selected, so the total is 0.00.
        assertEquals(Arrays.asList("大盘鸡四人餐", "￥198.00", "定金￥19.90", "-", "2", "+"), texts(((RecyclerView) full.findViewById(R.id.rv_list)).getChildAt(0)));
        assertTrue(texts(full).contains("手抓饭单人餐"));
        assertEquals("¥ 0.00", total(full));
    }

    @Test
    public void quantityChangeReachesServer() {
        loggedIn(PHONE);
        lines(1, 2, 2);
        View cart = cart(1);
        // The count goes 2 → 3 → 4 → 3. The test waits on Store, not the screen, to prove the
        // change reached the server.
        click(row(cart, 0, R.id.tv_add));
        click(row(cart, 0, R.id.tv_add));
        click(row(cart, 0, R.id.tv_jian));
        waitFor(() -> {
            synchronized (Store.class) {
                return Store.cart.get(0).share_num == 3;
            }
        });
        assertEquals("3", ((TextView) row(cart, 0, R.id.edit_num)).getText().toString());
    }

    @Test
    public void selectedLinesMakeTheTotal() {
        loggedIn(PHONE);
        lines(1, 2, 2, 3, 1);
        View cart = cart(2);
        // The total sums deposit × quantity of selected rows: 19.90 × 2 = 39.80, and goods 3's
        // single unit adds 5.00 for 44.80. Select-all with every row selected clears them; pressed
        // again it selects both.
        click(row(cart, 0, R.id.img_left));
        assertEquals("¥ 39.80", total(cart));
        click(row(cart, 1, R.id.img_left));
        assertEquals("¥ 44.80", total(cart));
        click(cart.findViewById(R.id.tv_all_select));
        assertEquals("¥ 0.00", total(cart));
        click(cart.findViewById(R.id.tv_all_select));
        assertEquals("¥ 44.80", total(cart));
    }

    /** HALF_UP to two places over the selected lines; select-all follows the rows. */
    @Test
    public void totalRoundsHalfUpOverSelectedRows() {
        synchronized (Store.class) {
            // A three-place deposit makes rounding visible: the first row's 3 units make 1.005,
            // shown as 1.01.
            Store.goods.get(3).deposit_price = "0.335";
        }
        loggedIn(PHONE);
        lines(1, 3, 3, 2, 2);
        View cart = cart(2);
        click(row(cart, 0, R.id.img_left));
        assertEquals("¥ 1.01", total(cart));
        // A change to an unselected row leaves the total alone. Once that row is selected its 3 ×
        // 19.90 gives 1.005 + 59.70 = 60.705 → 60.71. One minus then leaves 1.005 + 39.80 = 40.805
        // → 40.81.
        click(row(cart, 1, R.id.tv_add));
        assertEquals("¥ 1.01", total(cart));
        click(row(cart, 1, R.id.img_left));
        assertEquals("¥ 60.71", total(cart));
        click(row(cart, 1, R.id.tv_jian));
        assertEquals("¥ 40.81", total(cart));
        click(row(cart, 0, R.id.img_left));
        assertEquals("¥ 39.80", total(cart));
        // With one row selected, select-all selects both. Once both are selected again, select-all
        // clears them to 0.00.
        click(cart.findViewById(R.id.tv_all_select));
        assertEquals("¥ 40.81", total(cart));
        click(row(cart, 1, R.id.img_left));
        assertEquals("¥ 1.01", total(cart));
        click(row(cart, 1, R.id.img_left));
        click(cart.findViewById(R.id.tv_all_select));
        assertEquals("¥ 0.00", total(cart));
    }

    @Test
    public void deleteSelectedLines() {
        loggedIn(PHONE);
        lines(1, 2, 2, 3, 1);
        View cart = cart(2);
        click(row(cart, 0, R.id.img_left));
        // The third child of the cart's top bar is clicked before the delete button. Only row 0
        // (goods 2) is selected, so goods 3 stays on the server.
        ViewGroup bar = (ViewGroup) ((ViewGroup) cart).getChildAt(0);
        click(bar.getChildAt(2));
        click(cart.findViewById(R.id.btn_del));
        waitFor(() -> "删除成功".equals(toast()));
        synchronized (Store.class) {
            assertEquals(1, Store.cart.size());
            assertEquals(3, Store.cart.get(0).goods_id);
        }
        // The reloaded row starts unselected, so the total reads 0.00.
        waitFor(() -> ((RecyclerView) cart.findViewById(R.id.rv_list)).getChildCount() == 1);
        assertTrue(texts(cart).contains("手抓饭单人餐"));
        assertEquals("¥ 0.00", total(cart));
    }

    @Test
    public void checkoutNeedsASelection() {
        loggedIn(PHONE);
        lines(1, 2, 2, 3, 1);
        View cart = cart(2);
        click(cart.findViewById(R.id.btn_submit_order));
        assertEquals("请选择需要结算的商品", toast());
        assertNull(next());
        // Only the selected row, goods 3, goes into the intent's bean list, along with mark
        // carFragment.
        click(row(cart, 1, R.id.img_left));
        click(cart.findViewById(R.id.btn_submit_order));
        Intent intent = next();
        assertEquals(MakeSureOrderActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("carFragment", intent.getStringExtra("mark"));
        List<CarBean.DataBean> lines = (List<CarBean.DataBean>) intent.getSerializableExtra("bean");
        assertEquals(1, lines.size());
        assertEquals("手抓饭单人餐", lines.get(0).getTitle());
    }

    /** A reload or a delete drops the selection with its rows, so checkout asks for one again. */
    @Test
    public void selectionEndsWithReloadAndDelete() {
        loggedIn(PHONE);
        lines(1, 2, 2, 3, 1);
        View cart = cart(2);
        RecyclerView list = cart.findViewById(R.id.rv_list);
        click(row(cart, 1, R.id.img_left));
        // Pulling down 400 px reloads the list, and the new rows come back unselected.
        LiveJobsTest.pull(cart.findViewById(R.id.refresh_layout), 100, 400);
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("¥ 0.00", total(cart));
        click(cart.findViewById(R.id.btn_submit_order));
        assertEquals("请选择需要结算的商品", toast());
        assertNull(next());
        click(row(cart, 0, R.id.img_left));
        ViewGroup bar = (ViewGroup) ((ViewGroup) cart).getChildAt(0);
        click(bar.getChildAt(2));
        click(cart.findViewById(R.id.btn_del));
        waitFor(() -> "删除成功".equals(toast()) && list.getChildCount() == 1);
        click(bar.getChildAt(2));
        click(cart.findViewById(R.id.btn_submit_order));
        assertNull(next());
    }
}
