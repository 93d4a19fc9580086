/*
 * Checks the log viewer screen. Entries written with LogFileUtil appear newest first, the log file
 * has no open descriptor once loading is done, and the send menu shares exactly the text shown.
 * The open helper starts the screen for a named log and waits until logLines holds two entries.
 * The text sits at index 1 and stays null when nothing could be read.
 */
package com.zenranor.blehunter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zenranor.blehunter.NutTrackerApplication;
import com.zenranor.blehunter.honest.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import app.util.LogFileUtil;

/** This week's log is read back, newest line first, the file closed again, and shared as text. */
@RunWith(RobolectricTestRunner.class)
public class LogActivityTest {

    @Test
    public void theWeeksLogIsShownAndShared() throws Exception {
        NutTrackerApplication app = HubTests.freshApp();
        LogFileUtil.logAppStatus(app, "tracker started");
        LogFileUtil.logAppStatus(app, "tag 1003 connected");
        LogActivity page = open(app, "app_status_record");

        String shown = page.logLines.get(1);
        assertTrue(shown, shown.indexOf("tag 1003 connected") < shown.indexOf("tracker started"));
        Path log = app.getFileStreamPath(LogFileUtil.buildDailyLogName("app_status_record")).toPath().toRealPath();
        // Each entry under /proc/self/fd is a link to something this process holds open. A count
        // of zero links resolving to the log's real path means the reader closed the file. The
        // check relies on a Linux /proc.
        try (Stream<Path> open = Files.list(Paths.get("/proc/self/fd"))) {
            assertEquals(0, open.filter(fd -> log.equals(target(fd))).count());
        }
        shadowOf(page).clickMenuItem(R.id.action_send);
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(shown, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aLogThatCannotBeReadIsNotShared() {
        NutTrackerApplication app = HubTests.freshApp();
        LogActivity page = open(app, "location_update_record");

        assertNull(page.logLines.get(1));
        shadowOf(page).clickMenuItem(R.id.action_send);
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    /**
     * Returns null when a descriptor can't be resolved, for example one closed between listing and
     * reading. The equality test above then simply skips it.
     */
    private static Path target(Path fd) {
        try {
            return Files.readSymbolicLink(fd);
        } catch (Exception e) {
            return null;
        }
    }

    private static LogActivity open(NutTrackerApplication app, String fileName) {
        Intent intent = new Intent(app, LogActivity.class).putExtra("title", "log").putExtra("fileName", fileName);
        LogActivity page = Robolectric.buildActivity(LogActivity.class, intent).setup().get();
        // Loading completes later than setup, so the test polls until both entries are present
        // before anything reads index 1.
        HubTests.await(() -> page.logLines.size() == 2);
        return page;
    }
}
