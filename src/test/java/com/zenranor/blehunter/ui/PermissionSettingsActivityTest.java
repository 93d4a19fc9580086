/*
 * Checks one flow of PermissionSettingsActivity. With location services on but no permission, the
 * location row offers to set it up. A click requests the permission with code 111. Once the grant
 * is delivered, the row reads as enabled.
 */
package com.zenranor.blehunter.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.widget.TextView;

import com.zenranor.blehunter.NutTrackerApplication;
import com.zenranor.blehunter.honest.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The location row asks for the permission and shows it enabled once granted. */
@RunWith(RobolectricTestRunner.class)
public class PermissionSettingsActivityTest {

    @Test
    public void grantingLocationEnablesItsRow() {
        NutTrackerApplication app = HubTests.freshApp();
        // Location services are switched on, so the missing permission is the only thing left to
        // change the row.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        PermissionSettingsActivity page = Robolectric.buildActivity(PermissionSettingsActivity.class).setup().get();
        TextView location = page.findViewById(R.id.tv_permission_location_btn);
        assertEquals(page.getString(R.string.permission_setting_btn_setting), location.getText().toString());

        location.performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        assertEquals(111, asked.requestCode);
        // The permissions are granted on the application too, so a check of the granted state
        // agrees with the result handed to the page next.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        page.onRequestPermissionsResult(111, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        assertEquals(page.getString(R.string.permission_setting_btn_enabled), location.getText().toString());
    }
}
