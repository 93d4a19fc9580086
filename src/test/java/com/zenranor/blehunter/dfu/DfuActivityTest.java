package com.zenranor.blehunter.dfu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.zenranor.blehunter.db.entity.Nut;
import com.zenranor.blehunter.honest.R;
import com.zenranor.blehunter.ui.NutSettingActivity;
import com.zenranor.blehunter.ui.NutSettingTestPhone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;
import java.nio.file.Paths;

import app.api.ApiClient;
import app.util.SettingsStore;
import no.nordicsemi.android.dfu.DfuBaseService;
import server.ApiServer;

/**
 * A firmware update from a tag's settings: the image is downloaded from the local server, the
 * user confirms, the tag is switched to DFU mode, and the image and its address go to the DFU
 * library's service.
 */
@RunWith(RobolectricTestRunner.class)
public class DfuActivityTest {
    private ApiServer server;
    private NutSettingTestPhone phone;
    private ActivityController<NutSettingActivity> settings;
    private ActivityController<DfuActivity> dfu;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start(0);
        // The shipped catalogue, whose image is asked of the API host.
        phone = new NutSettingTestPhone(null);
        // Saved after the phone exists, because it needs phone.app, and before any activity, so
        // the download goes to the local server.
        SettingsStore.saveString(phone.app, ApiClient.KEY_HOST_URL_API, server.baseUrl());
    }

    @After
    public void tearDown() {
        if (dfu != null) {
            // dfu is only built once a test reaches that step, hence the null check; pause, stop
            // and destroy run in lifecycle order.
            dfu.pause().stop().destroy();
        }
        settings.pause().stop().destroy();
        phone.shutDown();
        server.stop();
    }

    private static View dialogView(NutSettingActivity activity, String tag) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        // Returns null both before the fragment is added and before its view exists, so it can be
        // polled.
        return fragment == null ? null : ((DialogFragment) fragment).getView();
    }

    /** The last start of the DFU service among the services started. */
    private Intent startedDfu() {
        Intent found = null;
        // The loop keeps overwriting found, so the latest DfuService start wins; it returns null
        // when there is none.
        for (Intent intent : shadowOf(phone.app).getAllStartedServices()) {
            if (DfuService.class.getName().equals(intent.getComponent().getClassName())) {
                found = intent;
            }
        }
        return found;
    }

    @Test
    public void theDownloadedImageAndTheTagGoToTheDfuService() throws Exception {
        Nut nut = new Nut();
        nut.firmware = "120";
        settings = Robolectric.buildActivity(NutSettingActivity.class,
                new Intent(phone.app, NutSettingActivity.class).putExtra("nut", phone.boundTag(nut))).setup();
        NutSettingActivity activity = settings.get();

        activity.findViewById(R.id.rl_dfu).performClick();
        assertTrue("downloaded, the update is offered", phone.runUntil(() -> dialogView(activity, "dfu") != null, 20));
        dialogView(activity, "dfu").findViewById(R.id.btn_positive).performClick();

        // The confirmation only records a start request; DfuActivity is created below from that
        // intent.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DfuActivity.class.getName(), next.getComponent().getClassName());
        dfu = Robolectric.buildActivity(DfuActivity.class, next).setup();
        assertTrue("the tag switches to DFU mode", phone.runUntil(() -> phone.tag.dfuMode, 10));

        // The service start is awaited separately from DFU mode, because it can come later.
        assertTrue(phone.runUntil(() -> startedDfu() != null, 10));
        Intent service = startedDfu();
        assertEquals(NutSettingTestPhone.MAC, service.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));
        String image = service.getStringExtra(DfuBaseService.EXTRA_FILE_PATH);
        assertNotNull(image);
        // The file at the given path must hold exactly the server's image, which shows it is the
        // downloaded copy.
        assertArrayEquals(ApiServer.FIRMWARE_IMAGE, Files.readAllBytes(Paths.get(image)));
    }
}
