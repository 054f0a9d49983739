/*
 * Sets the version text and wires each row of the about tab to an action. Three rows open
 * WebViewActivity with a Chinese or English page, one clears the guide skip flags and announces
 * the reset, and one posts a disconnect request on the EventBus.
 */
package com.pritarel.labeltec.ui.main.about;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.TextView;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.commons.base.AppPrefs;
import com.pritarel.labeltec.commons.base.BaseFragment;
import com.pritarel.labeltec.ui.Constant;
import com.pritarel.labeltec.ui.main.MainActivity;
import com.pritarel.labeltec.ui.main.WebViewActivity;
import com.pritarel.labeltec.util.AppUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * The about tab: the app version, the common-problem, agreement and privacy pages, replaying the
 * guides and disconnecting the printer.
 */
public class AboutFragment extends BaseFragment {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_about;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        TextView version = getView().findViewById(R.id.tv_about_version);
        version.setText(getString(R.string.about_version, AppUtil.getVersionName(context)));
    }

    @Override
    @SuppressLint("CheckResult")
    public void initListeners() {
        // The language is read once, here, so each page link keeps the Chinese or English URL
        // chosen at this point.
        boolean chinese = AppUtil.isChinese(context);
        clicks(R.id.tv_about_common_problem).subscribe(o -> openPage(R.string.about_common_problem,
                chinese ? Constant.commonProblemCnUrl : Constant.commonProblemEnUrl));
        clicks(R.id.tv_about_agreement).subscribe(o -> openPage(R.string.setting_agreement_title,
                chinese ? Constant.serviceAgreementCnUrl : Constant.serviceAgreementEnUrl));
        clicks(R.id.tv_about_privacy).subscribe(o -> openPage(R.string.setting_policy_title,
                chinese ? Constant.privacyPolicyCnUrl : Constant.privacyPolicyEnUrl));
        clicks(R.id.tv_about_guide_reset).subscribe(o -> resetGuides());
        // The toast shows right after the request is posted, whether or not a printer link was up;
        // VsonPtService closes only a live link.
        clicks(R.id.tv_about_disconnect).subscribe(o -> {
            EventBus.getDefault().post(MainActivity.ACTION_DO_DISCONNECT_DEVICE);
            activity.showToast(getString(R.string.about_disconnect_done));
        });
    }

    /**
     * The extra keys title and url are the ones WebViewActivity reads.
     */
    private void openPage(int titleId, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("title", getString(titleId));
        bundle.putString("url", url);
        openActivityWithBundle(WebViewActivity.class, bundle);
    }

    /** Clears the skip flags of the printer-type (1), label (2) and devices (3) guides; the main screen and its tabs replay theirs. */
    private void resetGuides() {
        AppPrefs.setSkipGuide(1, false);
        AppPrefs.setSkipGuide(2, false);
        AppPrefs.setSkipGuide(3, false);
        // The reset goes out as a one-element String[] holding the reset key, for the screens that
        // replay their guides.
        EventBus.getDefault().post(new String[]{AppPrefs.skipGuideResetKey});
    }
}
