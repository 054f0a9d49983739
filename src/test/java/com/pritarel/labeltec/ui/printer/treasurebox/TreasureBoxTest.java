package com.pritarel.labeltec.ui.printer.treasurebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.widget.EditText;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.ScreenTestSupport;
import com.pritarel.labeltec.ui.bt.LabelPrintSettings;
import com.pritarel.labeltec.ui.printer.templatefactory.print.PreviewPageActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TreasureBoxTest extends ScreenTestSupport {

    public static class Feed {
        final List<String[]> events = new ArrayList<>();

        @Subscribe
        public void onEvent(String[] event) {
            events.add(event);
        }
    }

    @Test
    public void textLabelIsSavedToTheFeedKeptAcrossPagesAndCapturedForPrint() throws Exception {
        TreasureBoxActivity box = start(TreasureBoxActivity.class, null);
        EditText text = box.findViewById(R.id.et_text_edit);
        text.setText("Fragile");

        Feed feed = new Feed();
        EventBus.getDefault().register(feed);
        try {
            box.findViewById(R.id.iv_text_edit_save).performClick();
        } finally {
            EventBus.getDefault().unregister(feed);
        }
        assertEquals(1, feed.events.size());
        assertEquals("PIC_main.add", feed.events.get(0)[0]);
        assertEquals(text.getWidth(), BitmapFactory.decodeFile(feed.events.get(0)[1]).getWidth());

        clickText(box.findViewById(R.id.mid_text_edit), "Vertical");
        idle(0);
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
        assertTrue(LabelPrintSettings.autoCut);
    }
}
