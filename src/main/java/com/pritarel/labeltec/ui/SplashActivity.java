/*
 * Runs the launch screen: a single fade on the splash image acts as a timer, and when the fade
 * ends the screen routes the user on. Routing first requires the terms dialog to be accepted. A
 * first launch then goes to PermissionActivity, and any other launch goes to
 * SetPrinterTypeActivity or MainActivity depending on the stored printer-type selection.
 * tryNavigateNext routes only once both animation flags are set. The terms dialog first appears
 * from that routing, and its confirm button re-enters the same path.
 */
package com.pritarel.labeltec.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.BindView;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.commons.base.BaseActivity;
import com.pritarel.labeltec.commons.base.AppPrefs;
import com.pritarel.labeltec.commons.base.DialogBuilder;
import com.pritarel.labeltec.ui.main.MainActivity;
import com.pritarel.labeltec.ui.main.WebViewActivity;
import com.pritarel.labeltec.util.AppUtil;
import com.pritarel.labeltec.util.ScreenUtils;

public class SplashActivity extends BaseActivity implements Animation.AnimationListener {

    /**
     * Built lazily on first use and then reused; pausing hides it and restarting shows it again.
     */
    private DialogBuilder termsDialog;

    @Override
    public int getTitleBarId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so that it is in effect when the views are
        // created.
        this.setTheme(R.style.SplashTheme_started);
        super.onCreate(savedInstanceState);
        setFullScreenFlag(true);
    }

    private boolean animationEnded = false;
    private boolean animationStarted = false;

    private void navigateNext() {
        // Until the terms are accepted, every routing attempt stops here and shows the dialog
        // instead.
        boolean isAgree = AppPrefs.isTermsAgreed(activityContext);
        if (!isAgree) {
            showTermsDialog(true);
            return;
        }
        // The permission page comes once, after the terms; it routes on like this screen does.
        if (isFirstLaunch) {
            startActivity(new Intent(activityContext, PermissionActivity.class));
            // Finishing is delayed 500 ms, after the next screen has already been started.
            getMessageHandler().postDelayed(this::finish, 500L);
            return;
        }
        int[] newSelects = AppPrefs.getPtSelectState(activityContext);
        // A first element of 0 opens the printer-type screen and any other value opens
        // MainActivity, with the second element passed on either way; for example, {0, 2} opens
        // SetPrinterTypeActivity with user_pt_type 2, and {1, 2} opens MainActivity with the same
        // extra.
        boolean is1stSet = (newSelects[0] == 0);
        Intent jumpCls;
        if (is1stSet) {
            jumpCls = new Intent(activityContext, SetPrinterTypeActivity.class);
        } else {
            jumpCls = new Intent(activityContext, MainActivity.class);
        }
        jumpCls.putExtra("user_pt_type", newSelects[1]);
        jumpCls.putExtra("user_pt_jump_main", true);
        startActivity(jumpCls);
        getMessageHandler().postDelayed(this::finish, 500L);
    }

    @BindView(R.id.reOpenApp)
    ImageView reOpenApp;

    // Fade Animation
    private AlphaAnimation fadeAnimation;

    @Override
    public void startSplashAnimation() {
        // Fades from full opacity to 0.8 once, and fillAfter keeps the image at 0.8 afterward; the
        // end callback is what triggers routing.
        fadeAnimation = new AlphaAnimation(1, 0.8f);
        fadeAnimation.setDuration(Constant.retryDelayMs);
        fadeAnimation.setRepeatCount(0);
        fadeAnimation.setFillAfter(true);
        fadeAnimation.setAnimationListener(this);
        // Marked before the animation starts, so the end callback finds it already set.
        animationStarted = true;
        // Start Animation
        reOpenApp.startAnimation(fadeAnimation);
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        animationEnded = true;
        // Skipped when the screen is already finishing, such as after onInitData has closed a
        // non-root instance.
        if (!activity.isFinishing()) {
            tryNavigateNext();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    private boolean isFirstLaunch = false;

    @Override
    public void onInitData(Bundle savedInstanceState) {
        // Read once here; navigateNext uses it to decide whether PermissionActivity is shown.
        isFirstLaunch = !AppPrefs.isShowStartPermission(activity);
        // Close this screen when it is not the root of its task.
        if (!isTaskRoot()) {
            finish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clear the background image before requesting garbage collection.
        if (reOpenApp != null)
            reOpenApp.setBackground(null);

        System.gc();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hiding the dialog on pause pairs with showing it again in onRestart.
        if (termsDialog != null) {
            termsDialog.dismiss();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (termsDialog != null) {
            termsDialog.show();
        }
    }

    private void onCancelClick(View view) {
        finish();
    }

    private void onConfirmClick(AppCompatCheckBox checkBox, View view) {
        // Accepting needs the checkbox ticked; otherwise an error message is shown and the dialog
        // stays open.
        if (!checkBox.isChecked()) {
            getPopupHelper().showErrorMessage(getString(R.string.please_agreement_read_agree));
        } else {
            AppPrefs.setAgreeDeclarationTerms(activityContext, true);
            // With the acceptance now stored, routing gets past the terms check, provided the fade
            // has ended.
            tryNavigateNext();
        }
    }

    private void showTermsDialog(boolean isShow) {
        // The dialog and its listeners are created only on the first call; later calls just show
        // or hide it.
        if (termsDialog == null) {

            termsDialog = new DialogBuilder.Builder<>(this).setLayoutId(R.layout.pop_use_app_declaration_terms)
                    .setWidth(ScreenUtils.getScreenWidth(this))
                    .setHeight(ScreenUtils.getScreenHeight(this))
                    .setCancelable(false)
                    .build();
            View btnCancel = termsDialog.findViewById(R.id.tv_cancel_use_app_terms);
            View btnConfirm = termsDialog.findViewById(R.id.tv_confirm_use_app_terms);
            TextView serviceAgreementView = termsDialog.findViewById(R.id.tv_use_app_terms_agreement_service);
            TextView privacyPolicyView = termsDialog.findViewById(R.id.tv_use_app_terms_agreement_privacy);
            AppCompatCheckBox checkbox = termsDialog.findViewById(R.id.cb_use_app_terms);
            serviceAgreementView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", getString(R.string.setting_agreement_title));
                    // The language of the agreement page follows AppUtil.isChinese, and the title
                    // and URL reach WebViewActivity in the bundle.
                    String yhxy_url = AppUtil.isChinese(activityContext) ? Constant.serviceAgreementCnUrl :
                            Constant.serviceAgreementEnUrl;
                    bundle.putString("url", yhxy_url);
                    startActivityWithBundle(WebViewActivity.class, bundle);
                }
            });
            privacyPolicyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", getString(R.string.setting_policy_title));
                    String yhxy_url = AppUtil.isChinese(activity) ?
                            Constant.privacyPolicyCnUrl :
                            Constant.privacyPolicyEnUrl;
                    bundle.putString("url", yhxy_url);
                    startActivityWithBundle(WebViewActivity.class, bundle);
                }
            });
            btnCancel.setOnClickListener(view -> onCancelClick(view));
            btnConfirm.setOnClickListener(view -> onConfirmClick(checkbox, view));
        }

        // If showing or hiding throws, the dialog is dismissed as a fallback.
        try {
            if (isShow) {
                termsDialog.show();
            } else {
                termsDialog.dismiss();
            }
        } catch (Exception e) {
            if (termsDialog != null) {
                termsDialog.dismiss();
            }
        }

    }

    private synchronized void tryNavigateNext() {
        // Both flags must be true, and synchronized keeps the check and the routing of one caller
        // from interleaving with another's.
        if (animationEnded & animationStarted) {
            navigateNext();
        }
    }


}
