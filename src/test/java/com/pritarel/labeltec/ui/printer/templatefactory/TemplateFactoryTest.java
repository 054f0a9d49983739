/*
 * Robolectric tests that drive the template factory screens with clicks, typing and touch strokes,
 * as a user would: sticky note, to-do list, timetable and visiting card. The printing tests run
 * connectPrinter first, which sets the printer field, and then printFromPreview, which follows the
 * preview, print settings and print picture screens and reads the one page file that printer
 * recorded. blackDots then checks that the printed page has ink on it. Several checks read the
 * static LabelPrintSettings.previewBitmap, which the print path fills before the settings screen
 * opens. stopPrinter runs after each test and stops a printer only if one was connected.
 */
package com.pritarel.labeltec.ui.printer.templatefactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.os.SystemClock;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.ScreenTestSupport;
import com.pritarel.labeltec.bean.CustomScheduleTable;
import com.pritarel.labeltec.dao.LabelDraftDao;
import com.pritarel.labeltec.printer.StandInPrinter;
import com.pritarel.labeltec.ui.bt.ConnectPrinterActivity;
import com.pritarel.labeltec.ui.bt.LabelPrintSettings;
import com.pritarel.labeltec.ui.bt.PrintBluetoothManager;
import com.pritarel.labeltec.ui.bt.VsonPtService;
import com.pritarel.labeltec.ui.printer.PrinterPrintSetActivity;
import com.pritarel.labeltec.ui.printer.PrinterShowPrintPicActivity;
import com.pritarel.labeltec.ui.printer.templatefactory.print.PreviewPageActivity;
import com.pritarel.labeltec.ui.printer.templatefactory.schedule.activity.ScheduleTableActivity;
import com.pritarel.labeltec.ui.printer.templatefactory.stickynote.StickyNoteActivity;
import com.pritarel.labeltec.ui.printer.templatefactory.todolist.activity.TodoListActivity;
import com.pritarel.labeltec.ui.printer.templatefactory.visitingcard.VisitingCardEditActivity;
import com.pritarel.labeltec.widget.templatefac.HandWritingView;
import com.yanzhenjie.recyclerview.SwipeMenuView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TemplateFactoryTest extends ScreenTestSupport {

    /**
     * JUnit creates this folder fresh for each test and removes it afterwards; its root is the
     * directory the installed printer writes its received pages into.
     */
    @Rule
    public TemporaryFolder pages = new TemporaryFolder();
    /**
     * Set only by connectPrinter, so it stays null in tests that never connect, and stopPrinter
     * then has nothing to stop.
     */
    private StandInPrinter printer;

    /**
     * Before tapping, the queued work is run so the list has laid out and bound its rows;
     * findViewHolderForAdapterPosition returns null for a row that is not bound, and the click
     * would then throw a NullPointerException.
     */
    private static void tapItem(RecyclerView list, int position) {
        idle(0);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Sends one stroke from (10,10) to (40,60): down, move and up all share the same down time t,
     * with event times t, t+20 and t+40, so the pad sees one continuous gesture.
     */
    private static void write(View pad) {
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 40, 60, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 40, 60, 0));
    }

    /** The stand-in printer, connected as a pick on the connect screen connects it. */
    private StandInPrinter connectPrinter() throws Exception {
        // The location and Bluetooth permissions are granted and the GPS provider is switched on
        // before the service starts, so the connect path runs with them already in place.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The printer is registered under a model name and an address, and every page it receives
        // is stored under the temporary folder so that tests can decode it later.
        printer = StandInPrinter.install("9503#P", "00:11:22:33:44:55", pages.getRoot());
        // The service has to be running before the connect event is posted, because EventBus
        // delivers a plain post only to subscribers that are registered at that moment.
        startService(VsonPtService.class);
        EventBus.getDefault().post(new String[]{"com.pritarel.labeltec.ui.fragment.MainActivity.VSON_BLE_START_CONN_MAC", printer.getAddress()});
        // the link counts as up once the printer answers the status query
        waitFor(() -> PrintBluetoothManager.getInstance().isConnected());
        return printer;
    }

    /**
     * Runs after every test, including failed ones, so a started printer never carries over into
     * the next test.
     */
    @After
    public void stopPrinter() {
        if (printer != null) {
            printer.stop();
        }
    }

    /** Prints a print preview's picture as the user does: preview, print settings, print. */
    private File printFromPreview(Intent previewIntent) throws Exception {
        // Each screen is started from the intent its predecessor fired, so this only works after
        // connectPrinter; without a connected printer the preview's print button leads elsewhere,
        // as the visiting card test shows.
        PreviewPageActivity preview = start(PreviewPageActivity.class, previewIntent);
        preview.findViewById(R.id.tv_preview_print).performClick();
        // The preview starts the settings screen asynchronously, so the next intent is peeked at
        // without being consumed until it exists.
        waitFor(() -> shadowOf(preview).peekNextStartedActivity() != null);
        PrinterPrintSetActivity settings = start(PrinterPrintSetActivity.class, nextStarted(preview));
        settings.findViewById(R.id.printer_show_set_print_bt).performClick();
        PrinterShowPrintPicActivity show = start(PrinterShowPrintPicActivity.class, nextStarted(settings));
        ImageView dots = show.findViewById(R.id.print_print_show_img);
        // The print button is pressed only once the dot picture has been drawn into the image
        // view; pressing it earlier might send nothing.
        waitFor(() -> dots.getDrawable() != null);
        show.findViewById(R.id.print_print_bt).performClick();
        waitFor(() -> printer.getPages().size() == 1);
        // Checked again after waiting, so a timeout shows up as a failed count rather than as an
        // index error on get(0).
        assertEquals(1, printer.getPages().size());
        return printer.getPages().get(0);
    }

    /**
     * Masks off alpha with 0xFFFFFF, so 0xFF000000 counts as a dot, while white 0xFFFFFFFF masks
     * to 0xFFFFFF and does not; an all-white page returns 0.
     */
    private static int blackDots(File page) {
        Bitmap printed = BitmapFactory.decodeFile(page.getPath());
        int dots = 0;
        for (int y = 0; y < printed.getHeight(); y++) {
            for (int x = 0; x < printed.getWidth(); x++) {
                dots += (printed.getPixel(x, y) & 0xFFFFFF) == 0 ? 1 : 0;
            }
        }
        return dots;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void stickyNoteTypedAndHandwrittenIsPrinted() throws Exception {
        TemplateFactoryActivity factory = start(TemplateFactoryActivity.class, null);
        // Tapping position 1 of the template list must open the note screen with style 1, so the
        // position is passed on unchanged as the style.
        tapItem(factory.findViewById(R.id.rv_sticky_note_template), 1);
        Intent noteIntent = nextStarted(factory);
        assertEquals(StickyNoteActivity.class.getName(), classOf(noteIntent));
        assertEquals(1, noteIntent.getIntExtra("sticky_note_style", -1));

        StickyNoteActivity note = start(StickyNoteActivity.class, noteIntent);
        EditText content = note.findViewById(R.id.et_content);
        content.setText("Hello");
        // The cursor is set after "He", so the written glyph must land between "He" and "llo"
        // rather than at the end of the text.
        content.setSelection(2);
        write(note.findViewById(R.id.hwv_input));
        // The handwriting is committed only after HandWritingView.COMMIT_DELAY_MS has elapsed, so
        // the clock is advanced by that amount before the text is checked.
        idle(HandWritingView.COMMIT_DELAY_MS);
        // the glyph goes in at the cursor, also near the end of the text
        assertEquals("He[12]llo", content.getText().toString());
        assertEquals(1, content.getText().getSpans(0, content.length(), ImageSpan.class).length);

        note.findViewById(R.id.iv_sticky_note_print).performClick();
        Intent previewIntent = nextStarted(note);
        assertEquals(PreviewPageActivity.class.getName(), classOf(previewIntent));
        Bitmap picture = BitmapFactory.decodeFile(previewIntent.getStringExtra("print_preview_pic_path"));
        // A picture as tall as layout_content shows that the whole note body was captured, and not
        // only the part visible on screen.
        assertEquals(note.findViewById(R.id.layout_content).getHeight(), picture.getHeight());

        connectPrinter();
        File page = printFromPreview(previewIntent);
        // The bitmap handed to the printer keeps the preview picture's width, so the print
        // settings did not rescale it.
        assertEquals(picture.getWidth(), LabelPrintSettings.previewBitmap.getWidth());
        assertTrue(blackDots(page) > 0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void todoListWithThreeEntriesOneSwipedAwayIsPrinted() throws Exception {
        TodoListActivity todo = todoWithMilkBreadEggs();
        EditText input = todo.findViewById(R.id.et_input_content);
        // Confirming an empty input must not add a row; the count stays at the three entries Milk,
        // Bread and Eggs.
        input.setText("");
        todo.findViewById(R.id.tv_input).performClick();
        RecyclerView list = todo.findViewById(R.id.rv_todo_list);
        idle(0);
        assertEquals(3, list.getAdapter().getItemCount());

        // Row 1 holds Bread; clicking the first child of its swipe menu removes it, which leaves
        // Milk and Eggs.
        SwipeMenuView menu = findMenu(list.findViewHolderForAdapterPosition(1).itemView);
        menu.getChildAt(0).performClick();
        idle(0);
        assertEquals(List.of("Milk", "Eggs"), shown(list));

        todo.findViewById(R.id.iv_todo_list_print).performClick();
        Intent preview = nextStarted(todo);
        // The preview image is as tall as ll_content, so all remaining entries are included in the
        // capture.
        assertEquals(todo.findViewById(R.id.ll_content).getHeight(),
                BitmapFactory.decodeFile(preview.getStringExtra("print_preview_pic_path")).getHeight());
        connectPrinter();
        assertTrue(blackDots(printFromPreview(preview)) > 0);
    }

    @Test
    public void todoListEntrySwipedAwayWhileEditedIsNotReplacedOnConfirm() {
        TodoListActivity todo = todoWithMilkBreadEggs();
        EditText input = todo.findViewById(R.id.et_input_content);
        RecyclerView list = todo.findViewById(R.id.rv_todo_list);
        idle(0);
        // Clicking the content of the last row loads Eggs into the input for editing; that same
        // row is then deleted through its swipe menu before the edit is confirmed.
        View last = list.findViewHolderForAdapterPosition(2).itemView;
        ((ViewGroup) last.findViewById(R.id.swipe_content)).getChildAt(0).performClick();
        assertEquals("Eggs", input.getText().toString());
        findMenu(last).getChildAt(0).performClick();
        input.setText("Jam");
        todo.findViewById(R.id.tv_input).performClick();
        idle(0);
        // Jam is added as a new row after Bread, so the confirm does not overwrite another row
        // that moved into the deleted row's place.
        assertEquals(List.of("Milk", "Bread", "Jam"), shown(list));
    }

    private TodoListActivity todoWithMilkBreadEggs() {
        // Styles 1 are passed in; each entry is added by putting it in the input and pressing
        // tv_input, so the list ends as Milk, Bread, Eggs in that order.
        TodoListActivity todo = start(TodoListActivity.class, new Intent()
                .putExtra("list_todo_style", 1).putExtra("list_todo_item_style", 1));
        EditText input = todo.findViewById(R.id.et_input_content);
        for (String entry : new String[]{"Milk", "Bread", "Eggs"}) {
            input.setText(entry);
            todo.findViewById(R.id.tv_input).performClick();
        }
        return todo;
    }

    /**
     * Reads the bound row at every position, so it needs the list to be laid out first; an unbound
     * row gives a NullPointerException.
     */
    private static List<String> shown(RecyclerView list) {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            shown.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_todo_content)).getText().toString());
        }
        return shown;
    }

    /**
     * A depth-first search returns the view itself if it is a SwipeMenuView, even an empty one; a
     * nested SwipeMenuView is returned only if it has children, and empty ones are skipped so the
     * search goes on to a later sibling.
     */
    private static SwipeMenuView findMenu(View view) {
        if (view instanceof SwipeMenuView) {
            return (SwipeMenuView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SwipeMenuView menu = findMenu(((ViewGroup) view).getChildAt(i));
                if (menu != null && menu.getChildCount() > 0) {
                    return menu;
                }
            }
        }
        return null;
    }

    @Test
    public void timetableCellTakesACustomCourseSavedInTheDatabase() {
        ScheduleTableActivity table = start(ScheduleTableActivity.class, new Intent().putExtra("schedule_table_style", 1));
        View root = table.findViewById(android.R.id.content);
        RecyclerView courses = table.findViewById(R.id.rv_course);

        // After Middle is picked, the course list must match the middle_school string array entry
        // for entry and in order.
        clickText(root, "Middle");
        idle(0);
        List<String> middle = new ArrayList<>();
        for (int i = 0; i < courses.getAdapter().getItemCount(); i++) {
            middle.add(((TextView) courses.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_course)).getText().toString());
        }
        assertEquals(List.of(table.getResources().getStringArray(R.array.middle_school)), middle);

        clickText(root, "Custom");
        assertEquals(View.VISIBLE, table.findViewById(R.id.ll_course_manage).getVisibility());
        // The course is added through a dialog; confirming it saves the course as a
        // CustomScheduleTable row, which is queried back straight from LabelDraftDao.
        table.findViewById(R.id.iv_add_course).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_input_content)).setText("Robotics");
        dialog.findViewById(R.id.tv_confirm).performClick();
        List<CustomScheduleTable> saved = LabelDraftDao.queryCustomScheduleTables();
        assertEquals(1, saved.size());
        assertEquals("Robotics", saved.get(0).scheduleName);

        tapItem(courses, 0);
        // Child 2 of ll_conventional_content and child 2 of that row are used as the target cell;
        // the first click puts the selected course into it, and a second click empties it again.
        LinearLayout firstClassRow = (LinearLayout) ((LinearLayout) table.findViewById(R.id.ll_conventional_content)).getChildAt(2);
        TextView cell = (TextView) firstClassRow.getChildAt(2);
        cell.performClick();
        assertEquals("Robotics", cell.getText().toString());
        cell.performClick();
        assertEquals("", cell.getText().toString());
    }

    @Test
    public void visitingCardFromTheFactoryGoesToTheConnectScreenWithoutAPrinter() {
        TemplateFactoryActivity factory = start(TemplateFactoryActivity.class, null);
        ViewPager pager = factory.findViewById(R.id.vp_template);
        // The pager holds 5 template pages; page 3 is shown so that the visiting card list is the
        // one being tapped, at item 2.
        assertEquals(5, pager.getAdapter().getCount());
        pager.setCurrentItem(3);
        tapItem(factory.findViewById(R.id.rv_visiting_card_template), 2);
        Intent cardIntent = nextStarted(factory);
        assertEquals(VisitingCardEditActivity.class.getName(), classOf(cardIntent));

        VisitingCardEditActivity card = start(VisitingCardEditActivity.class, cardIntent);
        ((EditText) card.findViewById(R.id.et_card_line1)).setText("Ada Lovelace");
        card.findViewById(R.id.iv_card_print).performClick();
        Intent previewIntent = nextStarted(card);
        assertTrue(new File(previewIntent.getStringExtra("print_preview_pic_path")).isFile());
        // The edit field has lost focus by the time of capture, so no cursor or focus state is
        // drawn into the preview picture.
        assertFalse(card.findViewById(R.id.et_card_line1).isFocused());

        // The service runs but no printer is connected, so the preview's print button must lead to
        // ConnectPrinterActivity; the preview bitmap is still set, as wide as ll_card_content.
        startService(VsonPtService.class);
        PreviewPageActivity preview = start(PreviewPageActivity.class, previewIntent);
        preview.findViewById(R.id.tv_preview_print).performClick();
        idle(0);
        assertEquals(ConnectPrinterActivity.class.getName(), classOf(nextStarted(preview)));
        assertEquals(card.findViewById(R.id.ll_card_content).getWidth(), LabelPrintSettings.previewBitmap.getWidth());
    }
}
