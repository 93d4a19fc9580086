/*
 * Wraps the Umeng analytics SDK in static helpers: initAnalytics configures it with the key and
 * secret read from string resources, and the other methods pass page and event reports straight to
 * MobclickAgent. The reporting methods do no checks of their own, so they rely on initAnalytics
 * having run first.
 */
package app.common;

import android.content.Context;

import com.zenranor.blehunter.honest.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

public class AnalyticsUtils {

    public static void initAnalytics(Context context) {
        // A null context returns before any SDK call, so analytics stays uninitialized.
        if (context == null) {
            return;
        }
        UMConfigure.init(context, context.getString(R.string.push_key_umeng), null, UMConfigure.DEVICE_TYPE_PHONE, context.getString(R.string.push_secret_umeng));
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_AUTO);
    }

    /**
     * Page reports come in pairs: call this when a page appears, and call onPageEnd with the same
     * name when it leaves.
     */
    public static void onPageStart(String pageName) {
        MobclickAgent.onPageStart(pageName);
    }

    public static void onPageEnd(String pageName) {
        MobclickAgent.onPageEnd(pageName);
    }

    public static void onEvent(Context context, String id) {
        MobclickAgent.onEvent(context, id);
    }

    public static void onEventWithLabel(Context context, String id, String label) {
        MobclickAgent.onEvent(context, id, label);
    }

    public static void onEventWithParams(Context context, String id, Map<String, String> params) {
        MobclickAgent.onEvent(context, id, params);
    }
}
