// The world around the phone, for the host (AppHost): where the phone is (its last known position
// for each location provider), the Wi-Fi network it is on and those it sees, the alarms the app
// set (they go off when due, as the phone's AlarmManager makes them), a push message coming
// through the stand-in push SDK the app registered with, what the server publishes on the local
// MQTT broker, the build's channel (its UMENG_CHANNEL meta-data) for one run, whether the phone has
// Google Play services, and the phone's brand and maker.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.ApplicationPackageManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.List;

final class World {
    final Application app;
    final server.MqttBroker broker;

    /**
     * The place (start.location=lat,lng), the Wi-Fi networks (start.wifi=SSID,...), Google Play
     * services (start.gms=true) and the brand (start.brand, see Brand) at start.
     */
    World(Application app, server.MqttBroker broker) {
        this.app = app;
        this.broker = broker;
        String location = System.getProperty("start.location", "");
        if (!location.isEmpty()) {
            at(location);
        }
        String wifi = System.getProperty("start.wifi", "");
        if (!wifi.isEmpty()) {
            wifi(wifi.split(","));
        }
        if (Boolean.getBoolean("start.gms")) {
            // Google Play services and its Services Framework, installed on the phone.
            for (String name : new String[]{"com.google.android.gms", "com.google.android.gsf"}) {
                PackageInfo gms = new PackageInfo();
                gms.packageName = name;
                gms.applicationInfo = new ApplicationInfo();
                gms.applicationInfo.packageName = name;
                shadowOf(app.getPackageManager()).installPackage(gms);
            }
            System.out.println("[host] the phone has Google Play services");
        }
        if (!System.getProperty("start.brand", "").isEmpty()) {
            System.out.println("[host] the phone's brand and maker: " + android.os.Build.BRAND);
        }
    }

    /** The action at:lat,lng (the user walks there), push:JSON or mqtt:TOPIC=JSON; false for others. */
    boolean act(String action) {
        if (action.startsWith("at:")) {
            at(action.substring("at:".length()));
        } else if (action.startsWith("push:")) {
            push(action.substring("push:".length()));
        } else if (action.startsWith("mqtt:") && action.contains("=")) {
            String topic = action.substring("mqtt:".length(), action.indexOf('='));
            System.out.println("[host] the server publishes on " + topic);
            broker.publish(topic, action.substring(action.indexOf('=') + 1));
        } else {
            return false;
        }
        return true;
    }

    /** The phone is at lat,lng: a fix from each of its providers, the last it knows. */
    void at(String latLng) {
        String[] parts = latLng.split(",");
        LocationManager manager = app.getSystemService(LocationManager.class);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location location = new Location(provider);
            location.setLatitude(Double.parseDouble(parts[0].trim()));
            location.setLongitude(Double.parseDouble(parts[1].trim()));
            location.setAccuracy(10);
            location.setTime(System.currentTimeMillis());
            location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(manager).setProviderEnabled(provider, true);
            shadowOf(manager).simulateLocation(location);
        }
        System.out.println("[host] the phone is at " + latLng);
    }

    /** The phone is on the first network and sees them all. */
    void wifi(String... ssids) {
        WifiManager manager = app.getSystemService(WifiManager.class);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssids[0].trim());
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(manager).setConnectionInfo(info);
        List<ScanResult> seen = new ArrayList<>();
        for (int i = 0; i < ssids.length; i++) {
            seen.add(ShadowScanResult.newInstance(ssids[i].trim(),
                    String.format("02:00:00:00:00:%02x", i), "[WPA2-PSK-CCMP][ESS]", -50 - 5 * i, 2412));
        }
        shadowOf(manager).setScanResults(seen);
        System.out.println("[host] the phone is on Wi-Fi " + ssids[0].trim() + " and sees " + seen.size());
    }

    /** Each alarm whose time has come goes off: RTC ones by the wall clock, the others by the time since boot. */
    void fireDueAlarms() {
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            boolean wallClock = alarm.getType() == AlarmManager.RTC || alarm.getType() == AlarmManager.RTC_WAKEUP;
            long now = wallClock ? System.currentTimeMillis() : SystemClock.elapsedRealtime();
            if (alarm.getTriggerAtMs() <= now) {
                alarms.fireAlarm(alarm);
            }
        }
    }

    /** A push message (the app's payload) through the stand-in push SDK the app registered with. */
    void push(String payload) {
        if (com.umeng.message.PushAgent.getInstance(app).deliver(app, payload)) {
            System.out.println("[host] a push message arrives through Umeng");
        } else if (com.xiaomi.mipush.sdk.MiPushClient.deliver(app,
                java.net.URLEncoder.encode(payload, java.nio.charset.StandardCharsets.UTF_8))) {
            // The app's server sends it to Xiaomi's push URL-encoded, as the app's receiver decodes it.
            System.out.println("[host] a push message arrives through Xiaomi's push");
        } else {
            System.out.println("[host] the app registered with no push SDK that takes " + payload);
        }
    }

    /**
     * The phone's package manager with the build of channel start.channel installed: the
     * UMENG_CHANNEL meta-data the app reads is that channel (the manifest keeps its own).
     */
    @Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
    public static class Channel extends ShadowApplicationPackageManager {
        @Implementation
        @Override
        protected ApplicationInfo getApplicationInfo(String packageName, int flags) throws NameNotFoundException {
            ApplicationInfo info = super.getApplicationInfo(packageName, flags);
            String channel = System.getProperty("start.channel", "");
            if (!channel.isEmpty() && info.metaData != null && info.metaData.containsKey("UMENG_CHANNEL")) {
                info.metaData.putString("UMENG_CHANNEL", channel);
            }
            return info;
        }
    }

    /**
     * The phone's system properties with the brand and maker start.brand (Build.BRAND and
     * Build.MANUFACTURER, read from them when Build loads); without it they stay Robolectric's.
     */
    @Implements(value = android.os.SystemProperties.class, isInAndroidSdk = false)
    public static class Brand extends ShadowSystemProperties {
        @Implementation
        protected static String native_get(String key, String def) {
            String brand = System.getProperty("start.brand", "");
            if (!brand.isEmpty() && (key.equals("ro.product.brand") || key.equals("ro.product.manufacturer"))) {
                return brand;
            }
            return ShadowSystemProperties.native_get(key, def);
        }
    }
}
