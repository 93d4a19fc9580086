package app.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.zenranor.blehunter.NutTrackerApplication;
import com.zenranor.blehunter.entity.User;
import com.zenranor.blehunter.honest.R;
import com.zenranor.blehunter.rxApi.model.ApiError;
import com.zenranor.blehunter.rxApi.service.ApiService;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import app.common.AppConstants;
import app.common.model.UserManager;
import app.log.AppLogger;
import app.util.SettingsStore;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's one Retrofit client. Every reply is read as a String; an API error comes back as
 * {"errorCode":int,"errorMsg":str} in the body, which checkError turns into an ApiError.
 */
public class ApiClient {
    /**
     * Setting (SettingsStore "nut_tracker") that points the API at another server, as a base URL
     * ending in "/", e.g. "http://127.0.0.1:8080/". Unset, the host the code names is used.
     */
    public static final String KEY_HOST_URL_API = "host_url_api";

    private static ApiService service;
    private static String serviceUrl;
    private static String serviceCredentials;

    /**
     * The service for the current base URL and user; it is built again when either changes, so the
     * calls of a signed-in user carry that user's token. Callbacks run on the main thread.
     */
    public static synchronized ApiService getService() {
        String baseUrl = getBaseUrl(NutTrackerApplication.getInstance());
        String credentials = getCredentials(UserManager.getInstance().getUser());
        if (service == null || !baseUrl.equals(serviceUrl) || !TextUtils.equals(credentials, serviceCredentials)) {
            HeaderInterceptor interceptor = credentials == null ? new HeaderInterceptor() : new AuthInterceptor(credentials);
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(interceptor).build();
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .addConverterFactory(new PlainTextConverterFactory())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            service = retrofit.create(ApiService.class);
            serviceUrl = baseUrl;
            serviceCredentials = credentials;
        }
        return service;
    }

    public static ApiService getApiService() {
        return getService();
    }

    public static String getBaseUrl(Context context) {
        return SettingsStore.getString(context, KEY_HOST_URL_API, AppConstants.BASE_URL + "/");
    }

    /**
     * The Base64 "uid:token" that AuthInterceptor sends as Basic credentials; null without a token.
     */
    public static String getCredentials(User user) {
        if (user == null || TextUtils.isEmpty(user.token)) {
            return null;
        }
        String pair = user.uid + ":" + user.token;
        return Base64.encodeToString(pair.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * Null for a reply that carries no error. A missing body (an HTTP error status or an empty
     * reply) is error 2003.
     */
    public static ApiError checkError(String body, boolean report) {
        ApiError error = null;
        if (TextUtils.isEmpty(body)) {
            Context context = NutTrackerApplication.getInstance();
            error = ErrorHandler.newApiError(2003, context != null ? context.getString(R.string.error_no_network) : "Null");
        } else {
            JSONObject json = parseJson(body);
            int code = json.optInt("errorCode", 0);
            if (code != 0) {
                error = ErrorHandler.newApiError(code, json.optString("errorMsg"));
            }
        }
        if (error != null && report) {
            AppLogger.error("api error=%s(%d)", error.errorMsg, error.errorCode);
        }
        return error;
    }

    /**
     * True for a reply that is a JSON object with no error in it.
     */
    public static boolean isResponseOk(String body) {
        if (TextUtils.isEmpty(body)) {
            return false;
        }
        try {
            new JSONObject(body);
        } catch (JSONException e) {
            return false;
        }
        return checkError(body, false) == null;
    }

    /**
     * Marks that the call which got this reply is to be made again (kept in SettingsStore
     * "api_retry").
     */
    public static void setRetryFlag(String body, boolean retry) {
        AppLogger.info("retry=%s after %s", retry, body);
        SettingsStore.saveBoolean(NutTrackerApplication.getInstance(), "api_retry", retry);
    }

    /**
     * Never null: a body that is not a JSON object gives an empty one.
     */
    public static JSONObject parseJson(String body) {
        if (!TextUtils.isEmpty(body)) {
            try {
                return new JSONObject(body);
            } catch (JSONException e) {
                AppLogger.logException(e, "parseJson");
            }
        }
        return new JSONObject();
    }
}
