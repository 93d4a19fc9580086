/*
 * Robolectric test that builds the settings page, clicks each of its three rows in turn and checks
 * which activity each click starts, using the intents recorded on the activity's shadow.
 */
package com.zenranor.blehunter.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zenranor.blehunter.honest.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The drawer's settings reach the pages nothing else starts. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void eachRowOpensItsPage() {
        HubTests.freshApp();
        SettingActivity page = Robolectric.buildActivity(SettingActivity.class).setup().get();

        page.findViewById(R.id.tv_setting_app_config).performClick();
        // getNextStartedActivity takes the oldest intent not yet read, so each check has to follow
        // its own click before the next row is clicked.
        assertEquals(AppConfigActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        page.findViewById(R.id.tv_setting_permission).performClick();
        assertEquals(PermissionSettingsActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        page.findViewById(R.id.tv_setting_ble_log).performClick();
        Intent log = shadowOf(page).getNextStartedActivity();
        assertEquals(LogActivity.class.getName(), log.getComponent().getClassName());
        // The log page is told which record file to show, and its title is the same string as the
        // drawer's log entry.
        assertEquals("ble_service_record", log.getStringExtra("fileName"));
        assertEquals(page.getString(R.string.main_drawer_ble_log), log.getStringExtra("title"));
    }
}
