package com.pritarel.labeltec.ui.main.material;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.UiHelper;
import com.pritarel.labeltec.commons.base.BaseActivity;
import com.pritarel.labeltec.ui.bt.LabelPrintSettings;
import com.pritarel.labeltec.ui.printer.PrinterPrintSetActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MaterialPicsTest {

    public static class Host extends BaseActivity {
    }

    @Before
    @After
    public void enableClicks() {
        UiHelper.enableClicks();
    }

    @Test
    public void materialPictureIsOpenedTurnedAndPrinted() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        MaterialFragment fragment = new MaterialFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView types = host.findViewById(R.id.rcv_share_one_ctl_type);
        RecyclerView pics = host.findViewById(R.id.srl_lp360_muban);
        UiHelper.waitUntil(() -> types.getChildCount() == 4 && pics.getAdapter().getItemCount() == 6);

        types.getChildAt(2).performClick();
        UiHelper.waitUntil(() -> pics.getChildCount() == 2);
        pics.getChildAt(1).performClick();
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals("file:///android_asset/material/food/cake.png", detail.getStringArrayListExtra(MaterialPicsDetailActivity.EXTRA_PIC_STRS).get(1));

        MaterialPicsDetailActivity activity = Robolectric.buildActivity(MaterialPicsDetailActivity.class, detail).setup().get();
        assertEquals("2/2", activity.getTitleBar().getTitleView().getText().toString());
        UiHelper.waitUntil(() -> activity.mViewPager.getChildCount() == 2 && ((ImageView) activity.mViewPager.getChildAt(1)).getDrawable() != null);
        activity.findViewById(R.id.sucai_show_printer_rotate_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.sucai_show_printer_print_image).performClick();
        EventBus.getDefault().post(new String[]{"com.pritarel.labeltec.ui.fragment.MainActivity.VSON_BLE_DO_PRINT_CHECK_OK"});

        assertEquals(PrinterPrintSetActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Bitmap printed = LabelPrintSettings.previewBitmap;
        assertEquals(72, printed.getWidth());
        assertEquals(96, printed.getHeight());
    }
}
