/*
 * Gives each screen one onCreate that sets the layout and ButterKnife binding, registers with
 * EventBus, builds the title bar and then runs a fixed chain of empty hooks for subclasses to
 * override. A BehaviorSubject mirrors lifecycle events so RxLifecycle can end Rx streams. Shared
 * helpers cover dialogs, permissions with a single pending callback, click streams, keyboard and
 * status bar control. A print check posts a String on EventBus and guards repeated taps with
 * printCheckStartTime, which a delayed Runnable on the main-thread handler clears. onDestroy
 * unregisters, empties the handler and closes dialogs before the base class runs.
 */
package com.pritarel.labeltec.commons.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.util.LogUtil;
import com.pritarel.labeltec.util.PermissionUtils;
import com.pritarel.labeltec.widget.dialog.ConfirmDialog;
import com.pritarel.labeltec.widget.dialog.ToastDialog;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.RxLifecycle;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * Base of every screen: sets the layout and its ButterKnife binding, the title bar, EventBus
 * registration and the init hooks below, and offers the dialogs, permissions and print-check
 * helpers the screens share.
 */
public abstract class BaseActivity extends AppCompatActivity implements LifecycleProvider<ActivityEvent> {

    /** Posted as a plain String; the printer service answers with VSON_BLE_DO_PRINT_CHECK_OK or _NG. */
    private static final String ACTION_DO_PRINT_CHECK = "com.pritarel.labeltec.ui.fragment.MainActivity.VSON_BLE_DO_PRINT_CHECK";
    /** Storage permissions. */
    public static final int REQUEST_STORAGE = 124;
    /** Bluetooth and location permissions. */
    public static final int REQUEST_BLUETOOTH = 125;

    /**
     * Replays the latest event to each new subscriber, so a stream bound after onCreate still
     * learns the current state.
     */
    private final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();

    /**
     * activity, activityContext and context all hold this same instance.
     */
    public BaseActivity activity;
    public Context activityContext;
    public Context context;
    /** The simple class name, compared with ActivityTracker's current activity name. */
    public String TAG = getClass().getSimpleName();
    /**
     * True on a fresh start, false when the system recreates the screen from saved state.
     */
    public boolean isFirstCreate;
    /**
     * Cleared by startPrintCheck; nothing in this class sets it back to true.
     */
    public boolean printCheckOk;
    /**
     * Starts true and is cleared the first time connectPrinter shows the gap paper hint, so the
     * hint appears at most once per activity instance.
     */
    public boolean connectHintEnabled = true;
    /**
     * Read once after all the hooks and only when immersion is enabled, so it must be set in a
     * hook. True gives a transparent bar with light icons, false a white bar with dark icons.
     */
    public boolean transparentStatusBar;
    public boolean pendingPrint;
    /**
     * 0 means no check is guarded. Otherwise it is the time in ms at which startPrintCheckIfIdle
     * began one.
     */
    public long printCheckStartTime;

    private Unbinder unbinder;
    private TitleBar titleBar;
    private Handler messageHandler;
    private PopupHelper popupHelper;
    private DialogManager dialogManager;
    /**
     * Holds one callback only: a second request before the first is answered replaces it, and only
     * the newer one runs.
     */
    private PermissionUtils.PermissionCallback permissionCallback;
    /**
     * Kept as a single instance so removeCallbacks can cancel an earlier timer before a new one is
     * posted.
     */
    private final Runnable printCheckReset = () -> printCheckStartTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Emitted before any hook runs, so bindToLifecycle called from a hook maps CREATE to
        // DESTROY.
        lifecycleSubject.onNext(ActivityEvent.CREATE);
        activity = this;
        activityContext = this;
        context = this;
        isFirstCreate = savedInstanceState == null;
        dialogManager = new DialogManager(this);
        initWindow();
        // getLayoutId wins, and getLayoutResId is asked only when it returns 0. With both 0 no
        // layout is set and ButterKnife is not bound, leaving unbinder null.
        int layoutId = getLayoutId() != 0 ? getLayoutId() : getLayoutResId();
        if (layoutId != 0) {
            setContentView(layoutId);
            unbinder = ButterKnife.bind(this);
        }
        // Registered before the hooks, so events posted while they run already reach this screen.
        EventBus.getDefault().register(this);
        // Must follow setContentView, since initTitleBar looks the bar up with findViewById.
        initTitleBar();
        onTitleBarReady();

        // Field defaults, then arguments and saved state, then data, views and listeners (see the
        // hooks below).
        initFields();
        setupContent(savedInstanceState);
        initArgs(savedInstanceState);
        onInitData(savedInstanceState);
        readStartArgs(savedInstanceState);
        restoreState(savedInstanceState);
        onPrepareData(savedInstanceState);
        initStyle(savedInstanceState);
        onCreateContent(savedInstanceState);
        initData();
        initViews();
        initViews(savedInstanceState);
        initData(savedInstanceState);
        loadData();
        beforeInitView();
        initView(savedInstanceState);
        initView();
        setupViews();
        afterSetupViews();
        initWidget();
        initEditText();
        initPresenter();
        focusEditText();
        loadPrintSettings();
        onAfterInit();
        // Runs after every hook, so a transparentStatusBar value set in any of them takes effect.
        if (isImmersionEnabled()) {
            getWindow().setStatusBarColor(transparentStatusBar ? Color.TRANSPARENT : Color.WHITE);
            setLightStatusBar(!transparentStatusBar);
        }
        startSplashAnimation();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        afterPostCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycleSubject.onNext(ActivityEvent.START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleSubject.onNext(ActivityEvent.RESUME);
    }

    @Override
    protected void onPause() {
        // Pause, stop and destroy are emitted before the super call, so bound streams end while
        // the screen is still in that state.
        lifecycleSubject.onNext(ActivityEvent.PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        lifecycleSubject.onNext(ActivityEvent.STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        lifecycleSubject.onNext(ActivityEvent.DESTROY);
        EventBus.getDefault().unregister(this);
        // A null token removes every pending message and Runnable, printCheckReset included, so
        // none of them runs after destroy. getMessageHandler creates a handler here if none was
        // made yet.
        getMessageHandler().removeCallbacksAndMessages(null);
        getPopupHelper().hideLoading();
        dialogManager.dismissDialog();
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }

    // ----------------------------- lifecycle provider -----------------------------

    @NonNull
    @Override
    public Observable<ActivityEvent> lifecycle() {
        // hide() stops callers from casting back to the subject and pushing their own events.
        return lifecycleSubject.hide();
    }

    @NonNull
    @Override
    public <T> LifecycleTransformer<T> bindUntilEvent(@NonNull ActivityEvent event) {
        // Ends the stream when the given event is emitted, whatever the current state.
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    @NonNull
    @Override
    public <T> LifecycleTransformer<T> bindToLifecycle() {
        // Picks the end event from the current state: CREATE to DESTROY, START to STOP, RESUME to
        // PAUSE, PAUSE to STOP, STOP to DESTROY.
        return RxLifecycleAndroid.bindActivity(lifecycleSubject);
    }

    // ----------------------------- hooks -----------------------------

    /** The layout; 0 falls back to {@link #getLayoutResId()}. */
    public int getLayoutId() {
        return 0;
    }

    public int getLayoutResId() {
        return 0;
    }

    /** The id of the title bar in the layout; 0 means the screen has none. */
    public int getTitleBarId() {
        // A layout without a view of this id also gets no title bar, and getTitleBar then returns
        // null.
        return R.id.title_bar;
    }

    /**
     * Return true to have onCreate apply the status bar colour and icon style at its end.
     */
    protected boolean isImmersionEnabled() {
        return false;
    }

    public void initWindow() {
    }

    public void onTitleBarReady() {
    }

    public void setupContent(Bundle savedInstanceState) {
    }

    public void initArgs(Bundle savedInstanceState) {
    }

    public void onInitData(Bundle savedInstanceState) {
    }

    public void readStartArgs(Bundle savedInstanceState) {
    }

    public void restoreState(Bundle savedInstanceState) {
    }

    public void onPrepareData(Bundle savedInstanceState) {
    }

    public void initStyle(Bundle savedInstanceState) {
    }

    public void onCreateContent(Bundle savedInstanceState) {
    }

    public void initFields() {
    }

    public void initData() {
    }

    public void initViews() {
    }

    public void initViews(Bundle savedInstanceState) {
    }

    public void initData(Bundle savedInstanceState) {
    }

    public void loadData() {
    }

    public void beforeInitView() {
    }

    public void initView(Bundle savedInstanceState) {
    }

    public void initView() {
    }

    public void setupViews() {
    }

    public void afterSetupViews() {
    }

    public void initWidget() {
    }

    public void initEditText() {
    }

    public void initPresenter() {
    }

    public void focusEditText() {
    }

    public void loadPrintSettings() {
    }

    public void onAfterInit() {
    }

    public void startSplashAnimation() {
    }

    public void afterPostCreate(Bundle savedInstanceState) {
    }

    /** Runs when a message reaches {@link #getMessageHandler()}. */
    public void onSetup() {
    }

    /**
     * Title bar left view default: behaves like the back key.
     */
    public void onLeftClick(View v) {
        onBackPressed();
    }

    public void onRightClick(View v) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String[] event) {
    }

    // ----------------------------- title bar -----------------------------

    /** The left, title and right views of the layout's title bar (layout_title_bar). */
    public static class TitleBar {
        private final TextView leftView;
        private final TextView titleView;

        TitleBar(View bar) {
            leftView = bar.findViewById(R.id.tv_title_bar_left);
            titleView = bar.findViewById(R.id.tv_title_bar_title);
        }

        public TextView getLeftView() {
            return leftView;
        }

        public TextView getTitleView() {
            return titleView;
        }
    }

    private void initTitleBar() {
        View bar = getTitleBarId() == 0 ? null : findViewById(getTitleBarId());
        if (bar == null) {
            return;
        }
        titleBar = new TitleBar(bar);
        // A title written in the layout wins; only an empty title view gets the activity title.
        if (TextUtils.isEmpty(titleBar.getTitleView().getText())) {
            titleBar.getTitleView().setText(getTitle());
        }
        titleBar.getLeftView().setOnClickListener(this::onLeftClick);
        // The right view is wired to onRightClick but not kept in TitleBar.
        bar.findViewById(R.id.tv_title_bar_right).setOnClickListener(this::onRightClick);
    }

    public TitleBar getTitleBar() {
        return titleBar;
    }

    /** A title set after the screen is built shows in the title bar too. */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // titleBar is null before initTitleBar and on screens without a bar, so those calls only
        // set the activity title.
        if (titleBar != null) {
            titleBar.getTitleView().setText(title);
        }
    }

    // ----------------------------- handler and dialogs -----------------------------

    /** A main-thread handler; any message it receives runs {@link #onSetup()}. */
    public Handler getMessageHandler() {
        if (messageHandler == null) {
            // Built on first use with the main looper, so posts from any thread run on the UI
            // thread. The callback returns true, so handleMessage is never reached.
            messageHandler = new Handler(Looper.getMainLooper(), msg -> {
                onSetup();
                return true;
            });
        }
        return messageHandler;
    }

    public PopupHelper getPopupHelper() {
        if (popupHelper == null) {
            popupHelper = new PopupHelper(this);
        }
        return popupHelper;
    }

    public ToastUtils getDialogState() {
        return dialogManager.getDialogController();
    }

    public void showTipDialog(Activity activity, String message) {
        dialogManager.showMessage(activity, message);
    }

    public void showTipDialogDelayed(Activity activity, String message, long duration) {
        dialogManager.showMessageDuration(activity, message, duration);
    }

    /** A waiting dialog with a message, closed by {@link #dismissDialog()}. */
    public void showDialogWithCancel(Activity activity, String message, boolean cancelable) {
        dialogManager.showMessageWithFlag(activity, message, cancelable);
    }

    public void dismissDialog() {
        dialogManager.dismissDialog();
    }

    public void showConfirmDialogWithListener(String message, ConfirmDialog.ConfirmDialogListener listener) {
        new ConfirmDialog.ConfirmDialogBuilder(this)
                .setMessage(message)
                .setListener(listener)
                .show();
    }

    public void showToast(String message) {
        ToastUtils.showToast(this, message);
    }

    public void showWarnToast(String message) {
        getPopupHelper().showToast(message, ToastDialog.Type.WARN);
    }

    public void logError(String message) {
        LogUtil.e(TAG, message);
    }

    public void printLog(String message) {
        LogUtil.debug(TAG + ": " + message);
    }

    // ----------------------------- starting screens -----------------------------

    public void startActivityByClass(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void startActivityWithBundle(Class<?> cls, Bundle bundle) {
        startActivity(new Intent(this, cls).putExtras(bundle));
    }

    public void startActivityForResultWithBundle(Class<?> cls, int requestCode, Bundle bundle) {
        startActivityForResult(new Intent(this, cls).putExtras(bundle), requestCode);
    }

    public void startActivityAndFinish(Class<?> cls) {
        startActivityByClass(cls);
        finish();
    }

    public void finishWithResult(int resultCode, Intent data) {
        setResult(resultCode, data);
        finish();
    }

    // ----------------------------- permissions -----------------------------

    /**
     * Requests the Bluetooth and location permissions (true, request code 125) or the storage ones
     * (false, 124). The callback runs once the user has answered, granted or not, with the request
     * code; it runs at once when everything is already granted.
     */
    public void requestPermission(boolean bluetooth, PermissionUtils.PermissionCallback callback) {
        int requestCode = bluetooth ? REQUEST_BLUETOOTH : REQUEST_STORAGE;
        // Lists only the permissions for that request code not yet granted, so an empty array
        // means there is nothing to ask.
        String[] missing = PermissionUtils.missingPermissions(this, requestCode);
        if (missing.length == 0) {
            if (callback != null) {
                callback.onGranted(requestCode);
            }
            return;
        }
        // Stored before asking, since the answer arrives later in onRequestPermissionsResult.
        permissionCallback = callback;
        ActivityCompat.requestPermissions(this, missing, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults is not passed on; the callback learns only the request code.
        if ((requestCode == REQUEST_STORAGE || requestCode == REQUEST_BLUETOOTH) && permissionCallback != null) {
            PermissionUtils.PermissionCallback callback = permissionCallback;
            // Cleared before the call, so a callback that starts another request keeps its newly
            // stored callback.
            permissionCallback = null;
            callback.onGranted(requestCode);
        }
    }

    /** Drops a pending permission callback. */
    public void releaseHelper() {
        permissionCallback = null;
    }

    // ----------------------------- clicks -----------------------------

    public Observable<Object> clicks(View view) {
        // The view holds one listener, so only the latest subscription receives clicks, and
        // disposing any subscription clears the listener.
        return Observable.create(emitter -> {
            view.setOnClickListener(v -> emitter.onNext(v));
            emitter.setCancellable(() -> view.setOnClickListener(null));
        });
    }

    public Observable<Object> clicksOfId(int id) {
        // A missing id gives a null view, and the stream then errors when subscribed.
        return clicks(findViewById(id));
    }

    // ----------------------------- keyboard, window, status bar -----------------------------

    public void hideSoftKeyboard() {
        View focus = getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Does nothing when no view has focus.
        if (focus != null && imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public void showKeyboard(View view, Context context) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** Dark status bar icons on a light status bar (true), or light icons (false). */
    public void setLightStatusBar(boolean light) {
        View decor = getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Only the light status bar bit changes; other system UI flags are kept.
        decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /** Hides (true) or shows (false) the status bar. */
    public void setFullScreenFlag(boolean fullScreen) {
        if (fullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static void setWindowAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // Alpha runs from 0, fully transparent, to 1, opaque, and applies to the whole window.
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }

    // ----------------------------- small checks -----------------------------

    public static boolean isListEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    public boolean isEditTextEmpty(EditText editText) {
        // Whitespace-only text counts as empty.
        return TextUtils.isEmpty(editText.getText().toString().trim());
    }

    /** The field's text without the "mm" unit the size fields show. */
    public String getTextWithoutUnit(EditText editText) {
        // Every "mm" is removed, not only a trailing one; " 40 mm" gives " 40 " and then "40"
        // after trim.
        return editText.getText().toString().replace("mm", "").trim();
    }

    // ----------------------------- print check -----------------------------

    /** Asks the printer service whether the printer is ready; it answers VSON_BLE_DO_PRINT_CHECK_OK or _NG. */
    public void startPrintCheck() {
        printCheckOk = false;
        // Posted as a String, so only subscribers taking a String receive it.
        EventBus.getDefault().post(ACTION_DO_PRINT_CHECK);
    }

    /** Starts a print check and clears the {@link #printCheckStartTime} tap guard after timeoutMs. */
    public void postPrintCheck(long timeoutMs) {
        startPrintCheck();
        // Removing first keeps a single timer, so a new check restarts the timeout instead of
        // stacking resets.
        getMessageHandler().removeCallbacks(printCheckReset);
        getMessageHandler().postDelayed(printCheckReset, timeoutMs);
    }

    /** Starts a print check unless one started within the last timeoutMs. */
    public void startPrintCheckIfIdle(long timeoutMs) {
        // With timeoutMs 3000, a tap at time t sets the guard, taps before t+3000 return here, and
        // printCheckReset clears it at t+3000.
        if (printCheckStartTime != 0) {
            return;
        }
        printCheckStartTime = System.currentTimeMillis();
        postPrintCheck(timeoutMs);
    }

    /**
     * Gets the printer ready for a print on gap paper. Not connected (false): opens the connect
     * screen. Connected: runs onReady, after a one-time hint about aligning the gap paper while
     * {@link #connectHintEnabled} is set (cancelling the hint runs onCancel).
     */
    public void connectPrinter(boolean connected, Runnable onReady, Runnable onCancel) {
        if (!connected) {
            // Named by a string, so renaming the connect screen class is not caught at build time.
            startActivity(new Intent().setClassName(this, "com.pritarel.labeltec.ui.bt.ConnectPrinterActivity"));
            return;
        }
        if (!connectHintEnabled) {
            if (onReady != null) {
                onReady.run();
            }
            return;
        }
        // Cleared before the dialog shows, so even a cancelled hint is not shown again.
        connectHintEnabled = false;
        new ConfirmDialog.ConfirmDialogBuilder(this)
                .setMessage(R.string.connect_printer_gap_paper_hint)
                .setListener(new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onConfirm(android.app.Dialog dialog) {
                        if (onReady != null) {
                            onReady.run();
                        }
                    }

                    @Override
                    public void onCancel(android.app.Dialog dialog) {
                        if (onCancel != null) {
                            onCancel.run();
                        }
                    }
                })
                .show();
    }
}
