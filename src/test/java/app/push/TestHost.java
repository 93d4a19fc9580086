package app.push;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import com.zenranor.blehunter.entity.User;

import org.json.JSONObject;

import java.io.IOException;
import java.time.Duration;
import java.util.function.Supplier;

import app.api.ApiClient;
import app.common.model.UserManager;
import app.util.SettingsStore;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import server.ApiServer;

/** The tests' part of the host: signs an account in on the local API server, lets the app run. */
public final class TestHost {
    public static final String COUNTRY = "86";

    /** Points the app at the server and signs a new phone account in, as login would. */
    public static User signIn(Context context, ApiServer server, String phone) throws Exception {
        // A phone has an ANDROID_ID; Robolectric's has none.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        SettingsStore.saveString(context, ApiClient.KEY_HOST_URL_API, server.baseUrl());
        post(server, "api/v1/captcha/register", new JSONObject().put("countryCode", COUNTRY).put("phone", phone));
        JSONObject reply = post(server, "api/v1/user/register/phone", new JSONObject()
                .put("countryCode", COUNTRY).put("phone", phone)
                .put("captcha", server.lastCaptcha(COUNTRY, phone)).put("password", "secret123"));
        User user = new User();
        user.uid = reply.getString("uid");
        user.token = reply.getString("token");
        user.userName = phone;
        user.phone = phone;
        user.countryCode = COUNTRY;
        UserManager.getInstance().saveUser(user);
        return user;
    }

    /** Lets the main looper and the app's worker threads run until the value is there. */
    public static <T> T waitFor(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            T v = value.get();
            if (v != null) {
                return v;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    private static JSONObject post(ApiServer server, String path, JSONObject body) throws IOException, org.json.JSONException {
        Request request = new Request.Builder().url(server.baseUrl() + path)
                .post(RequestBody.create(MediaType.parse("application/json"), body.toString())).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new JSONObject(response.body().string());
        }
    }
}
