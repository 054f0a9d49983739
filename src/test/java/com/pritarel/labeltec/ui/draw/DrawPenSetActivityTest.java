/*
 * Opens the pen settings screen in marker and pen modes, each time starting with red, size 10 and
 * opacity 128, and checks the int arrays it posts on the EventBus when back is pressed. The marker
 * posts two arrays, size and then opacity, and draws its sample in the chosen opacity. The pen
 * hides the opacity row and posts only its size.
 */
package com.pritarel.labeltec.ui.draw;

import com.pritarel.labeltec.ScreenTestSupport;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.SeekBar;

import com.pritarel.labeltec.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class DrawPenSetActivityTest extends ScreenTestSupport {
    private final List<int[]> replies = new ArrayList<>();

    @Subscribe
    public void onReply(int[] reply) {
        replies.add(reply);
    }

    @Before
    public void register() {
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * A penType of true opens marker mode; the other extras give the starting colour, size and
     * opacity.
     */
    private DrawPenSetActivity open(boolean marker) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DrawPenSetActivity.class)
                .putExtra("penType", marker).putExtra("penColor", Color.RED).putExtra("penSize", 10).putExtra("penAlpha", 128);
        return start(DrawPenSetActivity.class, intent);
    }

    @Test
    public void theMarkerRepliesItsSizeAndOpacityThePenOnlyItsSize() {
        DrawPenSetActivity marker = open(true);
        ((SeekBar) marker.findViewById(R.id.sb_draw_pen_set_size)).setProgress(14);
        ((SeekBar) marker.findViewById(R.id.sb_draw_pen_set_alpha)).setProgress(200);
        // Opacity 200 is 0xC8, which as the alpha byte over red 0xFF0000 gives 0xC8FF0000 on the
        // sample view.
        assertEquals(0xC8FF0000, ((android.graphics.drawable.ColorDrawable) marker.findViewById(R.id.v_draw_pen_set_sample).getBackground()).getColor());
        marker.onBackPressed();
        // Setting size progress 14 posts 15, one more than the progress, while the pen's untouched
        // starting size of 10 posts as 10.
        assertArrayEquals(new int[]{2003, 15}, replies.get(0));
        assertArrayEquals(new int[]{2002, 200}, replies.get(1));

        DrawPenSetActivity pen = open(false);
        assertEquals(View.GONE, pen.findViewById(R.id.ll_draw_pen_set_alpha).getVisibility());
        pen.onBackPressed();
        // Three arrays in all means the pen added exactly one, its size, to the marker's two.
        assertEquals(3, replies.size());
        assertArrayEquals(new int[]{2003, 10}, replies.get(2));
    }
}
