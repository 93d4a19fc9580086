/*
 * Walks RepairActivity's Bluetooth step and what follows it. The tap stops NutTrackerService, and
 * a broadcast that Bluetooth is off makes the page ask to enable it. An accepted request sends a
 * resume intent to MainActivity, which is then expected to start the tracker with is_active set.
 */
package com.zenranor.blehunter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;

import com.zenranor.blehunter.NutTrackerApplication;
import com.zenranor.blehunter.honest.R;
import com.zenranor.blehunter.service.NutTrackerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Repair stops the tracker, restarts Bluetooth, and the hub starts the tracker again. */
@RunWith(RobolectricTestRunner.class)
public class RepairActivityTest {

    @Test
    public void bluetoothIsRestartedAndTheTrackerWithIt() {
        NutTrackerApplication app = HubTests.freshApp();
        RepairActivity page = Robolectric.buildActivity(RepairActivity.class).setup().get();
        page.findViewById(R.id.tv_repair_step_bluetooth_btn).performClick();
        // The stop is read from the application's record of stopped services.
        assertEquals(NutTrackerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        // Runs the broadcast receiver on the main looper before the test looks for the enable
        // request.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult enable = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.intent.getAction());
        // Answers the enable request with RESULT_OK, as if the user had agreed.
        shadowOf(page).receiveResult(enable.intent, Activity.RESULT_OK, null);
        Intent resume = shadowOf(page).getNextStartedActivity();
        assertEquals("com.nutspace.action.resume.main", resume.getAction());

        // Delivers the resume intent to a freshly set up MainActivity as a new intent.
        Robolectric.buildActivity(MainActivity.class).setup().newIntent(resume);
        Intent started;
        // Other services may be started first, so they are skipped until the one with the
        // start.service action comes up.
        do {
            started = shadowOf(app).getNextStartedService();
        } while (started != null && !"com.nutspace.action.start.service".equals(started.getAction()));
        assertEquals(NutTrackerService.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("is_active", false));
    }
}
