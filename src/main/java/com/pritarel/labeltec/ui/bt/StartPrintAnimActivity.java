package com.pritarel.labeltec.ui.bt;

import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.commons.base.BaseActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shown while a job goes to the printer (the manager opens it when the printer reports ready);
 * it follows the job's events and closes when the job is done or broken off.
 */
public class StartPrintAnimActivity extends BaseActivity {

    private TextView stateTv;

    @Override
    public int getLayoutId() {
        return R.layout.activity_start_print_anim;
    }

    @Override
    public int getTitleBarId() {
        return 0;
    }

    @Override
    public void initView() {
        stateTv = findViewById(R.id.start_print_anim_state_tv);
        ImageView animImg = findViewById(R.id.start_print_anim_img);
        ((AnimationDrawable) animImg.getBackground()).start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
        switch (event) {
            case "PRINT_DATA_PREPARE":
                stateTv.setText(R.string.print_anim_prepare);
                break;
            case "PRINT_DATA_TRANSING":
                stateTv.setText(R.string.print_anim_printing);
                break;
            case "PRINT_DATA_FINISH":
                // A landscape serial-number job prints its next page; it ends with FINISH_SERIAL_PIC.
                if (!LabelPrintSettings.landscape) {
                    finish();
                }
                break;
            case "PRINT_DATA_FINISH_SERIAL_PIC":
            case "PRINT_DATA_FINISH_NOW":
                finish();
                break;
            default:
                break;
        }
    }
}
