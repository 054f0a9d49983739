package com.pritarel.labeltec.ui.main.device.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.UiHelper;
import com.pritarel.labeltec.bean.ImageInfo;
import com.pritarel.labeltec.ui.bt.LabelPrintSettings;
import com.pritarel.labeltec.ui.printer.PrinterPrintSetActivity;
import com.pritarel.labeltec.widget.printeredit.CtImageView;
import com.pritarel.labeltec.widget.printeredit.CtTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreativeDrawingActivityTest {

    public static class Saved {
        public String path;

        @Subscribe
        public void onEvent(String[] event) {
            if ("PIC_main.add".equals(event[0])) {
                path = event[1];
            }
        }
    }

    private static void tap(View view, long time) {
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Before
    @After
    public void enableClicks() {
        UiHelper.enableClicks();
    }

    @Test
    public void textStickerAndAlbumImageAreSavedAndPrinted() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        ActivityController<CreativeDrawingActivity> controller = Robolectric.buildActivity(CreativeDrawingActivity.class).setup();
        CreativeDrawingActivity activity = controller.get();
        FrameLayout canvas = activity.findViewById(R.id.fl_creative_drawing);

        activity.findViewById(R.id.rb_creative_drawing_functions6).performClick();
        idle(200);
        CtTextView text = (CtTextView) canvas.getChildAt(0);
        long now = SystemClock.uptimeMillis();
        tap(text, now);
        tap(text, now + 150);
        EditText input = ShadowDialog.getLatestDialog().findViewById(R.id.et_sticker_txt_input);
        input.setText("Hello");
        assertEquals("Hello", text.getText().toString());

        File photo = new File(activity.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        idle(500);
        activity.findViewById(R.id.rb_creative_drawing_functions3).performClick();
        Intent album = shadowOf(activity).getNextStartedActivity();
        assertEquals(3, album.getIntExtra("DO_SELECT_PIC_NUM", 0));
        ArrayList<ImageInfo> picked = new ArrayList<>();
        picked.add(new ImageInfo(photo, photo.getPath(), true));
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("selectImgList", picked));
        UiHelper.waitUntil(() -> canvas.getChildCount() == 2 && canvas.getChildAt(1) instanceof CtImageView);

        activity.findViewById(R.id.rb_creative_drawing_functions2).performClick();
        controller.pause().stop();
        ActivityController<CtbgActivity> backgrounds = Robolectric.buildActivity(CtbgActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        RecyclerView styles = backgrounds.get().findViewById(R.id.rv_ctbg);
        assertEquals(12, styles.getAdapter().getItemCount());
        styles.getChildAt(1).performClick();
        backgrounds.pause().stop().destroy();
        controller.restart().start().resume();
        assertEquals(40 * activity.getResources().getDisplayMetrics().density, canvas.getPaddingTop(), 1);
        UiHelper.waitUntil(() -> canvas.getBackground() != null && ((ImageView) activity.findViewById(R.id.iv_ctbg_header)).getDrawable() != null);

        Saved saved = new Saved();
        EventBus.getDefault().register(saved);
        idle(500);
        activity.findViewById(R.id.iv_creative_drawing_save).performClick();
        EventBus.getDefault().unregister(saved);
        assertTrue(new File(saved.path).length() > 0);

        idle(1500);
        activity.findViewById(R.id.iv_creative_drawing_print).performClick();
        EventBus.getDefault().post(new String[]{"com.pritarel.labeltec.ui.fragment.MainActivity.VSON_BLE_DO_PRINT_CHECK_OK"});
        assertEquals(PrinterPrintSetActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(canvas.getWidth(), LabelPrintSettings.previewBitmap.getWidth());
    }
}
