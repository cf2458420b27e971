/*
 * Exercises three widgets under Robolectric with native graphics. SelectHoursPopupView has a
 * period list that drives an hour list and a confirm choice, and cancel or an outside tap closes
 * it. ViewPagerSlide's drag handling is switched by setSlide. AnimateDrawable draws an inner
 * drawable through an animation's transform. Each test drives real views with clicks, synthetic
 * touch events or canvas draws and checks recording listeners. Native graphics mode is what gives
 * canvas matrices and bitmaps real values.
 */
package com.cs.kujiangapp;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;

import androidx.viewpager.widget.PagerAdapter;

import com.cs.kujiangapp.Interface.HoursPopupViewListener;
import com.cs.kujiangapp.utilcode.SelectHoursPopupView;
import com.cs.kujiangapp.utilcode.ViewPagerSlide;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import me.decimo.app.widget.AnimateDrawable;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UnusedWidgetsTest extends AppTest {

    /**
     * The first test passes this activity to showWindow without setting a listener, and the choice
     * still lands in got. So the popup reaches this listener through the activity, recording each
     * choice as "type/hour/index".
     */
    public static class HoursActivity extends Activity implements HoursPopupViewListener {
        final List<String> got = new ArrayList<>();

        @Override
        public void getHoursPopupViewListener(String type, String hour, String index) {
            got.add(type + "/" + hour + "/" + index);
        }
    }

    @Test
    public void hoursPopupShowsJoinedHoursAndHandsTheChoice() {
        HoursActivity activity = Robolectric.buildActivity(HoursActivity.class).setup().get();
        // Two periods with two hours each. A HashMap has no order, so the test relies on the list
        // passed to showWindow, where position 1 is 下午.
        HashMap<String, List<String>> hours = new HashMap<>();
        hours.put("上午", Arrays.asList("09:00", "10:00"));
        hours.put("下午", Arrays.asList("14:00", "15:00"));
        SelectHoursPopupView popup = new SelectHoursPopupView();
        popup.showWindow(activity, Arrays.asList("上午", "下午"), null, hours);
        View view = popup.mPopupWindow.getContentView();
        settle(50);
        assertTrue(popup.mPopupWindow.isShowing());
        assertTrue(texts(view).toString(), texts(view).containsAll(Arrays.asList("上午", "下午", "09:00", "10:00")));
        ((ListView) view.findViewById(R.id.dialog_out_time_date)).performItemClick(null, 1, 1);
        settle(50);
        assertTrue(texts(view).toString(), texts(view).containsAll(Arrays.asList("14:00", "15:00")));
        assertFalse(texts(view).contains("09:00"));
        ((ListView) view.findViewById(R.id.dialog_out_time_hour)).performItemClick(null, 1, 1);
        view.findViewById(R.id.popup_select_yes).performClick();
        assertEquals(Arrays.asList("下午/15:00/1"), activity.got);
        assertFalse(popup.mPopupWindow.isShowing());

        // The cancel button and the outer area each close the popup without a callback. The count
        // of 1 after the loop proves this.
        for (int id : new int[]{R.id.popup_select_no, R.id.popup_out_view}) {
            popup.showWindow(activity, Arrays.asList("上午", "下午"), null, hours);
            popup.mPopupWindow.getContentView().findViewById(id).performClick();
            assertFalse(popup.mPopupWindow.isShowing());
        }
        assertEquals(1, activity.got.size());

        // Uses a fresh popup with a listener set directly, shown from a plain Activity that
        // implements nothing. Confirming without touching either list gives the first period and
        // hour, 上午 and 09:00.
        SelectHoursPopupView set = new SelectHoursPopupView();
        set.setListener((type, hour, index) -> activity.got.add("set " + type + "/" + hour));
        set.showWindow(start(Activity.class), Arrays.asList("上午", "下午"), null, hours);
        set.mPopupWindow.getContentView().findViewById(R.id.popup_select_yes).performClick();
        assertEquals("set 上午/09:00", activity.got.get(1));
    }

    /** Off (as MainActivity has it), a drag on a page moves nothing; on, taps still reach the page and a drag turns it. */
    @Test
    public void viewPagerSlideInterceptsOnlyWhenSlideIsOn() {
        Activity activity = start(Activity.class);
        ViewPagerSlide pager = new ViewPagerSlide(activity);
        // Two bare pages, so the only possible move is from page 0 to page 1.
        pager.setAdapter(new PagerAdapter() {
            @Override public int getCount() { return 2; }
            @Override public boolean isViewFromObject(View view, Object page) { return view == page; }
            @Override public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(activity);
                container.addView(page);
                return page;
            }
        });
        activity.setContentView(pager);
        shadowOf(Looper.getMainLooper()).idle();
        // A leftward drag of 280 pixels from x 300 to x 20, made while slide is still off.
        drag(pager, 300, 20);
        assertEquals(0, pager.getCurrentItem());
        pager.setSlide(true);
        List<String> taps = new ArrayList<>();
        pager.getChildAt(0).setOnClickListener(v -> taps.add("tap"));
        // The down, move and up all sit at x 100, so the gesture never passes touch slop and
        // counts as a click on page 0.
        drag(pager, 100, 100);
        assertEquals(1, taps.size());
        // The same 280-pixel leftward drag must now turn the pager to page 1.
        drag(pager, 300, 20);
        assertEquals(1, pager.getCurrentItem());
    }

    /**
     * Sends a down event, a move at the midpoint 40 ms later and an up at 80 ms, all at y 50; for
     * 300 to 20, the move is at 160. Idling the main looper afterwards lets scrolling and click
     * callbacks finish before the asserts.
     */
    private static void drag(View view, int fromX, int toX) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, toX, 50, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void animateDrawableDrawsThroughTheAnimation() {
        List<Matrix> seen = new ArrayList<>();
        // Records the canvas matrix at each draw, so the test sees the transform AnimateDrawable
        // applied around it.
        Drawable inner = new Drawable() {
            @Override public void draw(Canvas canvas) { seen.add(canvas.getMatrix()); }
            @Override public void setAlpha(int alpha) { }
            @Override public void setColorFilter(ColorFilter filter) { }
            @Override public int getOpacity() { return PixelFormat.OPAQUE; }
        };
        Canvas canvas = new Canvas(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
        AnimateDrawable drawable = new AnimateDrawable(inner);
        // With no animation set, the drawable reports ended and not started, and it draws the
        // inner drawable with an identity matrix.
        assertTrue(drawable.hasEnded());
        assertFalse(drawable.hasStarted());
        drawable.draw(canvas);
        assertTrue(seen.get(0).isIdentity());

        // The from and to deltas are equal, so the translation is 10 in x and 20 in y at every
        // point of the animation. Checking the matrix therefore does not depend on elapsed time.
        TranslateAnimation move = new TranslateAnimation(10, 10, 20, 20);
        move.setDuration(1000);
        move.initialize(10, 10, 40, 40);
        drawable.setAnimation(move);
        // Setting an animation clears both flags until it is started.
        assertFalse(drawable.hasStarted() || drawable.hasEnded());
        move.startNow();
        drawable.draw(canvas);
        float[] values = new float[9];
        seen.get(1).getValues(values);
        // The inner draw saw the (10, 20) translation. Afterwards the canvas is back at identity
        // with save count 1, so draw restored what it saved.
        assertEquals(10f, values[Matrix.MTRANS_X], 0.01f);
        assertEquals(20f, values[Matrix.MTRANS_Y], 0.01f);
        assertTrue(canvas.getMatrix().isIdentity());
        assertEquals(1, canvas.getSaveCount());
        assertTrue(drawable.hasStarted());
        assertFalse(drawable.hasEnded());
        // Idling 1500 ms moves the clock past the 1000 ms duration. The next draw finds the
        // animation over and hasEnded turns true.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        drawable.draw(canvas);
        assertTrue(drawable.hasEnded());
    }
}
