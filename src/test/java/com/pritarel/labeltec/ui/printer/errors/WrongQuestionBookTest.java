/*
 * Exercises the wrong-question book. It covers listing entries per subject, adding an entry from
 * an album picture or a cropped camera photo, filtering by day, editing the note, doodling on the
 * picture, moving an entry to another subject and deleting it. It also covers adding a subject
 * from the printed-works screen. Every test reads and writes the store through LabelDraftDao, so
 * the assertions check stored rows and subject counts as well as the screens. A screen opened by
 * another is created with its opener's intent; steps idle or wait first because data arrives by
 * delayed posts, and one test checks that late screens still get them.
 */
package com.pritarel.labeltec.ui.printer.errors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.ScreenTestSupport;
import com.pritarel.labeltec.bean.ErrorTable;
import com.pritarel.labeltec.bean.SubjectTable;
import com.pritarel.labeltec.dao.LabelDraftDao;
import com.pritarel.labeltec.ui.Constant;
import com.pritarel.labeltec.ui.main.device.activity.MyPrinterWorksActivity;
import com.pritarel.labeltec.ui.printer.edit.CtbgTuYaActivity;
import com.pritarel.labeltec.util.BitmapUtils;
import com.pritarel.labeltec.util.ImageUtils;
import com.pritarel.labeltec.util.ScreenUtils;
import com.pritarel.labeltec.widget.printeredit.crop.CropImage;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WrongQuestionBookTest extends ScreenTestSupport {

    /**
     * Opens the list for one subject and waits until the load ends with either entries or the
     * visible empty hint.
     */
    private PrinterFtErrorActivity openSubject(String name) throws InterruptedException {
        PrinterFtErrorActivity list = start(PrinterFtErrorActivity.class, new Intent().putExtra("error_name", name));
        RecyclerView entries = list.findViewById(R.id.printer_function_error_rev);
        waitFor(() -> entries.getAdapter().getItemCount() > 0
                || list.findViewById(R.id.printer_function_error_null_hint_tv).getVisibility() == View.VISIBLE);
        return list;
    }

    /**
     * Clicks the row whose string form equals item; if it is missing, the assertion message lists
     * every row that was shown.
     */
    private static void pick(Activity selectScreen, String item) {
        ListView items = selectScreen.findViewById(R.id.lv_select_sub);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < items.getCount(); i++) {
            shown.add(String.valueOf(items.getItemAtPosition(i)));
        }
        assertTrue(item + " not in " + shown, shown.contains(item));
        items.performItemClick(null, shown.indexOf(item), 0);
    }

    /**
     * Gives the text of the row the list marks as checked, which is how a selection screen shows
     * its preselected subject.
     */
    private static String checked(Activity selectScreen) {
        ListView items = selectScreen.findViewById(R.id.lv_select_sub);
        return String.valueOf(items.getItemAtPosition(items.getCheckedItemPosition()));
    }

    @Test
    public void entryAddedFromAPictureIsFoundByDayUpdatedAndDeleted() throws Exception {
        PrinterFtErrorActivity list = openSubject("Math");
        // an empty book gets the default subjects
        assertEquals(5, LabelDraftDao.queryAllSubjects().size());
        // Math has no entries yet, so the empty hint is visible.
        assertEquals(View.VISIBLE, list.findViewById(R.id.printer_function_error_null_hint_tv).getVisibility());

        list.findViewById(R.id.printer_function_error_add).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 0);
        PrinterFtErrorEditActivity edit = start(PrinterFtErrorEditActivity.class, nextStarted(list));
        ShadowActivity.IntentForResult album = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(6002, album.requestCode);
        // A 1152 by 800 picture comes back by file URI; the stored picture is 576 wide, half of
        // 1152.
        File photo = pictureFile("page.png", 1152, 800);
        shadowOf(edit).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idle(0);
        ((EditText) edit.findViewById(R.id.printer_show_error_select_et)).setText("sign error");
        // This button opens subject selection, which preselects the subject the edit screen
        // belongs to; picking a subject saves the entry and finishes the edit screen.
        edit.findViewById(R.id.printer_error_edit_rgs_f2).performClick();
        PrinterFtErrorUpdateSelectSubActivity subjects = start(PrinterFtErrorUpdateSelectSubActivity.class, nextStarted(edit));
        idle(100);
        assertEquals("Math", checked(subjects));
        pick(subjects, "Math");

        assertTrue(edit.isFinishing());
        // The saved row carries the note and the picture blob, the subject's count rises to 1, and
        // the open list shows the entry without being reopened.
        List<ErrorTable> stored = LabelDraftDao.queryErrorsBySubject("Math");
        assertEquals(1, stored.size());
        assertEquals("sign error", stored.get(0).getErrorSubjectMore());
        byte[] blob = stored.get(0).getErrorSubjectPicBlob();
        assertEquals(576, BitmapFactory.decodeByteArray(blob, 0, blob.length).getWidth());
        assertEquals(1, LabelDraftDao.querySubjectByName("Math").getErrorSubjectNum());
        RecyclerView entries = list.findViewById(R.id.printer_function_error_rev);
        assertEquals(1, entries.getAdapter().getItemCount());

        // by day
        list.findViewById(R.id.printer_function_error_select).performClick();
        // The day filter reuses the selection screen with days formatted yyyy-MM-dd; today's date
        // holds the new entry.
        Activity days = start(PrinterFtErrorUpdateSelectSubActivity.class, nextStarted(list));
        pick(days, new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        idle(0);
        assertEquals(1, entries.getAdapter().getItemCount());

        // the note: an empty one is not saved, a new one is
        entries.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Clicking an entry opens its update screen, and idle(50) lets the posted entry fill in
        // the stored note.
        PrinterFtErrorUpdateActivity update = start(PrinterFtErrorUpdateActivity.class, nextStarted(list));
        idle(50);
        EditText note = update.findViewById(R.id.printer_error_update_other_et);
        assertEquals("sign error", note.getText().toString());
        note.setText("");
        update.findViewById(R.id.printer_error_update_do_bt).performClick();
        // With an empty note, the update click leaves the screen open and the stored note
        // unchanged.
        assertFalse(update.isFinishing());
        assertEquals("sign error", LabelDraftDao.queryErrorsBySubject("Math").get(0).getErrorSubjectMore());
        idle(0);
        note.setText("carry the minus");
        update.findViewById(R.id.printer_error_update_do_bt).performClick();
        assertTrue(update.isFinishing());
        assertEquals("carry the minus", LabelDraftDao.queryErrorsBySubject("Math").get(0).getErrorSubjectMore());
        idle(0);
        // The list row shows the new note once queued work has run.
        assertEquals("carry the minus", ((TextView) entries.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_error_more)).getText().toString());

        // delete
        entries.findViewHolderForAdapterPosition(0).itemView.performClick();
        PrinterFtErrorUpdateActivity again = start(PrinterFtErrorUpdateActivity.class, nextStarted(list));
        idle(50);
        // Delete asks for confirmation in a dialog; after confirming, the row and the subject
        // count drop to 0 asynchronously, hence the wait.
        again.findViewById(R.id.printer_error_update_rgs_f3).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
        waitFor(() -> LabelDraftDao.querySubjectByName("Math").getErrorSubjectNum() == 0);
        assertEquals(0, LabelDraftDao.queryErrorsBySubject("Math").size());
        assertEquals(0, LabelDraftDao.querySubjectByName("Math").getErrorSubjectNum());
        assertEquals(0, entries.getAdapter().getItemCount());
    }

    @Test
    public void photoIsCroppedToTheWindowForANewEntry() throws Exception {
        // With the subject already stored, opening the edit screen by errorName immediately starts
        // the crop screen for a result.
        LabelDraftDao.saveSubject(new SubjectTable("Math", "study_icon_math", null));
        PrinterFtErrorEditActivity edit = start(PrinterFtErrorEditActivity.class, new Intent().putExtra("errorName", "Math"));
        ShadowActivity.IntentForResult cropRequest = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, cropRequest.requestCode);

        PrinterErrorImgCropActivity crop = start(PrinterErrorImgCropActivity.class, cropRequest.intent);
        // The crop screen in turn asks for a camera shot; a 500 by 400 picture saved by
        // BitmapUtils.saveBitmap into Constant.cachePath is what it loads after the OK result.
        ShadowActivity.IntentForResult camera = shadowOf(crop).getNextStartedActivityForResult();
        File photo = pictureFile("photo.png", 500, 400);
        BitmapUtils.saveBitmap(BitmapFactory.decodeFile(photo.getPath()), Constant.cachePath);
        shadowOf(crop).receiveResult(camera.intent, Activity.RESULT_OK, null);
        idle(0);
        crop.findViewById(R.id.tv_crop_done).performClick();
        assertTrue(crop.isFinishing());
        Intent result = shadowOf(crop).getResultIntent();
        // the first window keeps 0.16 of the picture's size clear on each side
        Bitmap cropped = BitmapFactory.decodeFile(result.getData().getPath());
        // 500 minus 2 × 80 gives 340 wide and 400 minus 2 × 64 gives 272 high, each within 2 px.
        assertEquals(340, cropped.getWidth(), 2);
        assertEquals(272, cropped.getHeight(), 2);

        // The crop result goes back to the edit screen under the original request, and the picture
        // appears there.
        shadowOf(edit).receiveResult(cropRequest.intent, Activity.RESULT_OK, result);
        idle(0);
        assertNotNull(((ImageView) edit.findViewById(R.id.printer_error_edit_img)).getDrawable());
    }

    @Test
    public void subjectPickOpensBeforeAnyPictureIsCropped() {
        LabelDraftDao.saveSubject(new SubjectTable("Math", "study_icon_math", null));
        PrinterFtErrorEditActivity edit = start(PrinterFtErrorEditActivity.class, new Intent().putExtra("errorName", "Math"));
        // Subject selection can open before any picture is set, and its intent names the current
        // subject.
        edit.findViewById(R.id.printer_error_edit_rgs_f2).performClick();
        idle(100);
        Intent select = nextStarted(edit);
        assertEquals(PrinterFtErrorUpdateSelectSubActivity.class.getName(), classOf(select));
        assertEquals("Math", select.getStringExtra("errorName"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void doodleOnAnEntryIsStoredWithIt() throws Exception {
        // Stores one Math entry whose picture is a white 200 by 100 bitmap, so any red pixel after
        // the doodle comes from the stroke.
        ErrorTable entry = new ErrorTable();
        entry.setErrorSubjectName("Math");
        entry.errorSubjectTime = System.currentTimeMillis();
        Bitmap white = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        entry.setErrorSubjectPicBlob(ImageUtils.bitmapToBytes(white));
        LabelDraftDao.insert(entry);
        LabelDraftDao.saveSubject(new SubjectTable("Math", "study_icon_math", null));
        PrinterFtErrorActivity list = openSubject("Math");
        RecyclerView entries = list.findViewById(R.id.printer_function_error_rev);
        idle(0);
        entries.findViewHolderForAdapterPosition(0).itemView.performClick();
        PrinterFtErrorUpdateActivity update = start(PrinterFtErrorUpdateActivity.class, nextStarted(list));
        idle(50);

        // This button opens the doodle screen on the entry's picture.
        update.findViewById(R.id.printer_error_update_rgs_f2).performClick();
        CtbgTuYaActivity doodle = start(CtbgTuYaActivity.class, nextStarted(update));
        idle(50);
        View pad = ((FrameLayout) doodle.findViewById(R.id.fl_tuya_content)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // One stroke from (5, 5) to (200, 60).
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, 60, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 200, 60, 0));
        // Done must write the doodled picture back into the stored entry before returning, because
        // the blob is read right after the click.
        doodle.findViewById(R.id.tv_tuya_done).performClick();

        byte[] blob = LabelDraftDao.queryErrorsBySubject("Math").get(0).getErrorSubjectPicBlob();
        Bitmap stored = BitmapFactory.decodeByteArray(blob, 0, blob.length);
        int red = 0;
        // Counts the pixels exactly equal to opaque red across the whole stored picture.
        for (int x = 0; x < stored.getWidth(); x++) {
            for (int y = 0; y < stored.getHeight(); y++) {
                red += stored.getPixel(x, y) == Color.RED ? 1 : 0;
            }
        }
        assertTrue(red > 0);
    }

    /** Each screen starts only after its opener's delayed post has gone out. */
    @Test
    public void screensThatStartLateStillGetTheirEntryPictureAndRequest() throws Exception {
        // The picture is a blank 200 by 100 bitmap; after the doodle step only its width is
        // checked.
        ErrorTable entry = new ErrorTable();
        entry.setErrorSubjectName("Math");
        entry.errorSubjectTime = System.currentTimeMillis();
        entry.setErrorSubjectPicBlob(ImageUtils.bitmapToBytes(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
        LabelDraftDao.insert(entry);
        LabelDraftDao.saveSubject(new SubjectTable("Math", "study_icon_math", null));
        LabelDraftDao.saveSubject(new SubjectTable("Physics", "study_icon_physics", null));
        PrinterFtErrorActivity list = openSubject("Math");
        idle(0);
        ((RecyclerView) list.findViewById(R.id.printer_function_error_rev)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // idle(50) lets the list's post go out before the update screen is created, and the
        // subject line must still end with Math.
        idle(50);
        PrinterFtErrorUpdateActivity update = start(PrinterFtErrorUpdateActivity.class, nextStarted(list));
        assertTrue(((TextView) update.findViewById(R.id.printer_error_update_subject_tv)).getText().toString().endsWith("Math"));

        update.findViewById(R.id.printer_error_update_rgs_f2).performClick();
        // Done without any stroke still stores a picture, and its width becomes the screen width
        // instead of 200.
        idle(50);
        CtbgTuYaActivity doodle = start(CtbgTuYaActivity.class, nextStarted(update));
        doodle.findViewById(R.id.tv_tuya_done).performClick();
        byte[] blob = LabelDraftDao.queryErrorsBySubject("Math").get(0).getErrorSubjectPicBlob();
        assertEquals(ScreenUtils.getScreenWidth(update), BitmapFactory.decodeByteArray(blob, 0, blob.length).getWidth());

        // This button moves the entry: the selection screen preselects Math, and picking Physics
        // moves the row, which is checked after idle(500).
        update.findViewById(R.id.printer_error_update_rgs_f1).performClick();
        idle(50);
        PrinterFtErrorUpdateSelectSubActivity subjects = start(PrinterFtErrorUpdateSelectSubActivity.class, nextStarted(update));
        assertEquals("Math", checked(subjects));
        pick(subjects, "Physics");
        idle(500);
        assertEquals(1, LabelDraftDao.queryErrorsBySubject("Physics").size());
    }

    @Test
    public void myPrintedWorksAddsASubjectAndOpensIt() {
        // The store has no subjects here because no subject list was opened, and confirming with
        // an empty input keeps the dialog open and adds nothing.
        MyPrinterWorksActivity works = start(MyPrinterWorksActivity.class, null);
        works.findViewById(R.id.tv_my_printer_works_add).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertTrue(dialog.isShowing());
        assertEquals(0, LabelDraftDao.queryAllSubjects().size());
        ((EditText) dialog.findViewById(R.id.et_input_content)).setText("Physics");
        dialog.findViewById(R.id.tv_confirm).performClick();

        RecyclerView subjects = works.findViewById(R.id.rv_my_printer_works);
        idle(0);
        // The new subject is listed, and clicking it opens its entry list with the subject's name
        // as error_name.
        assertEquals(1, subjects.getAdapter().getItemCount());
        subjects.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = nextStarted(works);
        assertEquals(PrinterFtErrorActivity.class.getName(), classOf(open));
        assertEquals("Physics", open.getStringExtra("error_name"));
    }
}
