/*
 * Checks the list of saved drawings and their replay. Two drawings are stored: one keeps its pens
 * inline as JSON in its table row, and the other's row names a preferences entry that holds 101
 * pens. The test instance is registered on EventBus for each test and records the last pen list
 * posted, which is how a click on a list item reports the pens it loaded. The click also starts
 * the replay screen, and a replay screen created after the post still shows those pens.
 */
package com.pritarel.labeltec.ui.main.device.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.pritarel.labeltec.ScreenTestSupport;
import com.pritarel.labeltec.R;
import com.pritarel.labeltec.bean.DrawTable;
import com.pritarel.labeltec.commons.base.AppPrefs;
import com.pritarel.labeltec.dao.LabelDraftDao;
import com.pritarel.labeltec.ui.AppContext;
import com.pritarel.labeltec.ui.Constant;
import com.pritarel.labeltec.ui.draw.PlayDrawActivity;
import com.pritarel.labeltec.widget.drawpadview.DrawPerPen;
import com.pritarel.labeltec.widget.drawpadview.SketchpadView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class MyDrawWorksActivityTest extends ScreenTestSupport {
    /**
     * Last pen list posted on EventBus; replay clears it first, so waitFor only sees the new post.
     */
    private List<?> replayed;

    @Subscribe
    public void onPens(List<DrawPerPen> pens) {
        replayed = pens;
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
     * Builds count pens that differ only in the first and fifth values of their point array, both
     * set to k; pens(2) therefore makes pens with k equal to 0 and 1.
     */
    private static List<DrawPerPen> pens(int count) {
        List<DrawPerPen> pens = new ArrayList<>();
        for (int k = 0; k < count; k++) {
            pens.add(new DrawPerPen(1, 4, 10, Color.BLACK, new float[]{k, 0, 1, 0, k, 9, 1, 10}, 1));
        }
        return pens;
    }

    /** Taps the drawing at the position and returns the replay screen's intent once the pens are posted. */
    private Intent replay(MyDrawWorksActivity activity, int position) throws InterruptedException {
        // Cleared before the click so that a list left by an earlier replay cannot satisfy the
        // wait.
        replayed = null;
        ((RecyclerView) activity.findViewById(R.id.rv_my_draw_works)).getChildAt(position).performClick();
        waitFor(() -> replayed != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void savedDrawingsAreListedNewestFirstAndReplayWithTheirPens() throws Exception {
        // The first drawing stores its two pens as JSON directly in its row.
        LabelDraftDao.insertDrawTable(new DrawTable(300, 400, 20, JSON.toJSONString(pens(2)), "/pictures/a.png", Constant.bitMaskAll));
        // A long drawing keeps its pens in the preferences entry its e names, as the drawing screen saves it.
        AppPrefs.saveDrawTable(AppContext.getInstance(), "/pictures/b.png", 300, 400, JSON.toJSONString(pens(101)), "/pictures/b.png", Constant.bitMaskAll);
        // This row holds the preferences entry name where the first row holds JSON.
        LabelDraftDao.insertDrawTable(new DrawTable(300, 400, 1010, "/pictures/b.png", "/pictures/b.png", Constant.bitMaskAll));
        MyDrawWorksActivity activity = start(MyDrawWorksActivity.class, null);
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.rv_my_draw_works)).getAdapter().getItemCount());

        // Newest first: the drawing inserted last, with 101 pens, sits at position 0, and the
        // two-pen drawing sits at position 1.
        Intent play = replay(activity, 0);
        assertEquals(PlayDrawActivity.class.getName(), play.getComponent().getClassName());
        // The replay intent carries the drawing's height, 400.
        assertEquals(400, play.getIntExtra(PlayDrawActivity.EXTRA_DRAW_HEIGHT, 0));
        assertEquals(101, replayed.size());
        Intent late = replay(activity, 1);
        assertEquals(2, replayed.size());

        // the replay screen starts after the pens were posted and still plays them
        PlayDrawActivity player = start(PlayDrawActivity.class, late);
        // idle(2000) gives the replay screen time to take the pens posted before it started and
        // load them into its pad's undo stack.
        idle(2000);
        assertEquals(2, ((SketchpadView) player.findViewById(R.id.play_draw_image)).getUndoRedoStack().getPenList().size());
    }
}
