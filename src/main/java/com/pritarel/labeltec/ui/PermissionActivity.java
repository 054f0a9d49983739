/*
 * Consent screen shown at first launch: the user toggles items, reads the service agreement or
 * privacy policy in a web view, then agrees or declines. Agreeing records consent and requests
 * runtime permissions. Declining records refusal and, once the user confirms a dialog, continues
 * the same way. Both paths end by posting an empty message to the base class's message handler,
 * with printerType as its what value. onSetup marks the screen as shown and opens printer type
 * selection or the main screen, based on stored preferences.
 */
package com.pritarel.labeltec.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.commons.base.AppPrefs;
import com.pritarel.labeltec.commons.base.BaseActivity;
import com.pritarel.labeltec.ui.main.MainActivity;
import com.pritarel.labeltec.ui.main.WebViewActivity;
import com.pritarel.labeltec.util.AppUtil;
import com.pritarel.labeltec.widget.dialog.ConfirmDialog;

public class PermissionActivity extends BaseActivity {

    @BindView(R.id.rl_permission_1)
    RelativeLayout layoutPer1;

    @BindView(R.id.rl_permission_2)
    RelativeLayout layoutPer2;

    @BindView(R.id.rl_permission_3)
    RelativeLayout layoutPer3;

    @BindView(R.id.button_permission_unagree)
    TextView tvPerUnAgree;

    @BindView(R.id.button_permission_agree)
    TextView tvPerAgree;

    /**
     * Defaults to 1 and is overwritten in setupContent from the intent or the saved state. It is
     * used only as the what code of the message sent after consent or refusal.
     */
    private int printerType = 1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_permissions;
    }

    @Override
    public int getTitleBarId() {
        return 0;
    }

    @Override
    public void initViews() {
        // All three items start selected. Only the first two get click toggles in initView, so
        // layoutPer3 stays selected.
        layoutPer1.setSelected(true);
        layoutPer2.setSelected(true);
        layoutPer3.setSelected(true);
    }

    @Override
    public void onSetup() {
        releaseHelper();
        AppPrefs.setShowStartPermission(activity, true);
        // If ptTypes[0] is 0, the user is sent to SetPrinterTypeActivity to choose a printer; any
        // other value goes straight to MainActivity. ptTypes[1] is passed as the current type. The
        // jump-main flag makes SetPrinterTypeActivity open MainActivity itself instead of
        // returning a result.
        int[] ptTypes = AppPrefs.getPtSelectState(activityContext);
        Intent intent = new Intent(activityContext, ptTypes[0] == 0 ? SetPrinterTypeActivity.class : MainActivity.class);
        intent.putExtra(Constant.userPtTypeKey, ptTypes[1]);
        intent.putExtra(Constant.userPtJumpMainKey, true);
        startActivity(intent);
        // finish is posted on the message handler with a 500 ms delay, so this screen stays alive
        // briefly after the next one has been started.
        getMessageHandler().postDelayed(this::finish, 500);
    }

    @Override
    @SuppressLint("CheckResult")
    public void initView() {
        clicks(layoutPer1).subscribe(unit -> {
            layoutPer1.setSelected(!layoutPer1.isSelected());
        });
        clicks(layoutPer2).subscribe(unit -> {
            layoutPer2.setSelected(!layoutPer2.isSelected());
        });
        clicks(tvPerUnAgree).subscribe(unit -> {
            // The refusal is stored before the dialog appears, so it stays recorded even if the
            // dialog is dismissed without confirming.
            AppPrefs.setDisagreePermission(activityContext, true);
            new ConfirmDialog.ConfirmDialogBuilder(this)
                    .setTitle(getString(R.string.permission_disagree_title))
                    .setMessage(getString(R.string.permission_disagree_msg))
                    .setConfirmText(getString(R.string.permission_disagree_confirm))
                    .setCancelText("")
                    .setListener(new ConfirmDialog.ConfirmDialogListener() {
                        // Confirming continues exactly like the agree path and sends printerType
                        // as the message code. Cancel does nothing and leaves the user on this
                        // screen.
                        @Override
                        public void onConfirm(Dialog dialog) {
                            releaseHelper();
                            getMessageHandler().sendEmptyMessageDelayed(printerType, 0L);
                        }

                        @Override
                        public void onCancel(Dialog dialog) {
                        }
                    })
                    .show();
        });
        clicks(tvPerAgree).subscribe(unit -> {
            AppPrefs.setDisagreePermission(activityContext, false);
            requestPermissions();
        });
        clicksOfId(R.id.tv_serve).subscribe(unit -> {
            Bundle bundle = new Bundle();
            bundle.putString("title", getString(R.string.setting_agreement_title));
            // Simplified Chinese and Taiwanese locales both get the Cn page; every other locale
            // gets the En page.
            if (AppUtil.isSimplifiedChinese(activity) || AppUtil.isTaiwanese(activity)) {
                bundle.putString("url", Constant.serviceAgreementCnUrl);
            } else {
                bundle.putString("url", Constant.serviceAgreementEnUrl);
            }
            startActivityWithBundle(WebViewActivity.class, bundle);
        });
        clicksOfId(R.id.tv_privacy).subscribe(unit -> {
            Bundle bundle = new Bundle();
            bundle.putString("title", getString(R.string.setting_policy_title));
            if (AppUtil.isSimplifiedChinese(activity) || AppUtil.isTaiwanese(activity)) {
                bundle.putString("url", Constant.privacyPolicyCnUrl);
            } else {
                bundle.putString("url", Constant.privacyPolicyEnUrl);
            }
            startActivityWithBundle(WebViewActivity.class, bundle);
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so that views created during the base class's
        // onCreate pick it up.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
    }

    private void requestPermissions() {
        requestPermission(false, this::onPermissionResult);
    }

    /**
     * requestCode and the grant outcome are ignored, so the flow moves on whether or not the
     * permissions were granted.
     */
    private void onPermissionResult(int requestCode) {
        getMessageHandler().sendEmptyMessageDelayed(printerType, 0L);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Saved under the key startActivity and read back in setupContent when the activity is
        // recreated.
        outState.putInt("startActivity", printerType);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void setupContent(Bundle savedInstanceState) {
        // On recreation the intent is not consulted; savedInstanceState supplies the value, with 1
        // as the default if it is missing.
        if (isFirstCreate) {
            printerType = getIntent().getIntExtra("msg", 1);
        } else {
            printerType = savedInstanceState.getInt("startActivity", 1);
        }
    }

    @Override
    public void setTheme(int resId) {
        super.setTheme(resId);
    }
}
