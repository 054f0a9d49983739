/*
 * Drives the creative drawing screen under Robolectric with native graphics. One test adds a text
 * sticker, an album picture and a background, then saves and prints the canvas. The other adds a
 * doodle drawn on a separate screen. Both tests keep the screen's controller in the drawing field,
 * so the cleanup after each test can destroy it if it is still alive. Before another screen is
 * opened, the test pauses and stops the drawing screen, and it restarts it afterwards so results
 * arrive the way they do on returning to the top.
 */
package com.pritarel.labeltec.ui.main.device.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.ScreenTestSupport;
import com.pritarel.labeltec.bean.ImageInfo;
import com.pritarel.labeltec.ui.printer.edit.CtbgTuYaActivity;
import com.pritarel.labeltec.widget.printeredit.CtImageView;
import com.pritarel.labeltec.widget.printeredit.CtTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreativeDrawingActivityTest extends ScreenTestSupport {

    /**
     * EventBus subscriber for String array events: it keeps the second element when the first is
     * "PIC_main.add" and ignores other arrays, so path stays null if no such event arrives.
     */
    public static class Saved {
        public String path;

        @Subscribe
        public void onEvent(String[] event) {
            if ("PIC_main.add".equals(event[0])) {
                path = event[1];
            }
        }
    }

    /**
     * Root folder handed to connectPrinter; JUnit creates it before each test and deletes it
     * after.
     */
    @Rule
    public TemporaryFolder pages = new TemporaryFolder();
    /**
     * Controller of the drawing screen under test, kept so closeDrawing can tear it down; it stays
     * null in a test that never builds one.
     */
    private ActivityController<CreativeDrawingActivity> drawing;

    /**
     * Destroys the drawing screen only if a test left it alive, so a screen that was already
     * destroyed is not destroyed twice.
     */
    @After
    public void closeDrawing() {
        if (drawing != null && !drawing.get().isDestroyed()) {
            drawing.pause().stop().destroy();
        }
    }

    /**
     * Sends a down and an up event 50 ms apart at the view's centre, sharing one down time so the
     * view sees a single tap; a 200 by 100 view is touched at (100, 50).
     */
    private static void tap(View view, long time) {
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
    }

    @Test
    public void textStickerAlbumImageAndBackgroundAreSavedAndPrinted() throws Exception {
        // Read access to media images is granted up front so the album step is not held up by a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        connectPrinter(pages.getRoot());
        drawing = Robolectric.buildActivity(CreativeDrawingActivity.class).setup();
        CreativeDrawingActivity activity = drawing.get();
        FrameLayout canvas = activity.findViewById(R.id.fl_creative_drawing);

        // This function button puts a CtTextView on the empty canvas as its first child.
        activity.findViewById(R.id.rb_creative_drawing_functions6).performClick();
        idle(200);
        CtTextView text = (CtTextView) canvas.getChildAt(0);
        // Two taps 150 ms apart open the sticker's text dialog, and text typed into its input is
        // mirrored into the sticker at once.
        long now = SystemClock.uptimeMillis();
        tap(text, now);
        tap(text, now + 150);
        EditText input = ShadowDialog.getLatestDialog().findViewById(R.id.et_sticker_txt_input);
        input.setText("Hello");
        assertEquals("Hello", text.getText().toString());

        File photo = pictureFile("photo.png", 400, 300);
        // idle(500) lets queued work from the sticker step run before the album click.
        idle(500);
        activity.findViewById(R.id.rb_creative_drawing_functions3).performClick();
        Intent album = nextStarted(activity);
        assertEquals(3, album.getIntExtra("DO_SELECT_PIC_NUM", 0));
        ArrayList<ImageInfo> picked = new ArrayList<>();
        picked.add(new ImageInfo(photo, photo.getPath(), true));
        // The picked list goes back under selectImgList, and the canvas gains a CtImageView as its
        // second child, after the text sticker.
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("selectImgList", picked));
        waitFor(() -> canvas.getChildCount() == 2);
        assertTrue(canvas.getChildAt(1) instanceof CtImageView);

        // a background with its header and footer; the drawing is on top again afterwards
        activity.findViewById(R.id.rb_creative_drawing_functions2).performClick();
        // The drawing screen is stopped while the background screen runs and is restarted after a
        // style is clicked, so it receives the choice on coming back to the top.
        drawing.pause().stop();
        CtbgActivity backgrounds = start(CtbgActivity.class, nextStarted(activity));
        RecyclerView styles = backgrounds.findViewById(R.id.rv_ctbg);
        assertEquals(12, styles.getAdapter().getItemCount());
        // Picks the style at index 1 of the 12 listed.
        styles.getChildAt(1).performClick();
        drawing.restart().start().resume();
        // That style gives the canvas a 40 dp top padding, checked to within 1 px; at density 2
        // that is 80 px.
        assertEquals(40 * activity.getResources().getDisplayMetrics().density, canvas.getPaddingTop(), 1);
        ImageView header = activity.findViewById(R.id.iv_ctbg_header);
        waitFor(() -> canvas.getBackground() != null && header.getDrawable() != null);
        assertNotNull(header.getDrawable());

        // The subscriber is registered only around the save click, so it records just the path
        // that this save posts; the post has to happen before performClick returns, because the
        // path is read right after unregistering.
        Saved saved = new Saved();
        EventBus.getDefault().register(saved);
        idle(500);
        activity.findViewById(R.id.iv_creative_drawing_save).performClick();
        EventBus.getDefault().unregister(saved);
        assertTrue(new File(saved.path).length() > 0);

        // idle(1500) lets queued work from the save run before the print click.
        idle(1500);
        activity.findViewById(R.id.iv_creative_drawing_print).performClick();
        assertTrue(printFrom(activity).exists());
    }

    @Test
    public void doodleOnABlankPageIsAdded() throws Exception {
        // No printer is connected here; only the doodle's arrival on the canvas is checked.
        drawing = Robolectric.buildActivity(CreativeDrawingActivity.class).setup();
        CreativeDrawingActivity activity = drawing.get();
        // This function button opens the doodle screen.
        activity.findViewById(R.id.rb_creative_drawing_functions5).performClick();
        drawing.pause().stop();
        CtbgTuYaActivity doodle = start(CtbgTuYaActivity.class, nextStarted(activity));
        View pad = ((FrameLayout) doodle.findViewById(R.id.fl_tuya_content)).getChildAt(0);
        long now = SystemClock.uptimeMillis();
        // A down, a move and an up event from (20, 20) to (200, 100) draw one stroke on the pad,
        // which is the first child of the doodle content frame.
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 200, 100, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 200, 100, 0));
        // Clicking done and restarting the drawing screen puts the doodle on the blank canvas as a
        // CtImageView at index 0.
        doodle.findViewById(R.id.tv_tuya_done).performClick();
        drawing.restart().start().resume();
        idle(500);
        FrameLayout canvas = activity.findViewById(R.id.fl_creative_drawing);
        assertTrue(canvas.getChildAt(0) instanceof CtImageView);
    }
}
