/*
 * Checks that the manifest's launcher is GuideActivity and that each of three ways out of the
 * guide starts MainActivity and finishes the guide when storage is cleared: the enter button, the
 * skip text, and a click on the last banner image. It then checks that a launch without clearing
 * storage forwards to main at once. launch() resolves and builds the launcher, and opensMain()
 * takes the intent it started. The first main intent captured is reused to build MainActivity and
 * check its bottom tab texts.
 */
package com.cs.kujiangapp;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.cs.kujiangapp.activity.GuideActivity;
import com.cs.kujiangapp.widget.MMKVUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.bingoogolapple.bgabanner.BGABanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    /**
     * The assertion ties the test to the manifest, because buildActivity would build GuideActivity
     * whatever the launch intent names.
     */
    private static Activity launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(GuideActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
    }

    /**
     * The shadow's getNextStartedActivity pops the recorded intent, so each call consumes it. A
     * second call for the same start would find nothing.
     */
    private static Intent opensMain(Activity guide) {
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(guide.isFinishing());
        return next;
    }

    /**
     * Matches a page by the resource its drawable came from. The pager adds children as it
     * instantiates pages, so a child's index is not its page index. The test fails if no attached
     * page shows that image.
     */
    private static View page(BGABanner banner, int image) {
        for (int i = 0; i < banner.getChildCount(); i++) {
            ImageView page = (ImageView) banner.getChildAt(i);
            if (shadowOf(page.getDrawable()).getCreatedFromResId() == image) {
                return page;
            }
        }
        throw new AssertionError("no page");
    }

    @Test
    public void firstStartShowsGuideThenMain() throws Exception {
        Intent toMain = null;
        // way 0 clicks the enter button, way 1 the skip text and way 2 the banner pages. Storage
        // is cleared each round so the guide stays open instead of forwarding.
        for (int way = 0; way < 3; way++) {
            MMKVUtils.getsMMKV().clearAll();
            Activity guide = launch();
            assertFalse(guide.isFinishing());
            assertTrue(screen(guide).contains("跳过 | 立即体验"));
            if (way < 2) {
                guide.findViewById(way == 0 ? R.id.btn_guide_enter : R.id.tv_guide_skip).performClick();
            } else {
                BGABanner banner = guide.findViewById(R.id.banner_guide_background);
                // With the pager's default offscreen limit of one, the page before the third stays
                // attached, so both images can be found. Clicking guide_background_2 must start
                // nothing.
                banner.setCurrentItem(2);
                settle(0);
                page(banner, R.mipmap.guide_background_2).performClick();
                assertNull(shadowOf(guide).getNextStartedActivity());
                page(banner, R.mipmap.guide_background_3).performClick();
            }
            Intent next = opensMain(guide);
            // Only the first main intent is kept, which is the one sent by the enter button.
            toMain = toMain == null ? next : toMain;
        }
        // Storage is no longer cleared after the last round, so this launch must finish the guide
        // and start main straight away.
        opensMain(launch());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        assertTrue(screen(main).endsWith("首页 | 商城 | 购物车 | 我的"));
    }
}
