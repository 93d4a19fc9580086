/*
 * Robolectric tests that point the app's API host setting at a local HTTP server and then run the
 * About page's version check. Each test resets the app's singletons through HubTests.freshApp and
 * saves the server's base URL under ApiClient.KEY_HOST_URL_API before building the activity. It
 * then calls checkNewVersion and pumps the main looper with HubTests.await until the outcome
 * appears, either the "update" dialog fragment or a toast. Each server is stopped in a finally
 * block, so a failed assertion does not leave its port bound.
 */
package com.zenranor.blehunter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zenranor.blehunter.NutTrackerApplication;
import com.zenranor.blehunter.honest.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import app.api.ApiClient;
import app.device.setting.dialog.BaseDialog;
import app.util.SettingsStore;
import server.ApiServer;

/** The version check asks the local server; a newer version is offered, otherwise a toast. */
@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

    @Test
    public void aNewerVersionIsOffered() throws Exception {
        NutTrackerApplication app = HubTests.freshApp();
        ApiServer server = ApiServer.start(0);
        try {
            // The server reports name "2.0" with code 99, which the test expects to be offered as
            // an update whose message is built from the name.
            server.setVersion("2.0", 99);
            SettingsStore.saveString(app, ApiClient.KEY_HOST_URL_API, server.baseUrl());
            AboutUsActivity page = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
            page.checkNewVersion();
            // The reply arrives from another thread, so the test polls the fragment manager
            // instead of asserting right after the call; await fails after 500 rounds of 20 ms.
            HubTests.await(() -> page.getSupportFragmentManager().findFragmentByTag("update") != null);

            BaseDialog dialog = (BaseDialog) page.getSupportFragmentManager().findFragmentByTag("update");
            assertEquals(page.getString(R.string.download_new_version, "2.0"), dialog.messageView.getText().toString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aReplyWithoutAVersionCodeMeansUpToDate() throws Exception {
        NutTrackerApplication app = HubTests.freshApp();
        // A plain JDK server on a free loopback port answers every path with JSON that holds only
        // versionName, so the reply has no version code.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] reply = "{\"versionName\":\"2.0\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        try {
            // The URL is built from the port the server actually bound, with a trailing slash.
            SettingsStore.saveString(app, ApiClient.KEY_HOST_URL_API, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            AboutUsActivity page = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
            page.checkNewVersion();
            HubTests.await(() -> ShadowToast.getLatestToast() != null);

            TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_text);
            assertEquals(page.getString(R.string.is_new_version), toast.getText().toString());
            // No "update" fragment exists: a reply without a code gives the up-to-date toast, not
            // the offer.
            assertNull(page.getSupportFragmentManager().findFragmentByTag("update"));
        } finally {
            server.stop(0);
        }
    }
}
