/*
 * Hosts the app's bottom-tab screen and picks one of two fragment sets by printer type: types 9510
 * and 9520 get a label fragment plus the about fragment, and every other type gets the devices,
 * material and about fragments. setupContent builds the set or restores it, the radio group
 * listener and switchTab show and hide fragments by index, and onActivityResult rebuilds the set
 * when a new type is chosen. EventBus string events drive printer error dialogs, a firmware update
 * check once per Bluetooth connection, and app exit. It also loads a certificate from preferences
 * into CertificateConfig, fetching a new one when the version query answers 405, and holds a
 * screen wake lock while resumed.
 */
package com.pritarel.labeltec.ui.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.IdRes;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import butterknife.BindView;

import com.trello.rxlifecycle2.android.ActivityEvent;
import com.pritarel.labeltec.R;
import com.pritarel.labeltec.api.TemplateApi;
import com.pritarel.labeltec.bean.QueryAppCertificateBean;
import com.pritarel.labeltec.bean.QueryPrinterVersionBean;
import com.pritarel.labeltec.commons.base.ActivityTracker;
import com.pritarel.labeltec.commons.base.BaseActivity;
import com.pritarel.labeltec.commons.base.BaseDialog;
import com.pritarel.labeltec.commons.base.BaseFragment;
import com.pritarel.labeltec.commons.network.ActivityObserver;
import com.pritarel.labeltec.commons.network.CertificateConfig;
import com.pritarel.labeltec.commons.network.DataResponse;
import com.pritarel.labeltec.commons.network.RetrofitManager;
import com.pritarel.labeltec.core.codec.StringEncoder;
import com.pritarel.labeltec.ui.AppContext;
import com.pritarel.labeltec.ui.Constant;
import com.pritarel.labeltec.ui.bt.ConnectPrinterActivity;
import com.pritarel.labeltec.ui.bt.LabelPrintSettings;
import com.pritarel.labeltec.ui.main.about.AboutFragment;
import com.pritarel.labeltec.ui.main.about.PrinterOtaActivity;
import com.pritarel.labeltec.ui.main.device.DevicesFragment;
import com.pritarel.labeltec.ui.main.label9510.Label9510Fragment;
import com.pritarel.labeltec.ui.main.material.MaterialFragment;
import com.pritarel.labeltec.ui.printer.PrinterPrintSetActivity;
import com.pritarel.labeltec.util.PreferenceUtil;
import com.pritarel.labeltec.util.ThreadUtil;
import com.pritarel.labeltec.util.DateUtil;
import com.pritarel.labeltec.util.AppUtil;
import com.pritarel.labeltec.util.FileUtil;
import com.pritarel.labeltec.util.RxUtil;
import com.pritarel.labeltec.widget.dialog.ConfirmDialog;
import com.pritarel.labeltec.widget.dialog.DialogHelper;

import com.pritarel.labeltec.util.LogUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.opencv.android.OpenCVLoader;

public class MainActivity extends BaseActivity {
    @BindView(R.id.main_device)
    RadioButton rbMainDevice;
    @BindView(R.id.main_rbs)
    RadioGroup rgs;

    private DevicesFragment devicesFragment;
    private Label9510Fragment label9510Fragment;
    private MaterialFragment materialFragment;
    private AboutFragment aboutFragment;
    /**
     * Maps a tab index to its fragment. It has two entries in label mode and three otherwise, so
     * currentTab and every switchTab position must stay inside that length. initFragments and
     * setupContent rebuild it.
     */
    private BaseFragment[] fragments;
    /**
     * Tags used to find fragments again after a restore. They match the tags given on add because
     * both come from getSimpleName; indexes 1 and 3 serve label mode, and 0, 2 and 3 serve the
     * other mode.
     */
    private final String[] fragmentTags = {
            DevicesFragment.class.getSimpleName(),
            Label9510Fragment.class.getSimpleName(),
            MaterialFragment.class.getSimpleName(),
            AboutFragment.class.getSimpleName(),
    };

    /**
     * Index into fragments, not into the radio group's children. In label mode index 1 is the
     * about fragment, and its radio button is child 2.
     */
    private int currentTab = 0;
    public static final String ACTION_BLE_START_SCAN
            = "com.pritarel.labeltec.ui.fragment.MainActivity.VSON_BLE_START_SCAN";

    public static final String EXTRA_BLE_START_SCAN_MAC
            = "com.pritarel.labeltec.ui.fragment.MainActivity.VSON_BLE_START_SCAN_MAC";

    public static final String EXTRA_BLE_START_CONN_MAC
            = "com.pritarel.labeltec.ui.fragment.MainActivity.VSON_BLE_START_CONN_MAC";

    public static final String ACTION_BLE_NO_RECEIVE
            = "com.pritarel.labeltec.ui.fragment.MainActivity.VSON_BLE_NO_RECEIVE";

    public static final String ACTION_BLE_SCAN_FINISH_NONE
            = "com.pritarel.labeltec.ui.fragment.MainActivity.VSON_BLE_SCAN_FINISH_NONE";

    public static final String ACTION_BLE_DO_PRINT_CHECK
            = "com.pritarel.labeltec.ui.fragment.MainActivity.VSON_BLE_DO_PRINT_CHECK";

    public static final String ACTION_BLE_DO_PRINT_CHECK_OK
            = "com.pritarel.labeltec.ui.fragment.MainActivity.VSON_BLE_DO_PRINT_CHECK_OK";

    public static final String ACTION_BLE_DO_PRINT_CHECK_NG
            = "com.pritarel.labeltec.ui.fragment.MainActivity.VSON_BLE_DO_PRINT_CHECK_NG";

    public static final String ACTION_DO_FINAL_PRINT
            = "com.pritarel.labeltec.activity.Printer.erroredit.PrinterFtEditActivity.DO_FINAL_PRINT";

    public static final String ACTION_DO_PRINT_FINISH_EXIT
            = "com.pritarel.labeltec.ui.fragment.MainActivity.DOPRINTFINISHEXIT";

    public static final String ACTION_DO_DISCONNECT_DEVICE =
            "com.wuwei.lecollection.MainActivity.DO_DISCONNECT_DEVICE";

    public static final String ACTION_DO_FINISH_PRINT_PIC =
            "com.wuwei.lecollection.MainActivity.DO_FINISH_PRINT_PIC";

    public static final String EVENT_PT_STATE_ERROR = "PT_STATE_ERROR";
    public static final String EVENT_PT_STATE_NORMAL = "PT_STATE_NORMAL";
    /**
     * Request code for the type-switch screen; onActivityResult handles it before anything else.
     */
    public static final int REQUEST_CODE_SWITCH_PT_TYPE = 9;
    private BaseDialog errorDialog;
    /**
     * Stays -1 until it is read from the intent or from saved state; only 9510 and 9520 select the
     * label layout.
     */
    private int ptType = -1;
    /**
     * Counts back presses inside a 3-second window; a second press in that window exits the app.
     */
    private int exitPressCount = 0;
    /**
     * Makes the firmware check run once per Bluetooth-on event; the Bluetooth-off event resets it.
     */
    private boolean printCheckSent = false;
    /**
     * Held only between onResume and onPause.
     */
    private PowerManager.WakeLock wakeLock;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * Fills fragments for the current ptType and reuses any fragment objects already created, so
     * switching back to a type keeps the same instances. The label fragment receives the type as a
     * string, for example "9520".
     */
    private void initFragments() {
        if (isLabel9510Type()) {
            if (label9510Fragment == null) {
                label9510Fragment = new Label9510Fragment();
            }
            if (aboutFragment == null) {
                aboutFragment = new AboutFragment();
            }
            label9510Fragment.setDeviceType(String.valueOf(ptType));
            fragments = new BaseFragment[]{label9510Fragment, aboutFragment};
        } else {
            if (devicesFragment == null) {
                devicesFragment = new DevicesFragment();
            }
            if (materialFragment == null) {
                materialFragment = new MaterialFragment();
            }
            if (aboutFragment == null) {
                aboutFragment = new AboutFragment();
            }
            fragments = new BaseFragment[]{devicesFragment, materialFragment, aboutFragment};
        }
    }

    /**
     * Asks the server for the newest firmware matching the printer's model, paper width, Y offset
     * and DPI. When its version code is higher than LabelPrintSettings.firmwareVersionCode, it
     * offers to open PrinterOtaActivity with the download URL, file name and version. The request
     * is dropped when the activity is destroyed.
     */
    private void checkPrinterVersion(
            final String model, final String paperWidth, final String offsetY,
            final String printDpi) {
        RetrofitManager.createService(TemplateApi.class)
                .queryPrinterVersion(AppUtil.getLanguage(activityContext), model, paperWidth, offsetY, printDpi)
                .compose(RxUtil.applySchedulers())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(
                        new ActivityObserver<DataResponse<QueryPrinterVersionBean>>(activity, false, "...") {
                            @Override
                            public void onRequestError(int code, String message) {
                                super.onRequestError(code, message);
                                // A 405 reply starts a certificate refresh through
                                // checkAppCertificate; the version query itself is not repeated
                                // here.
                                if (code == 405) {
                                    checkAppCertificate();
                                }
                            }

                            @Override
                            public void onSuccess(DataResponse<QueryPrinterVersionBean> response) {
                                if (response.getRetCode() == 0 && response.getResult() != null) {
                                    QueryPrinterVersionBean queryPrinterVersionBean = response.getResult();
                                    // An equal or lower server version shows nothing.
                                    if (queryPrinterVersionBean.getVersionCode() > LabelPrintSettings.firmwareVersionCode) {
                                        final String url = queryPrinterVersionBean.getUrl();
                                        final String newBinVersion = String.valueOf(queryPrinterVersionBean.getVersionCode());
                                        // The name joins the parts in the order model, offset,
                                        // DPI, width, then language, not in parameter order. For
                                        // model "X1", offset "0", DPI "203", width "384", language
                                        // "en" and version 26, the version turns into hex "1a",
                                        // giving "WPX1_0_203_384_en_V1a.bin".
                                        final String saveFileName = "WP".concat(model)
                                                .concat("_").concat(offsetY)
                                                .concat("_").concat(printDpi)
                                                .concat("_").concat(paperWidth)
                                                .concat("_").concat(AppUtil.getLanguage(activityContext))
                                                .concat("_").concat("V").concat(Integer.toHexString(queryPrinterVersionBean.getVersionCode()))
                                                .concat(".bin");
                                        // A description made only of digits falls back to the
                                        // default update message, and so does an empty one,
                                        // because isDigitsOnly returns true for an empty string.
                                        String content = TextUtils.isDigitsOnly(queryPrinterVersionBean.getDescribe()) ? getString(R.string.pt_ota_update_msg) : queryPrinterVersionBean.getDescribe();
                                        new ConfirmDialog.ConfirmDialogBuilder(activity)
                                                .setTitle(getString(R.string.pt_ota_update_title))
                                                .setMessage(content)
                                                .setConfirmText(getString(R.string.pt_ota_update_ok))
                                                .setCancelText(getString(R.string.pt_ota_update_cancel))
                                                .setCancelable(true)
                                                .setListener(new ConfirmDialog.ConfirmDialogListener() {
                                                    @Override
                                                    public void onConfirm(Dialog dialog) {
                                                        Intent intent = new Intent(activityContext, PrinterOtaActivity.class);
                                                        intent.putExtra("downloadUrl", url);
                                                        intent.putExtra("saveFileName", saveFileName);
                                                        intent.putExtra("newBinVersion", newBinVersion);
                                                        // The OTA screen is given the connected device's
                                                        // model and address from LabelPrintSettings, not the
                                                        // model argument.
                                                        intent.putExtra("name", LabelPrintSettings.deviceModel);
                                                        intent.putExtra("address", LabelPrintSettings.deviceAddress);
                                                        activityContext.startActivity(intent);
                                                    }

                                                    @Override
                                                    public void onCancel(Dialog dialog) {

                                                    }
                                                })
                                                .show();
                                    }
                                }
                            }
                        }
                );
    }

    private boolean isLabel9510Type() {
        return ptType == 9510
                || ptType == 9520;
    }

    /**
     * Label mode hides radio child 1, so only two tabs show, matching the two-entry fragments
     * array. The choice is also written to LabelPrintSettings.materialTabVisible for other
     * screens.
     */
    private void updateTabsForPtType() {
        if (isLabel9510Type()) {
            rbMainDevice.setText(getString(R.string.main_my_device_bottom1));
            rgs.getChildAt(1).setVisibility(View.GONE);
            setLightStatusBar(false);
            LabelPrintSettings.materialTabVisible=false;
        } else {
            rbMainDevice.setText(getString(R.string.main_my_device_bottom));
            rgs.getChildAt(1).setVisibility(View.VISIBLE);
            setLightStatusBar(true);
            LabelPrintSettings.materialTabVisible=true;
        }
    }

    @Override
    public int getTitleBarId() {
        return 0;
    }

    @Override
    public void initView() {
        // Loads the certificate first, so CertificateConfig already holds a value before this
        // screen makes any later request.
        loadAppCertificate();
        rgs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Turns the checked button into a fragments index. In label mode main_right gives
                // 1 (about). Otherwise main_right gives 2 (about) and any other button except
                // main_device gives 1 (material).
                int i = 0;
                switch (checkedId) {
                    case R.id.main_device:
                        i = 0;
                        break;
                    case R.id.main_right:
                        if (isLabel9510Type()) {
                            i = 1;
                        } else {
                            i = 2;
                        }
                        break;
                    default:
                        i = 1;
                        break;
                }
                // In label mode the status bar is dark only on tab 0.
                if (isLabel9510Type()) {
                    setLightStatusBar(i != 0);
                }
                switchTab(i);
            }
        });

        AppContext.getInstance().ensurePtService();
        // On a Korean-language device the asset "font" folder is copied to Constant.fontDirPath
        // every time the view is initialized.
        if (AppUtil.isKorean(activityContext)) {
            FileUtil.copyAssetDir(activityContext, "font", Constant.fontDirPath);
        }
    }

    /**
     * Fetches the certificate through the certificate service. On retCode 0 with a result, it
     * stamps today's date, saves the bean under "appCertificate"/"jsonObject" and reloads it into
     * CertificateConfig; any other outcome is left to ActivityObserver.
     */
    protected void checkAppCertificate() {
        RetrofitManager.createCertificateService(TemplateApi.class)
                .queryAppCertificate()
                .compose(RxUtil.applySchedulers())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ActivityObserver<DataResponse<QueryAppCertificateBean>>(this, false) {
                    @Override
                    public void onSuccess(DataResponse<QueryAppCertificateBean> response) {
                        if (response.getRetCode() == 0) {
                            if (response.getResult() != null) {
                                final QueryAppCertificateBean bean = response.getResult();
                                bean.setLastUpdateTime(DateUtil.formatNow("yyyy-MM-dd"));
                                PreferenceUtil.saveObject(MainActivity.this, "appCertificate", "jsonObject", bean);
                                loadAppCertificate();
                                LogUtil.e("更新证书成功！");
                            }
                        }
                    }
                });
    }

    /**
     * Hides the current fragment and shows the fragment at position, adding it the first time. In
     * label mode, for example, switchTab(1) shows the about fragment and checks radio child 2.
     */
    public void switchTab(int position) {
        if (position != currentTab) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            try {
                // The fragment callbacks are called by hand because hide and show leave fragment
                // lifecycle states unchanged.
                if (fragments[currentTab].isAdded()) {
                    fragments[currentTab].onPause();
                    transaction.hide(fragments[currentTab]);
                }
                if (fragments[position].isAdded()) {
                    fragments[position].onStart();
                    fragments[position].onResume();
                } else {
                    transaction.add(R.id.fragment_container, fragments[position], fragments[position].getClass().getSimpleName());
                }
                transaction.show(fragments[position]);
                // commitNow runs at once, so currentTab changes only after a successful commit. If
                // an exception is caught, currentTab keeps its old value and the radio button is
                // put back on the old tab.
                transaction.commitNowAllowingStateLoss();
                currentTab = position;
            } catch (Exception e) {
                logError(e.toString());
            }
        }
        // Setting the button checked fires the change listener, which calls switchTab again with
        // the same position; that call skips the transaction, so the loop stops there.
        if (isLabel9510Type() && currentTab == 1) {
            ((RadioButton) rgs.getChildAt(2)).setChecked(true);
        } else {
            ((RadioButton) rgs.getChildAt(currentTab)).setChecked(true);
        }
    }

    /**
     * Chooses its fields by whether Constant.apiBaseUrl contains "26082": cipherText and certDate
     * when it does, signedBlob and keyDate otherwise. A saved bean with a non-empty validTime wins
     * and its text is decoded. Otherwise the built-in value is decoded, but only if it does not
     * yet carry the PEM header. Last, a value without that header is wrapped in BEGIN and END
     * markers.
     */
    public void loadAppCertificate() {
        try {
            final QueryAppCertificateBean bean = (QueryAppCertificateBean) PreferenceUtil
                    .readObject(AppContext.getInstance(), "appCertificate", "jsonObject");
            boolean useTest = Constant.apiBaseUrl.contains("26082");
            // A missing bean, or one with an empty validTime, falls through to the built-in value.
            if (bean != null && !TextUtils.isEmpty(bean.getValidTime())) {
                if (useTest) {
                    CertificateConfig.certDate = bean.getValidTime();
                    CertificateConfig.cipherText = StringEncoder.decode(bean.getText());
                } else {
                    CertificateConfig.keyDate = bean.getValidTime();
                    CertificateConfig.signedBlob = StringEncoder.decode(bean.getText());
                }
            } else if (!(useTest ? CertificateConfig.cipherText : CertificateConfig.signedBlob).contains("-----BEGIN CERTIFICATE-----\n")) {
                // The built-in value is decoded once; a later MainActivity finds it decoded and wrapped.
                if (useTest) {
                    CertificateConfig.cipherText = StringEncoder.decode(CertificateConfig.cipherText);
                } else {
                    CertificateConfig.signedBlob = StringEncoder.decode(CertificateConfig.signedBlob);
                }
            }
            // Wrap a bare certificate body in PEM markers
            if (useTest && !CertificateConfig.cipherText
                    .contains("-----BEGIN CERTIFICATE-----\n")) {
                CertificateConfig.cipherText = "-----BEGIN CERTIFICATE-----\n"
                        .concat(CertificateConfig.cipherText).concat("\n-----END CERTIFICATE-----");
            }
            if (!useTest && !CertificateConfig.signedBlob
                    .contains("-----BEGIN CERTIFICATE-----\n")) {
                CertificateConfig.signedBlob = "-----BEGIN CERTIFICATE-----\n"
                        .concat(CertificateConfig.signedBlob)
                        .concat("\n-----END CERTIFICATE-----");
            }
        } catch (Exception e) {
        }
    }

    /**
     * A result from the type-switch screen carries the new type. If the extra is missing the type
     * becomes 1, which selects the non-label layout. replace leaves fragments[0] as the only
     * fragment in the container and resets the tab to 0. All other results go to devicesFragment,
     * when it exists.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_SWITCH_PT_TYPE) {
            if (data != null) {
                final int newPtType = data.getIntExtra("DO_SWITCH_PT_TYPE", 1);
                if (ptType != newPtType) {
                    ptType = newPtType;
                    initFragments();
                    getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.fragment_container, fragments[0], fragments[0].getClass().getSimpleName())
                            .commitAllowingStateLoss();
                    currentTab = 0;
                    updateTabsForPtType();
                }
            }
            // Returns even when data is null or the type is unchanged, so type-switch results
            // never reach devicesFragment.
            return;
        }
        if (devicesFragment != null) {
            devicesFragment.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String[] strArr) {
        hideSoftKeyboard();
        final String action = strArr[0];
        switch (action) {
            case EVENT_PT_STATE_ERROR:
                // The dialog is shown over the activity the tracker reports as current, which need
                // not be this one.
                final Activity activity = ActivityTracker.getInstance().getActivity();
                // Shown only on a focused BaseActivity other than the connect and print-settings
                // screens, and only when more than 6 seconds have passed since
                // DialogHelper.lastShownTime.
                if (activity != null && activity.hasWindowFocus()
                        && activity instanceof BaseActivity
                        && activity.getClass() != ConnectPrinterActivity.class
                        && activity.getClass() != PrinterPrintSetActivity.class
                        && System.currentTimeMillis() - DialogHelper.lastShownTime > 6 * 1000L) {
                    if (errorDialog != null) {
                        errorDialog.dismiss();
                        errorDialog = null;
                    }
                    // Each flag parses an element as hex and tests for exactly 1. "1" and "01" set
                    // it, while "0" and "10" (which is 16) do not; a value that is not hex throws
                    // NumberFormatException.
                    errorDialog = new DialogHelper.DialogHelperBuilder((BaseActivity) activity)
                            .setFirstError(Integer.parseInt(strArr[1], 16) == 1)
                            .setSecondError(Integer.parseInt(strArr[2], 16) == 1)
                            .setThirdError(Integer.parseInt(strArr[3], 16) == 1)
                            .setFourthError(Integer.parseInt(strArr[4], 16) == 1)
                            .setListener(new DialogHelper.DialogHelperListener() {
                                @Override
                                public void onDismiss(Dialog dialog) {
                                    // The dismiss callback clears the shared showing flag and
                                    // drops this screen's reference.
                                    DialogHelper.showing = false;
                                    errorDialog = null;
                                }
                            })
                            .show();
                }
                break;
            case EVENT_PT_STATE_NORMAL:
                if (errorDialog != null) {
                    errorDialog.dismiss();
                    errorDialog = null;
                }
                break;
            case "Constant.BT_STATE_ON":
                // Runs once per connection, and only while LabelPrintSettings.otaCheckEnabled is
                // set.
                if (!printCheckSent && LabelPrintSettings.otaCheckEnabled) {
                    printCheckSent = true;
                    checkPrinterVersion(
                            LabelPrintSettings.deviceModel, String.valueOf(LabelPrintSettings.paperWidthDots),
                            String.valueOf(LabelPrintSettings.offsetY),
                            String.valueOf(LabelPrintSettings.printDpi)
                    );
                }
                break;
            case "Constant.BT_STATE_OFF":
                printCheckSent = false;
                break;
            case "sp_skip_guid_reset":
                // Returns to the first tab.
                switchTab(0);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The first back press shows a hint and starts a 3-second timer that resets the count.
            // A second press before the timer fires posts ACTION_BLE_NO_RECEIVE and then ends the
            // process.
            switch (exitPressCount) {
                case 0:
                    showToast(getString(R.string.main_at_exit_app_hint));
                    exitPressCount++;
                    getMessageHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            exitPressCount = 0;
                        }
                    }, 3 * 1000L);
                    break;
                case 1:
                    EventBus.getDefault().post(ACTION_BLE_NO_RECEIVE);
                    onBackPressed();
                    overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                    System.exit(0);
                    break;
                default:
                    break;
            }
            // The back key is always consumed, so default back handling runs only through the
            // explicit onBackPressed call.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // The lock is not reference-counted, so one release frees it; clearing the field lets
            // onResume create a new one.
            if (this.wakeLock != null) {
                this.wakeLock.release();
                this.wakeLock = null;
            }
            dismissDialog();
        } catch (Exception e) {
            logError(e.toString());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // OpenCV is initialized on a worker thread, and the wake lock is then created on the main
        // thread through the message handler.
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    OpenCVLoader.initDebug(true);
                    if (wakeLock == null) {
                        getMessageHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                // Checked again on the main thread because onPause, or an earlier
                                // post, may have run since the worker checked; this keeps a lock
                                // from being taken after the activity has paused.
                                if (wakeLock != null || !getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                                    return;
                                }
                                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                                wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE))
                                        .newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE,
                                                TAG);
                                wakeLock.setReferenceCounted(false);
                                // The 600000 ms timeout (10 minutes) ends the lock even if onPause
                                // never releases it.
                                wakeLock.acquire(10 * 60 * 1000L);
                            }
                        });
                    }
                } catch (Exception e) {
                    logError("OpenCVLoader--->" + e.toString());
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Uses the same key as the launch intent extra. currentTab is not saved, so a restored
        // activity starts on tab 0.
        outState.putInt("user_pt_type", ptType);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void setupContent(Bundle bundle) {

        // On first creation only the current tab's fragment is added; switchTab adds the others
        // when they are first shown.
        if (isFirstCreate) {
            ptType = getIntent().getIntExtra("user_pt_type", -1);
            initFragments();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.fragment_container,
                    fragments[currentTab],
                    fragments[currentTab].getClass().getSimpleName())
                    .show(fragments[currentTab])
                    .commitNowAllowingStateLoss();
            // In label mode tab 1 is shown by radio child 2.
            int index = currentTab;
            if (currentTab == 1 && isLabel9510Type()) {
                index = currentTab + 1;
            }
            ((RadioButton) rgs.getChildAt(index)).setChecked(true);
        } else {
            // Reuses fragments that the FragmentManager restored by tag, so the container does not
            // get duplicates.
            ptType = bundle.getInt("user_pt_type", -1);
            if (isLabel9510Type()) {
                label9510Fragment = (Label9510Fragment) getSupportFragmentManager().findFragmentByTag(fragmentTags[1]);
                if (label9510Fragment == null) {
                    label9510Fragment = new Label9510Fragment();
                }
                label9510Fragment.setDeviceType(String.valueOf(ptType));
                aboutFragment = (AboutFragment) getSupportFragmentManager().findFragmentByTag(fragmentTags[3]);
                if (aboutFragment == null) {
                    aboutFragment = new AboutFragment();
                }
                this.fragments = new BaseFragment[]{label9510Fragment, aboutFragment};
            } else {
                devicesFragment = (DevicesFragment) getSupportFragmentManager().findFragmentByTag(fragmentTags[0]);
                if (devicesFragment == null) {
                    devicesFragment = new DevicesFragment();
                }
                materialFragment = (MaterialFragment) getSupportFragmentManager().findFragmentByTag(fragmentTags[2]);
                if (materialFragment == null) {
                    materialFragment = new MaterialFragment();
                }
                aboutFragment = (AboutFragment) getSupportFragmentManager().findFragmentByTag(fragmentTags[3]);
                if (aboutFragment == null) {
                    aboutFragment = new AboutFragment();
                }
                fragments = new BaseFragment[]{devicesFragment, materialFragment, aboutFragment};
            }
            // currentTab is still 0 here, so switchTab skips the transaction and only checks the
            // matching radio button.
            switchTab(currentTab);
        }
        updateTabsForPtType();
        // After 3000 ms on first creation, a Bluetooth-off event resets printCheckSent; after 500
        // ms on a restore, a print-check request is posted.
        getMessageHandler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        if (isLabel9510Type() && currentTab == 0) {
                            setLightStatusBar(false);
                        }
                        if (isFirstCreate) {
                            EventBus.getDefault().post(new String[]{"Constant.BT_STATE_OFF"});
                        } else {
                            printCheckOk = false;
                            EventBus.getDefault().post(ACTION_BLE_DO_PRINT_CHECK);
                        }
                    }
                }, isFirstCreate ? 3000L : 500L
        );
        // Repeats the dark status bar for label mode tab 0 after 500 ms.
        if (isLabel9510Type() && currentTab == 0) {
            getMessageHandler().postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            setLightStatusBar(false);
                        }
                    }, 500L
            );
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String msg) {
        if (ACTION_DO_PRINT_FINISH_EXIT.equals(msg)) {
            EventBus.getDefault().post(ACTION_BLE_NO_RECEIVE);
            finish();
            System.exit(0);
        }
    }
}
