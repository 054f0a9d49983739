/*
 * Builds labels through the create, edit and draft screens on a 40 by 30 mm gap label for the
 * 9520. Each label is printed to the printer behind PrinterHost, and the test reads back the page
 * image it wrote. Each print test starts from openCreateScreen and follows the activities each
 * click starts with host.startNext. It ends in printFromTheSettings, which goes from the print
 * settings through the preview to one printed page. Pages are judged by counting pure black
 * pixels, plus the page height in the draft case. Native graphics mode is used so the label text
 * is drawn into real pixels.
 */
package com.pritarel.labeltec.ui.bt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.ui.AppContext;
import com.pritarel.labeltec.ui.Constant;
import com.pritarel.labeltec.ui.SetPrinterTypeActivity;
import com.pritarel.labeltec.ui.main.MainActivity;
import com.pritarel.labeltec.ui.printer.PrinterPrintSetActivity;
import com.pritarel.labeltec.ui.printer.PrinterShowPrintPicActivity;
import com.pritarel.labeltec.ui.printer.label.activity.LabelCreateSettingsActivity;
import com.pritarel.labeltec.ui.printer.label.activity.LabelDraftsActivity;
import com.pritarel.labeltec.ui.printer.label.activity.LabelEditActivity;
import com.pritarel.labeltec.ui.printer.label.activity.LabelQuickEditActivity;
import com.pritarel.labeltec.ui.printer.label.activity.PrinterDraftDetailActivity;
import com.pritarel.labeltec.widget.label.LabelQuickEditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;

/** Labels made in the full and the quick editor, printed on gap paper to the stand-in printer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LabelPrintTest {
    @Rule
    public TemporaryFolder pages = new TemporaryFolder();
    /**
     * Built on the temporary folder and connected before any screen opens.
     */
    private PrinterHost host;

    @Before
    public void setUp() throws Exception {
        host = new PrinterHost(pages.getRoot());
        // Connecting first means the print buttons find a connected printer.
        host.connect();
    }

    @After
    public void tearDown() {
        host.close();
    }

    /**
     * The extras give the device, rotation, size and paper type as the create screen reads them:
     * 9520, no rotation, 40 by 30, gap paper.
     */
    private LabelCreateSettingsActivity openCreateScreen() {
        Bundle bundle = new Bundle();
        bundle.putString("label_create_device", "9520");
        bundle.putSerializable("label_create_rotate", Constant.LabelPrintRotate.no);
        bundle.putInt("label_create_width", 40);
        bundle.putInt("label_create_height", 30);
        bundle.putSerializable("label_create_paper_type", Constant.LabelPaperType.gap);
        return host.start(LabelCreateSettingsActivity.class, new Intent().putExtras(bundle));
    }

    /** From the print settings the passed print check opens to the printed page. */
    private BufferedImage printFromTheSettings() throws Exception {
        // The print settings screen is started by the click before this call; wait until its
        // intent is queued before taking it.
        host.waitFor(() -> shadowOf(host.app).peekNextStartedActivity() != null);
        PrinterPrintSetActivity settings = host.startNext(PrinterPrintSetActivity.class);
        settings.findViewById(R.id.printer_show_set_print_bt).performClick();
        PrinterShowPrintPicActivity preview = host.startNext(PrinterShowPrintPicActivity.class);
        // Printing is pressed only once the preview image is set.
        host.waitFor(() -> ((android.widget.ImageView) preview.findViewById(R.id.print_print_show_img)).getDrawable() != null);
        preview.findViewById(R.id.print_print_bt).performClick();
        // One copy gives one page file, which ImageIO then decodes.
        host.waitFor(() -> host.printer.getPages().size() == 1);
        return ImageIO.read(host.printer.getPages().get(0));
    }

    /**
     * Counts pixels whose RGB bits are all zero, ignoring alpha; a blank page gives 0.
     */
    private static int blackDots(BufferedImage page) {
        int black = 0;
        for (int y = 0; y < page.getHeight(); y++) {
            for (int x = 0; x < page.getWidth(); x++) {
                black += (page.getRGB(x, y) & 0xFFFFFF) == 0 ? 1 : 0;
            }
        }
        return black;
    }

    @Test
    public void labelWithTextPrintsOnGapPaper() throws Exception {
        LabelCreateSettingsActivity create = openCreateScreen();
        create.findViewById(R.id.tv_label_create_settings).performClick();
        LabelEditActivity editor = host.startNext(LabelEditActivity.class);
        // A 10 ms idle between clicks keeps the next click out of the same frame.
        host.idle(10);
        // Adds a text component to the label.
        editor.findViewById(R.id.ll_tl_label_edit_component_bar_menu_text).performClick();
        host.idle(10);

        editor.findViewById(R.id.ll_label_edit_bottom_bar_print).performClick();
        // On gap paper a hint dialog appears first; confirming it lets printing go on to the
        // settings screen.
        host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog gapHint = ShadowDialog.getLatestDialog();
        gapHint.findViewById(R.id.tv_dialog_confirm).performClick();
        assertTrue("the text is printed", blackDots(printFromTheSettings()) > 0);
    }

    @Test
    public void quickLabelWithThreeFieldsPrintsOnGapPaper() throws Exception {
        LabelCreateSettingsActivity create = openCreateScreen();
        create.findViewById(R.id.cv_label_create_quick).performClick();
        LabelQuickEditActivity editor = host.startNext(LabelQuickEditActivity.class);
        // Clicked twice to reach the three-field layout whose top field is filled next.
        editor.findViewById(R.id.ll_label_quick_edit_model).performClick();
        editor.findViewById(R.id.ll_label_quick_edit_model).performClick();
        ((LabelQuickEditText) editor.findViewById(R.id.et_label_quick_edit_layout_three_top)).setText("LABEL");
        host.idle(10);

        editor.findViewById(R.id.ll_label_quick_edit_bottom_bar_print).performClick();
        assertTrue("the text is printed", blackDots(printFromTheSettings()) > 0);
    }

    @Test
    public void savedQuickLabelPrintsFromItsDraftPageOneLabelLong() throws Exception {
        LabelCreateSettingsActivity create = openCreateScreen();
        create.findViewById(R.id.cv_label_create_quick).performClick();
        LabelQuickEditActivity editor = host.startNext(LabelQuickEditActivity.class);
        ((LabelQuickEditText) editor.findViewById(R.id.et_label_quick_edit_layout_one)).setText("LABEL");
        host.idle(10);
        // Save opens a dialog whose own save button stores the draft.
        editor.findViewById(R.id.ll_label_quick_edit_bottom_bar_save).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_label_edit_save).performClick();

        // A new create screen opens the drafts list.
        create = openCreateScreen();
        create.findViewById(R.id.tv_label_create_drafts).performClick();
        LabelDraftsActivity drafts = host.startNext(LabelDraftsActivity.class);
        RecyclerView list = drafts.findViewById(R.id.rv_label_drafts);
        // Exactly one draft, the one just saved.
        host.waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        PrinterDraftDetailActivity detail = host.startNext(PrinterDraftDetailActivity.class);
        detail.findViewById(R.id.ll_label_draft_bottom_print).performClick();

        BufferedImage page = printFromTheSettings();
        assertTrue("the text is printed", blackDots(page) > 0);
        // 30 mm of gap paper at 8 dots a millimetre
        assertEquals(240, page.getHeight());
    }

    @Test
    public void choosingThe9520AgainFromIts9520TabKeepsThePrinter() {
        // The main screen is opened for printer type 9520.
        MainActivity main = host.start(MainActivity.class, new Intent().putExtra("user_pt_type", 9520));
        // Opens the printer type screen from the main screen's tab.
        main.findViewById(R.id.tv_label_9510_pt_type).performClick();
        SetPrinterTypeActivity type = host.startNext(SetPrinterTypeActivity.class);
        type.findViewById(R.id.rl_set_printer_type_label_9520).performClick();
        host.idle(10);
        // Picking the same type must keep the connection made in setUp.
        assertTrue(PrintBluetoothManager.getInstance().isConnected());
    }
}
