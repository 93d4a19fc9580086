/*
 * Tests the profile screen against a local ApiServer: renaming, choosing a gender, uploading a
 * cropped avatar, binding an e-mail and logging out. setUp resets the UserManager and UserDao
 * singletons and points ApiClient at the server. It then registers and logs in account 5550100
 * through the API, saves a User built from the login reply and opens MeEditActivity. Tests act on
 * the screen, then poll serverProfile until the change has reached the server. serverProfile
 * fetches the current user's record with Basic credentials.
 */
package com.zenranor.blehunter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.soundcloud.android.crop.CropImageActivity;
import com.zenranor.blehunter.entity.User;
import com.zenranor.blehunter.honest.R;
import com.zenranor.blehunter.rxApi.model.GetCaptchaRequestBody;
import com.zenranor.blehunter.rxApi.model.LoginRequestBody;
import com.zenranor.blehunter.rxApi.model.RegisterRequestBody;
import com.zenranor.blehunter.rxApi.service.ApiService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import app.api.ApiClient;
import app.common.model.UserManager;
import app.data.UserDao;
import app.device.setting.dialog.BaseDialog;
import app.device.setting.dialog.InputDialog;
import app.util.SettingsStore;
import server.ApiServer;

/** The profile against the local server: name, gender, avatar, e-mail, logout and login again. */
@RunWith(RobolectricTestRunner.class)
public class MeEditActivityTest {
    private ApiServer server;
    private MeEditActivity screen;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start(0);
        // Both are cleared so nothing cached against an earlier test's application is reused.
        UserManager.instance = null;
        UserDao.instance = null;
        SettingsStore.saveString(RuntimeEnvironment.getApplication(), ApiClient.KEY_HOST_URL_API, server.baseUrl());
        ApiService api = ApiClient.getService();
        api.getCaptcha("register", new GetCaptchaRequestBody("1", "5550100")).execute();
        api.register("phone", new RegisterRequestBody("1", "5550100", server.lastCaptcha("1", "5550100"), "pw")).blockingFirst();
        // The login reply's uid and token become the saved user's credentials, so serverProfile
        // and the screen's requests act for this account.
        JSONObject session = ApiClient.parseJson(api.login("phone", new LoginRequestBody("1", "5550100", "pw")).blockingFirst());
        User user = new User();
        user.uuid = "u1";
        user.userName = "5550100";
        user.uid = session.getString("uid");
        user.token = session.getString("token");
        user.name = "Ann";
        UserManager.getInstance().saveUser(user);
        screen = Robolectric.buildActivity(MeEditActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void nameAndGenderChangeAndPersistOnTheServer() throws Exception {
        screen.findViewById(R.id.tv_name_setting).performClick();
        InputDialog input = (InputDialog) dialog("input_text");
        input.editText.setText("");
        input.positiveButton.performClick();
        // An empty name is refused and the dialog stays.
        assertEquals("Ann", UserManager.getInstance().getUser().name);
        input.editText.setText("Bob");
        input.positiveButton.performClick();

        screen.findViewById(R.id.rl_gender_setting).performClick();
        // The gender dialog is the fragment tagged "selectGender". The asserts below show that its
        // rb_female choice is stored as gender 2.
        dialog("selectGender").getView().findViewById(R.id.rb_female).performClick();

        // Both changes reach the server later than the clicks, so the loop waits for each before
        // UserDao's local copy is checked.
        await(() -> "Bob".equals(serverProfile().optString("name")) && serverProfile().optInt("gender") == 2);
        User stored = UserDao.getInstance().getUser();
        assertEquals("Bob", stored.name);
        assertEquals(2, stored.gender);
    }

    @Test
    public void aPickedImageIsCroppedUploadedAndShown() throws Exception {
        File picked = new File(screen.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // An 8×8 PNG written to the cache directory is the picked photo whose path onResult
            // receives.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Bundle data = new Bundle();
        data.putString("pick_photo_path", picked.getPath());
        screen.onResult("pick_photo_gallery", data);
        // The picked photo goes to the cropper first, not straight to upload.
        Intent crop = shadowOf(screen).getNextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());

        // The cropper writes its square image where it was told to.
        Uri output = crop.getParcelableExtra("output");
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The cropper's result is handed back by hand with RESULT_OK and the same output Uri,
        // which starts the upload.
        screen.onActivityResult(6709, Activity.RESULT_OK, new Intent().putExtra("output", output));

        // The server files the avatar under its files/ path, and the local user must then hold
        // that same URL.
        await(() -> serverProfile().optString("avatar").startsWith(server.baseUrl() + "files/"));
        assertEquals(serverProfile().optString("avatar"), UserManager.getInstance().getUser().avatar);
    }

    @Test
    public void anEmailIsBound() {
        screen.findViewById(R.id.rl_email_bind).performClick();
        Intent bind = shadowOf(screen).getNextStartedActivity();
        BindEmailActivity email = Robolectric.buildActivity(BindEmailActivity.class, bind).setup().get();
        email.emailView.setText("not-an-address");
        email.findViewById(R.id.btn_submit).performClick();
        // An address without a valid form keeps the bind screen open.
        assertTrue(!email.isFinishing());
        email.emailView.setText("ann@example.com");
        email.findViewById(R.id.btn_submit).performClick();
        await(email::isFinishing);

        assertEquals("ann@example.com", serverProfile().optJSONObject("emailInfo").optString("address"));
        // The bound address is read back from the server's emailInfo object, and the local user
        // reports it as bound.
        assertTrue(UserManager.getInstance().getUser().isEmailBound());
    }

    @Test
    public void logoutClearsTheUserAndASecondLoginBringsBackTheTagKey() throws Exception {
        // Read before logout, while the user and its credentials still exist, for the key
        // comparison at the end.
        JSONObject profile = serverProfile();
        screen.findViewById(R.id.btn_logout).performClick();
        dialog("baseDialog").positiveButton.performClick();
        await(screen::isFinishing);

        assertNull(UserManager.getInstance().getUser());
        Intent main = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The hub is started again with the logout action.
        assertEquals("com.nutspace.action.logout", main.getAction());

        // The key the tags bound before hold comes back with the next login.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.countryCodeView.setText("+1");
        login.phoneView.setText("5550100");
        login.passwordView.setText("pw");
        login.submitButton.performClick();
        await(login::isFinishing);
        User user = UserManager.getInstance().getUser();
        // The key comes in two halves, msb and lsb, so the test compares them joined.
        assertEquals(profile.getString("globalPwdMsb") + profile.getString("globalPwdLsb"),
                user.globalPwdMsb + user.globalPwdLsb);
    }

    private BaseDialog dialog(String tag) {
        // Idling first lets a dialog that was just shown commit its fragment, so it can be found
        // by tag.
        shadowOf(Looper.getMainLooper()).idle();
        return (BaseDialog) screen.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private JSONObject serverProfile() {
        User user = UserManager.getInstance().getUser();
        // The user is read from UserManager on each call, so the request follows whichever account
        // is current.
        return ApiClient.parseJson(ApiClient.getService().getUser("Basic " + ApiClient.getCredentials(user)).blockingFirst());
    }

    private static void await(BooleanSupplier condition) {
        // Runs at most 500 rounds of idling plus a 20 ms sleep, about ten seconds, before the
        // assert fails.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }
}
