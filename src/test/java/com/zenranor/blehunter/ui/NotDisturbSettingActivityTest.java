/*
 * Tests the do-not-disturb settings: silence periods edited in SilenceAddOrEditActivity, trusted
 * home Wi-Fi chosen in SelectWiFiActivity, and how both reach the user stored by UserManager and
 * the alarms of a tracked tag. Child screens are driven by hand. follow builds the activity the
 * screen started for a result, the test acts on it, and handBack delivers its result code and
 * intent to the screen. An AlertHost is created and closed around each test and supplies the tag
 * and tracker whose alarm is checked. The last test moves the default time zone to put the clock
 * at chosen hours, then restores it.
 */
package com.zenranor.blehunter.ui;

import static com.zenranor.blehunter.ui.AlertHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenranor.blehunter.entity.RepeatTime;
import com.zenranor.blehunter.entity.Silence;
import com.zenranor.blehunter.entity.SilenceTime;
import com.zenranor.blehunter.entity.User;
import com.zenranor.blehunter.honest.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import app.common.JsonUtils;
import app.common.model.UserManager;
import app.device.setting.dialog.InputDialog;

import java.util.Arrays;
import java.util.TimeZone;

/**
 * Silence periods and trusted Wi-Fi, from the do-not-disturb screen to the service's
 * alarms.
 */
@RunWith(RobolectricTestRunner.class)
public class NotDisturbSettingActivityTest {
    private AlertHost host;

    @Before
    public void setUp() {
        host = new AlertHost();
    }

    @After
    public void tearDown() {
        host.close();
    }

    private static User stored() {
        // currentUser is cleared before getUser, so the asserts see the User as stored rather than
        // an instance a screen still holds.
        UserManager.getInstance().currentUser = null;
        return UserManager.getInstance().getUser();
    }

    private static NotDisturbSettingActivity openScreen() {
        NotDisturbSettingActivity screen = Robolectric.buildActivity(NotDisturbSettingActivity.class)
                .setup().get();
        idle();
        return screen;
    }

    /** Opens what the screen started for a result, lets the user act on it, hands its result back. */
    private static <T extends Activity> T follow(Activity screen, Class<T> type) {
        // The intent is only peeked, not taken, so handBack can later take the same intent and
        // answer it.
        Intent started = shadowOf(screen).peekNextStartedActivityForResult().intent;
        assertEquals(type.getName(), started.getComponent().getClassName());
        T opened = Robolectric.buildActivity(type, started).setup().get();
        idle();
        return opened;
    }

    private static void handBack(Activity screen, Activity opened) {
        Intent started = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The opened activity's own result code and intent are forwarded unchanged, as the system
        // would do after it finishes.
        shadowOf(screen).receiveResult(started, shadowOf(opened).getResultCode(),
                shadowOf(opened).getResultIntent());
        idle();
    }

    private static void pickTime(SilenceAddOrEditActivity editor, int row, int hour) {
        editor.findViewById(row).performClick();
        // The click shows a TimePickerDialog, taken here as the newest dialog.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Minutes stay 0, so an hour h is stored as h × 3600 seconds since midnight.
        picker.updateTime(hour, 0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    @Test
    public void silencePeriodIsAddedEditedAndDeleted() {
        NotDisturbSettingActivity screen = openScreen();
        screen.findViewById(R.id.tv_add_silence_time).performClick();
        SilenceAddOrEditActivity editor = follow(screen, SilenceAddOrEditActivity.class);
        editor.findViewById(R.id.rl_silence_name).performClick();
        idle();
        InputDialog input = (InputDialog) editor.getSupportFragmentManager().findFragmentByTag("input_text");
        input.editText.setText("Night");
        input.positiveButton.performClick();
        idle();
        pickTime(editor, R.id.rl_silence_start, 22);
        pickTime(editor, R.id.rl_silence_end, 7);
        // Clicking every day box checks all days, which gives the mask 127 asserted below.
        for (CheckBox day : editor.dayBoxes) {
            day.performClick();
        }
        editor.findViewById(R.id.btn_silence_save).performClick();
        assertTrue(editor.isFinishing());
        handBack(screen, editor);

        // Adding switches silence periods on.
        Silence saved = stored().silenceTime.silences.get(0);
        assertEquals("Night", saved.name);
        // 22:00 is 79200 seconds since midnight; an end of 7:00, earlier than the start, makes the
        // period run overnight.
        assertEquals(22 * 3600, saved.startTime);
        assertEquals(7 * 3600, saved.endTime);
        assertEquals(127, saved.repeatTimes.get(0).days);
        assertEquals(1, stored().silenceTime.status);
        LinearLayout rows = screen.findViewById(R.id.ll_silence_time_container);
        assertEquals("22:00-07:00", text(rows.getChildAt(0), R.id.tv_time));
        assertEquals("Every day", text(rows.getChildAt(0), R.id.tv_repeat));

        rows.getChildAt(0).performClick();
        editor = follow(screen, SilenceAddOrEditActivity.class);
        assertEquals("Night", text(editor, R.id.tv_silence_name));
        // Unchecking the last two boxes clears bits 5 and 6: 127 − 64 − 32 = 31, which the screen
        // shows as Mon to Fri.
        editor.dayBoxes[5].performClick();
        editor.dayBoxes[6].performClick();
        editor.findViewById(R.id.btn_silence_save).performClick();
        handBack(screen, editor);
        assertEquals(31, stored().silenceTime.silences.get(0).repeatTimes.get(0).days);
        assertEquals("Mon Tue Wed Thu Fri", text(rows.getChildAt(0), R.id.tv_repeat));

        rows.getChildAt(0).performClick();
        editor = follow(screen, SilenceAddOrEditActivity.class);
        editor.findViewById(R.id.btn_silence_delete).performClick();
        handBack(screen, editor);
        assertEquals(0, rows.getChildCount());
        assertTrue(stored().silenceTime.silences.isEmpty());
    }

    @Test
    public void emptyPeriodNameIsRefused() {
        Intent intent = new Intent(host.app, SilenceAddOrEditActivity.class);
        SilenceAddOrEditActivity editor = Robolectric.buildActivity(SilenceAddOrEditActivity.class, intent)
                .setup().get();
        editor.findViewById(R.id.rl_silence_name).performClick();
        idle();
        InputDialog input = (InputDialog) editor.getSupportFragmentManager().findFragmentByTag("input_text");
        input.editText.setText("  ");
        input.positiveButton.performClick();
        idle();
        // A name of two spaces counts as empty, so the dialog stays added.
        assertTrue(input.isAdded());

        pickTime(editor, R.id.rl_silence_start, 22);
        pickTime(editor, R.id.rl_silence_end, 7);
        editor.dayBoxes[0].performClick();
        // With one day and both times set, the missing name alone blocks saving.
        editor.findViewById(R.id.btn_silence_save).performClick();
        assertEquals("Enter a name for the period",
                text(ShadowToast.getLatestToast().getView(), R.id.tv_toast_text));
        assertFalse(editor.isFinishing());
    }

    @Test
    public void switchingSilenceOnQuietsTheAlarmAndALostTagThenRaisesNone() {
        // A period covering the whole day (an end before the start runs overnight), switched off.
        Silence allDay = new Silence();
        allDay.name = "Always";
        // startTime 1 and endTime 0 are seconds since midnight. With the end before the start, the
        // period runs on past midnight.
        allDay.startTime = 1;
        allDay.endTime = 0;
        allDay.repeatTimes.add(new RepeatTime(127));
        User user = stored();
        user.silenceTime = new SilenceTime();
        user.silenceTime.silences.add(allDay);
        user.silenceTimeJson = JsonUtils.getGson().toJson(user.silenceTime);
        UserManager.getInstance().saveUser(user);

        host.watch(AlertHost.keys(0), 87);
        host.tag.walkAway();
        host.nextDialog(2);
        // Before silence is switched on, the lost tag raises a dialog and its alert sound plays.
        assertTrue(host.tracker.get().alertPlayer.alertPlayer.isPlaying());

        NotDisturbSettingActivity screen = openScreen();
        ((CheckBox) screen.findViewById(R.id.cb_silence_switch)).performClick();
        idle();
        assertTrue(UserManager.getInstance().isInSilence());
        // Switching silence on stops the playing alarm at once and leaves no player.
        assertNull(host.tracker.get().alertPlayer.alertPlayer);
        // The Wi-Fi switch on the same screen keeps the silence settings.
        ((CheckBox) screen.findViewById(R.id.cb_not_disturb)).performClick();
        assertTrue(stored().silenceTime.status == 1 && UserManager.getInstance().isInSilence());

        host.tag.comeBack();
        // Coming back still raises its dialog, but the next walkAway, now inside silence, raises
        // neither a dialog nor a sound.
        host.nextDialog(1);
        host.tag.walkAway();
        assertNull(host.nextDialog());
        assertNull(host.tracker.get().alertPlayer.alertPlayer);
    }

    @Test
    public void wifiAddedAsHomeIsTrusted() {
        WifiManager wifi = (WifiManager) host.app.getSystemService(Context.WIFI_SERVICE);
        // The phone is connected to HomeNet while a scan sees HomeNet and Cafe; the picker lists
        // both, with HomeNet first.
        WifiInfo connected = ShadowWifiInfo.newInstance();
        shadowOf(connected).setSSID("HomeNet");
        shadowOf(wifi).setConnectionInfo(connected);
        ScanResult home = new ScanResult();
        home.SSID = "HomeNet";
        ScanResult cafe = new ScanResult();
        cafe.SSID = "Cafe";
        shadowOf(wifi).setScanResults(Arrays.asList(home, cafe));

        NotDisturbSettingActivity screen = openScreen();
        assertEquals("Add Wi-Fi", text(screen, R.id.tv_home_wifi_status));
        ((CheckBox) screen.findViewById(R.id.cb_not_disturb)).performClick();
        screen.findViewById(R.id.rl_not_disturb_home).performClick();
        SelectWiFiActivity picker = follow(screen, SelectWiFiActivity.class);
        ListView list = picker.findViewById(R.id.lv_wifi);
        assertEquals(2, list.getCount());
        assertEquals("HomeNet", list.getItemAtPosition(0));
        // Row 0 selects HomeNet, and confirming finishes the picker with it as the result.
        list.performItemClick(null, 0, 0);
        picker.findViewById(R.id.btn_wifi_confirm).performClick();
        handBack(screen, picker);

        assertEquals("Added", text(screen, R.id.tv_home_wifi_status));
        assertEquals(Arrays.asList("HomeNet"), stored().getWifiList("home"));
        // With the connection set to HomeNet above, the app now counts as being on trusted Wi-Fi.
        assertTrue(UserManager.getInstance().isOnTrustedWifi(host.app));
        // The silence switch on the same screen keeps the networks.
        ((CheckBox) screen.findViewById(R.id.cb_silence_switch)).performClick();
        assertEquals(Arrays.asList("HomeNet"), stored().getWifiList("home"));

        // The home list tells of it.
        User user = stored();
        // The hub is built with a user named alice and the BLE side started. Its status line
        // should then read the inside-region subtitle.
        user.userName = "alice";
        UserManager.getInstance().saveUser(user);
        host.startBle();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertEquals(main.getString(R.string.home_subtitle_region_inner), text(main, R.id.tv_home_status));
    }

    /** Moves the clock's zone so that the local time now is hour:30. */
    private static void localTimeIs(int hour) {
        // Minutes since midnight UTC right now, from 0 to 1439.
        int utcMinute = (int) (System.currentTimeMillis() / 60_000 % 1440);
        // Picks the offset in [-720, 720) minutes that moves UTC to hour:30. For example, at 10:00
        // UTC (600) with hour 12: floorMod(750 − 600 + 720, 1440) − 720 = 150, so GMT+02:30 and a
        // local time of 12:30.
        int offset = Math.floorMod(hour * 60 + 30 - utcMinute + 720, 1440) - 720;
        int minutes = Math.abs(offset);
        // Builds an ID such as GMT+02:30 or GMT-05:30. The sign is split from the absolute value
        // because the format needs hours and minutes separately.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d",
                offset < 0 ? "-" : "+", minutes / 60, minutes % 60)));
    }

    @Test
    public void timeWindowFollowsRepeatDaysAndRunsOvernightOnTheDayItStarted() {
        // The default zone is shared by the whole JVM, so it is saved here and restored in
        // finally, leaving other tests unaffected.
        TimeZone zone = TimeZone.getDefault();
        UserManager manager = UserManager.getInstance();
        try {
            localTimeIs(12);
            // getTodayBit returns a bit index, so 1 shifted by it is a mask with only today set.
            int today = 1 << manager.getTodayBit();
            assertTrue(manager.isInTimeWindow(today, 12 * 3600, 13 * 3600));
            // With every day but today, the 12:00–13:00 window no longer applies.
            assertFalse(manager.isInTimeWindow(127 & ~today, 12 * 3600, 13 * 3600));
            // At 12:30 a 13:00–14:00 window has not begun, even with every day set.
            assertFalse(manager.isInTimeWindow(127, 13 * 3600, 14 * 3600));

            localTimeIs(23);
            today = 1 << manager.getTodayBit();
            // At 23:30 the overnight 22:00–07:00 window applies on the day it started.
            assertTrue(manager.isInTimeWindow(today, 22 * 3600, 7 * 3600));

            localTimeIs(2);
            today = 1 << manager.getTodayBit();
            // The day before bit 0 wraps around to bit 6; any other day is one shift to the right.
            int yesterday = today == 1 ? 1 << 6 : today >> 1;
            assertTrue(manager.isInTimeWindow(yesterday, 22 * 3600, 7 * 3600));
            // At 02:30 the same overnight window counts for yesterday's bit, not today's.
            assertFalse(manager.isInTimeWindow(today, 22 * 3600, 7 * 3600));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
