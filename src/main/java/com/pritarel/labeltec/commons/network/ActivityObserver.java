/*
 * Shows and hides a loading popup on a BaseActivity around a single RxJava request and routes the
 * outcome to subclasses. onSubscribe shows the popup when loading is enabled, and onNext, onError
 * or onComplete hides it. onNext passes each value to the abstract onSuccess. A NetworkException
 * in onError may show an error toast and is then passed to onRequestError. After the first
 * terminal or next event, loadingEnabled is cleared, so the popup is hidden at most once.
 */
package com.pritarel.labeltec.commons.network;

import android.text.TextUtils;

import com.pritarel.labeltec.commons.base.BaseActivity;
import com.pritarel.labeltec.widget.dialog.ToastDialog;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;

public abstract class ActivityObserver<T> implements Observer<T> {

    /**
     * Held weakly so a pending request does not keep the activity alive; every use re-checks get()
     * because the activity may already be collected.
     */
    private WeakReference<BaseActivity> activityRef;
    private boolean loadingEnabled;
    private String loadingText;

    public ActivityObserver(BaseActivity mContext) {
        activityRef = new WeakReference<BaseActivity>(mContext);
    }

    public ActivityObserver(BaseActivity mContext, boolean loadingEnabled) {
        activityRef = new WeakReference<BaseActivity>(mContext);
        this.loadingEnabled = loadingEnabled;
    }

    public ActivityObserver(BaseActivity mContext, boolean loadingEnabled, String loadingText) {
        activityRef = new WeakReference<BaseActivity>(mContext);
        this.loadingEnabled = loadingEnabled;
        this.loadingText = loadingText;
    }

    @Override
    public void onSubscribe(@NonNull Disposable d) {
        // A non-empty loadingText picks the showLoading overload that takes a message; null or ""
        // falls back to the default popup.
        if (!TextUtils.isEmpty(loadingText)) {
            if (loadingEnabled && activityRef != null && activityRef.get() != null) {
                activityRef.get().getPopupHelper().showLoading(loadingText);
            }
            return;
        } else {
            if (loadingEnabled && activityRef != null && activityRef.get() != null) {
                activityRef.get().getPopupHelper().showLoading();
            }
        }
    }

    @Override
    public final void onNext(@NonNull T t) {
        onSuccess(t);
        if (loadingEnabled && activityRef != null && activityRef.get() != null) {
            activityRef.get().getPopupHelper().hideLoading();
        }
        // Cleared so a later onComplete, or an onError after this, does not call hideLoading a
        // second time.
        loadingEnabled = false;
    }

    @Override
    public void onError(@NonNull Throwable e) {
        e.printStackTrace();
        // When the activity is gone, nothing is shown and onRequestError is not called; any
        // non-NetworkException error is only printed.
        if (activityRef != null && activityRef.get() != null) {
            if (loadingEnabled) {
                activityRef.get().getPopupHelper().hideLoading();
            }
            if (e instanceof NetworkException) {
                NetworkException networkException = ((NetworkException) e);

                boolean skipTip = false;
                // The toast is skipped for retCode 1 with exactly this message, and for 405, which
                // ApiInterceptor raises on SSL handshake failure; onRequestError below still runs
                // in both cases.
                if (networkException.retCode == 1 && "页面失效，请重新刷新页面扫码".equals(networkException.errorMessage)) {
                    skipTip = true;
                }
                if (networkException.retCode == 405) {
                    skipTip = true;
                }
                if (!skipTip) {
                    new ToastDialog.Builder(activityRef.get())
                            .setType(ToastDialog.Type.ERROR)
                            .setMessage(networkException.errorMessage).show();
                }
                onRequestError(((NetworkException) e).retCode, ((NetworkException) e).errorMessage);
            }
        }
        loadingEnabled = false;
    }

    @Override
    public void onComplete() {
        if (loadingEnabled &&
                activityRef != null &&
                activityRef.get() != null) {
            activityRef.get().getPopupHelper().hideLoading();
        }
        loadingEnabled = false;
    }

    /**
     * No-op by default; subclasses override it to react to server or transport error codes.
     */
    public void onRequestError(int retCode, String errorMessage) {
    }

    public abstract void onSuccess(T t);
}
