/*
 * A Robolectric test of the alarm-delay setting with a fresh, signed-in user. Tapping the delay
 * row opens the "picker_number" NumberPickerDialog, and the test fires the picker's change
 * listener directly before confirming. It then checks the delay stored on the user and the text a
 * newly built activity shows.
 */
package com.zenranor.blehunter.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.zenranor.blehunter.honest.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.common.model.UserManager;
import app.device.setting.dialog.NumberPickerDialog;

/** The alarm delay is picked from the list and kept with the user. */
@RunWith(RobolectricTestRunner.class)
public class AppConfigActivityTest {

    @Test
    public void theChosenAlarmDelayIsKept() {
        HubTests.freshApp();
        HubTests.signIn();
        AppConfigActivity page = Robolectric.buildActivity(AppConfigActivity.class).setup().get();
        page.findViewById(R.id.ll_delay_alarm).performClick();
        // Fragment transactions commit asynchronously, so the looper is idled before the dialog is
        // looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        NumberPickerDialog dialog = (NumberPickerDialog) page.getSupportFragmentManager().findFragmentByTag("picker_number");
        NumberPicker picker = dialog.getView().findViewById(R.id.np_number);
        // The user turns the picker to its fifth entry, "10".
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, picker.getValue(), 5);
        dialog.positiveButton.performClick();

        assertEquals(10, UserManager.getInstance().getUser().alarmDelay);
        // A second activity reads the stored delay back and shows it with an "s" suffix, so 10
        // becomes "10s".
        AppConfigActivity again = Robolectric.buildActivity(AppConfigActivity.class).setup().get();
        assertEquals("10s", ((TextView) again.findViewById(R.id.tv_delay_alarm)).getText().toString());
    }
}
