/*
 * Robolectric tests, on an xhdpi screen, for LabelQuickEditActivity and the drafts screens, using
 * the start, nextStarted, waitFor and idle helpers from ScreenTestSupport. Each path begins at a
 * create-settings screen built from a bundle. Each following activity is built from the intent the
 * previous one started. Saved quick labels are read back through LabelDraftDao and reopened
 * through the drafts box and the draft's detail page. Other tests check that the style bar follows
 * the focused field and that a date is inserted at the cursor.
 */
package com.pritarel.labeltec.ui.printer.label.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.ScreenTestSupport;
import com.pritarel.labeltec.bean.LabelDraftInfoTable;
import com.pritarel.labeltec.commons.base.AppPrefs;
import com.pritarel.labeltec.dao.LabelDraftDao;
import com.pritarel.labeltec.ui.Constant;
import com.pritarel.labeltec.widget.label.LabelQuickEditText;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The quick label and the drafts box, from the create-settings screen (on a 2x screen, where a
 * text size in px is not the size in sp).
 */
@Config(qualifiers = "xhdpi")
public class LabelQuickEditTest extends ScreenTestSupport {

    /**
     * Same extras as the full editor's create screen, plus a gap interval of gap10, which the
     * saved draft is checked against; device and size vary per test.
     */
    private LabelCreateSettingsActivity openCreateScreen(String device, int width, int height) {
        Bundle bundle = new Bundle();
        bundle.putString("label_create_device", device);
        bundle.putBoolean("label_create_or_settins", true);
        bundle.putSerializable("label_create_rotate", Constant.LabelPrintRotate.no);
        bundle.putInt("label_create_width", width);
        bundle.putInt("label_create_height", height);
        bundle.putSerializable("label_create_paper_type", Constant.LabelPaperType.gap);
        bundle.putSerializable("label_create_paper_gap_interval", Constant.LabelPaperGapInterval.gap10);
        return start(LabelCreateSettingsActivity.class, new Intent().putExtras(bundle));
    }

    private LabelQuickEditActivity openQuickEditor(String device, int width, int height) {
        LabelCreateSettingsActivity create = openCreateScreen(device, width, height);
        // The quick button starts the quick editor, which is built from that intent.
        create.findViewById(R.id.cv_label_create_quick).performClick();
        return start(LabelQuickEditActivity.class, nextStarted(create));
    }

    /**
     * Saving takes two clicks: the bottom-bar save, then the save button in the dialog it opens.
     */
    private static void save(LabelQuickEditActivity editor) {
        editor.findViewById(R.id.ll_label_quick_edit_bottom_bar_save).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_label_edit_save).performClick();
    }

    /** The drafts box from the create screen, with its rows shown. */
    private LabelDraftsActivity openDrafts(int rows) throws InterruptedException {
        // The drafts box is reached from a "9520" create screen, yet the first test expects it to
        // list a "9510" draft, so the box is not limited to the current device.
        LabelCreateSettingsActivity create = openCreateScreen("9520", 40, 30);
        create.findViewById(R.id.tv_label_create_drafts).performClick();
        LabelDraftsActivity drafts = start(LabelDraftsActivity.class, nextStarted(create));
        RecyclerView list = drafts.findViewById(R.id.rv_label_drafts);
        waitFor(() -> list.getChildCount() == rows);
        assertEquals(rows, list.getChildCount());
        return drafts;
    }

    private PrinterDraftDetailActivity openFirstDraft(LabelDraftsActivity drafts) {
        ((RecyclerView) drafts.findViewById(R.id.rv_label_drafts)).getChildAt(0).performClick();
        return start(PrinterDraftDetailActivity.class, nextStarted(drafts));
    }

    @Test
    public void twoFieldQuickLabelIsSavedAndReopenedFromTheDraftsBox() throws InterruptedException {
        // a 9510 label is turned on the canvas
        LabelQuickEditActivity editor = openQuickEditor("9510", 12, 40);
        // The model button switches to the two-field layout; after reopening, the test checks that
        // this layout is visible.
        editor.findViewById(R.id.ll_label_quick_edit_model).performClick();
        LabelQuickEditText left = editor.findViewById(R.id.et_label_quick_edit_layout_two_left);
        LabelQuickEditText right = editor.findViewById(R.id.et_label_quick_edit_layout_two_right);
        left.setText("Apple");
        right.requestFocus();
        right.setText("Pear");
        // The left field's size in px is kept so it can be compared after reopening, within half a
        // pixel.
        float leftSize = left.getTextSize();
        save(editor);

        List<LabelDraftInfoTable> saved = LabelDraftDao.queryByDevice("9510");
        assertEquals(1, saved.size());
        // The draft is stored as the quick type, with the gap10 interval from the intent and five
        // attribute rows.
        assertEquals(Constant.LabelType.quick.getValue(), saved.get(0).getType());
        assertEquals(Constant.LabelPaperGapInterval.gap10.getValue(), saved.get(0).getPaperGapInterval());
        assertEquals(5, LabelDraftDao.queryAttrsByDraftId(saved.get(0).getId()).size());

        PrinterDraftDetailActivity detail = openFirstDraft(openDrafts(1));
        detail.findViewById(R.id.ll_label_draft_bottom_edit).performClick();
        LabelQuickEditActivity reopened = start(LabelQuickEditActivity.class, nextStarted(detail));
        idle(10);
        LabelQuickEditText leftAgain = reopened.findViewById(R.id.et_label_quick_edit_layout_two_left);
        LabelQuickEditText rightAgain = reopened.findViewById(R.id.et_label_quick_edit_layout_two_right);
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.ll_label_quick_edit_layout_two).getVisibility());
        assertEquals("Apple", leftAgain.getContentText());
        assertEquals("Pear", rightAgain.getContentText());
        assertEquals(leftSize, leftAgain.getTextSize(), 0.5f);
        // the model's settings keep the label's own size
        assertEquals(40, AppPrefs.getPtSettings("9510")[1]);
    }

    @Test
    public void draftDeletedFromItsPageLeavesTheDraftsBox() throws InterruptedException {
        // Two saves create two drafts, so the box opens with two rows.
        save(openQuickEditor("9520", 40, 30));
        save(openQuickEditor("9520", 40, 30));
        LabelDraftsActivity drafts = openDrafts(2);

        PrinterDraftDetailActivity detail = openFirstDraft(drafts);
        // Delete asks for confirmation. Confirming must finish the detail page, leave one stored
        // draft and shrink the box's adapter to one item without reopening the box.
        detail.findViewById(R.id.ll_label_draft_bottom_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
        idle(10);

        assertTrue(detail.isFinishing());
        assertEquals(1, LabelDraftDao.queryAll().size());
        assertEquals(1, ((RecyclerView) drafts.findViewById(R.id.rv_label_drafts)).getAdapter().getItemCount());
    }

    @Test
    public void focusedFieldShowsItsOwnSizeAndAlignmentOnTheStyleBar() {
        LabelQuickEditActivity editor = openQuickEditor("9520", 40, 30);
        // The text-attributes button shows the style bar.
        editor.findViewById(R.id.tv_label_quick_edit_toolbar_text_attributes).performClick();
        idle(200);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_quick_edit_component_bar_text_style).getVisibility());
        SeekBar sizes = editor.findViewById(R.id.sb_quick_edit_component_bar_text_style_size);
        // The seek bar indexes this size array. At progress 7 the field's size is values[7] sp,
        // which is its px size divided by scaledDensity, 2 on xhdpi.
        int[] values = editor.getResources().getIntArray(R.array.label_edit_text_typeface_size);
        sizes.setProgress(7);
        LabelQuickEditText one = editor.findViewById(R.id.et_label_quick_edit_layout_one);
        assertEquals(values[7], one.getTextSize() / editor.getResources().getDisplayMetrics().scaledDensity, 0.5f);

        // the field with its own size and an alignment the bar has no button for takes focus
        editor.findViewById(R.id.ll_label_quick_edit_model).performClick();
        LabelQuickEditText right = editor.findViewById(R.id.et_label_quick_edit_layout_two_right);
        // The right field gets values[3] set directly and TOP gravity, which has no button. On
        // focus, the bar must move to progress 3 and show the left button as checked.
        right.setTextSize(values[3]);
        right.setGravity(android.view.Gravity.TOP);
        right.requestFocus();

        assertEquals(3, sizes.getProgress());
        assertEquals(values[3], right.getTextSize() / editor.getResources().getDisplayMetrics().scaledDensity, 0.5f);
        assertTrue(((RadioButton) editor.findViewById(R.id.rb_quick_edit_component_text_style_gravity_left)).isChecked());
    }

    @Test
    public void dateInsertedMidTextTakesTheNewFormatInPlace() {
        LabelQuickEditActivity editor = openQuickEditor("9520", 40, 30);
        LabelQuickEditText one = editor.findViewById(R.id.et_label_quick_edit_layout_one);
        // The cursor sits between "a" and "b", so the date must be inserted there.
        one.setText("ab");
        one.setSelection(1);
        // The date toolbar button shows the date bar; its format row opens a dialog, where
        // yyyy-MM-dd and then OK are clicked in list order.
        editor.findViewById(R.id.tv_label_quick_edit_toolbar_data).performClick();
        idle(200);
        editor.findViewById(R.id.tv_quick_edit_component_bar_date_format).performClick();
        ArrayList<View> choice = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(choice, "yyyy-MM-dd", View.FIND_VIEWS_WITH_TEXT);
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(choice, "OK", View.FIND_VIEWS_WITH_TEXT);
        choice.forEach(View::performClick);
        assertEquals("a" + new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()) + "b", one.getContentText());
    }
}
