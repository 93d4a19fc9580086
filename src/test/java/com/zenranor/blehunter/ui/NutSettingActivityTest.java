/*
 * Drives the tag settings screens under Robolectric through a NutSettingTestPhone that is built
 * before each test and shut down after it. Each test opens NutSettingActivity with a Nut in the
 * intent and clicks its views. It opens each screen a click starts using the intent that was
 * started. It then lets the main looper run with phone.runUntil until the tag, the stored row or
 * the screen shows the expected result. Every opened screen is kept in screens so that tearDown
 * can close it before the phone's services and database go.
 */
package com.zenranor.blehunter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zenranor.blehunter.db.entity.Nut;
import com.zenranor.blehunter.honest.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.device.setting.dialog.NumberPickerDialog;

/**
 * A bound tag's settings against BLEService and a stand-in tag: mode, ringing and alert time reach
 * the tag; About shows its battery and Advanced's force connect answers; unbinding resets and
 * removes it.
 */
@RunWith(RobolectricTestRunner.class)
public class NutSettingActivityTest {
    /**
     * Feature list with one model, named 1, that supports alerts and firmware update and lists
     * firmware 130 as the latest; boundTag stores tags as model 1, so this entry applies to them.
     */
    private static final String CATALOGUE = "[{\"name\":1,\"alert\":{\"support\":1},\"firmwareUpdate\":{\"support\":1},"
            + "\"lastFirmware\":{\"firmwareVersion\":\"130\",\"downloadUrl\":\"files/nut-130.bin\"}}]";

    private NutSettingTestPhone phone;
    /**
     * Controllers of every activity opened through open, in opening order; tearDown walks them
     * all.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() {
        phone = new NutSettingTestPhone(CATALOGUE);
    }

    @After
    public void tearDown() {
        // Screens end before phone.shutDown destroys the services and closes the database they are
        // still using.
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        phone.shutDown();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() runs create, start and resume and makes the window visible, so views can be
        // clicked at once.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    private NutSettingActivity openSettings(Nut nut) {
        return open(NutSettingActivity.class,
                new Intent(phone.app, NutSettingActivity.class).putExtra("nut", nut));
    }

    /** The screen the activity started last, opened as the system would. */
    private <T extends Activity> T follow(Activity from, Class<T> type) {
        // Consumes the started intent; opening the screen with that same intent passes its extras
        // on.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return open(type, next);
    }

    private static View dialogView(FragmentActivity activity, Class<? extends DialogFragment> type) {
        // Returns the first fragment that is an instance of type, subclasses included.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                DialogFragment dialog = (DialogFragment) fragment;
                // A fragment that builds its dialog without a view of its own has no getView(), so
                // the dialog window's decor view is searched instead.
                return dialog.getView() != null ? dialog.getView() : dialog.getDialog().getWindow().getDecorView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static String lastToast() {
        // Reads the text from the app's own toast layout rather than the toast's plain text.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_text))
                .getText().toString();
    }

    @Test
    public void modeRingingAndAlertTimeReachTheTag() {
        Nut nut = new Nut();
        // Starts from mode 1 so that the click on the alert-mode box moves it to 0, which the
        // stored row must then hold.
        nut.mode = 1;
        nut.twoWayAntiLost = 1;
        NutSettingActivity settings = openSettings(phone.boundTag(nut));

        settings.findViewById(R.id.cb_device_alert_mode).performClick();
        // Up to 10 s of looper time, that is 100 steps of 100 ms.
        assertTrue("normal mode turns the tag's alert on", phone.runUntil(() -> phone.tag.disconnectAlert, 10));
        assertEquals(0, phone.app.getDatabase().getNutDao().findByDeviceId(NutSettingTestPhone.DEVICE_ID).mode);

        settings.findViewById(R.id.btn_call_device).performClick();
        assertTrue(phone.runUntil(() -> phone.tag.ringing, 10));

        settings.findViewById(R.id.tv_setting_device_alert).performClick();
        DeviceAlertSettingActivity alert = follow(settings, DeviceAlertSettingActivity.class);
        alert.findViewById(R.id.rl_device_alert_notice).performClick();
        // A condition that never holds just runs the looper for 1 s, so the click can show the
        // number picker before it is looked up.
        phone.runUntil(() -> false, 1);
        NumberPickerDialog picker = (NumberPickerDialog) alert.getSupportFragmentManager()
                .findFragmentByTag("picker_number");
        // Sets the choice directly instead of scrolling the picker; the positive button then
        // submits 30.
        picker.selectedValue = "30";
        dialogView(alert, NumberPickerDialog.class).findViewById(R.id.btn_positive).performClick();
        assertTrue("the alert time reaches the tag", phone.runUntil(() -> phone.tag.alertSeconds == 30, 10));
        assertEquals(30, phone.app.getDatabase().getNutDao().findByDeviceId(NutSettingTestPhone.DEVICE_ID).bleDeviceAlertTime);
    }

    @Test
    public void theThirdRingStoppedAsksForARatingOnGooglePlayBuilds() {
        // Sets the channel meta-data to googleplay, the kind of build the test name ties the
        // rating prompt to.
        shadowOf(phone.app.getPackageManager()).getInternalMutablePackageInfo(phone.app.getPackageName())
                .applicationInfo.metaData.putString("UMENG_CHANNEL", "googleplay");
        Nut nut = new Nut();
        nut.deviceId = NutSettingTestPhone.DEVICE_ID;
        nut.itemName = "Keys";
        // No boundTag call here, so no tag is linked; the test only looks at what the screen
        // starts.
        NutSettingActivity settings = openSettings(nut);
        View ring = settings.findViewById(R.id.btn_call_device);
        // Each pass clicks twice, starting and then stopping a ring; nothing may be started before
        // the third stop, and after it the rating screen is expected.
        for (int stopped = 1; stopped <= 3; stopped++) {
            assertNull(shadowOf(settings).getNextStartedActivity());
            ring.performClick();
            ring.performClick();
        }
        Intent rating = shadowOf(settings).getNextStartedActivity();
        assertEquals(UserRatingActivity.class.getName(), rating.getComponent().getClassName());
        // Type 1 and the item name Keys are the extras the rating screen must receive.
        assertEquals(1, rating.getIntExtra("type", 0));
        assertEquals("Keys", rating.getStringExtra("name"));
    }

    @Test
    public void aboutShowsTheBatteryAndAdvancedForceConnectAnswers() {
        Nut bound = new Nut();
        phone.boundTag(bound);
        // Opened with the tag as it was bound, the screen follows its row, where the service keeps
        // what the tag reports about itself.
        NutSettingActivity settings = openSettings(bound);
        // The screen picks up firmware 120 from the row; the catalogue lists 130, so tv_dfu_new is
        // expected to be shown.
        assertTrue(phone.runUntil(() -> "120".equals(settings.nut.firmware), 10));
        assertTrue("the screen redraws with the reported firmware",
                settings.findViewById(R.id.tv_dfu_new).isShown());

        settings.findViewById(R.id.tv_about_nut).performClick();
        AboutNutActivity about = follow(settings, AboutNutActivity.class);
        TextView battery = about.findViewById(R.id.tv_battery);
        // The battery text arrives only after the tag has been read, so the test waits for it;
        // firmware and hardware are then checked straight away.
        assertTrue(phone.runUntil(() -> "87%".equals(battery.getText().toString()), 10));
        assertEquals("120", ((TextView) about.findViewById(R.id.tv_firmware)).getText().toString());
        assertEquals("HW1.0", ((TextView) about.findViewById(R.id.tv_hardware)).getText().toString());

        // Five taps on the product id row come before the advanced-setting tap, which the test
        // needs to reach AdvancedSettingActivity.
        for (int i = 0; i < 5; i++) {
            about.findViewById(R.id.ll_about_nut_product_id).performClick();
        }
        about.findViewById(R.id.tv_advanced_setting).performClick();
        AdvancedSettingActivity advanced = follow(about, AdvancedSettingActivity.class);
        phone.runUntil(() -> false, 1);
        advanced.findViewById(R.id.tv_force_connect).performClick();
        String done = advanced.getString(R.string.toast_success);
        // Checks for null first, since getLatestToast has nothing to return until some toast has
        // been shown.
        assertTrue(phone.runUntil(() -> ShadowToast.getLatestToast() != null && done.equals(lastToast()), 10));
    }

    @Test
    public void unbindResetsTheTagAndRemovesIt() {
        NutSettingActivity settings = openSettings(phone.boundTag(new Nut()));

        // Opens the overflow action; the more dialog is looked up only after the looper has run
        // for 1 s.
        shadowOf(settings).clickMenuItem(R.id.action_more);
        phone.runUntil(() -> false, 1);
        dialogView(settings, app.device.setting.dialog.NutSettingMoreDialog.class)
                .findViewById(R.id.tv_unbind).performClick();
        phone.runUntil(() -> false, 1);
        // The confirm dialog is matched as any BaseDialog instance, and the first one found is
        // used.
        dialogView(settings, app.device.setting.dialog.BaseDialog.class)
                .findViewById(R.id.btn_positive).performClick();

        // Waits up to 20 s (200 steps) for the screen to finish; after that the row must be gone
        // and the tag unlinked.
        assertTrue(phone.runUntil(settings::isFinishing, 20));
        assertNull(phone.app.getDatabase().getNutDao().findByDeviceId(NutSettingTestPhone.DEVICE_ID));
        assertFalse("the tag was reset and switched off", phone.tag.isLinked());
    }
}
