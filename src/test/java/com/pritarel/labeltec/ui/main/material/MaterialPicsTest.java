/*
 * Runs the materials tab inside a bare host screen and follows one picture from the list to its
 * detail screen, where the picture is turned, printed and then sent to the drawing screen. The
 * lists load asynchronously, so each step waits on item counts before clicking. The main checks
 * are the print preview size after the turn, 72 by 96, and whether the drawing screen picks up a
 * picture that was posted before it started.
 */
package com.pritarel.labeltec.ui.main.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.ScreenTestSupport;
import com.pritarel.labeltec.commons.base.BaseActivity;
import com.pritarel.labeltec.ui.bt.LabelPrintSettings;
import com.pritarel.labeltec.ui.main.device.activity.CreativeDrawingActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MaterialPicsTest extends ScreenTestSupport {

    /** Hosts the materials tab as the main screen does. */
    public static class Host extends BaseActivity {
    }

    /**
     * Root folder for connectPrinter, created anew for each test.
     */
    @Rule
    public TemporaryFolder pages = new TemporaryFolder();

    @Test
    public void materialPictureIsOpenedTurnedAndPrinted() throws Exception {
        connectPrinter(pages.getRoot());
        Host host = start(Host.class, null);
        // commitNow adds the fragment synchronously, so its views can be looked up right after.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MaterialFragment()).commitNow();
        RecyclerView types = host.findViewById(R.id.rcv_share_one_ctl_type);
        RecyclerView pics = host.findViewById(R.id.srl_lp360_muban);
        // The first listing shows 4 type tabs and 6 pictures.
        waitFor(() -> types.getChildCount() == 4 && pics.getAdapter().getItemCount() == 6);
        assertEquals(6, pics.getAdapter().getItemCount());

        // The type tab at index 2 lists two pictures, and the second is opened; the detail intent
        // lists pictures by asset URL, with the clicked one at index 1.
        types.getChildAt(2).performClick();
        waitFor(() -> pics.getChildCount() == 2);
        pics.getChildAt(1).performClick();
        Intent detailIntent = nextStarted(host);
        assertEquals("file:///android_asset/material/food/cake.png",
                detailIntent.getStringArrayListExtra(MaterialPicsDetailActivity.EXTRA_PIC_STRS).get(1));

        MaterialPicsDetailActivity detail = start(MaterialPicsDetailActivity.class, detailIntent);
        // The title shows position over count, so the second of two pictures reads 2/2.
        assertEquals("2/2", detail.getTitleBar().getTitleView().getText().toString());
        waitFor(() -> detail.mViewPager.getChildCount() == 2 && ((ImageView) detail.mViewPager.getChildAt(1)).getDrawable() != null);
        detail.findViewById(R.id.sucai_show_printer_rotate_image).performClick();
        // idle(0) runs what the rotate click queued before the print click, so the print uses the
        // turned picture and the preview comes out 72 wide and 96 high.
        idle(0);
        detail.findViewById(R.id.sucai_show_printer_print_image).performClick();

        assertTrue(printFrom(detail).exists());
        assertEquals(72, LabelPrintSettings.previewBitmap.getWidth());
        assertEquals(96, LabelPrintSettings.previewBitmap.getHeight());

        // the drawing screen gets the picture even when it starts after it was posted
        detail.findViewById(R.id.sucai_show_printer_edit_image).performClick();
        Intent drawIntent = nextStarted(detail);
        assertEquals(CreativeDrawingActivity.class.getName(), classOf(drawIntent));
        // idle(80) lets the detail screen's post go out before the drawing screen exists; the
        // canvas must still end up with the picture as its single child.
        idle(80);
        FrameLayout canvas = start(CreativeDrawingActivity.class, drawIntent).findViewById(R.id.fl_creative_drawing);
        waitFor(() -> canvas.getChildCount() == 1);
        assertEquals(1, canvas.getChildCount());
    }
}
