/*
 * Decides whether requests should use https and rewrites URLs to the https scheme. A single shared
 * instance holds an HttpsState with two inputs: an enabled flag stored through the logger under
 * the key "isTargetRequired", and the app's target SDK read from its application info.
 * shouldUseHttps combines these with the device SDK level. initState should run before
 * shouldUseHttps; otherwise the state keeps its defaults: enabled, with an unknown target SDK.
 */
package app.https;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

public final class HttpsDecisionUtil {

    /**
     * volatile, so a state replaced on one thread is seen by other threads; each method that reads
     * the state recreates a default one if it is null.
     */
    public volatile HttpsState state;

    public TagLogger logger;


    public static HttpsDecisionUtil getInstance() {
        // The holder class is initialized on the first call, so the instance is created lazily
        // and, under JVM class-initialization rules, only once.
        return InstanceHolder.INSTANCE;
    }


    public HttpsDecisionUtil() {
        this.state = new HttpsState();
        this.logger = new TagLogger("HttpsDecisionUtil");
    }

    public static String toHttps(String url) {
        String result = url;
        if (TextUtils.isEmpty(url)) {
            return url;
        } else if (url.startsWith("https")) {
            return url;
        } else {
            try {
                Uri uri = Uri.parse(url);
                Uri.Builder builder = uri.buildUpon();
                builder.scheme("https");
                result = builder.build().toString();
            } catch (Throwable e) {
                // 解析失败时保留原地址
            }

            // If parsing or rebuilding throws, result still holds the original url, so the input
            // comes back as given.
            return result;
        }
    }

    public static boolean isKitKat() {
        // True for exactly API 19, not for later levels; shouldUseHttps returns false there even
        // when forced.
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT;
    }


    public final void initState(Context context) {
        if (this.state == null) {
            this.state = new HttpsState();
        }

        // Restores the enabled flag saved by setTargetRequired, then reads the target SDK.
        this.state.setEnabled(this.logger.getBoolean(context, "isTargetRequired"));
        this.state.loadTargetSdk(context);
    }

    public final void setTargetRequired(Context context, boolean required) {
        if (this.state == null) {
            this.state = new HttpsState();
        }

        // The flag is written before memory is updated, so the next initState restores the same
        // value.
        this.logger.putBoolean(context, "isTargetRequired", required);
        this.state.setEnabled(required);
    }


    public final void setForceFlag(boolean forced) {
        if (this.state == null) {
            this.state = new HttpsState();
        }

        this.state.setForced(forced);
    }

    public final void resetTargetRequired(Context context) {
        // Only the stored flag goes back to true; the in-memory state keeps its current value
        // until initState runs again.
        this.logger.putBoolean(context, "isTargetRequired", true);
    }

    public final boolean shouldUseHttps(boolean force) {
        if (isKitKat()) {
            return false;
        } else {
            // force=true skips the state check and returns true on every API level except KitKat.
            if (!force) {
                if (this.state == null) {
                    this.state = new HttpsState();
                }

                if (!this.state.isHttpsRequired()) {
                    return false;
                }
            }

            return true;
        }
    }

    public static final class HttpsState {

        public int targetSdk;
        public boolean enabled;
        public boolean forced;

        /**
         * Defaults: target SDK unknown (0), enabled, not forced.
         */
        public HttpsState() {
            this.targetSdk = 0;
            this.enabled = true;
            this.forced = false;
        }

        public final void loadTargetSdk(Context context) {
            if (context != null) {
                // A target SDK that was already read is kept, so repeated initState calls read the
                // application info only once; a null context leaves it at 0.
                if (this.targetSdk > 0) {
                    return;
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT) {
                    this.targetSdk = context.getApplicationContext().getApplicationInfo().targetSdkVersion;
                }

            }
        }

        public final void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public final boolean isHttpsRequired() {
            // A forced state always requires https; otherwise both the device and the effective
            // target must be at API 28 (P) or above.
            if (!this.forced) {
                boolean isPie = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
                boolean targetsPie;
                if (this.enabled) {
                    // 未读取到 targetSdk 时按 28 处理
                    int sdk = this.targetSdk;
                    // Example: on a device at API 30 with enabled set, targetSdk 26 gives false,
                    // while targetSdk 0 counts as 28 and gives true.
                    if (sdk <= 0) {
                        sdk = Build.VERSION_CODES.P;
                    }

                    targetsPie = sdk >= Build.VERSION_CODES.P ? true : false;
                } else {
                    // With enabled off, the target SDK is ignored and only the device level
                    // decides.
                    targetsPie = true;
                }

                if (!isPie || !targetsPie) {
                    return false;
                }
            }

            return true;
        }

        public final void setForced(boolean forced) {
            this.forced = forced;
        }
    }

    public static final class InstanceHolder {
        public static HttpsDecisionUtil INSTANCE = new HttpsDecisionUtil();
    }
}
