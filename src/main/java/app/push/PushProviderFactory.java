/*
 * Picks the push provider from the app's channel meta-data and the device brand. Channel checks
 * read the UMENG_CHANNEL meta-data value and match by substring. getPushProvider tests the channel
 * first: the googleplay channel, or the nutspace channel with an overseas user, gets a no-op
 * provider. After that the brand decides. Xiaomi is chosen in any build, while Huawei, OPPO and
 * vivo are chosen only in release builds, OPPO only when its SDK reports push support. Every other
 * case falls back to the default provider. initAgConnect loads the Huawei config from assets under
 * the same release-and-brand condition.
 */
package app.push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.agconnect.config.LazyInputStream;

import app.common.AppConstants;
import app.common.model.UserManager;
import app.push.provider.DefaultPushProvider;
import app.push.provider.HuaweiPushProvider;
import app.push.provider.NoOpPushProvider;
import app.push.provider.OppoPushProvider;
import app.push.provider.VivoPushProvider;
import app.push.provider.XiaomiPushProvider;

import vendor.oppo.sdk.PushSupportChecker;

import java.io.IOException;
import java.io.InputStream;

public class PushProviderFactory {
    /**
     * Uses a substring match, so a channel such as "googleplay_cn" matches "googleplay". Returns
     * false when the context is null, the app info cannot be read, or the channel is empty.
     */
    public static boolean isChannel(Context context, String channelName) {
        if (context != null) {
            PackageManager pm = context.getPackageManager();
            String pkgName = context.getPackageName();
            ApplicationInfo appInfo = null;
            try {
                appInfo = pm.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (appInfo != null) {
                String channel = appInfo.metaData.getString("UMENG_CHANNEL");
                return !TextUtils.isEmpty(channel) && channel.contains(channelName);
            }
        }
        return false;
    }

    public static boolean isGooglePlayChannel(Context context) {
        return isChannel(context, "googleplay");
    }

    public static boolean isNutspaceChannel(Context context) {
        return isChannel(context, "nutspace");
    }

    /**
     * Matches the brand or the manufacturer, ignoring case; the other brand checks below follow
     * the same pattern.
     */
    public static boolean isXiaomi() {
        return "Xiaomi".equalsIgnoreCase(Build.BRAND)
                || "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isOppo() {
        return "OPPO".equalsIgnoreCase(Build.BRAND)
                || "OPPO".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isVivo() {
        return "VIVO".equalsIgnoreCase(Build.BRAND)
                || "VIVO".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static void initAgConnect(Context context) {
        if (isHuawei() && AppConstants.IS_RELEASE) {
            AGConnectServicesConfig config = AGConnectServicesConfig.fromContext(context);
            // Supplies agconnect-services.json from assets as an overlay on the config; null is
            // returned when the asset cannot be opened.
            config.overlayWith(new LazyInputStream(context) {
                @Override
                public InputStream get(Context context) {
                    try {
                        return context.getAssets().open("agconnect-services.json");
                    } catch (IOException e) {
                        return null;
                    }
                }
            });
        }
    }

    public static boolean isHuawei() {
        return "HUAWEI".equalsIgnoreCase(Build.BRAND)
                || "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static PushProvider getPushProvider(Context context) {
        // Checked before any brand, so a Xiaomi or Huawei device on the googleplay channel still
        // gets the no-op provider.
        if (isGooglePlayChannel(context)
                || (isNutspaceChannel(context) && UserManager.getInstance().isOverseas())) {
            return new NoOpPushProvider();
        }

       // Unlike the other brands this one is not gated on IS_RELEASE, so debug builds on Xiaomi
       // devices also use the Xiaomi provider.
       if (isXiaomi()) {
            return new XiaomiPushProvider();

        } else if (AppConstants.IS_RELEASE && isHuawei()) {
            return new HuaweiPushProvider();

        } else if (AppConstants.IS_RELEASE && isOppo() && PushSupportChecker.isPushSupported(context)) {
            return new OppoPushProvider();

        } else if (AppConstants.IS_RELEASE && isVivo()) {
            return new VivoPushProvider();

        }

        return new DefaultPushProvider();
    }
}
