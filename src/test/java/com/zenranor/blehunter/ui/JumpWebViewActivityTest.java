/*
 * Checks that the web page screens build their address from the host saved under KEY_HOST_URL_WEB
 * and take the title their address or screen calls for. Each test starts a local WebServer, stores
 * its origin as that host, opens an activity through Robolectric and reads the last URL the shadow
 * WebView loaded. The server is stopped after each test.
 */
package com.zenranor.blehunter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zenranor.blehunter.NutTrackerApplication;
import com.zenranor.blehunter.honest.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.common.AppConstants;
import app.util.SettingsStore;
import server.WebServer;

/** Web pages come from the site the setting names, under the title their address calls for. */
@RunWith(RobolectricTestRunner.class)
public class JumpWebViewActivityTest {
    private NutTrackerApplication app;
    private WebServer server;

    @Before
    public void setUp() throws Exception {
        app = HubTests.freshApp();
        // Port 0 lets the system pick a free port, so origin() is the only way to learn the
        // address. It is saved before any activity is built, so the screen can read it when
        // created.
        server = WebServer.start(0);
        SettingsStore.saveString(app, JumpWebViewActivity.KEY_HOST_URL_WEB, server.origin());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void thePermissionGuideHasItsTitleAndIsServedLocally() throws Exception {
        Intent intent = new Intent(app, JumpWebViewActivity.class).putExtra("URL", AppConstants.OPEN_PERMISSION_URL);
        JumpWebViewActivity page = Robolectric.buildActivity(JumpWebViewActivity.class, intent).setup().get();

        assertEquals(page.getString(R.string.permission_setting_title), page.getTitle().toString());
        String loaded = shadowOf(page.webView).getLastLoadedUrl();
        assertEquals(server.origin() + "/introduction/openPermission", loaded);
        // A real HTTP request to the loaded URL shows that the local server serves the guide, not
        // only that the address is well formed.
        HttpURLConnection connection = (HttpURLConnection) new URL(loaded).openConnection();
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<title>Permissions</title>"));
        }
    }

    @Test
    public void theMessagesAreTheUsersNotices() {
        // Signing in first is what puts the accessToken query parameter into the notices address
        // asserted below.
        HubTests.signIn();
        NotificationCenterActivity page = Robolectric.buildActivity(NotificationCenterActivity.class).setup().get();

        assertEquals(page.getString(R.string.more_list_notification_center), page.getTitle().toString());
        assertEquals(server.origin() + "/notices?accessToken=10001", shadowOf(page.webView).getLastLoadedUrl());
    }
}
