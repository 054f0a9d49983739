/*
 * Runs the printer-connection screen. After a 100 ms delay it checks the Bluetooth permission,
 * whether the adapter is on and, on Android Q or later, whether location is on, then posts a scan
 * request on the EventBus and starts the progress animation. Scan results arrive as a List<String>
 * event and open a popup list, where choosing a device, rescanning or closing each posts a further
 * event or ends the screen. String-array events update the hint text, device icon and fail/back
 * views. A connection-success event either opens print settings with the saved preview bitmap or
 * shows success and finishes two seconds later.
 */
package com.pritarel.labeltec.ui.bt;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.commons.base.ActivityTracker;
import com.pritarel.labeltec.commons.base.BaseActivity;
import com.pritarel.labeltec.commons.base.ToastUtils;
import com.pritarel.labeltec.ui.Constant;
import com.pritarel.labeltec.ui.main.WebViewActivity;
import com.pritarel.labeltec.ui.printer.PrinterPrintSetActivity;
import com.pritarel.labeltec.util.AppUtil;
import com.pritarel.labeltec.util.PermissionUtils;
import com.pritarel.labeltec.widget.dialog.tip.TipDialogBuilder;
import com.pritarel.labeltec.widget.dialog.tip.TipDialogListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConnectPrinterActivity extends BaseActivity  {

    /**
     * Event keys carried in element 0 of String[] EventBus posts; onEventMainThread(String[])
     * compares element 0 against these and the other keys to choose which UI update to run.
     */
    public static final String EVENT_BOUND_BLUE_TIMEOUT = "BOUND_BLUE_TIMEOUT";
    public static final String EVENT_BLE_CLOSED_FINISH = "BLE_CLOSED_FINISH";
    public static final String EVENT_BLE_START_CONNECT = "BLE_START_CONNECT";
    public static final String EVENT_BOUND_BLUE_ING = "BOUND_BLUE_ING";
    public static final String EVENT_BOUND_BLUE_FAIL = "BOUND_BLUE_FAIL";

    @BindView(R.id.connect_printer_img_back)
    ImageView backImg;

    @BindView(R.id.connect_printer_fail_img)
    ImageView failImg;

    @BindView(R.id.connect_printer_top_layout)
    LinearLayout topLayout;

    @BindView(R.id.iv_connect_printer_top)
    ImageView deviceImg;

    @BindView(R.id.connect_printer_point_img)
    ImageView pointImg;

    @BindView(R.id.connect_printer_hint_tv)
    TextView btHintTv;

    /**
     * Preview bitmap captured in initWindow and written back to LabelPrintSettings.previewBitmap
     * just before print settings is opened, so the value seen at window setup is the one handed
     * on.
     */
    private Bitmap prevPaperBitmap;
    //直接按指定MAC扫描连接
    private boolean startConnectDirectly = false;
    //仅连接蓝牙，连接成功后不进入打印设置页面
    private boolean connectBtOnly = false;

    /**
     * Result popup built by popSelectDialog. onBackPressed, onPause and the error path of the list
     * event treat a non-null value as "popup showing": they dismiss it, null it and finish.
     */
    private PopupWindow popupWindow;
    /**
     * Latest list taken from onEventMainThread(List<String>) and handed to the adapter when the
     * popup is built.
     */
    private List<String> scannedDevices;

    /**
     * Whether dismissing the popup should also finish the activity. popSelectDialog resets it to
     * true, and the item, close and rescan handlers set it false before dismissing, so onDismiss
     * leaves finishing to them.
     */
    private boolean popupAutoFinish = true;
    /**
     * If the adapter is off, it asks to enable it with request code 10086 and also posts
     * EVENT_BLE_CLOSED_FINISH, which this class's handler answers by finishing. On Q or later with
     * location off, it shows the dialog that leads to location settings. Otherwise it scans.
     */
    private void checkBluetoothEnabled(){
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (!mBluetoothAdapter.isEnabled()) {//判断蓝牙是否开启
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            //请求开启蓝牙
            activity.startActivityForResult(enableBtIntent, 10086);
            EventBus.getDefault().post(new String[]{EVENT_BLE_CLOSED_FINISH});//通知蓝牙已关闭，结束页面
        } else {
            // From API 29 on, the location switch must also be on before scanning goes ahead.
            if (Build.VERSION.SDK_INT  >= Build.VERSION_CODES.Q && !AppUtil.isLocationEnabled(activityContext)) {
                showLocationPermissionDialog(true);//启用位置开关
            } else {
                //已启用，则进入扫描逻辑
                startBtScan();
            }
        }
    }
    /**
     * The flag decides what confirming does: true opens the system location settings with request
     * code 10087, false requests the Bluetooth permission and, once granted, re-runs
     * checkBluetoothEnabled. Cancel finishes the screen, and the link opens a localized reference
     * page in WebViewActivity.
     */
    private void showLocationPermissionDialog(boolean checkLocationPermission) {
        TipDialogBuilder builder = new TipDialogBuilder(activity).setTitle(getString(R.string.agentweb_tips)).setMessage(getString(R.string.ble_scan_need_permission)).setLinkUrl(AppUtil.isChinese(getApplicationContext()) ? "https://developer.android.google.cn/reference/android/bluetooth/le/BluetoothLeScanner?hl=zh-cn#startScan(android.bluetooth.le.ScanCallback)" : "https://developer.android.google.cn/reference/android/bluetooth/le/BluetoothLeScanner?hl=en#startScan(android.bluetooth.le.ScanCallback)").setLinkText(getString(R.string.know_detail_click_link)).setIcon(R.mipmap.ic_ble_scan_api).setPositiveText(getString(R.string.dialog_confirm)).setNegativeText(getString(R.string.string_cancel)).setListener(new TipDialogListener() {
            @Override
            public void onConfirm(Dialog dialog) {
                if (checkLocationPermission) {
                    Intent intent = new Intent( Settings. ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, 10087);
                } else {
                    requestPermission(true, new PermissionUtils.PermissionCallback() {
                        @Override
                        public void onGranted(int type) {
                            checkBluetoothEnabled();
                            // The dialog is dismissed here only after the grant, once the adapter
                            // check has already been started.
                            dialog.dismiss();
                        }
                    });
                }
            }
            @Override
            public void onLinkClick() {
                Intent intent = new Intent(activityContext, WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", AppUtil.isChinese(getApplicationContext()) ? "https://developer.android.google.cn/reference/android/bluetooth/le/BluetoothLeScanner?hl=zh-cn#startScan(android.bluetooth.le.ScanCallback)" : "https://developer.android.google.cn/reference/android/bluetooth/le/BluetoothLeScanner?hl=en#startScan(android.bluetooth.le.ScanCallback)");
                intent.putExtras(bundle);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }

            @Override
            public void onCancel() {
                finish();
            }
        });
        builder.show();
    }
        /**
     * 开启蓝牙扫描
     */
    private void startBtScan(){
        // A direct connect sends a String[] whose element 1 is the conn_mac extra; otherwise a
        // plain String asks for a general scan. On both paths the point image's background is cast
        // to AnimationDrawable and started, so that background must be an AnimationDrawable.
        if(startConnectDirectly){
            EventBus.getDefault().post(new String[]{"com.pritarel.labeltec.ui.fragment.MainActivity.VSON_BLE_START_SCAN_MAC",getIntent().getStringExtra("conn_mac")});
            btHintTv.setText(getString(R.string.connect_bt_sanning));
        }else{
            btHintTv.setText(getString(R.string.connect_bt_sanning));
            EventBus.getDefault().post("com.pritarel.labeltec.ui.fragment.MainActivity.VSON_BLE_START_SCAN");//发送蓝牙扫描事件
        }
        AnimationDrawable imgAnim = (AnimationDrawable)pointImg.getBackground();
        imgAnim.start();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_connect_printer;
    }

    @Override
    public int getTitleBarId() {
        return 0;
    }

    @Override
    public void initWindow() {
        // Keeps the shared preview bitmap as it is when the window is set up; both routes into
        // print settings restore it from here.
        prevPaperBitmap = LabelPrintSettings.previewBitmap;
        setFinishOnTouchOutside(false);//外部点击不销毁
    }

    /**
     * 检测扫描条件蓝牙及位置信息开关
     */
    public void checkPermissionAndScan(){
        // Entry to each scan attempt, also re-entered from onActivityResult. With the Bluetooth
        // permission it goes on to the adapter check; without it, the dialog asks for the
        // permission.
        if(PermissionUtils.hasPermission(BaseActivity.REQUEST_BLUETOOTH)){
            checkBluetoothEnabled();
        } else {
            showLocationPermissionDialog(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10086 is the enable-Bluetooth request and 10087 the location-settings request. Both
        // restart the whole check chain, not just the scan, so any condition still unmet is caught
        // again. For 10087 the result code is ignored and the location switch itself is re-read.
        switch (requestCode){
            case 10086:
                if(resultCode==RESULT_OK){
                    checkPermissionAndScan();//开启蓝牙后检测位置信息
                }
                break;
            case 10087:
                if(AppUtil.isLocationEnabled(this)){
                    checkPermissionAndScan();
                }else{
                    ToastUtils.showToast(this, getString(R.string.connect_bt_refuse_gps_hint));
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super runs first; when the result popup is open, it is also dismissed and cleared, and
        // the activity is finished explicitly.
        super.onBackPressed();
        if(popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
            finish();
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String[] string) {
        // Connection success. First any dialog on the activity ActivityTracker reports as current
        // is dismissed. Gap paper outside debug mode calls connectPrinter only when
        // connectHintEnabled is true, with a success action that opens print settings and a
        // failure action that only finishes. Other paper either shows success and closes after
        // 2000 ms, or opens print settings at once.
        if("Constant.BT_STATE_ON".equals(string[0])){//连接成功
            if(ActivityTracker.getInstance().getActivity() instanceof BaseActivity) {//关闭当前页面的对话框
                ((BaseActivity) ActivityTracker.getInstance().getActivity()).dismissDialog();
            }
            if(LabelPrintSettings.paperType == Constant.LabelPaperType.gap &&  !LabelPrintSettings.debugMode){//针对间隙纸
                AnimationDrawable imgAnim = (AnimationDrawable)pointImg.getBackground();
                imgAnim.stop();
                dismissDialog();
                if (connectHintEnabled){
                    connectPrinter(true, new Runnable() {
                        @Override
                        public void run() {
                            LabelPrintSettings.previewBitmap = prevPaperBitmap;
                            startActivityByClass(PrinterPrintSetActivity.class);
                            dismissDialog();
                            finish();
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                }
            }else{
                // A null preview bitmap takes the same path as bluetooth-only mode, so print
                // settings is never opened without one.
                if(connectBtOnly || prevPaperBitmap == null){//仅蓝牙连接
                    try {
                        backImg.setVisibility(View.VISIBLE);
                        topLayout.setVisibility(View.VISIBLE);
                        failImg.setVisibility(View.GONE);
                        btHintTv.setText(getString(R.string.connect_printer_success_hint));
                        AnimationDrawable imgAnim = (AnimationDrawable)pointImg.getBackground();
                        imgAnim.stop();
                        // The delay keeps the success hint on screen for two seconds before the
                        // dialog is cleared and the activity closes.
                        getMessageHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dismissDialog();
                                finish();
                            }
                        }, 2000);
                    } catch (Exception e) {
                        // An exception before postDelayed is only logged, so in that case the
                        // delayed close is never scheduled and the screen stays open.
                        logError("---"+e.toString());
                    }
                }else {
                    // Restores the preview captured at window setup before print settings opens,
                    // then closes this screen.
                    LabelPrintSettings.previewBitmap = prevPaperBitmap;
                    startActivityByClass(PrinterPrintSetActivity.class);
                    dismissDialog();
                    finish();
                }
            }
        }else if("com.pritarel.labeltec.ui.fragment.MainActivity.VSON_BLE_SCAN_FINISH_NONE".equals(string[0])){//无可用蓝牙设备
            // No device found: the fail image and back button are shown and the device area is
            // hidden.
            backImg.setVisibility(View.VISIBLE);
            failImg.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.INVISIBLE);
            btHintTv.setText(getString(R.string.connect_printer_no_device_hint));
        }else if(EVENT_BLE_START_CONNECT.equals(string[0])){//开始连接蓝牙
            btHintTv.setText(getString(R.string.connect_printer_hint));
            // Element 1, when present and non-empty, picks the icon by substring. For example, a
            // value containing 9520 gets the 9520 icon; this is tested before 9510, and anything
            // else gets the generic icon.
            if(string.length == 2 && !TextUtils.isEmpty(string[1])){
                if(string[1].contains("9520")){
                    deviceImg.setImageResource(R.mipmap.device_icon_printer_9520);
                }else if(string[1].contains("9510")){
                    deviceImg.setImageResource(R.mipmap.device_icon_printer_9510);
                }else{
                    deviceImg.setImageResource(R.mipmap.device_icon_printer);
                }
            }
            topLayout.setVisibility(View.VISIBLE);
            backImg.setVisibility(View.INVISIBLE);
            failImg.setVisibility(View.INVISIBLE);
        }else if(EVENT_BOUND_BLUE_ING.equals(string[0])){//配对蓝牙中
            // Same icon choice as the connect-start branch, followed by the pairing hint.
            if(string.length == 2 && !TextUtils.isEmpty(string[1])){
                if(string[1].contains("9520")){
                    deviceImg.setImageResource(R.mipmap.device_icon_printer_9520);
                }else if(string[1].contains("9510")){
                    deviceImg.setImageResource(R.mipmap.device_icon_printer_9510);
                }else{
                    deviceImg.setImageResource(R.mipmap.device_icon_printer);
                }
            }
            topLayout.setVisibility(View.VISIBLE);
            backImg.setVisibility(View.INVISIBLE);
            failImg.setVisibility(View.INVISIBLE);
            btHintTv.setText(getString(R.string.connect_printer_pair_bt_hint));
        }else if(EVENT_BOUND_BLUE_TIMEOUT.equals(string[0])){//配对蓝牙超时
            // Timeout and failure share the fail layout with the back button visible; only the
            // hint text differs.
            backImg.setVisibility(View.VISIBLE);
            failImg.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.INVISIBLE);
            btHintTv.setText(getString(R.string.connect_printer_pair_bt_timeout_hint));
        }else if(EVENT_BOUND_BLUE_FAIL.equals(string[0])){//配对蓝牙失败
            backImg.setVisibility(View.VISIBLE);
            failImg.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.INVISIBLE);
            btHintTv.setText(getString(R.string.connect_printer_pair_bt_error_hint));
        }else if(EVENT_BLE_CLOSED_FINISH.equals(string[0])){
            // Posted by checkBluetoothEnabled when the adapter is off. It stops the animation,
            // clears the dialog and the loading popup, and closes the screen.
            AnimationDrawable imgAnim = (AnimationDrawable)pointImg.getBackground();
            imgAnim.stop();
            dismissDialog();
            getPopupHelper().hideLoading();
            finish();
        }
    }
    @Override
    public void onPause() {
        // Going to the background while the result popup is up closes both the popup and the
        // screen; with no popup, pausing does nothing more here.
        super.onPause();
        if(popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
            finish();
        }
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Read back in readStartArgs when the activity is recreated, so the mode survives
        // recreation.
        outState.putBoolean("doStartConnectDirectly",startConnectDirectly);
        outState.putBoolean("doConnBtOnly",connectBtOnly);
        super.onSaveInstanceState(outState);
    }
    @OnClick({R.id.connect_printer_img_back})
    protected void onViewClick(View view) {
        if (view.getId() == R.id.connect_printer_img_back) {
            onBackPressed();
        }
    }

    @Override
    public void readStartArgs(Bundle savedInstanceState) {
        // On first creation the intent decides: conn_mac_only true forces both flags true,
        // otherwise do_conn_mac_only sets only connectBtOnly. On recreation both flags come from
        // saved state and default to false.
        if(isFirstCreate){
            if(getIntent() != null){
                startConnectDirectly = getIntent().getBooleanExtra("conn_mac_only",false);
                if(startConnectDirectly){
                    connectBtOnly = startConnectDirectly;
                }else{
                    connectBtOnly = getIntent().getBooleanExtra("do_conn_mac_only",false);
                }
            }
        }else{
            startConnectDirectly = savedInstanceState.getBoolean("doStartConnectDirectly",false);
            connectBtOnly = savedInstanceState.getBoolean("doConnBtOnly",false);
        }

        //延迟一段时间再扫描
        getMessageHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Scheduled on every creation, including recreation, so a restored screen starts
                // its checks and scan again.
                checkPermissionAndScan();
            }
        },100);
    }

    /**
     * Builds the result popup centred over v from scannedDevices and dims the window to 0.6 alpha
     * until it is dismissed. Choosing an item posts its address as a connect-by-MAC event. Rescan
     * posts the general scan event and keeps the screen open for new results. Close finishes. Any
     * other dismissal, with popupAutoFinish still true, finishes the activity.
     */
    public void popSelectDialog(View v){
        View popView = LayoutInflater.from(ActivityTracker.getInstance().getActivity()).inflate(R.layout.pop_scan_bt_result, null);
        // Focusable true lets the popup take key and touch focus, which the touch interceptor
        // below also tests.
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT , ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setContentView(popView);

        RecyclerView recyclerView = popView.findViewById(R.id.pop_scan_bt_result_recyview);
        Button scanBtn = popView.findViewById(R.id.pop_scan_bt_result_rescan);
        TextView titleTv = popView.findViewById(R.id.pop_scan_bt_result_title);
        ImageView dismissImg = popView.findViewById(R.id.pop_scan_bt_result_dismiss);
        titleTv.setText(getString(R.string.connect_pt_select_title));
        recyclerView.setLayoutManager(new LinearLayoutManager(activityContext,LinearLayoutManager.VERTICAL,false));

        ScanBtListAdapter adapter = new ScanBtListAdapter(activity,scannedDevices);
        recyclerView.setAdapter(adapter);
        popupAutoFinish = true;
        adapter.setOnItemClickListener(new ScanBtListAdapter.OnScanItemClickListener() {
            @Override
            public void onItemClick(String name, String address, int position) {
                // Cleared before dismiss so onDismiss only restores the alpha; the screen has to
                // stay open to show connection progress.
                popupAutoFinish = false;
                if(popupWindow != null) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                btHintTv.setText(getString(R.string.connect_printer_hint));
                EventBus.getDefault().post(new String[]{"com.pritarel.labeltec.ui.fragment.MainActivity.VSON_BLE_START_CONN_MAC",address});
            }
        });
        dismissImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared so onDismiss does not finish a second time; this handler finishes
                // explicitly.
                popupAutoFinish = false;
                if(popupWindow != null) {
                    popupWindow.dismiss();
                }
                dismissDialog();
                finish();
            }
        });
        scanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Kept open after rescanning: the next List<String> event builds a fresh popup.
                popupAutoFinish = false;
                if(popupWindow != null) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                EventBus.getDefault().post("com.pritarel.labeltec.ui.fragment.MainActivity.VSON_BLE_START_SCAN");
            }
        });
        BaseActivity.setWindowAlpha(activity, 0.6f);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //页面已销毁或正在结束时不处理
                if(activity == null || activity.isFinishing())return;
                // The alpha is restored only while the activity is still alive; finishing also
                // depends on no handler having cleared popupAutoFinish.
                BaseActivity.setWindowAlpha(activity, 1);
                if(popupAutoFinish)finish();
            }
        });
        popupWindow.setTouchable(true);
        // ColorDrawable(0) is a fully transparent background set alongside the touch settings.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(false);//点击popupWindow范围之外不可消失
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Outside touch is disabled, so each touch is forwarded to the content view.
                // Because the popup is focusable, the interceptor then returns true and the
                // window's own touch handling, including outside dismissal, never runs.
                if (!popupWindow.isOutsideTouchable()){
                    // 将触摸事件转发给弹窗内容
                    View contentView = popupWindow.getContentView();
                    if (contentView!=null){
                        contentView.dispatchTouchEvent(event);
                    }
                }
                // 这里如果返回true的话，touch事件将被拦截
                return popupWindow.isFocusable()&&!popupWindow.isOutsideTouchable();
            }
        });
        // Centred in the window that holds v, with no offset.
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(List<String> deviceList) {
        // The List type is erased, so any posted List reaches this handler. A non-empty list is
        // accepted only if element 0 is a String; a list that isListEmpty reports empty is
        // accepted and builds a popup with no entries.
        if(BaseActivity.isListEmpty(deviceList) || deviceList.get(0) instanceof  String){
            scannedDevices = deviceList;
        }else{
            return;
        }
        try{
            popSelectDialog(backImg);
        }catch (Exception e){
            // The screen is finished only if the popup object was created before the failure.
            if(popupWindow != null) {
                popupWindow.dismiss();
                popupWindow = null;
                finish();
            }
        }
    }
}
