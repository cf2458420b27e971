/*
 * Tests the live-topic screens: Home's three sub-tabs and category filter, the topic intro,
 * banners, search with paging, channel detail, the WebView watch page and browse history. Screens
 * are started with Robolectric. Each click is checked through the next intent the shadow recorded.
 * A stored tuid decides whether watching opens the page or first sends a WeChat authorization
 * request. topic turns a server record into the app's bean, so tests compare against what screens
 * receive.
 */
package com.cs.kujiangapp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cs.kujiangapp.activity.BrowsHistoryActivity;
import com.cs.kujiangapp.activity.ChannelDetailActivity;
import com.cs.kujiangapp.activity.DetailLiveTopicActivity;
import com.cs.kujiangapp.activity.LoginActivity;
import com.cs.kujiangapp.activity.MainTopicSearchActivity;
import com.cs.kujiangapp.activity.SearchHistoryActivity;
import com.cs.kujiangapp.entity.TopicListBean;
import com.cs.kujiangapp.fragment.ChannelFragment;
import com.cs.kujiangapp.fragment.SmallVideoFragment;
import com.cs.kujiangapp.fragment.TopicFragment;
import com.cs.kujiangapp.widget.MMKVUtils;
import com.cs.kujiangapp.wz.DetailWebViewActivity;
import com.google.gson.Gson;
import com.stx.xhb.androidx.XBanner;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubserver.Store;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LiveJobsTest extends AppTest {

    /** Home's sub-tabs are process-wide singletons and ButterKnife's click gate is static: each test starts afresh. */
    private static MainActivity main() {
        // Waiting for the first topic's title means the topic tab's first load has landed before
        // any click.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> screen(main).contains("夜市烤肉探店直播"));
        return main;
    }

    /** Home's sub-tab fragment: 0 topic, 1 channel, 2 small video. */
    private static Fragment tab(int index) {
        // Any index other than 0 or 1 yields the small-video fragment.
        return index == 0 ? TopicFragment.getInstance() : index == 1 ? ChannelFragment.getInstance() : SmallVideoFragment.getInstance();
    }

    private static View item(View list, int position) {
        // findViewHolderForAdapterPosition gives null for a row not laid out, so an off-screen
        // position throws NullPointerException here.
        return ((RecyclerView) list).findViewHolderForAdapterPosition(position).itemView;
    }

    /** The screen started next; a null type stands for WeChat's, to which the SDK sends its requests. */
    private static Intent next(Activity activity, Class<?> type) {
        // Each call takes one recorded intent off the queue. With none recorded the intent is null
        // and the call fails.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type == null ? "com.tencent.mm.plugin.base.stub.WXEntryActivity" : type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String title(Intent intent) {
        return ((TopicListBean.DataobjBean) intent.getSerializableExtra("bean")).getTitle();
    }

    private static TopicListBean.DataobjBean topic(int index) {
        synchronized (Store.class) {
            // A Gson round trip from the server record to the app's bean gives what the app parses
            // from a reply. It runs under the lock so no reply changes the record mid-copy.
            return new Gson().fromJson(new Gson().toJson(Store.topics.get(index)), TopicListBean.DataobjBean.class);
        }
    }

    private static DetailWebViewActivity watch(TopicListBean.DataobjBean bean) {
        // Opens the watch page directly with the same bean extra the list screens put in their
        // intents.
        return Robolectric.buildActivity(DetailWebViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DetailWebViewActivity.class).putExtra("bean", bean)).setup().get();
    }

    /** Drags the refresh layout from y to y + dy and lets go. */
    static void pull(View layout, int y, int dy) {
        // All three events share one timestamp and x = 10. DOWN lands at y, MOVE and UP at y + dy,
        // so a negative dy drags upward.
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            layout.onTouchEvent(MotionEvent.obtain(t, t, action, 10, action == MotionEvent.ACTION_DOWN ? y : y + dy, 0));
        }
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the title bar's third child, the right-hand action.
     */
    private static void rightTitle(Activity activity) {
        ((ViewGroup) activity.findViewById(R.id.titleBar)).getChildAt(2).performClick();
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField searches only the runtime class, so a field declared in a superclass
        // throws NoSuchFieldException.
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static int logs() {
        synchronized (Store.class) {
            return Store.browseLogs.size();
        }
    }

    @Test
    public void homeSubTabsAndTopicCategories() {
        MainActivity main = main();
        View topics = tab(0).getView();
        View classes = topics.findViewById(R.id.rv_classfiy);
        // Choosing category 1 reloads the list; once the first topic is gone, the filtered reply
        // has landed.
        item(classes, 1).performClick();
        waitFor(() -> !texts(topics).contains("夜市烤肉探店直播"));
        assertEquals(List.of("美食", "玩乐", "预告", "温泉度假村预告"), texts(topics).subList(1, 5));
        assertTrue(texts(topics).contains("KTV新歌榜直播"));
        // The chosen category gets white text and the rest dark grey: 0xFFFFFFFF against
        // 0xFF333333.
        assertEquals(0xFF333333, ((TextView) item(classes, 0).findViewById(R.id.btn_classfiy)).getCurrentTextColor());
        assertEquals(0xFFFFFFFF, ((TextView) item(classes, 1).findViewById(R.id.btn_classfiy)).getCurrentTextColor());
        // Each radio button swaps Home's sub-tab; settle(300) lets the fragment transaction run
        // before visibility is read.
        main.findViewById(R.id.rb_discover).performClick();
        settle(300);
        assertTrue(!topics.isShown() && tab(1).getView().isShown());
        main.findViewById(R.id.rb_mine).performClick();
        settle(300);
        assertTrue(!tab(1).getView().isShown() && tab(2).getView().isShown());
        main.findViewById(R.id.rb_home).performClick();
        settle(300);
        assertTrue(topics.isShown() && !tab(2).getView().isShown());
        // After the filter, row 0 is a different topic, and the intro receives that filtered bean.
        item(topics.findViewById(R.id.rv_list), 0).performClick();
        assertEquals("温泉度假村预告", title(next(main, DetailLiveTopicActivity.class)));
    }

    @Test
    public void topicIntroOpensWatchPageOnceUserIdKnown() {
        MainActivity main = main();
        item(tab(0).getView().findViewById(R.id.rv_list), 0).performClick();
        Activity intro = Robolectric.buildActivity(DetailLiveTopicActivity.class, next(main, DetailLiveTopicActivity.class)).setup().get();
        assertTrue(screen(intro).contains("夜市烤肉探店直播 | 直播时间:2024-06-01 20:00 | 观看人数:128"));
        // Without a tuid the live button sends a WeChat auth request with scope snsapi_userinfo
        // instead of opening the page.
        intro.findViewById(R.id.btn_live).performClick();
        assertEquals("snsapi_userinfo", new SendAuth.Req(next(intro, null).getExtras()).scope);
        MMKVUtils.put("tuid", "1");
        // With a tuid stored, the same button opens the watch page for the intro's topic.
        settle(50);
        intro.findViewById(R.id.btn_live).performClick();
        assertEquals("夜市烤肉探店直播", title(next(intro, DetailWebViewActivity.class)));
    }

    @Test
    public void channelAndSmallVideoBannersAndRecommendedGoods() {
        MainActivity main = main();
        // Tabs 1 and 2 each load a four-page banner and the recommended goods. A banner click
        // while logged out starts the login screen.
        for (int index = 1; index <= 2; index++) {
            main.findViewById(index == 1 ? R.id.rb_discover : R.id.rb_mine).performClick();
            View page = tab(index).getView();
            XBanner banner = page.findViewById(R.id.banner);
            waitFor(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 4 && banner.getChildCount() > 0
                    && texts(page).containsAll(List.of("天山羊肉串双人套餐", "￥128.00")));
            banner.getChildAt(0).performClick();
            next(main, LoginActivity.class);
        }
        // With a token stored, the same kind of click opens the watch page whose title matches the
        // page's name text.
        loggedIn(PHONE);
        View page = ((XBanner) tab(2).getView().findViewById(R.id.banner)).getChildAt(0);
        page.performClick();
        assertEquals(text(page, R.id.tv_name), title(next(main, DetailWebViewActivity.class)));
    }

    @Test
    public void bannerBadgeFollowsTopicStatus() {
        synchronized (Store.class) {
            // With no channels the banner holds five pages, one per topic in order. Topic 4, set
            // to status 3, gets an empty badge.
            Store.channels.clear();
            Store.topics.get(4).status = 3;
        }
        MainActivity main = main();
        main.findViewById(R.id.rb_discover).performClick();
        XBanner banner = tab(1).getView().findViewById(R.id.banner);
        waitFor(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 5);
        List<String> badges = List.of("直播", "回放", "预告", "直播", "");
        for (int i = 0; i < 5; i++) {
            // instantiateItem builds each page directly, so pages that were never laid out can
            // still be read.
            View page = (View) banner.getAdapter().instantiateItem(banner, i);
            assertEquals(topic(i).getTitle(), text(page, R.id.tv_name));
            assertEquals(badges.get(i), text(page, R.id.btn_state));
        }
    }

    @Test
    public void searchLiveTopicsFromTopicTab() {
        MainActivity main = main();
        synchronized (Store.class) {
            // Fifty copies of topic 0 with the keyword in their titles, plus the two original
            // matches, make 52 results.
            for (int i = 0; i < 50; i++) {
                Store.Topic more = new Gson().fromJson(new Gson().toJson(Store.topics.get(0)), Store.Topic.class);
                more.id = 200 + i;
                more.title = "加更直播" + i;
                Store.topics.add(more);
            }
        }
        tab(0).getView().findViewById(R.id.tv_search).performClick();
        Activity history = Robolectric.buildActivity(SearchHistoryActivity.class, next(main, SearchHistoryActivity.class)).setup().get();
        ((EditText) history.findViewById(R.id.edit_search_content)).setText("直播");
        history.findViewById(R.id.tv_search).performClick();
        Activity search = Robolectric.buildActivity(MainTopicSearchActivity.class, next(history, MainTopicSearchActivity.class)).setup().get();
        View list = search.findViewById(R.id.rv_search_list);
        View refresh = search.findViewById(R.id.refresh_layout_topic);
        waitFor(() -> texts(list).containsAll(List.of("夜市烤肉探店直播", "KTV新歌榜直播")));
        // A topic whose title lacks the keyword stays out of the results.
        assertFalse(texts(list).contains("手抓饭制作回放"));
        RecyclerView rows = (RecyclerView) list;
        for (int more = 0; more < 2; more++) { // page 2 holds the last 2 rows, page 3 none
            rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
            waitFor(() -> !list.canScrollVertically(1));
            // Dragging up from 600 to 200 at the list's end asks for the next page. After the
            // empty third page the count stays 52 and no empty state shows.
            pull(refresh, 600, -400);
            settle(300);
            waitFor(() -> rows.getAdapter().getItemCount() == 52 && texts(list).contains("夜市烤肉探店直播") && !screen(search).contains("暂无相关直播"));
        }
        // A pull down searches again with the field's current text. A word no topic contains
        // empties the list and shows the empty state.
        pull(refresh, 100, 400);
        waitFor(() -> texts(list).contains("KTV新歌榜直播") && !screen(search).contains("暂无相关直播"));
        ((EditText) search.findViewById(R.id.edit_search_content)).setText("火锅");
        pull(refresh, 100, 400);
        waitFor(() -> screen(search).contains("暂无相关直播") && texts(list).isEmpty());
    }

    @Test
    public void channelDetailListsItsTopics() {
        MainActivity main = main();
        main.findViewById(R.id.rb_discover).performClick();
        View channels = tab(1).getView().findViewById(R.id.rv_channel);
        waitFor(() -> texts(channels).contains("美食探店"));
        // Channel 0's detail lists its two topics and counts them in the header. The tuid is
        // stored before the row click, so the row opens the watch page directly.
        item(channels, 0).performClick();
        Activity detail = Robolectric.buildActivity(ChannelDetailActivity.class, next(main, ChannelDetailActivity.class)).setup().get();
        View list = detail.findViewById(R.id.rv_detail_list);
        waitFor(() -> texts(list).contains("手抓饭制作回放"));
        assertTrue(screen(detail).contains("已更新2个直播"));
        assertEquals(2, ((RecyclerView) list).getAdapter().getItemCount());
        MMKVUtils.put("tuid", "1");
        item(list, 1).performClick();
        assertEquals("手抓饭制作回放", title(next(detail, DetailWebViewActivity.class)));
    }

    @Test
    public void watchPageLoadsLogsVisitAndShares() {
        loggedIn(PHONE);
        MMKVUtils.put("tuid", "1");
        DetailWebViewActivity page = watch(topic(0));
        assertTrue(screen(page).contains("夜市烤肉探店直播"));
        // The loaded URL is the topic's watch_url followed by &tuid=1& and further parameters.
        assertTrue(shadowOf((WebView) page.findViewById(R.id.webView_detail)).getLastLoadedUrl().startsWith(topic(0).getWatch_url() + "&tuid=1&"));
        // Opening the page posts exactly one browse log with the live id, the user's id and the
        // bean as JSON.
        waitFor(() -> logs() == 1);
        synchronized (Store.class) {
            Store.BrowseLog log = Store.browseLogs.get(0);
            assertEquals("101", log.live_id);
            assertEquals(Store.userByMobile(PHONE).id, log.user_id);
            assertEquals("夜市烤肉探店直播", new Gson().fromJson(log.content, TopicListBean.DataobjBean.class).getTitle());
        }
        // Each share button sends a SendMessageToWX request: scene 0 for a chat, 1 for the
        // timeline. Both carry the watch_url and close the share dialog.
        for (int button : new int[]{R.id.bottom_share_wechat, R.id.bottom_share_wxcircle}) {
            rightTitle(page);
            ShadowDialog.getLatestDialog().findViewById(button).performClick();
            SendMessageToWX.Req sent = new SendMessageToWX.Req(next(page, null).getExtras());
            assertEquals(button == R.id.bottom_share_wechat ? 0 : 1, sent.scene);
            assertEquals(topic(0).getWatch_url(), ((WXWebpageObject) sent.message.mediaObject).webpageUrl);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void watchUrlCarriesUserIdBase64NicknameAndAvatar() {
        MMKVUtils.put("tuid", "7");
        MMKVUtils.put("nickname", "阿依古丽");
        MMKVUtils.put("avatar", "http://127.0.0.1/a.png?w=1&h=2");
        // The nickname travels Base64-encoded and the avatar URL-encoded. That lets the query
        // parser return the avatar whole despite its own ? and &.
        String url = shadowOf((WebView) watch(topic(1)).findViewById(R.id.webView_detail)).getLastLoadedUrl();
        assertTrue(url.startsWith(topic(1).getWatch_url() + "&tuid=7&nickname="));
        String nickname = Uri.parse(url).getQueryParameter("nickname");
        assertEquals("6Zi/5L6d5Y+k5Li9", nickname);
        assertEquals("阿依古丽", new String(Base64.decode(nickname, Base64.DEFAULT)));
        assertEquals("http://127.0.0.1/a.png?w=1&h=2", Uri.parse(url).getQueryParameter("avatar"));
        // With storage cleared, every parameter is still appended, but empty.
        MMKVUtils.getsMMKV().clearAll();
        assertEquals(topic(1).getWatch_url() + "&tuid=&nickname=&avatar=",
                shadowOf((WebView) watch(topic(1)).findViewById(R.id.webView_detail)).getLastLoadedUrl());
    }

    @Test
    public void browseHistoryFilterReopenAndClear() throws Exception {
        loggedIn(PHONE);
        MMKVUtils.put("tuid", "1");
        watch(topic(0));
        waitFor(() -> logs() == 1);
        watch(topic(2));
        waitFor(() -> logs() == 2);
        synchronized (Store.class) {
            // Backdating the first log lets the time filter tell the two visits apart.
            Store.browseLogs.get(0).create_time = "2020-01-01 10:00:00";
        }
        Activity history = Robolectric.buildActivity(BrowsHistoryActivity.class).setup().get();
        View list = history.findViewById(R.id.recyclerView);
        // Each row shows three texts, so six means both logs are shown, with the newer visit
        // first.
        waitFor(() -> texts(list).size() == 6);
        assertEquals(List.of("温泉度假村预告", "2030-01-01 10:00", "36", "夜市烤肉探店直播"), texts(list).subList(0, 4));
        history.findViewById(R.id.rl_see).performClick();
        ((PopupWindow) field(history, "popupWindow")).getContentView().findViewById(R.id.view_popu_2).performClick();
        waitFor(() -> texts(list).size() == 3);
        assertEquals("温泉度假村预告", texts(list).get(0));
        item(list, 0).performClick();
        assertEquals("温泉度假村预告", title(next(history, DetailWebViewActivity.class)));
        // The title-bar action clears the server's logs as well as the list.
        rightTitle(history);
        waitFor(() -> texts(list).isEmpty());
        assertEquals(0, logs());
    }
}
