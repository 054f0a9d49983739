/*
 * Drives the colour picker screen, opened with blue as the current colour, and records every int
 * array it posts on the EventBus. One case switches to the RGB sliders, pushes red to its maximum,
 * checks that the red and hue readouts follow, and checks that OK posts magenta. The other case
 * picks a palette swatch, checks the preview, then leaves through draw_add_color_hsv_all, which
 * posts the starting blue.
 */
package com.pritarel.labeltec.ui.draw;

import com.pritarel.labeltec.ScreenTestSupport;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pritarel.labeltec.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class DrawAddColorHSVActivityTest extends ScreenTestSupport {
    private final List<int[]> replies = new ArrayList<>();
    private DrawAddColorHSVActivity activity;

    /**
     * EventBus delivers on the posting thread by default, so a reply is already in the list when
     * the click that posts it returns.
     */
    @Subscribe
    public void onReply(int[] reply) {
        replies.add(reply);
    }

    @Before
    public void open() {
        // Registering before the screen starts also catches anything posted while it is created;
        // unregistering after each test keeps old test instances off the process-wide bus.
        EventBus.getDefault().register(this);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DrawAddColorHSVActivity.class)
                .putExtra("currentDrawColor", Color.BLUE);
        activity = start(DrawAddColorHSVActivity.class, intent);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /** A tap at the bar's right end, i.e. the component at its maximum. */
    private static void tapEnd(View bar) {
        long t = SystemClock.uptimeMillis();
        // x is the width minus one so the touch lands on the bar's last pixel rather than past its
        // edge; y is the vertical middle.
        float x = bar.getWidth() - 1, y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void aColourMixedInRgbIsReturnedWithItsValues() {
        activity.findViewById(R.id.color_add_showRGB).performClick();
        // Lets queued main-thread work run before the bar is touched, because tapEnd reads the
        // bar's width and height.
        idle(0);
        tapEnd(activity.findViewById(R.id.pick_color_sbr));

        assertEquals("255", ((TextView) activity.findViewById(R.id.pick_color_sbr_tv)).getText().toString());
        // Blue (0, 0, 255) with red raised to 255 is magenta, whose hue is 300 degrees, so the hue
        // readout follows the RGB change.
        assertEquals("300", ((TextView) activity.findViewById(R.id.pick_color_sbh_tv)).getText().toString());
        activity.findViewById(R.id.draw_add_color_hsv_ok).performClick();
        assertArrayEquals(new int[]{2001, Color.MAGENTA}, replies.get(0));
    }

    @Test
    public void aPaletteColourIsPickedAndCancelKeepsTheOldOne() {
        RecyclerView palette = activity.findViewById(R.id.color_add_normal_recyclerView);
        assertEquals(18, palette.getAdapter().getItemCount());
        // The seventh swatch becomes the current colour, 0xFFF44336, on the preview, yet leaving
        // through draw_add_color_hsv_all still posts the blue the screen opened with.
        palette.getChildAt(6).performClick();
        assertEquals(0xFFF44336, ((ColorDrawable) activity.findViewById(R.id.pick_color_current).getBackground()).getColor());
        activity.findViewById(R.id.draw_add_color_hsv_all).performClick();

        assertArrayEquals(new int[]{2001, Color.BLUE}, replies.get(0));
    }
}
