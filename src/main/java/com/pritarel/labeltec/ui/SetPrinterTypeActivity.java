/*
 * Lets the user pick a printer type, where the normal row maps to 1 and the two label rows map to
 * 9510 and 9520, then applies or returns that choice. A two-step spotlight guide highlights the
 * 9510 and 9520 rows until a skip flag is stored. On a click, a changed type may reset shared
 * state in LabelPrintSettings and post a string event on EventBus. The choice is then saved to
 * preferences. If the screen was started with the jump-main flag, as PermissionActivity does,
 * MainActivity is opened; otherwise the choice goes back to the caller through finishWithResult.
 * currentPtType and doJumpMain come from the intent and survive recreation through the saved
 * state.
 */
package com.pritarel.labeltec.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.commons.base.AppPrefs;
import com.pritarel.labeltec.commons.base.BaseActivity;
import com.pritarel.labeltec.ui.bt.LabelPrintSettings;
import com.pritarel.labeltec.ui.main.MainActivity;

import me.toptas.fancyshowcase.FancyShowCaseView;
import me.toptas.fancyshowcase.FocusShape;
import me.toptas.fancyshowcase.listener.GuideStepListener;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.Nullable;

/**
 * Description: 设置打印机类型Activity
 */
public class SetPrinterTypeActivity extends BaseActivity {

    @BindView(R.id.rl_set_printer_type_root)
    RelativeLayout rlRootView;

    @BindView(R.id.rl_set_printer_type_label)
    RelativeLayout rl9510View;

    @BindView(R.id.rl_set_printer_type_label_9520)
    RelativeLayout rl9520View;

    /**
     * -1 means no current type was supplied. setupContent then hides the title bar's left view,
     * and any click counts as a change.
     */
    private int currentPtType = -1;

    /**
     * true opens MainActivity after the choice; false returns the choice to the caller as an
     * activity result.
     */
    private boolean doJumpMain = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_set_printer_type;
    }

    @Override
    public void initViews() {
        // The guide starts 500 ms later through the message handler, so each step checks the skip
        // flag again when it actually runs.
        if (!AppPrefs.isSkipGuide(1)) {
            getMessageHandler().postDelayed(this::startPtTypeGuide, 500);
        }
    }

    private void startPtTypeGuide() {
        showPtTypeGuideStep1();
    }

    private void showPtTypeGuideStep1() {
        if (AppPrefs.isSkipGuide(1)) {
            return;
        }
        new FancyShowCaseView.Builder(activity)
                .guideStep(getString(R.string.str_guid_set_pt_type_1),
                        R.mipmap.icon_ea_indicator,
                        getString(R.string.str_guid_next_step),
                        R.mipmap.ic_close_scan_selected,
                        new GuideStepListener() {
                            // Next moves on to step 2. Closing stores the skip flag, so step 2 is
                            // never shown and the guide does not come back on later visits.
                            @Override
                            public void onNext(@Nullable String customViewTag) {
                                showPtTypeGuideStep2();
                            }

                            @Override
                            public void onClose() {
                                AppPrefs.setSkipGuide(1, true);
                            }
                        })
                .fitSystemWindows(true)
                .focusOn(rl9510View)
                .closeOnTouch(false)
                .focusShape(FocusShape.ROUNDED_RECTANGLE)
                .build()
                .show();
    }

    private void showPtTypeGuideStep2() {
        if (AppPrefs.isSkipGuide(1)) {
            return;
        }
        new FancyShowCaseView.Builder(activity)
                .guideStep(getString(R.string.str_guid_set_pt_type_2),
                        R.mipmap.icon_ea_indicator,
                        getString(R.string.str_guid_next_done),
                        R.mipmap.ic_close_scan_selected,
                        new GuideStepListener() {
                            // Step 2 stores the skip flag whether the user finishes or closes it,
                            // which ends the guide for good.
                            @Override
                            public void onNext(@Nullable String customViewTag) {
                                AppPrefs.setSkipGuide(1, true);
                            }

                            @Override
                            public void onClose() {
                                AppPrefs.setSkipGuide(1, true);
                            }
                        })
                .fitSystemWindows(true)
                .focusOn(rl9520View)
                .closeOnTouch(false)
                .focusShape(FocusShape.ROUNDED_RECTANGLE)
                .build()
                .show();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putInt("currentUserPtType", currentPtType);
        outState.putBoolean("doJumpMain", doJumpMain);
        super.onSaveInstanceState(outState);
    }

    @OnClick({R.id.rl_set_printer_type_normal, R.id.rl_set_printer_type_label, R.id.rl_set_printer_type_label_9520})
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.rl_set_printer_type_label:
            case R.id.rl_set_printer_type_label_9520:
            case R.id.rl_set_printer_type_normal:
                // Starts at 1 for the normal row and is replaced only for the two label rows;
                // tapping rl_set_printer_type_label_9520, for example, gives 9520.
                int checkType = 1;
                if (v.getId() == R.id.rl_set_printer_type_label) {
                    checkType = 9510;
                } else if (v.getId() == R.id.rl_set_printer_type_label_9520) {
                    checkType = 9520;
                }
                // Resets happen only on a change. With currentPtType 9510, tapping the normal row
                // gives 1, which differs from 9510, so modelCodes is cleared, ready becomes false
                // and, if a device model is set, the event is posted. Tapping the 9510 row again
                // skips this block but still saves and returns the choice.
                if (checkType != currentPtType) {
                    if (checkType == 1) {
                        LabelPrintSettings.modelCodes.clear();
                        LabelPrintSettings.ready = false;
                        if (LabelPrintSettings.deviceModel != null) {
                            EventBus.getDefault().post("com.pritarel.labeltec.ui.fragment.MainActivity.VSON_BLE_NO_RECEIVE");
                        }
                    } else {
                        // Switching to a label type keeps modelCodes and ready untouched and only
                        // posts the event when a device model is set.
                        if (LabelPrintSettings.deviceModel != null) {
                            EventBus.getDefault().post("com.pritarel.labeltec.ui.fragment.MainActivity.VSON_BLE_NO_RECEIVE");
                        }
                    }
                }
                // The choice is saved on every click, whether or not it changed.
                AppPrefs.saveFirstShowPtSelect(activityContext, false, checkType);
                Intent intent = new Intent();
                intent.putExtra("DO_SWITCH_PT_TYPE", checkType);
                if (doJumpMain) {
                    // The literal user_pt_type equals Constant.userPtTypeKey, so MainActivity
                    // reads it under the same key. DO_SWITCH_PT_TYPE is set on both paths.
                    intent.putExtra("user_pt_type", checkType);
                    intent.setClass(activityContext, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    // Without the jump-main flag, the caller receives RESULT_OK with
                    // DO_SWITCH_PT_TYPE holding 1, 9510 or 9520.
                    finishWithResult(Activity.RESULT_OK, intent);
                }
                break;
        }
    }

    @Override
    public void setupContent(Bundle savedInstanceState) {
        if (isFirstCreate) {
            currentPtType = getIntent().getIntExtra(Constant.userPtTypeKey, -1);
            doJumpMain = getIntent().getBooleanExtra(Constant.userPtJumpMainKey, false);
        } else {
            currentPtType = savedInstanceState.getInt("currentUserPtType", -1);
            doJumpMain = savedInstanceState.getBoolean("doJumpMain", false);
        }

        // If no type was supplied (the value is still -1), the title bar's left view is hidden.
        if (currentPtType < 0) {
            getTitleBar().getLeftView().setVisibility(View.GONE);
        }
    }
}
