/*
 * Runs the start-up and main screens without the shared test base. Each test builds activities
 * through launch, follows the intents they start through next, and moves the main looper clock
 * through idle. setUp grants image access and sets the skip-guide flags 1 to 3. tearDown clears
 * LabelPrintSettings.deviceModel and destroys every launched activity. The cases cover agreeing to
 * the terms through to the 9510 tabs, declining the terms, switching printer type by activity
 * result, the tabs after recreation, a firmware offer from a local HTTP server, printer error
 * dialogs, and the double-back exit.
 */
package com.pritarel.labeltec.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.commons.base.AppPrefs;
import com.pritarel.labeltec.server.StandInServer;
import com.pritarel.labeltec.ui.Constant;
import com.pritarel.labeltec.ui.PermissionActivity;
import com.pritarel.labeltec.ui.SetPrinterTypeActivity;
import com.pritarel.labeltec.ui.SplashActivity;
import com.pritarel.labeltec.ui.bt.LabelPrintSettings;
import com.pritarel.labeltec.ui.main.label9510.Label9510Fragment;
import com.pritarel.labeltec.ui.main.about.PrinterOtaActivity;
import com.pritarel.labeltec.widget.dialog.DialogHelper;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start (terms, permissions, printer type) and the main screen's tabs, firmware offer and exit.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Application app;
    /** Destroyed after each test, so no screen stays subscribed to the process-wide EventBus. */
    private final List<ActivityController<?>> launched = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        AppPrefs.setSkipGuide(1, true);
        AppPrefs.setSkipGuide(2, true);
        AppPrefs.setSkipGuide(3, true);
    }

    @After
    public void tearDown() {
        // deviceModel is static and would otherwise outlive the test, such as the firmware case,
        // that set it.
        LabelPrintSettings.deviceModel = null;
        for (ActivityController<?> controller : launched) {
            controller.pause().stop().destroy();
        }
    }

    private <T extends Activity> T launch(Class<T> type, Intent intent) {
        // Setting window focus after setup gives the activity the focused window a screen in front
        // would have on a device.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true);
        launched.add(controller);
        return controller.get();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The activity the given one started, created as Android would. */
    private <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return launch(type, intent);
    }

    private MainActivity main(int ptType) {
        return launch(MainActivity.class, new Intent(app, MainActivity.class).putExtra("user_pt_type", ptType));
    }

    /**
     * findViewById returns null when the layout has no such view, so a missing tab counts as not
     * shown; isShown also requires every ancestor to be visible.
     */
    private static boolean shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }

    private SplashActivity splash() {
        SplashActivity splash = launch(SplashActivity.class, new Intent(app, SplashActivity.class));
        // Moves the clock past the splash screen's delay; the assertion then confirms that the
        // terms dialog is up.
        idle(1100);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        return splash;
    }

    @Test
    public void firstLaunchAgreesChoosesTheLabelPrinterAndShowsItsTabs() {
        SplashActivity splash = splash();
        Dialog terms = ShadowDialog.getLatestDialog();
        // The box has to be ticked first, because confirming without it leaves the dialog open, as
        // the disagreeing case shows.
        terms.findViewById(R.id.cb_use_app_terms).performClick();
        terms.findViewById(R.id.tv_confirm_use_app_terms).performClick();
        assertTrue(AppPrefs.isTermsAgreed(app));

        PermissionActivity permission = next(splash, PermissionActivity.class);
        permission.findViewById(R.id.button_permission_agree).performClick();
        // Runs the work the permission screen posted, so that it starts the printer type screen.
        idle(0);
        SetPrinterTypeActivity type = next(permission, SetPrinterTypeActivity.class);
        type.findViewById(R.id.rl_set_printer_type_label).performClick();

        MainActivity main = next(type, MainActivity.class);
        // The label printer choice opens the 9510 tab set and stores 9510 as the second element of
        // the saved printer selection.
        assertEquals("9510", ((TextView) main.findViewById(R.id.tv_label_9510_settings_device)).getText().toString());
        assertFalse(shown(main, R.id.main_material));
        assertEquals(9510, AppPrefs.getPtSelectState(app)[1]);
    }

    @Test
    public void disagreeingLeavesTheTermsUnagreed() {
        SplashActivity splash = splash();
        Dialog terms = ShadowDialog.getLatestDialog();
        terms.findViewById(R.id.tv_confirm_use_app_terms).performClick();
        assertTrue(terms.isShowing());

        terms.findViewById(R.id.tv_cancel_use_app_terms).performClick();
        assertTrue(splash.isFinishing());
        assertFalse(AppPrefs.isTermsAgreed(app));
        // Launching again must show the terms dialog again, because nothing was agreed; splash()
        // asserts this.
        splash();
    }

    @Test
    public void switchingThePrinterTypeRebuildsTheTabs() {
        MainActivity main = main(1);
        assertTrue(shown(main, R.id.rl_device_function_1));
        main.findViewById(R.id.tv_main_device_pt_type).performClick();

        // The type screen is started for a result, and this same request intent is used to deliver
        // its result back.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        SetPrinterTypeActivity type = launch(SetPrinterTypeActivity.class, request);
        type.findViewById(R.id.rl_set_printer_type_label_9520).performClick();
        assertTrue(type.isFinishing());
        // Hands the finished type screen's result code and data to main, as Android does after
        // that screen closes.
        shadowOf(main).receiveResult(request, shadowOf(type).getResultCode(), shadowOf(type).getResultIntent());
        idle(0);

        assertEquals("9520", ((TextView) main.findViewById(R.id.tv_label_9510_settings_device)).getText().toString());
        assertFalse(shown(main, R.id.rl_device_function_1));
        assertFalse(shown(main, R.id.main_material));
    }

    @Test
    public void theLabelTabsComeBackWhenTheScreenIsRecreatedOnAbout() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("user_pt_type", 9510)).setup();
        launched.add(controller);
        controller.get().findViewById(R.id.main_right).performClick();
        // recreate() destroys the activity and rebuilds it from saved state; counting
        // Label9510Fragment instances catches both a missing label tab and a duplicate restored
        // next to a new one.
        MainActivity main = controller.recreate().get();
        int labelTabs = 0;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            labelTabs += fragment instanceof Label9510Fragment ? 1 : 0;
        }
        assertEquals(1, labelTabs);
    }

    @Test
    public void aNewerFirmwareFromTheServerIsOfferedOncePerConnection() throws Exception {
        StandInServer server = StandInServer.start(0);
        try {
            // apiBaseUrl is static, so the app's server calls go to the local server for this
            // test.
            Constant.apiBaseUrl = server.baseUrl();
            MainActivity main = main(9510);
            LabelPrintSettings.deviceModel = "9510";
            // With deviceModel set, the connection-on message makes main ask the server for
            // firmware on another thread.
            EventBus.getDefault().post(new String[]{"Constant.BT_STATE_ON"});
            Dialog offer = null;
            // Up to 100 rounds of 50 ms real sleep plus 50 ms of looper clock, about five seconds
            // in all, let the network thread and the main thread both move until a dialog is
            // showing.
            for (int i = 0; i < 100 && (offer == null || !offer.isShowing()); i++) {
                Thread.sleep(50);
                idle(50);
                offer = ShadowDialog.getLatestDialog();
            }
            assertNotNull(offer);
            assertEquals("Stand-in firmware 2", ((TextView) offer.findViewById(R.id.tv_dialog_message)).getText().toString());
            offer.findViewById(R.id.tv_dialog_confirm).performClick();

            Intent ota = shadowOf(main).getNextStartedActivity();
            assertEquals(PrinterOtaActivity.class.getName(), ota.getComponent().getClassName());
            // The download URL is the server base followed by the firmware path, and the version
            // passed on is the string "2".
            assertEquals(server.baseUrl() + "file/firmware/WP9510_V2.bin", ota.getStringExtra("downloadUrl"));
            assertEquals("2", ota.getStringExtra("newBinVersion"));

            // the same connection reporting again is not asked about again
            int dialogs = ShadowDialog.getShownDialogs().size();
            EventBus.getDefault().post(new String[]{"Constant.BT_STATE_ON"});
            // Real sleep lets any second server call finish, then the clock runs so that a
            // resulting dialog would be shown; the shown-dialog count must not change.
            Thread.sleep(300);
            idle(300);
            assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aPrinterErrorIsShownOverTheScreenInFrontUntilThePrinterIsBack() {
        main(1);
        // DialogHelper keeps its last show time in a static field shared across tests, so it is
        // cleared before the error is posted.
        DialogHelper.lastShownTime = 0;
        // The first and fourth flags set to "01" give two message lines, joined by a newline in
        // the assertion below.
        EventBus.getDefault().post(new String[]{MainActivity.EVENT_PT_STATE_ERROR, "01", "00", "00", "01"});
        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals("Out of paper\nPrint head too hot", ((TextView) error.findViewById(R.id.tv_dialog_message)).getText().toString());

        // The normal-state event dismisses the same dialog object that the error opened.
        EventBus.getDefault().post(new String[]{MainActivity.EVENT_PT_STATE_NORMAL});
        assertFalse(error.isShowing());
    }

    @Test
    @SuppressWarnings("removal")
    public void backTwiceWithinThreeSecondsExits() {
        MainActivity main = main(1);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first press only shows the exit hint toast.
        main.dispatchKeyEvent(back);
        assertEquals(app.getString(R.string.main_at_exit_app_hint), ShadowToast.getTextOfLatestToast());
        // After 3.1 s the window has run out, so this press counts as a new first press, and the
        // screen keeps running.
        idle(3100);
        main.dispatchKeyEvent(back);
        assertFalse(main.isFinishing());

        // the second press within 3 s ends the process: System.exit is stopped here
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            main.dispatchKeyEvent(back);
            fail();
        } catch (SecurityException exit) {
            // The message carries exit status 0, and the activity is already finishing, so finish
            // was called before the exit.
            assertEquals("exit 0", exit.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        assertTrue(main.isFinishing());
    }
}
