/*
 * Gives every tab and page the same life cycle: onCreateView inflates the layout chosen by
 * getLayoutId, or getLayoutResId when that is 0, and binds it with ButterKnife; onViewCreated then
 * calls the five init hooks in a fixed order. onAttach stores the host as both context and
 * BaseActivity, and the helpers below (clicks, handler, popups, text checks) hand their work to
 * that activity. onDestroyView closes the loading dialog, if one was made, and releases the
 * ButterKnife bindings before the view goes.
 */
package com.pritarel.labeltec.commons.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.pritarel.labeltec.R;

import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;

/**
 * Base of the tabs and pages: inflates {@link #getLayoutId()}, binds it with ButterKnife, then runs
 * initData, initViews/setupViews and initListeners/bindListeners. Needs a {@link BaseActivity} host.
 */
public abstract class BaseFragment extends Fragment {

    public BaseActivity activity;
    public Context context;

    private Unbinder unbinder;
    private Dialog loadingDialog;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        // The cast throws ClassCastException for a host that is not a BaseActivity, so every
        // helper can rely on activity being set once the fragment is attached.
        this.activity = (BaseActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A subclass must override one of the two with a real layout id; with both at 0 there is
        // no layout to inflate.
        int layoutId = getLayoutId() != 0 ? getLayoutId() : getLayoutResId();
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(layoutId, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Data is loaded before the views are set up, and listeners come last, once the views they
        // attach to exist.
        initData();
        initViews(savedInstanceState);
        setupViews(savedInstanceState);
        initListeners();
        bindListeners();
    }

    @Override
    public void onDestroyView() {
        // The dialog belongs to the activity's window, so it is closed here rather than left
        // showing after this view is gone.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroyView();
    }

    /** The layout; 0 falls back to {@link #getLayoutResId()}. */
    public int getLayoutId() {
        return 0;
    }

    public int getLayoutResId() {
        return 0;
    }

    public void initData() {
    }

    public void initViews(Bundle savedInstanceState) {
    }

    public void setupViews(Bundle savedInstanceState) {
    }

    public void initListeners() {
    }

    public void bindListeners() {
    }

    public Observable<Object> clicks(int id) {
        // getView() is null before onCreateView and after onDestroyView, so this works only while
        // the view exists.
        return activity.clicks(getView().findViewById(id));
    }

    /** Clicks on the view, at most one per intervalMs. */
    public Observable<Object> throttledClicks(int id, int intervalMs) {
        // throttleFirst passes the first click and drops the rest of its window: with 500 ms,
        // clicks at 0, 200 and 600 ms give two events, at 0 and 600.
        return clicks(id).throttleFirst(intervalMs, TimeUnit.MILLISECONDS);
    }

    public Handler getMessageHandler() {
        return activity.getMessageHandler();
    }

    public PopupHelper getPopupHelper() {
        return activity.getPopupHelper();
    }

    public Dialog getLoadingDialog() {
        if (loadingDialog == null) {
            // Built on first use and then reused; it is not cancelable, so back does not close it.
            loadingDialog = new DialogBuilder.Builder<>(activity).setLayoutId(R.layout.dialog_loading)
                    .setCancelable(false).build();
        }
        return loadingDialog;
    }

    public boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    public boolean isBlank(EditText editText) {
        return activity.isEditTextEmpty(editText);
    }

    /** The field's text without the "mm" unit the size fields show. */
    public String textOf(EditText editText) {
        return activity.getTextWithoutUnit(editText);
    }

    public void openActivity(Class<?> cls) {
        startActivity(new Intent(activity, cls));
    }

    public void openActivityWithBundle(Class<?> cls, Bundle bundle) {
        startActivity(new Intent(activity, cls).putExtras(bundle));
    }
}
