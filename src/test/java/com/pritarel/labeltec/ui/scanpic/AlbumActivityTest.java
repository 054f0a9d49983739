/*
 * A Robolectric test of picture picking in AlbumActivity: three empty files with increasing
 * modification times are placed under DCIM/Camera, one is passed in as already chosen with a limit
 * of 2, two grid cells are clicked, and the confirmed result must hold exactly old.jpg and then
 * new.png.
 */
package com.pritarel.labeltec.ui.scanpic;

import com.pritarel.labeltec.ScreenTestSupport;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import androidx.recyclerview.widget.RecyclerView;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.bean.ImageInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class AlbumActivityTest extends ScreenTestSupport {

    /**
     * Writes an empty file under DCIM/Camera; mkdirs reports nothing if the folder already exists,
     * and the modification time, in milliseconds, is set afterwards so each file gets a distinct
     * time.
     */
    private static File image(String name, long time) throws IOException {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        dir.mkdirs();
        File file = new File(dir, name);
        new FileOutputStream(file).close();
        file.setLastModified(time);
        return file;
    }

    @Test
    public void picturesAreChosenUpToTheLimitAndReturned() throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        File old = image("old.jpg", 1000);
        File newer = image("new.png", 2000);
        image("newest.jpg", 3000);
        ArrayList<ImageInfo> chosen = new ArrayList<>();
        // old.jpg arrives preselected, so only one more picture fits under the limit of 2 passed
        // as DO_SELECT_PIC_NUM.
        chosen.add(new ImageInfo(old, true));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumActivity.class)
                .putParcelableArrayListExtra("selectedImglist", chosen).putExtra("DO_SELECT_PIC_NUM", 2);
        AlbumActivity activity = start(AlbumActivity.class, intent);

        RecyclerView grid = activity.findViewById(R.id.rv_album);
        assertEquals(3, grid.getAdapter().getItemCount());
        // Two cells are clicked, but the result still holds only two pictures, old.jpg first and
        // new.png second; newest.jpg is not in it.
        grid.getChildAt(1).performClick();
        idle(0);
        grid.getChildAt(0).performClick();
        activity.findViewById(R.id.tv_title_bar_right).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ArrayList<ImageInfo> result = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("selectImgList");
        assertEquals(2, result.size());
        assertEquals(old, result.get(0).getImageFile());
        assertEquals(newer, result.get(1).getImageFile());
    }
}
