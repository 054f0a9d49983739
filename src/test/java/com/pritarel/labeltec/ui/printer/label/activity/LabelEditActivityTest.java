/*
 * Robolectric tests that reach LabelEditActivity the way the app does. A create-settings screen is
 * built from an intent bundle, its create button is clicked, and the activity it started is built
 * and made visible. The helpers share the main looper: each step idles it so that posted work
 * runs, and waitFor polls with real sleeps for results that arrive later, such as code images. The
 * tests add items from the component bar and read the LabelDragViewGroup canvas's children by
 * type. They check saved and reopened drafts, barcode rendering, reselection, picture cropping and
 * borders. LabelPrintSettings is static, so it is reset after every test.
 */
package com.pritarel.labeltec.ui.printer.label.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.bean.LabelDraftInfoTable;
import com.pritarel.labeltec.bean.LabelDraftViewAttrsBean;
import com.pritarel.labeltec.bean.LabelDraftViewAttrsTable;
import com.pritarel.labeltec.dao.LabelDraftDao;
import com.pritarel.labeltec.ui.AppContext;
import com.pritarel.labeltec.ui.Constant;
import com.pritarel.labeltec.ui.bt.LabelPrintSettings;
import com.pritarel.labeltec.util.BitmapUtils;
import com.pritarel.labeltec.util.GsonUtils;
import com.pritarel.labeltec.widget.label.LabelBarCodeView;
import com.pritarel.labeltec.widget.label.LabelBorderView;
import com.pritarel.labeltec.widget.label.LabelDragViewGroup;
import com.pritarel.labeltec.widget.label.LabelEditViewGroup;
import com.pritarel.labeltec.widget.label.LabelImageView;
import com.pritarel.labeltec.widget.label.LabelQrCodeView;
import com.pritarel.labeltec.widget.label.LabelSerialNumberTextView;
import com.pritarel.labeltec.widget.label.LabelTextView;
import com.yalantis.ucrop.UCropActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The full editor, driven from the create-settings screen as DevicesFragment opens it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class LabelEditActivityTest {

    /** What the editor's onDestroy does, which these tests don't reach: the print settings are static. */
    @After
    public void resetPrintSettings() {
        // Static state outlives each test's activities, so without this reset the next test would
        // start from the settings this one left behind.
        LabelPrintSettings.resetAll();
    }

    /**
     * Builds the extras the create-settings screen reads: device "9509", an unrotated square gap
     * label 40 mm wide and 30 mm high, and diameter 40. The component is
     * LabelCreateSettingsActivity, so this intent opens that screen and not the editor.
     */
    private static Intent createIntent() {
        Bundle bundle = new Bundle();
        bundle.putString("label_create_device", "9509");
        bundle.putBoolean("label_create_or_settins", true);
        bundle.putSerializable("label_create_rotate", Constant.LabelPrintRotate.no);
        bundle.putInt("label_create_width", 40);
        bundle.putInt("label_create_height", 30);
        bundle.putSerializable("label_create_paper_type", Constant.LabelPaperType.gap);
        bundle.putSerializable("label_create_paper_shape", Constant.LabelPaperShape.square);
        bundle.putInt("label_create_diameter", 40);
        return new Intent(AppContext.getInstance(), LabelCreateSettingsActivity.class).putExtras(bundle);
    }

    /**
     * Polls at most 500 times, idling the main looper and then sleeping 10 ms each round, which
     * gives late work about five seconds to post its result. The loop stops as soon as the
     * condition holds. A last idle and assert fail the test if the condition is still false.
     */
    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupted sleep fails the test instead of quietly cutting the wait short.
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    private static LabelCreateSettingsActivity openCreateScreen() {
        // setup() drives the activity through create, start and resume; the idle that follows runs
        // work those steps posted, such as binding lists.
        LabelCreateSettingsActivity create = Robolectric.buildActivity(LabelCreateSettingsActivity.class, createIntent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return create;
    }

    private static LabelEditActivity start(Intent intent) {
        // visible() attaches the window, so views get measured and laid out; the tests rely on
        // this when they compare widths and lefts and tap at coordinates.
        LabelEditActivity editor = Robolectric.buildActivity(LabelEditActivity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    private static LabelEditActivity openEditor() {
        LabelCreateSettingsActivity create = openCreateScreen();
        // The click makes the screen call startActivity; the shadow records that intent instead of
        // launching it, and start() builds the editor from it with the same extras the app would
        // pass.
        create.findViewById(R.id.tv_label_create_settings).performClick();
        return start(shadowOf(create).getNextStartedActivity());
    }

    /**
     * Clicks the view with this id, then idles so that work the click handler posted, such as
     * adding a view to the canvas, is done before the caller looks.
     */
    private static void tap(LabelEditActivity editor, int id) {
        editor.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the canvas's direct children that are instances of type, in child order; subclasses
     * match too. With no match the list is empty, so a caller's get(0) throws.
     */
    private static <T extends View> List<T> children(LabelDragViewGroup canvas, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (int i = 0; i < canvas.getChildCount(); i++) {
            if (type.isInstance(canvas.getChildAt(i))) {
                found.add(type.cast(canvas.getChildAt(i)));
            }
        }
        return found;
    }

    /**
     * A code view counts as rendered once its first child, an ImageView, holds a BitmapDrawable.
     */
    private static boolean hasImage(LabelEditViewGroup view) {
        ImageView image = (ImageView) view.getChildAt(0);
        return image.getDrawable() instanceof BitmapDrawable;
    }

    /** Types into the bottom input the editor opens for the selected item's content. */
    private static void typeContent(LabelEditActivity editor, String text) {
        // The content row opens an input dialog; the text goes into its field, and confirm applies
        // it to the item that is currently selected.
        tap(editor, R.id.tv_component_bar_code_content);
        // getLatestDialog returns whichever dialog was shown last, so this depends on the tap
        // above having shown the input dialog.
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_label_input_content)).setText(text);
        input.findViewById(R.id.tv_label_input_confirm).performClick();
    }

    @Test
    public void gapLabelOfFortyByThirtyOpensTheEditor() {
        LabelEditActivity editor = openEditor();
        assertEquals(Constant.LabelPaperType.gap, editor.getIntent().getSerializableExtra("label_create_paper_type"));
        // The size label joins width and height with a multiplication sign and "mm".
        assertEquals("40×30mm", ((TextView) editor.findViewById(R.id.tv_label_edit_size)).getText().toString());
        // The canvas's first child is the label background; at 40 mm by 30 mm it lays out wider
        // than it is tall.
        View background = ((LabelDragViewGroup) editor.findViewById(R.id.dvg_label_edit)).getChildAt(0);
        assertTrue(background.getWidth() > background.getHeight());
    }

    @Test
    public void textBarcodeQrAndSerialNumberAreSavedAsDraftAndReopened() {
        LabelEditActivity editor = openEditor();
        LabelDragViewGroup canvas = editor.findViewById(R.id.dvg_label_edit);
        // Each menu tap adds one item, so the canvas ends with the background plus text, barcode,
        // QR code and serial number: five children.
        tap(editor, R.id.ll_tl_label_edit_component_bar_menu_text);
        tap(editor, R.id.ll_tl_label_edit_component_bar_menu_barcode);
        tap(editor, R.id.ll_tl_label_edit_component_bar_menu_qrcode);
        tap(editor, R.id.ll_tl_label_edit_component_bar_menu_serial_number);
        // The code images appear only later, so the test waits until both hold bitmaps before it
        // saves.
        waitFor(() -> hasImage(children(canvas, LabelBarCodeView.class).get(0))
                && hasImage(children(canvas, LabelQrCodeView.class).get(0)));
        // A new text item shows the double-click hint, and a new serial number starts at "1".
        assertEquals(editor.getString(R.string.ct_sticker_txt_double_click_hint), children(canvas, LabelTextView.class).get(0).getText());
        assertEquals("1", children(canvas, LabelSerialNumberTextView.class).get(0).getText());

        // Save opens a dialog, and the save button inside that dialog writes the draft.
        tap(editor, R.id.ll_label_edit_bottom_bar_save);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_label_edit_save).performClick();

        // Drafts are looked up by the device name from the intent; exactly one should exist.
        List<LabelDraftInfoTable> drafts = LabelDraftDao.queryByDevice("9509");
        assertEquals(1, drafts.size());
        LabelDraftInfoTable draft = drafts.get(0);
        assertEquals(40, draft.getWidth());
        assertEquals(30, draft.getHeight());
        // The draft carries the isSNView flag because a serial number item is on the canvas.
        assertTrue(draft.isSNView());
        List<String> types = new ArrayList<>();
        // Each attrs row holds JSON. Decoding it gives a type name and, when present, the content,
        // so the background reads just "FrameLayout". The expected string also fixes that rows
        // come back in the order the items were added.
        for (LabelDraftViewAttrsTable row : LabelDraftDao.queryAttrsByDraftId(draft.getId())) {
            LabelDraftViewAttrsBean bean = GsonUtils.getInstance().getGson().fromJson(row.getAttrs(), LabelDraftViewAttrsBean.class);
            types.add(bean.getTypeName() + (bean.getContent() == null ? "" : ":" + bean.getContent()));
        }
        // Both code items start with the default content 123456.
        assertEquals("[FrameLayout, LabelTextView:" + editor.getString(R.string.ct_sticker_txt_double_click_hint)
                + ", LabelBarCodeView:123456, LabelQrCodeView:123456, LabelSerialNumberTextView:1]", types.toString());

        // reopened from the create screen's recent drafts, through the draft's page
        LabelCreateSettingsActivity create = openCreateScreen();
        // The create screen lists recent drafts; the test waits until the single saved draft is
        // bound, then opens it.
        RecyclerView recent = create.findViewById(R.id.rv_label_all_type_draft);
        waitFor(() -> recent.getChildCount() == 1);
        recent.getChildAt(0).performClick();
        // The click started the draft's detail page, and the detail page is built from that
        // recorded intent.
        PrinterDraftDetailActivity detail = Robolectric.buildActivity(PrinterDraftDetailActivity.class,
                shadowOf(create).getNextStartedActivity()).setup().get();
        // The detail page's edit button starts the editor again, now loaded from the draft.
        detail.findViewById(R.id.ll_label_draft_bottom_edit).performClick();
        LabelEditActivity reopened = start(shadowOf(detail).getNextStartedActivity());
        LabelDragViewGroup restored = reopened.findViewById(R.id.dvg_label_edit);
        // Background plus four items, the same five children as before saving.
        assertEquals(5, restored.getChildCount());
        // the label and its content reopen where they were saved
        assertEquals(canvas.getChildAt(0).getLeft(), restored.getChildAt(0).getLeft());
        assertEquals(children(canvas, LabelTextView.class).get(0).getLeft(), children(restored, LabelTextView.class).get(0).getLeft());
        assertEquals("123456", children(restored, LabelBarCodeView.class).get(0).getContent());
        assertEquals("1", children(restored, LabelSerialNumberTextView.class).get(0).getText());
    }

    /**
     * Runs change, then waits until the barcode's ImageView holds a different drawable object, and
     * returns that drawable's bitmap. The wait compares identity, so any new drawable ends it,
     * even one that looks the same.
     */
    private static Bitmap codeAfter(LabelBarCodeView barcode, Runnable change) {
        Object before = ((ImageView) barcode.getChildAt(0)).getDrawable();
        change.run();
        waitFor(() -> ((ImageView) barcode.getChildAt(0)).getDrawable() != before);
        return ((BitmapDrawable) ((ImageView) barcode.getChildAt(0)).getDrawable()).getBitmap();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void barcodeContentTheEncodingRejectsShowsTheEncodersErrorAndTheTextShowsTheDigitsEncoded() {
        LabelEditActivity editor = openEditor();
        LabelDragViewGroup canvas = editor.findViewById(R.id.dvg_label_edit);
        tap(editor, R.id.ll_tl_label_edit_component_bar_menu_barcode);
        LabelBarCodeView barcode = children(canvas, LabelBarCodeView.class).get(0);
        waitFor(() -> hasImage(barcode));

        // Chinese characters are outside the barcode's character set. The encoder's message,
        // starting "Bad character in input", reaches a toast.
        typeContent(editor, "标签");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Bad character in input"));

        // the failed code does not block the next one
        Object before = ((ImageView) barcode.getChildAt(0)).getDrawable();
        typeContent(editor, "LABEL-7");
        waitFor(() -> ((ImageView) barcode.getChildAt(0)).getDrawable() != before);
        assertEquals("LABEL-7", barcode.getContent());

        // UPC-A encodes 11 digits with their check digit, which the text under the bars shows too
        tap(editor, R.id.tv_component_bar_code_encoding);
        // Both views are found by text and clicked in list order: first the UPC-A choice, then OK
        // to confirm it.
        ArrayList<View> choice = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(choice, "UPC-A", View.FIND_VIEWS_WITH_TEXT);
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(choice, "OK", View.FIND_VIEWS_WITH_TEXT);
        choice.forEach(View::performClick);
        // For 03600029145 the odd-position digits 0+6+0+2+1+5 give 14, times 3 is 42, and the
        // even-position digits 3+0+0+9+4 give 16, for a total of 58. The check digit is therefore
        // 2, so typing all twelve digits must give a pixel-identical bitmap, digits under the bars
        // included.
        Bitmap typed = codeAfter(barcode, () -> typeContent(editor, "03600029145"));
        assertTrue(typed.sameAs(codeAfter(barcode, () -> typeContent(editor, "036000291452"))));
    }

    /**
     * Sends a down and an up at the same canvas point, 50 ms apart, so the canvas's own touch
     * handling sees a tap; the idle then runs what it posted.
     */
    private static void touch(LabelDragViewGroup canvas, float x, float y) {
        long now = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void reselectedTextShowsItsOwnAlignmentAndKeepsASizeTheBarDoesNotList() {
        LabelEditActivity editor = openEditor();
        LabelDragViewGroup canvas = editor.findViewById(R.id.dvg_label_edit);
        tap(editor, R.id.ll_tl_label_edit_component_bar_menu_text);
        LabelTextView text = children(canvas, LabelTextView.class).get(0);
        RadioButton right = editor.findViewById(R.id.rb_component_text_style_gravity_right);
        right.setPressed(true);
        right.performClick();
        right.setPressed(false);
        // Choosing right alignment sets the text's gravity to Gravity.END.
        assertEquals(Gravity.END, text.getGravity());
        // The size is set directly on the view, so it need not be one of the sizes the style bar
        // lists; it must survive reselection.
        text.setTextSize(30);

        // A tap at (1, 1), away from the text, deselects it.
        touch(canvas, 1, 1);
        assertFalse(text.getIsEdit());
        // Tapping the centre of the text, its position plus half its size, selects it again. The
        // bar must then show the text's right alignment and leave its size alone. At the default
        // density of 1, a size of 30 sp reads back as 30 px.
        touch(canvas, text.getX() + text.getWidth() / 2f, text.getY() + text.getHeight() / 2f);
        assertTrue(text.getIsEdit());
        assertTrue(right.isChecked());
        assertEquals(30f, text.getTextSize(), 0f);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickedAndCroppedPictureIsAdded() {
        LabelEditActivity editor = openEditor();
        // The test grants the media-images permission, so the picture button is not held up by a
        // permission request.
        shadowOf(editor.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        File picture = new File(editor.getCacheDir(), "photo.jpg");
        // A 300 by 200 bitmap saved to the cache directory gives the picker a real file to return.
        BitmapUtils.saveBitmap(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888), picture.getPath());
        tap(editor, R.id.ll_tl_label_edit_component_bar_menu_pic);
        // The chooser's result is fed back with the file's URI as data, the way a gallery returns
        // a pick.
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        shadowOf(editor).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // After the pick, the editor starts the crop screen, which is built for real from that
        // intent.
        Intent crop = shadowOf(editor).getNextStartedActivity();
        UCropActivity ucrop = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        // the crop screen's bar: cancel, title, done
        ViewGroup bar = (ViewGroup) ((ViewGroup) ((ViewGroup) ucrop.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        bar.getChildAt(2).performClick();
        // The result code and intent that done set on the crop screen go back to the editor, which
        // then adds the picture.
        shadowOf(editor).receiveResult(crop, shadowOf(ucrop).getResultCode(), shadowOf(ucrop).getResultIntent());

        LabelDragViewGroup canvas = editor.findViewById(R.id.dvg_label_edit);
        // The cropped picture is added later, so the test waits until exactly one LabelImageView
        // is on the canvas.
        waitFor(() -> children(canvas, LabelImageView.class).size() == 1);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void frameChosenKeepsItsRectangularShape() {
        LabelEditActivity editor = openEditor();
        // The border menu starts LabelBorderActivity; building it from the recorded intent shows
        // its frame list.
        tap(editor, R.id.ll_tl_label_edit_component_bar_menu_border);
        Intent pick = shadowOf(editor).getNextStartedActivity();
        LabelBorderActivity borders = Robolectric.buildActivity(LabelBorderActivity.class, pick).setup().get();
        RecyclerView frames = borders.findViewById(R.id.rv_label_border);
        // Clicking the row at index 1 sets the border screen's result, which is then returned to
        // the editor.
        frames.getChildAt(1).performClick();
        shadowOf(editor).receiveResult(pick, shadowOf(borders).getResultCode(), shadowOf(borders).getResultIntent());

        LabelBorderView border = children(editor.findViewById(R.id.dvg_label_edit), LabelBorderView.class).get(0);
        ImageView image = (ImageView) border.getChildAt(0);
        // The frame art lands in the border view's first child. An alpha of 255 at pixel (0, 0)
        // means the corner stayed opaque.
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        // the frame art's corner, which a circle crop leaves out
        assertEquals(255, Color.alpha(((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0)));
    }
}
