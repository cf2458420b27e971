package com.cs.kujiangapp;

import com.cs.kujiangapp.activity.GuideActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    @Test
    public void firstStartShowsGuideAndEnterOpensMain() {
        GuideActivity guide = start(GuideActivity.class);
        System.out.println("GUIDE: " + screen(guide));
        guide.findViewById(R.id.btn_guide_enter).performClick();
        android.content.Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = org.robolectric.Robolectric.buildActivity(MainActivity.class, next).setup().get();
        settle(500);
        String s = screen(main);
        System.out.println("MAIN: " + s);
        assertTrue(s.contains("首页") && s.contains("商城") && s.contains("购物车") && s.contains("我的"));
    }
}
