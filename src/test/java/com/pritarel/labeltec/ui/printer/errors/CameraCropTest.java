/*
 * Follows a photo through the camera screen, its crop screen and the uCrop screen, answering the
 * camera itself by writing a JPEG to the file named in the capture intent. takeAndCropPhoto builds
 * the crop screen through a controller, so the screen can be stopped while uCrop runs and
 * restarted to receive the crop result in Android's order. The cleanup destroys that controller if
 * a test leaves it alive. With DO_TYPE 5000 the cropped photo is printed and the photo file
 * removed. With 5001 the crop screen opens the wrong-question edit screen, which shows the picture
 * even when it starts late.
 */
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
import android.widget.ImageView;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.ScreenTestSupport;
import com.yalantis.ucrop.UCropActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** A photo taken on the camera screen (the camera answered here) and cropped, then printed or added to the wrong-question book. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraCropTest extends ScreenTestSupport {

    /**
     * Root folder for connectPrinter, created anew for each test.
     */
    @Rule
    public TemporaryFolder pages = new TemporaryFolder();
    private ActivityController<PtCameraCropActivity> crop;
    /**
     * Path the crop screen received as imgPath, kept so a test can check that file afterwards.
     */
    private String photoPath;

    /**
     * Tears down the crop screen only when a test left it alive.
     */
    @After
    public void closeCrop() {
        if (crop != null && !crop.get().isDestroyed()) {
            crop.pause().stop().destroy();
        }
    }

    /** Takes a photo for DO_TYPE and confirms uCrop's frame; gives the crop screen, on top again. */
    private PtCameraCropActivity takeAndCropPhoto(int doType) throws Exception {
        PrinterNewCameraActivity camera = start(PrinterNewCameraActivity.class, new Intent().putExtra("DO_TYPE", doType));
        Intent capture = nextStarted(camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The photo goes where the capture intent's output URI points: the URI's last path segment
        // inside the external cache dir.
        File photo = new File(camera.getExternalCacheDir(), ((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Writes a blank 300 by 200 picture as a JPEG at quality 90 as the camera's shot,
            // before the OK result is delivered.
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
        // On the camera's OK result, the camera screen finishes and starts the crop screen.
        assertTrue(camera.isFinishing());

        crop = Robolectric.buildActivity(PtCameraCropActivity.class, nextStarted(camera)).setup();
        photoPath = crop.get().getIntent().getStringExtra("imgPath");
        assertEquals(photo.getPath(), photoPath);
        // The crop screen starts uCrop as soon as it is set up; it is then stopped, as it would be
        // behind uCrop.
        Intent ucrop = nextStarted(crop.get());
        crop.pause().stop();
        UCropActivity ucropActivity = start(UCropActivity.class, ucrop);
        // Confirms the crop frame by clicking the view whose text is the platform OK string.
        clickText(ucropActivity.getWindow().getDecorView(), ucropActivity.getString(android.R.string.ok));
        // as Android does: the result comes after onStart, before onResume
        crop.restart().start();
        // uCrop's own result code and intent are delivered between start and resume.
        shadowOf(crop.get()).receiveResult(ucrop, shadowOf(ucropActivity).getResultCode(), shadowOf(ucropActivity).getResultIntent());
        crop.resume();
        return crop.get();
    }

    @Test
    public void photoIsTakenCroppedAndPrinted() throws Exception {
        connectPrinter(pages.getRoot());
        // With DO_TYPE 5000, the crop result is printed, the photo file is removed and the crop
        // screen finishes.
        PtCameraCropActivity cropActivity = takeAndCropPhoto(5000);

        assertTrue(printFrom(cropActivity).exists());
        assertFalse(new File(photoPath).exists());
        assertTrue(cropActivity.isFinishing());
    }

    @Test
    public void wrongQuestionPhotoGoesToTheEditScreen() throws Exception {
        PtCameraCropActivity cropActivity = takeAndCropPhoto(5001);
        Intent editIntent = nextStarted(cropActivity);
        assertTrue(editIntent.getBooleanExtra("PT_CROP_EDIT_ADD", false));
        PrinterFtErrorEditActivity edit = start(PrinterFtErrorEditActivity.class, editIntent);
        ImageView picture = edit.findViewById(R.id.printer_error_edit_img);

        waitFor(() -> picture.getDrawable() != null);
        assertNotNull(picture.getDrawable());
        assertTrue(cropActivity.isFinishing());
    }

    @Test
    public void anEditScreenThatStartsLateStillGetsTheCroppedPhoto() throws Exception {
        PtCameraCropActivity cropActivity = takeAndCropPhoto(5001);
        Intent editIntent = nextStarted(cropActivity);
        // idle(100) lets the crop screen's post go out before the edit screen is created.
        idle(100);
        ImageView picture = start(PrinterFtErrorEditActivity.class, editIntent).findViewById(R.id.printer_error_edit_img);

        waitFor(() -> picture.getDrawable() != null);
        assertNotNull(picture.getDrawable());
    }
}
