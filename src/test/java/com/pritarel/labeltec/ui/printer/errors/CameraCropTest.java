package com.pritarel.labeltec.ui.printer.errors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.content.FileProvider;

import com.pritarel.labeltec.UiHelper;
import com.pritarel.labeltec.ui.bt.LabelPrintSettings;
import com.pritarel.labeltec.ui.printer.PrinterPrintSetActivity;
import com.yalantis.ucrop.UCropActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraCropTest {

    public static class Received {
        public Bitmap bitmap;

        @Subscribe
        public void onEvent(Bitmap event) {
            bitmap = event;
        }
    }

    @Before
    public void forgetFileProviderFolders() throws Exception {
        // FileProvider keeps the folders of the first test it served; each test has its own.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Takes a photo on the camera screen; gives the crop screen it opens, with uCrop started. */
    private static ActivityController<PtCameraCropActivity> takePhoto(int doType) throws Exception {
        PrinterNewCameraActivity camera = Robolectric.buildActivity(PrinterNewCameraActivity.class,
                new Intent().putExtra("DO_TYPE", doType)).setup().get();
        Intent capture = shadowOf(camera).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = new File(camera.getExternalCacheDir(), output.getLastPathSegment());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
        assertTrue(camera.isFinishing());
        Intent crop = shadowOf(camera).getNextStartedActivity();
        assertEquals(photo.getPath(), crop.getStringExtra("imgPath"));
        return Robolectric.buildActivity(PtCameraCropActivity.class, crop).setup();
    }

    /** Confirms the uCrop screen the crop screen started, closes it and hands its answer back. */
    private static PtCameraCropActivity confirmCrop(ActivityController<PtCameraCropActivity> controller) {
        PtCameraCropActivity cropActivity = controller.pause().stop().get();
        Intent ucrop = shadowOf(cropActivity).getNextStartedActivity();
        ActivityController<UCropActivity> ucropController = Robolectric.buildActivity(UCropActivity.class, ucrop).setup();
        ShadowActivity shadow = shadowOf(ucropController.get());
        clickText(ucropController.get(), ucropController.get().getString(android.R.string.ok));
        ucropController.pause().stop().destroy();
        shadowOf(cropActivity).receiveResult(ucrop, shadow.getResultCode(), shadow.getResultIntent());
        controller.restart().start().resume();
        return cropActivity;
    }

    private static void clickText(Activity activity, String text) {
        ArrayList<View> views = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        views.get(0).performClick();
    }

    @Test
    public void photoIsTakenCroppedAndPrinted() throws Exception {
        LabelPrintSettings.previewBitmap = null;
        ActivityController<PtCameraCropActivity> controller = takePhoto(5000);
        String photoPath = controller.get().getIntent().getStringExtra("imgPath");
        PtCameraCropActivity cropActivity = confirmCrop(controller);
        assertFalse(new File(photoPath).exists());

        EventBus.getDefault().post(new String[]{"com.pritarel.labeltec.ui.fragment.MainActivity.VSON_BLE_DO_PRINT_CHECK_OK"});
        assertEquals(PrinterPrintSetActivity.class.getName(), shadowOf(cropActivity).getNextStartedActivity().getComponent().getClassName());
        assertNotNull(LabelPrintSettings.previewBitmap);
        assertTrue(cropActivity.isFinishing());
    }

    @Test
    public void wrongQuestionCropGoesToTheEditScreen() throws Exception {
        ActivityController<PtCameraCropActivity> controller = takePhoto(5001);
        Received received = new Received();
        EventBus.getDefault().register(received);
        PtCameraCropActivity cropActivity = confirmCrop(controller);
        Intent edit = shadowOf(cropActivity).getNextStartedActivity();
        assertEquals(PrinterFtErrorEditActivity.class.getName(), edit.getComponent().getClassName());
        assertTrue(edit.getBooleanExtra("PT_CROP_EDIT_ADD", false));
        UiHelper.waitUntil(() -> received.bitmap != null);
        EventBus.getDefault().unregister(received);
        assertTrue(cropActivity.isFinishing());
    }
}
