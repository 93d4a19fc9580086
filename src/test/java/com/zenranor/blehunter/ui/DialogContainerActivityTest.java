package com.zenranor.blehunter.ui;

import static com.zenranor.blehunter.ui.AlertHost.idle;
import static com.zenranor.blehunter.ui.AlertHost.keys;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenranor.blehunter.db.entity.Nut;
import com.zenranor.blehunter.db.entity.PositionRecord;
import com.zenranor.blehunter.honest.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.device.setting.dialog.BaseDialog;
import app.device.setting.dialog.UserRatingDialog;
import app.map.DefaultMapProvider;

/**
 * With a stand-in tag, the service's alerts open DialogContainerActivity, which shows
 * the dialog of each type, stops the sound, opens the map and the rating prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogContainerActivityTest {
    private AlertHost host;

    @Before
    public void setUp() {
        host = new AlertHost();
    }

    @After
    public void tearDown() {
        host.close();
    }

    private static BaseDialog dialogOf(DialogContainerActivity activity) {
        // Idling commits the pending fragment transaction, so the dialog is attached before the
        // lookup by tag.
        idle();
        return (BaseDialog) activity.getSupportFragmentManager().findFragmentByTag(AlertHost.DEVICE_ID);
    }

    private static String titleOf(BaseDialog dialog) {
        return ((TextView) dialog.getDialog().findViewById(R.id.tv_dialog_title)).getText().toString();
    }

    private boolean notified(String text) {
        NotificationManager manager = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            // String.valueOf turns a missing text into "null", so a notification without text
            // fails the match instead of throwing.
            if (text.equals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                return true;
            }
        }
        return false;
    }

    private static DialogContainerActivity open(int type, Nut nut) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DialogContainerActivity.class)
                .putExtra("type", type).putExtra("nut", nut);
        return Robolectric.buildActivity(DialogContainerActivity.class, intent).setup().get();
    }

    @Test
    public void lostTagShowsItsDialogRingsAndNotifiesAndIKnowStopsTheSound() {
        host.watch(keys(0), 87);
        host.tag.walkAway();

        // nextDialog gives the service up to 20 s of looper time and asserts the intent's type,
        // here 2 for a tag left behind.
        Intent intent = host.nextDialog(2);
        assertTrue(host.tracker.get().alertPlayer.alertPlayer.isPlaying());
        assertTrue(notified("Keys was left behind"));

        DialogContainerActivity activity = Robolectric.buildActivity(DialogContainerActivity.class, intent)
                .setup().get();
        BaseDialog dialog = dialogOf(activity);
        assertEquals("Keys was left behind", titleOf(dialog));
        assertEquals("I know", dialog.negativeButton.getText().toString());
        // The screen hears of the dismissal once.
        int[] dismissals = {0};
        // Wrapping the activity's own handler keeps its behaviour while counting calls, so the
        // test can show the click dismisses exactly once.
        dialog.builder.dismissListener = closed -> {
            dismissals[0]++;
            activity.onDialogDismissed(closed);
        };
        dialog.negativeButton.performClick();
        idle();
        // After the click, the tracker's player is released and no repeats remain.
        assertNull(host.tracker.get().alertPlayer.alertPlayer);
        assertEquals(0, host.tracker.get().alertPlayer.repeatsLeft);
        assertTrue(activity.isFinishing());
        assertEquals(1, dismissals[0]);
    }

    @Test
    public void lowBatteryFoundAndButtonPressOpenTheirDialogs() {
        // A tag declared lost, of a kind that warns of a low battery (the shipped catalogue says
        // so), reports 15 %.
        host.watch(keys(2), 15);
        // A status of 2 with a 15 % battery yields the type-5 dialog as soon as watching starts.
        host.nextDialog(5);
        assertTrue(notified("The battery of Keys is low"));

        host.tag.walkAway();
        host.nextDialog(2);
        host.tag.comeBack();
        // Coming back opens the type-4 found dialog, and the sound started by the type-2 alert is
        // already stopped.
        host.nextDialog(4);
        assertNull(host.tracker.get().alertPlayer.alertPlayer);

        // The tag's button rings the phone.
        host.tag.pressButton();
        host.nextDialog(6);
        assertTrue(host.tracker.get().alertPlayer.alertPlayer.isPlaying());
    }

    @Test
    public void typeChoosesTheDialogAndAnUnknownTypeEndsTheScreen() {
        // Index 0 is null so that messages[type] lines up with types 1 to 8; type 9 lies outside
        // them and must end the screen.
        String[] messages = {null, "Keys is connected again", "Keys was left behind",
                "Keys is out of range", "Keys has been found", "The battery of Keys is low",
                "Keys is looking for this phone", "Keys was disconnected in a trusted place",
                "Someone has just seen Keys"};
        for (int type = 1; type <= 8; type++) {
            DialogContainerActivity activity = open(type, keys(0));
            assertEquals(messages[type], titleOf(dialogOf(activity)));
            assertFalse(activity.isFinishing());
        }
        assertTrue(open(9, keys(0)).isFinishing());
    }

    @Test
    public void disconnectDialogOpensTheMapAtTheLastPosition() {
        Nut nut = keys(0);
        nut.lastPositionRecord = new PositionRecord();
        nut.lastPositionRecord.latitude = 31.2;
        nut.lastPositionRecord.longitude = 121.5;
        nut.lastPositionRecord.createTime = 1_700_000_000_000L;
        DialogContainerActivity activity = open(2, nut);
        // The disconnect dialog's positive button starts MapLocationActivity, which should place
        // one marker at the stored latitude, 31.2 within 0.01.
        dialogOf(activity).positiveButton.performClick();

        Intent map = shadowOf(host.app).getNextStartedActivity();
        assertEquals(MapLocationActivity.class.getName(), map.getComponent().getClassName());
        MapLocationActivity location = Robolectric.buildActivity(MapLocationActivity.class, map)
                .setup().get();
        idle();
        assertEquals("Keys", ((TextView) location.findViewById(R.id.tv_name)).getText().toString());
        DefaultMapProvider provider = (DefaultMapProvider) location.mapFragment;
        assertEquals(1, provider.markers.size());
        assertEquals(31.2, provider.markers.values().iterator().next().getPosition().latitude, 0.01);
    }

    @Test
    public void firstFoundAcknowledgedOpensTheRatingPromptOnGooglePlayBuilds() throws Exception {
        ApplicationInfo info = shadowOf(host.app.getPackageManager())
                .getInternalMutablePackageInfo(host.app.getPackageName()).applicationInfo;
        // The channel meta-data is set before any dialog opens, because the rating prompt only
        // appears on this channel.
        info.metaData.putString("UMENG_CHANNEL", "googleplay");

        dialogOf(open(4, keys(2))).negativeButton.performClick();
        Intent rating = shadowOf(host.app).getNextStartedActivity();
        assertEquals(UserRatingActivity.class.getName(), rating.getComponent().getClassName());
        // The rating intent carries type 3 and the item name, which the prompt uses to build "Glad
        // Keys is back. Did the alarm help?".
        assertEquals(3, rating.getIntExtra("type", 0));
        assertEquals("Keys", rating.getStringExtra("name"));

        UserRatingActivity prompter = Robolectric.buildActivity(UserRatingActivity.class, rating).setup().get();
        idle();
        Fragment prompt = prompter.getSupportFragmentManager().findFragmentByTag("bottom_sheet_dialog");
        assertTrue(prompt instanceof UserRatingDialog);
        TextView hint = prompt.getView().findViewById(R.id.tv_user_rating_hint);
        assertEquals("Glad Keys is back. Did the alarm help?", hint.getText().toString());
        prompt.getView().findViewById(R.id.tv_user_rating_cancel).performClick();
        idle();
        assertTrue(prompter.isFinishing());

        // Only the first acknowledgement prompts.
        dialogOf(open(4, keys(2))).negativeButton.performClick();
        // The earlier rating intent was already consumed by getNextStartedActivity, so null here
        // means this second click started nothing.
        assertNull(shadowOf(host.app).getNextStartedActivity());
    }
}
