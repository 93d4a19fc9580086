/*
 * Exercises MainActivity as the hub: the login gate before a user exists, the tag list built from
 * Nut rows in the app database, the replies of the bound BLE service, and the drawer's entries.
 * setUp creates a fresh application and binds the test's side of the BLE service through
 * HubTests.BleServiceSide, so tests can check messages sent to it and reply. It also grants the
 * Bluetooth, notification and location permissions and turns location on. Tests store tags with
 * storeNut, build the activity, then read list rows with rowTexts while polling with
 * HubTests.await. The database is closed after each test.
 */
package com.zenranor.blehunter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.zenranor.blehunter.NutTrackerApplication;
import com.zenranor.blehunter.db.entity.Nut;
import com.zenranor.blehunter.db.entity.PositionRecord;
import com.zenranor.blehunter.entity.User;
import com.zenranor.blehunter.honest.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.common.AppConstants;
import app.device.setting.NutListFragment;
import app.device.setting.dialog.BaseDialog;
import app.device.setting.dialog.InputDialog;
import ble.tracker.CommandFactory;

/** The hub: the login gate, the list of the user's tags, the service's replies, the drawer. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private NutTrackerApplication app;
    private HubTests.BleServiceSide ble;

    @Before
    public void setUp() {
        app = HubTests.freshApp();
        // Bound in setUp, ahead of every activity the tests build, so the ble.got checks can cover
        // messages sent at startup.
        ble = HubTests.BleServiceSide.bind(app);
        // The permission flow then has nothing to ask for.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
    }

    @After
    public void tearDown() {
        app.getDatabase().close();
    }

    @Test
    public void withoutAUserLoginOpensAndTheListFollowsIt() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no signed-in user, the hub starts LoginActivity for a result and has no tag list
        // yet.
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertNull(main.findFragmentByTag(NutListFragment.TAG));

        // Leaving the login without an account closes the hub.
        MainActivity left = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent leftLogin = shadowOf(left).getNextStartedActivityForResult().intent;
        shadowOf(left).receiveResult(leftLogin, Activity.RESULT_CANCELED, null);
        assertTrue(left.isFinishing());

        HubTests.signIn();
        // The user is signed in before RESULT_OK is handed back, with isEmpty false as a plain
        // login returns. Idling then lets the list fragment be added.
        shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, new Intent().putExtra("isEmpty", false));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(main.findFragmentByTag(NutListFragment.TAG));
        assertEquals("Ann", ((TextView) main.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void theListShowsTheStoredTagsAndTheServiceGetsThem() {
        HubTests.signIn();
        // Last seen five minutes ago, so its row should read the minute string formatted with 5.
        Nut keys = storeNut("1001", "Keys", 0, System.currentTimeMillis() - 5 * 60_000L);
        // A seenAt of 0 leaves lastPositionRecord unset for Wallet.
        storeNut("1002", "Wallet", 1, 0);

        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        RecyclerView list = main.findViewById(R.id.rv_list);
        // Rows bind after the activity has loaded the tags, so the test waits for two rows instead
        // of reading at once.
        HubTests.await(() -> rowTexts(list, R.id.tv_list_nut_name).size() == 2);

        assertTrue(rowTexts(list, R.id.tv_list_nut_name).containsAll(List.of("Keys", "Wallet")));
        // This test doesn't fix the row order, so the time is read from whichever row holds Keys.
        int keysRow = rowTexts(list, R.id.tv_list_nut_name).indexOf("Keys");
        assertEquals(main.getString(R.string.home_position_time_minute, 5L),
                rowTexts(list, R.id.tv_list_nut_time).get(keysRow));
        // Each tag goes to the BLE service with its device type under "device_name".
        HubTests.await(() -> ble.got(6));
        assertEquals(keys.deviceName, ble.last(6).getData().getInt("device_name"));

        // Rotated, the screen keeps one list: the one its saved state brings back.
        List<Fragment> shown = screen.recreate().get().getSupportFragmentManager().getFragments();
        assertEquals(1, shown.stream().filter(f -> f instanceof NutListFragment).count());
    }

    @Test
    public void aSignalReplyMarksTheTagNearKeepsItsStatusAndOffersNewFirmware() throws Exception {
        HubTests.signIn();
        // A tag of the catalogue's model 1 on firmware 120, below the latest 130.
        Nut bag = storeNut("1003", "Bag", 0, 0);
        // storeNut inserts with device type 3, so the row is inserted again with model 1 and
        // firmware 120.
        bag.deviceName = 1;
        bag.firmware = "120";
        app.getDatabase().getNutDao().insert(bag);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.rv_list);
        // The reply below goes through ble.client, so the wait covers it as well as the row.
        HubTests.await(() -> rowTexts(list, R.id.tv_list_nut_name).size() == 1 && ble.client != null);
        assertEquals("", rowTexts(list, R.id.tv_list_nut_status).get(0));

        Message reply = Message.obtain(null, 61);
        // The reply's data is built by CommandFactory for device 1003 with the value -40.
        reply.setData(CommandFactory.newCode52Command("1003", -40));
        ble.reply(reply);
        HubTests.await(() -> main.getString(R.string.home_nut_status_near)
                .equals(rowTexts(list, R.id.tv_list_nut_status).get(0)));
        // The new status is written back to the stored Nut, not only shown in the row.
        HubTests.await(() -> app.getDatabase().getNutDao().findByDeviceId("1003").nutStatus == 1);
        BaseDialog dfu = (BaseDialog) main.getSupportFragmentManager().findFragmentByTag("baseDialog");
        // Firmware 120 is below the catalogue's 130, so the hub offers an update through a dialog
        // titled dtitle_dfu.
        assertEquals(main.getString(R.string.dtitle_dfu), dfu.builder.title);
    }

    /** The list follows the stored tags, so Back from a rename shows the new name. */
    @Test
    public void aTagRenamedInItsSettingsShowsItsNewNameBackInTheList() {
        HubTests.signIn();
        Nut bag = storeNut("1004", "Bag", 0, 0);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView list = main.get().findViewById(R.id.rv_list);
        HubTests.await(() -> rowTexts(list, R.id.tv_list_nut_name).size() == 1);

        // Pausing and stopping the hub mimics it going to the background while the settings screen
        // is in front.
        main.pause().stop();
        ActivityController<NutSettingActivity> settings = Robolectric.buildActivity(NutSettingActivity.class,
                new Intent(app, NutSettingActivity.class).putExtra("nut", bag)).setup();
        // This result key opens the rename dialog, which the next lines find by its "input_text"
        // tag.
        settings.get().onResult("nut_setting_more_2", null);
        shadowOf(Looper.getMainLooper()).idle();
        InputDialog input = (InputDialog) settings.get().getSupportFragmentManager().findFragmentByTag("input_text");
        input.editText.setText("Keys");
        input.getDialog().findViewById(R.id.btn_positive).performClick();
        settings.get().onBackPressed();
        settings.pause().stop().destroy();
        main.restart().resume();
        // The restarted hub must reread the stored tags; the test waits until its only row reads
        // "Keys".
        HubTests.await(() -> rowTexts(list, R.id.tv_list_nut_name).equals(List.of("Keys")));
    }

    @Test
    public void eachDrawerEntryOpensItsPage() throws Exception {
        User user = HubTests.signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView nav = main.findViewById(R.id.main_nav_view);

        // Each open call consumes the next started intent, so every entry is checked right after
        // its own click.
        assertEquals(SettingActivity.class.getName(), open(main, nav, R.id.nav_menu_setting).getComponent().getClassName());
        assertEquals(NotDisturbSettingActivity.class.getName(), open(main, nav, R.id.nav_menu_disturb).getComponent().getClassName());
        assertEquals(AboutUsActivity.class.getName(), open(main, nav, R.id.nav_menu_about).getComponent().getClassName());
        assertEquals(AppConstants.INTRODUCTION_URL, open(main, nav, R.id.nav_menu_help).getStringExtra("URL"));
        assertEquals(AppConstants.FEEDBACK_URL + user.id, open(main, nav, R.id.nav_menu_feedback).getStringExtra("URL"));
        assertEquals("https://store-one.example/", open(main, nav, R.id.nav_menu_buy).getStringExtra("URL"));

        // The tag doctor asks the service for its report (100) and sends it on as feedback.
        nav.getMenu().performIdentifierAction(R.id.nav_menu_nut_doctor, 0);
        HubTests.await(() -> ble.got(100));
        Message report = Message.obtain(null, 100);
        report.getData().putString("bluetooth_service_extra_result", "{\"1003\":\"connected\"}");
        ble.reply(report);
        // The feedback page starts only after the report reply, so the test waits for a started
        // intent before reading it.
        HubTests.await(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        Intent page = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(JumpWebViewActivity.class.getName(), page.getComponent().getClassName());
        // The report JSON and the user id fill FEEDBACK_FORM_URL's placeholders, in that order.
        assertEquals(String.format(AppConstants.FEEDBACK_FORM_URL, "{\"1003\":\"connected\"}", user.id),
                page.getStringExtra("URL"));
    }

    private Intent open(MainActivity main, NavigationView nav, int item) {
        nav.getMenu().performIdentifierAction(item, 0);
        // Lets posted and delayed main-looper work of up to 200 ms run, so a start scheduled after
        // the menu click has happened before the intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return shadowOf(main).getNextStartedActivityForResult().intent;
    }

    private Nut storeNut(String deviceId, String name, int status, long seenAt) {
        Nut nut = new Nut();
        nut.deviceId = deviceId;
        nut.itemName = name;
        // Every stored tag starts as device type 3; a test that needs another model changes it
        // afterwards.
        nut.deviceName = 3;
        nut.nutStatus = status;
        // Zero means never seen, so the tag gets no last position record at all.
        if (seenAt != 0) {
            nut.lastPositionRecord = new PositionRecord();
            nut.lastPositionRecord.createTime = seenAt;
        }
        app.getDatabase().getNutDao().insert(nut);
        return nut;
    }

    /** The text of one view of each row the list shows, top to bottom. */
    private static List<String> rowTexts(RecyclerView list, int viewId) {
        // Measuring and laying out at a fixed 720×1280 makes the RecyclerView create and bind its
        // rows under Robolectric. Only rows that fit in that height are returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(viewId)).getText().toString());
        }
        return texts;
    }
}
