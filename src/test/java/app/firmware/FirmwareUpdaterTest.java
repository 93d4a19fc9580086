/*
 * Starts a local ApiServer for each test and points a firmware download at a file it does not
 * serve. The test then alternately advances the main looper by 100 ms and sleeps briefly, for up
 * to 100 rounds, until the download_failed dialog appears. It then checks that no dfu dialog is
 * shown and that no image file is left behind.
 */
package app.firmware;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

import app.common.model.FirmwareInfo;
import app.util.LogFileUtil;
import server.ApiServer;

/** A firmware image the server does not have: the retry dialog shows and no image is kept. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdaterTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and baseUrl gives the address the download URL
        // is built from.
        server = ApiServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aMissingImageOffersARetryAndKeepsNoFile() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FirmwareInfo firmware = new FirmwareInfo();
        firmware.firmwareVersion = "130";
        firmware.downloadUrl = server.baseUrl() + "files/missing.bin";

        FirmwareUpdater.downloadFirmware(activity, 1, firmware, (dialog, which) -> { });
        // Stops as soon as the failure dialog is found, so a quick failure does not use up every
        // round.
        for (int i = 0; i < 100 && activity.getSupportFragmentManager().findFragmentByTag("download_failed") == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }

        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("download_failed"));
        // A failed download must not go on to the dfu step or leave a missing.bin file in the
        // storage directory.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("dfu"));
        assertFalse(new File(LogFileUtil.getStorageDir(activity), "missing.bin").exists());
    }
}
