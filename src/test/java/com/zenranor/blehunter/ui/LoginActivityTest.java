/*
 * Drives the login, registration and password reset screens end to end against a local ApiServer
 * whose base URL is saved under KEY_HOST_URL_API before each test. Tests fill the screens' fields
 * and click their buttons, then poll with await, which keeps running the main looper while the
 * server's replies arrive. The server also exposes the captchas and mails it sent, so codes are
 * read from it directly. The register helper creates an account through ApiService when a test
 * needs an existing user.
 */
package com.zenranor.blehunter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenranor.blehunter.honest.R;
import com.zenranor.blehunter.rxApi.model.GetCaptchaRequestBody;
import com.zenranor.blehunter.rxApi.model.LoginRequestBody;
import com.zenranor.blehunter.rxApi.model.RegisterRequestBody;
import com.zenranor.blehunter.rxApi.service.ApiService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.BooleanSupplier;

import app.api.ApiClient;
import app.common.model.UserManager;
import app.data.UserDao;
import app.device.setting.dialog.BaseDialog;
import app.util.SettingsStore;
import server.ApiServer;

/** The account jobs against the local API server: register, log in, reset the password. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 picks a free port; baseUrl() is then stored so ApiClient builds its service
        // against this server.
        server = ApiServer.start(0);
        // Singletons keep the Context of an earlier test's Application.
        UserManager.instance = null;
        UserDao.instance = null;
        SettingsStore.saveString(RuntimeEnvironment.getApplication(), ApiClient.KEY_HOST_URL_API, server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void newUserRegistersWithTheCodeSentToThePhone() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.countryCodeView.setText("+1");
        activity.phoneView.setText("5550001");
        activity.switchView.performClick();
        activity.findViewById(R.id.btn_captcha).performClick();
        // The field holds "+1" but the captcha is looked up under "1", so the screen sends the
        // country code without its plus sign.
        await(() -> server.lastCaptcha("1", "5550001") != null);
        activity.captchaView.setText(server.lastCaptcha("1", "5550001"));
        activity.passwordView.setText("secret");
        activity.submitButton.performClick();
        await(activity::isFinishing);

        assertEquals("5550001", UserManager.getInstance().getUser().userName);
        // isEmpty comes back true after a registration and false after a plain login, as the next
        // test shows.
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("isEmpty", false));
    }

    @Test
    public void loginRefusesAnEmptyFieldAndAWrongPassword() throws Exception {
        register("5550002", "secret");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.countryCodeView.setText("+1");
        activity.phoneView.setText("5550002");
        activity.submitButton.performClick();
        // Checked right after the click with no await, so the empty-password refusal happens on
        // the screen before any request is made.
        assertEquals(activity.getString(R.string.login_empty_pwd), toastText());

        activity.passwordView.setText("wrong");
        activity.submitButton.performClick();
        await(() -> activity.getString(R.string.error_passwd_error).equals(toastText()));
        assertFalse(activity.isFinishing());

        activity.passwordView.setText("secret");
        activity.submitButton.performClick();
        await(activity::isFinishing);
        assertEquals("5550002", UserManager.getInstance().getUser().phone);
        assertFalse(shadowOf(activity).getResultIntent().getBooleanExtra("isEmpty", true));
    }

    @Test
    public void passwordIsResetWithACodeSentByMail() throws Exception {
        register("5550003", "old");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResetPasswordActivity.class)
                .putExtra("country", "1").putExtra("mobile", "5550003");
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, intent).setup().get();
        reset.findViewById(R.id.tv_no_captcha).performClick();
        // Idling lets the fragment transaction commit so the dialog can be found by its
        // "baseDialog" tag.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment dialog = reset.getSupportFragmentManager().findFragmentByTag("baseDialog");
        ((BaseDialog) dialog).negativeButton.performClick();
        Intent mailIntent = shadowOf(reset).getNextStartedActivity();
        assertEquals(SendMailActivity.class.getName(), mailIntent.getComponent().getClassName());

        SendMailActivity mail = Robolectric.buildActivity(SendMailActivity.class, mailIntent).setup().get();
        mail.emailView.setText("me@example.com");
        mail.findViewById(R.id.btn_submit).performClick();
        await(mail::isFinishing);
        List<String> mails = server.mailsTo("me@example.com");
        // The code is taken as the last six characters of the first mail sent to the address.
        String code = mails.get(0).substring(mails.get(0).length() - 6);

        reset.captchaView.setText(code);
        reset.passwordView.setText("new");
        reset.findViewById(R.id.btn_submit).performClick();
        await(reset::isFinishing);
        // Logging in through the API with the new password shows that the reset reached the
        // server, not only the screen.
        String reply = ApiClient.getService().login("phone", new LoginRequestBody("1", "5550003", "new")).blockingFirst();
        assertNotNull(ApiClient.parseJson(reply).optString("token", null));
    }

    private void register(String phone, String password) throws Exception {
        ApiService api = ApiClient.getService();
        // execute() runs the captcha request synchronously, so lastCaptcha already holds the code
        // when register asks for it.
        api.getCaptcha("register", new GetCaptchaRequestBody("1", phone)).execute();
        api.register("phone", new RegisterRequestBody("1", phone, server.lastCaptcha("1", phone), password)).blockingFirst();
    }

    private static String toastText() {
        // Reads the text from the toast's own layout (tv_toast_text), and returns null when no
        // toast has been shown yet.
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_text)).getText().toString();
    }

    /** Lets the main looper run until the replies have arrived. */
    private static void await(BooleanSupplier condition) {
        // Runs at most 1500 rounds of idling plus a 20 ms sleep, about half a minute, before the
        // final assert fails. The sleep gives the network threads time to deliver replies.
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // The failure message carries the screen's last toast text.
        assertTrue("last toast: " + toastText(), condition.getAsBoolean());
    }
}
