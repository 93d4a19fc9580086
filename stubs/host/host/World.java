// The world around the phone, for the host (AppHost): where the phone is (its last known position
// for each location provider), the Wi-Fi network it is on and those it sees, the alarms the app
// set (they go off when due, as the phone's AlarmManager makes them), a push message coming
// through the stand-in push SDK the app registered with, what the server publishes on the local
// MQTT broker, the build's channel (its UMENG_CHANNEL meta-data) for one run, whether the phone has
// Google Play services (with the addresses its geocoder names, its Firebase token and messages),
// the phone's brand and maker, the picture in the phone's storage that its
// gallery and camera hand over, and the phone's Bluetooth: its switch and a stack that can get
// stuck.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.ApplicationPackageManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothProfile;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

final class World {
    final Application app;
    final server.MqttBroker broker;
    /** The phone's one picture, in its storage, and its entry in the phone's media store. */
    final File picture;
    final Uri pictureUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1);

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
        picture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "IMG_0001.png");
        picture();
        // The phone has a camera app, which the app looks for before it asks for a photo.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.CaptureActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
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
            // Play services give this install of the app a token of its own, handed on as
            // Firebase's token sync hands it: wrapped, to Firebase's receiver in the app.
            byte[] bytes = new byte[24];
            new java.security.SecureRandom().nextBytes(bytes);
            String token = android.util.Base64.encodeToString(bytes, android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP);
            app.sendBroadcast(new Intent(app, com.google.firebase.iid.FirebaseInstanceIdReceiver.class)
                    .setAction("com.google.firebase.MESSAGING_EVENT")
                    .putExtra("wrapped_intent", new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", token)));
            System.out.println("[host] Google Play services give the app the token " + token);
        }
        if (!System.getProperty("start.brand", "").isEmpty()) {
            System.out.println("[host] the phone's brand and maker: " + android.os.Build.BRAND);
        }
    }

    /** The action at:lat,lng (the user walks there), push:JSON, mqtt:TOPIC=JSON or bluetooth:stuck; false for others. */
    boolean act(String action) {
        if (action.startsWith("at:")) {
            at(action.substring("at:".length()));
        } else if (action.startsWith("push:")) {
            push(action.substring("push:".length()));
        } else if (action.startsWith("mqtt:") && action.contains("=")) {
            String topic = action.substring("mqtt:".length(), action.indexOf('='));
            System.out.println("[host] the server publishes on " + topic);
            broker.publish(topic, action.substring(action.indexOf('=') + 1));
        } else if (action.equals("bluetooth:stuck")) {
            System.out.println("[host] the phone's Bluetooth stack gets stuck");
            Stack.stuck = true;
            Stack.drop(Stack.GATT_ERROR);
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

    /** A push message (the app's payload) through the stand-in push SDK the app registered with, else Firebase. */
    void push(String payload) {
        if (com.umeng.message.PushAgent.getInstance(app).deliver(app, payload)) {
            System.out.println("[host] a push message arrives through Umeng");
        } else if (com.xiaomi.mipush.sdk.MiPushClient.deliver(app,
                java.net.URLEncoder.encode(payload, java.nio.charset.StandardCharsets.UTF_8))) {
            // The app's server sends it to Xiaomi's push URL-encoded, as the app's receiver decodes it.
            System.out.println("[host] a push message arrives through Xiaomi's push");
        } else if (Boolean.getBoolean("start.gms")) {
            // Firebase Cloud Messaging: a data message, its fields as strings, from Play services
            // to Firebase's receiver in the app.
            Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                    .putExtra("google.message_id", "0:" + System.currentTimeMillis());
            try {
                org.json.JSONObject fields = new org.json.JSONObject(payload);
                for (java.util.Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    message.putExtra(key, fields.get(key).toString());
                }
            } catch (org.json.JSONException e) {
                System.out.println("[host] not a data message: " + payload);
                return;
            }
            app.sendBroadcast(message);
            System.out.println("[host] a push message arrives through Firebase Cloud Messaging");
        } else {
            System.out.println("[host] the app registered with no push SDK that takes " + payload);
        }
    }

    /** A plain placeholder picture (a yellow disc on blue) in the phone's storage and media store. */
    void picture() {
        picture.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(0x33, 0x66, 0xcc));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.YELLOW);
        canvas.drawCircle(120, 120, 80, paint);
        try (OutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(pictureUri, () -> {
            try {
                return new FileInputStream(picture);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    /**
     * The phone's gallery and camera answer the app at once, each with RESULT_OK: the gallery
     * (ACTION_PICK of an image) picks the picture, the camera (ACTION_IMAGE_CAPTURE) writes it to
     * the EXTRA_OUTPUT it is given. The result's data, or null for any other intent.
     */
    Intent answer(Intent intent) throws IOException {
        if (Intent.ACTION_PICK.equals(intent.getAction()) && String.valueOf(intent.getType()).startsWith("image/")) {
            System.out.println("[host] the gallery picks " + pictureUri);
            return new Intent().setData(pictureUri);
        }
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction())) {
            Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
                Files.copy(picture.toPath(), out);
            }
            System.out.println("[host] the camera takes a photo into " + output);
            return new Intent();
        }
        return null;
    }

    /**
     * The phone's Bluetooth stack, which the GATT connects of a BluetoothDevice reach. It can get
     * stuck, as phones' stacks do: then every link the app has open or waiting drops, and each
     * connect fails with status 133 (GATT_ERROR), unheard by the tag, until Bluetooth is turned
     * off and on again.
     */
    @Implements(BluetoothDevice.class)
    public static class Stack extends ShadowBluetoothDevice {
        static final int GATT_ERROR = 133;
        /** Links ended by the phone itself, as when Bluetooth turns off. */
        static final int TERMINATED_BY_LOCAL_HOST = 22;
        static boolean stuck;
        /** The GATT clients the app opened while the stack worked. */
        static final List<BluetoothGatt> links = new ArrayList<>();

        @RealObject
        BluetoothDevice device;

        @Implementation
        @Override
        protected BluetoothGatt connectGatt(Context context, boolean autoConnect, BluetoothGattCallback callback, int transport) {
            if (!stuck) {
                BluetoothGatt gatt = super.connectGatt(context, autoConnect, callback, transport);
                links.add(gatt);
                return gatt;
            }
            BluetoothGatt gatt = ShadowBluetoothGatt.newInstance(device);
            shadowOf(gatt).setGattCallback(callback);
            new Handler(Looper.getMainLooper()).post(() ->
                    callback.onConnectionStateChange(gatt, GATT_ERROR, BluetoothProfile.STATE_DISCONNECTED));
            return gatt;
        }

        /** Every link the app has not closed drops with this status. */
        static void drop(int status) {
            for (BluetoothGatt gatt : new ArrayList<>(links)) {
                ShadowBluetoothGatt shadow = shadowOf(gatt);
                if (!shadow.isClosed()) {
                    shadow.getGattCallback().onConnectionStateChange(gatt, status, BluetoothProfile.STATE_DISCONNECTED);
                }
            }
            links.clear();
        }
    }

    /**
     * The phone's Bluetooth switch, as the app's enable() and disable() turn it: each change of
     * state is broadcast (ACTION_STATE_CHANGED) as the phone does; turning it off ends every link
     * and mends a stuck stack.
     */
    @Implements(BluetoothAdapter.class)
    public static class Switch extends ShadowBluetoothAdapter {
        @Implementation
        @Override
        protected boolean enable() {
            if (!isEnabled()) {
                super.enable();
                broadcast(BluetoothAdapter.STATE_OFF, BluetoothAdapter.STATE_TURNING_ON, BluetoothAdapter.STATE_ON);
            }
            return true;
        }

        @Implementation
        @Override
        protected boolean disable() {
            if (isEnabled()) {
                Stack.drop(Stack.TERMINATED_BY_LOCAL_HOST);
                Stack.stuck = false;
                super.disable();
                broadcast(BluetoothAdapter.STATE_ON, BluetoothAdapter.STATE_TURNING_OFF, BluetoothAdapter.STATE_OFF);
            }
            return true;
        }

        static void broadcast(int... states) {
            for (int i = 1; i < states.length; i++) {
                RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                        .putExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, states[i - 1])
                        .putExtra(BluetoothAdapter.EXTRA_STATE, states[i]));
            }
        }
    }

    /**
     * The phone's geocoder: with Google Play services (start.gms) it names the nearest of a small
     * table of the world's cities, with the distance to its centre; without them it knows no
     * address, as such a phone's geocoder has no backend.
     */
    @Implements(android.location.Geocoder.class)
    public static class Places {
        /** city, country, latitude, longitude */
        static final Object[][] CITIES = {
                {"Seattle", "United States", 47.606, -122.332}, {"San Francisco", "United States", 37.775, -122.419},
                {"Los Angeles", "United States", 34.052, -118.244}, {"Chicago", "United States", 41.878, -87.630},
                {"New York", "United States", 40.713, -74.006}, {"Toronto", "Canada", 43.653, -79.383},
                {"Vancouver", "Canada", 49.283, -123.121}, {"Mexico City", "Mexico", 19.433, -99.133},
                {"São Paulo", "Brazil", -23.551, -46.633}, {"Buenos Aires", "Argentina", -34.604, -58.382},
                {"London", "United Kingdom", 51.507, -0.128}, {"Paris", "France", 48.857, 2.352},
                {"Berlin", "Germany", 52.520, 13.405}, {"Madrid", "Spain", 40.417, -3.704},
                {"Rome", "Italy", 41.903, 12.496}, {"Moscow", "Russia", 55.756, 37.617},
                {"Istanbul", "Turkey", 41.008, 28.978}, {"Cairo", "Egypt", 30.044, 31.236},
                {"Lagos", "Nigeria", 6.524, 3.379}, {"Johannesburg", "South Africa", -26.204, 28.047},
                {"Dubai", "United Arab Emirates", 25.205, 55.271}, {"Mumbai", "India", 19.076, 72.878},
                {"Delhi", "India", 28.614, 77.209}, {"Bangkok", "Thailand", 13.756, 100.502},
                {"Singapore", "Singapore", 1.352, 103.820}, {"Jakarta", "Indonesia", -6.208, 106.846},
                {"Tokyo", "Japan", 35.676, 139.650}, {"Seoul", "South Korea", 37.566, 126.978},
                {"Sydney", "Australia", -33.869, 151.209}, {"Auckland", "New Zealand", -36.849, 174.763},
        };

        @Implementation
        protected List<android.location.Address> getFromLocation(double latitude, double longitude, int maxResults) {
            List<android.location.Address> found = new ArrayList<>();
            if (!Boolean.getBoolean("start.gms")) {
                return found;
            }
            Object[] nearest = null;
            float best = Float.MAX_VALUE;
            float[] metres = new float[1];
            for (Object[] city : CITIES) {
                Location.distanceBetween(latitude, longitude, (Double) city[2], (Double) city[3], metres);
                if (metres[0] < best) {
                    best = metres[0];
                    nearest = city;
                }
            }
            android.location.Address address = new android.location.Address(java.util.Locale.getDefault());
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            address.setLocality((String) nearest[0]);
            address.setCountryName((String) nearest[1]);
            address.setAddressLine(0, String.format(java.util.Locale.ENGLISH, "%s, %s (%.1f km from the centre)",
                    nearest[0], nearest[1], best / 1000));
            found.add(address);
            return found;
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
