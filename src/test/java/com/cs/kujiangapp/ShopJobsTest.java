/*
 * Holds the UI helpers that the order tests import, plus the shop-side tests: category and goods
 * lists, search and its history, goods detail, adding to cart against a stock limit, and detail
 * dialogs cancelled before their reply. click and tap run the main looper after input. next and
 * nextName pop started intents, and open builds an activity up to resumed. toast and dialog read
 * what the app shows. Server-side assertions read the Store under its lock.
 */
package com.cs.kujiangapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cs.kujiangapp.activity.GoodDetailActivity;
import com.cs.kujiangapp.activity.SearchActivity;
import com.cs.kujiangapp.activity.SearchHistoryActivity;
import com.cs.kujiangapp.fragment.ShopFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShopJobsTest extends AppTest {

    /** A click as a person makes it: ButterKnife takes one per frame, and list animations end before the next. */
    static void click(View view) {
        // Advancing the main looper by 500 ms of fake time runs posted and delayed tasks, so the
        // click's effects are visible on return.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** A finger tap on a list row, for the lists that listen to touches. */
    static void tap(ViewGroup list, View row) {
        // Row left and top are relative to the list, so x and y hit the row's centre in the
        // coordinates the list's dispatchTouchEvent expects.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up follows the down by 10 ms, short of a long press, so the pair reads as a tap.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent next() {
        // Returns the oldest started intent not yet taken, or null. Each call consumes one intent,
        // so a test needing the same start twice must keep it.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static String nextName() {
        Intent intent = next();
        // The short class name is relative to the package, e.g. ".activity.LoginActivity".
        return intent == null ? null : intent.getComponent().getShortClassName();
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs create, start, resume and makes the activity visible, so its views exist on
        // return.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The latest toast's text (ToastUtils draws its own view). */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // Null before any toast has been shown.
        return t == null ? null : t.getView() != null ? String.join("", texts(t.getView())) : ShadowToast.getTextOfLatestToast();
    }

    static View dialog(FragmentActivity activity) {
        // The spec dialog and the pay dialog share the evaluate_dialog tag, so this returns
        // whichever is current; with none shown, getView is called on null and throws.
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("evaluate_dialog")).getView();
    }

    static View tab(MainActivity main, int index, Class<? extends Fragment> type) {
        // Clicks the bottom bar child at index, then returns the view of the first fragment of the
        // asked type; it fails with an AssertionError if none exists.
        click(((ViewGroup) main.findViewById(R.id.bbl)).getChildAt(index));
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(type);
    }

    static GoodDetailActivity detail(String goodId) {
        GoodDetailActivity detail = open(GoodDetailActivity.class, new Intent().putExtra("goodId", goodId));
        // The name and the rv_list rows must both be filled before the detail is returned.
        waitFor(() -> ((TextView) detail.findViewById(R.id.tv_name)).length() > 0 && ((RecyclerView) detail.findViewById(R.id.rv_list)).getChildCount() > 0);
        return detail;
    }

    /**
     * The goods list of 17 items opens on the 全部 section with a sticky header. Tapping the fourth
     * category scrolls the list to 休闲娱乐 and the header follows; the second row then opens goods 7.
     */
    @Test
    public void shopTabShowsCategoriesAndGoodsAndJumps() {
        MainActivity main = start(MainActivity.class);
        View shop = tab(main, 1, ShopFragment.class);
        RecyclerView left = shop.findViewById(R.id.recycler1);
        RecyclerView right = shop.findViewById(R.id.recycler2);
        View header = shop.findViewById(R.id.stick_header);
        waitFor(() -> right.getAdapter() != null && right.getAdapter().getItemCount() == 17);
        settle(200);
        assertEquals(Arrays.asList("全部", "美食", "丽人", "休闲娱乐"), texts(left));
        assertEquals(1, left.getItemDecorationCount());
        assertEquals(Arrays.asList("全部", "天山羊肉串双人套餐", "￥128.00", "￥168.00"), texts(right).subList(0, 4));
        assertEquals(Arrays.asList("全部"), texts(header));
        tap(left, left.getChildAt(3));
        settle(300);
        assertEquals(Arrays.asList("休闲娱乐", "KTV欢唱三小时"), texts(right).subList(0, 2));
        assertEquals(Arrays.asList("休闲娱乐"), texts(header));
        click(right.getChildAt(1).findViewById(R.id.food_main));
        Intent intent = next();
        assertEquals(GoodDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("7", intent.getStringExtra("goodId"));
    }

    /**
     * Searches 羊肉 (a match) and 火锅 (none) from the history screen, then 大盘鸡 from a result screen
     * opened with the keywork extra. History then lists all three newest first, and clearing it
     * empties user 1's stored searches.
     */
    @Test
    public void searchShowsResultsHistoryAndNoMatch() {
        loggedIn(PHONE);
        MainActivity main = start(MainActivity.class);
        click(tab(main, 1, ShopFragment.class).findViewById(R.id.search_outer));
        Intent toHistory = next();
        for (String keyword : new String[]{"羊肉", "火锅"}) {
            SearchHistoryActivity history = open(SearchHistoryActivity.class, toHistory);
            ((EditText) history.findViewById(R.id.edit_search_content)).setText(keyword);
            click(history.findViewById(R.id.tv_search));
            SearchActivity result = open(SearchActivity.class, next());
            waitFor(() -> screen(result).contains(keyword.equals("羊肉") ? "天山羊肉串双人套餐 | ￥128.00" : "暂无搜索记录"));
        }
        SearchActivity again = open(SearchActivity.class, new Intent().putExtra("keywork", "火锅"));
        waitFor(() -> screen(again).contains("暂无搜索记录"));
        ((EditText) again.findViewById(R.id.edit_search_content)).setText("大盘鸡");
        click(again.findViewById(R.id.img_search));
        waitFor(() -> screen(again).contains("大盘鸡四人餐") && !screen(again).contains("暂无搜索记录"));
        SearchHistoryActivity history = open(SearchHistoryActivity.class, toHistory);
        View chips = history.findViewById(R.id.rv_list_history);
        waitFor(() -> texts(chips).equals(Arrays.asList("大盘鸡", "火锅", "羊肉")));
        click(history.findViewById(R.id.img_del));
        waitFor(() -> texts(chips).isEmpty());
        synchronized (Store.class) {
            assertTrue(Store.searches.getOrDefault(1, Arrays.asList()).isEmpty());
        }
    }

    @Test
    public void detailShowsGoodsAndRecommendations() {
        GoodDetailActivity detail = detail("1");
        String s = screen(detail);
        assertTrue(s, s.contains("天山羊肉串双人套餐 | ￥128.00 | 原价￥168.00 | 定金￥9.90 | 立减20.00"));
        assertTrue(s, s.contains("购买后30天内有效") && s.contains("免预约") && s.contains("乌鲁木齐市天山区解放北路88号 | 门店电话： | 0991-2345678"));
        assertEquals(2, ((androidx.viewpager.widget.ViewPager) detail.findViewById(R.id.banner)).getAdapter().getCount());
        assertTrue(s, s.contains("推荐商品 | 大盘鸡四人餐 | ￥158.00 | 198.00 | 手抓饭单人餐"));
    }

    /**
     * Without a login the cart button starts LoginActivity. With stock 5, five presses leave the
     * count at 5 with a 库存不足 toast, and the cart line then holds share_num 5.
     */
    @Test
    public void addToCartUpToStockOrLogin() {
        GoodDetailActivity detail = detail("8");
        click(detail.findViewById(R.id.btn_add_car));
        assertEquals(".activity.LoginActivity", nextName());
        loggedIn(PHONE);
        click(detail.findViewById(R.id.btn_add_car));
        View dialog = dialog(detail);
        assertTrue(texts(dialog).contains("库存5件"));
        for (int i = 0; i < 5; i++) {
            click(dialog.findViewById(R.id.tv_add));
        }
        assertEquals("库存不足", toast());
        assertTrue(texts(dialog).contains("5"));
        click(dialog.findViewById(R.id.btn_add_car));
        waitFor(() -> "加入购物车成功".equals(toast()));
        synchronized (Store.class) {
            assertEquals(1, Store.cart.size());
            assertEquals(8, Store.cart.get(0).goods_id);
            assertEquals(5, Store.cart.get(0).share_num);
        }
    }

    /**
     * While the Store lock is held, the tv_kf dialog and the dialog raised by adding are cancelled
     * before any reply. Once the lock is released, the add still succeeds and the confirm screen
     * is started.
     */
    @Test
    public void detailDialogsClosedBeforeTheirReply() {
        loggedIn(PHONE);
        GoodDetailActivity detail = detail("5");
        synchronized (Store.class) {
            click(detail.findViewById(R.id.tv_kf));
            ShadowDialog.getLatestDialog().cancel();
            click(detail.findViewById(R.id.tv_pay_deposit));
            click(dialog(detail).findViewById(R.id.btn_add_car));
            ShadowDialog.getLatestDialog().cancel();
            shadowOf(Looper.getMainLooper()).idle();
        }
        waitFor(() -> "加入购物车成功".equals(toast()));
        settle(300);
        assertEquals(".activity.MakeSureOrderActivity", nextName());
    }

    /**
     * The add icon on row 1 adds one unit of goods 2 without opening the detail.
     */
    @Test
    public void quickAddFromShopList() {
        loggedIn(PHONE);
        MainActivity main = start(MainActivity.class);
        RecyclerView right = tab(main, 1, ShopFragment.class).findViewById(R.id.recycler2);
        waitFor(() -> right.getAdapter() != null && right.getAdapter().getItemCount() == 17);
        settle(200);
        click(right.getChildAt(1).findViewById(R.id.img_add_car));
        waitFor(() -> "加入购物车成功".equals(toast()));
        synchronized (Store.class) {
            assertEquals(2, Store.cart.get(0).goods_id);
            assertEquals(1, Store.cart.get(0).share_num);
        }
    }
}
