/*
 * Robolectric tests for the text label screen TreasureBoxActivity and where its output goes.
 * Saving a label posts a String[] event on EventBus, which Feed records; DevicesFragment, hosted
 * in Host, then lists the label under My printed works, where it can be opened and deleted. The
 * Horizontal and Vertical pages keep the same text. Printing captures the shown field into
 * LabelPrintSettings.previewBitmap and starts PreviewPageActivity. shownField reads the field of
 * the fragment that was added last.
 */
package com.pritarel.labeltec.ui.printer.treasurebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.Layout;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.ScreenTestSupport;
import com.pritarel.labeltec.commons.base.AppPrefs;
import com.pritarel.labeltec.commons.base.BaseActivity;
import com.pritarel.labeltec.ui.bt.LabelPrintSettings;
import com.pritarel.labeltec.ui.main.device.DevicesFragment;
import com.pritarel.labeltec.ui.main.device.activity.MyPrinterWorksActivity;
import com.pritarel.labeltec.ui.main.material.MaterialPicsDetailActivity;
import com.pritarel.labeltec.ui.printer.templatefactory.print.PreviewPageActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TreasureBoxTest extends ScreenTestSupport {

    /**
     * Records each String[] posted while it is registered; with EventBus's default delivery on the
     * posting thread, the event is already in the list when post returns.
     */
    public static class Feed {
        final List<String[]> events = new ArrayList<>();

        @Subscribe
        public void onEvent(String[] event) {
            events.add(event);
        }
    }

    /** Hosts the devices tab as the main screen does. */
    public static class Host extends BaseActivity {
    }

    @Test
    public void savedLabelIsShownInMyPrintedWorksOpenedAndDeleted() throws Exception {
        AppPrefs.setSkipGuide(3, true);
        // The fragment is added with commitNow, so its views exist at once and the text click
        // further down can find them.
        Host host = start(Host.class, null);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DevicesFragment()).commitNow();
        TreasureBoxActivity box = start(TreasureBoxActivity.class, null);
        ((EditText) box.findViewById(R.id.et_text_edit)).setText("Fragile");
        box.findViewById(R.id.iv_text_edit_save).performClick();

        clickText(host.findViewById(android.R.id.content), "My printed works");
        MyPrinterWorksActivity works = start(MyPrinterWorksActivity.class, nextStarted(host));
        RecyclerView saved = works.findViewById(R.id.rv_my_printer_works_saved);
        saved.getChildAt(0).findViewById(R.id.iv_my_printer_work).performClick();
        MaterialPicsDetailActivity detail = start(MaterialPicsDetailActivity.class, nextStarted(works));
        ViewGroup pages = detail.findViewById(R.id.vp_sucai_detail_nsvp);
        // The detail picture loads asynchronously, so the test waits for the first page's drawable
        // and then asserts it, so that a timeout fails the test.
        waitFor(() -> ((ImageView) pages.getChildAt(0)).getDrawable() != null);
        assertNotNull(((ImageView) pages.getChildAt(0)).getDrawable());
        // The label's file path comes from the detail intent, so the test can later check that
        // deleting the work removes this very file.
        File label = new File(detail.getIntent().getStringArrayListExtra(MaterialPicsDetailActivity.EXTRA_PIC_STRS).get(0));

        // Deleting takes a confirming dialog; the file disappears asynchronously, and the saved
        // list is then empty.
        saved.getChildAt(0).findViewById(R.id.tv_my_printer_work_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
        waitFor(() -> !label.exists());
        assertFalse(label.exists());
        assertEquals(0, saved.getAdapter().getItemCount());
    }

    @Test
    public void textLabelIsSavedToTheFeedKeptAcrossPagesAndCapturedForPrint() throws Exception {
        TreasureBoxActivity box = start(TreasureBoxActivity.class, null);
        EditText text = box.findViewById(R.id.et_text_edit);
        text.setText("Fragile");

        Feed feed = new Feed();
        EventBus.getDefault().register(feed);
        // The feed is registered only around the save click and unregistered in finally, so it
        // records exactly that post and stops receiving events even if the click throws.
        try {
            box.findViewById(R.id.iv_text_edit_save).performClick();
        } finally {
            EventBus.getDefault().unregister(feed);
        }
        assertEquals(1, feed.events.size());
        assertEquals("PIC_main.add", feed.events.get(0)[0]);
        // The event carries a tag and an image path; the saved image is as wide as the text field.
        assertEquals(text.getWidth(), BitmapFactory.decodeFile(feed.events.get(0)[1]).getWidth());

        clickText(box.findViewById(R.id.mid_text_edit), "Vertical");
        idle(0);
        // After the switch to Vertical, fragment 1 holds the vertical page, and it must show the
        // same text.
        EditText vertical = box.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.et_text_edit);
        assertEquals("Fragile", vertical.getText().toString());

        box.findViewById(R.id.iv_text_edit_print).performClick();
        waitFor(() -> shadowOf(box).peekNextStartedActivity() != null);
        Intent preview = shadowOf(box).getNextStartedActivity();
        assertEquals(PreviewPageActivity.class.getName(), classOf(preview));
        assertTrue(preview.getBooleanExtra("print_preview_pic_show", false));
        assertTrue(new File(preview.getStringExtra("print_preview_pic_path")).isFile());
        assertNotNull(LabelPrintSettings.previewBitmap);
        assertEquals(vertical.getWidth(), LabelPrintSettings.previewBitmap.getWidth());
        // Printing this label also turns on automatic cutting in LabelPrintSettings.
        assertTrue(LabelPrintSettings.autoCut);
    }

    /** The field of the page visited last. */
    private static EditText shownField(TreasureBoxActivity box) {
        // The fragment list keeps the order in which the fragments were added, so its last entry
        // is the page that was switched to most recently.
        List<Fragment> pages = box.getSupportFragmentManager().getFragments();
        return pages.get(pages.size() - 1).getView().findViewById(R.id.et_text_edit);
    }

    @Test
    public void verticalLettersFitAndHorizontalLineIsPrintedWhole() throws Exception {
        TreasureBoxActivity box = start(TreasureBoxActivity.class, null);
        // wide letters, and narrow ones (KI) that fit a line together, each on its own line
        String text = "BOX7KILN4";
        ((EditText) box.findViewById(R.id.et_text_edit)).setText(text);
        clickText(box.findViewById(R.id.mid_text_edit), "Vertical");
        // The clock is advanced by 50 ms so the vertical page can finish laying out its text
        // before the lines are counted.
        idle(50);
        Layout letters = shownField(box).getLayout();
        assertEquals(text.length(), letters.getLineCount());
        for (int i = 0; i < text.length(); i++) {
            assertTrue(letters.getLineWidth(i) <= letters.getWidth());
        }

        String line = "A long label line that runs past the right edge of the screen";
        shownField(box).setText(line);
        clickText(box.findViewById(R.id.mid_text_edit), "Horizontal");
        idle(50);
        float lineWidth = shownField(box).getPaint().measureText(line);
        box.findViewById(R.id.iv_text_edit_print).performClick();
        waitFor(() -> shadowOf(box).peekNextStartedActivity() != null);
        // The captured bitmap is wider than the measured text, so the whole line is printed and
        // not only the part inside the screen's width.
        assertTrue(LabelPrintSettings.previewBitmap.getWidth() > lineWidth);
    }
}
