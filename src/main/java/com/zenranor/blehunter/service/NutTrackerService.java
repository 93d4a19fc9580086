/*
 * Runs as a foreground service between the tag database, BLEService and the user. An observer
 * keeps the nuts map, keyed by device id, in step with the pending tags and forwards each tag to
 * BLEService. BLEService replies through replyMessenger into onServiceMessage. Disconnect reports
 * record a position, then sound at once or wait in heldAlarms on the main-thread handler; a
 * reconnect cancels the wait or ends an alarm already up. Every outgoing message passes through
 * send, and onDestroy tells BLEService to stop (2) before unbinding.
 */
package com.zenranor.blehunter.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenranor.blehunter.NutTrackerApplication;
import com.zenranor.blehunter.ble.BLEService;
import com.zenranor.blehunter.db.entity.LocationRecord;
import com.zenranor.blehunter.db.entity.Nut;
import com.zenranor.blehunter.db.entity.PositionRecord;
import com.zenranor.blehunter.entity.User;
import com.zenranor.blehunter.honest.R;
import com.zenranor.blehunter.ui.DialogContainerActivity;

import app.alert.AlertNotifier;
import app.alert.AlertPlayer;
import app.alert.DefaultNotifier;
import app.alert.OngoingNotifier;
import app.ble.auth.GattDataCodec;
import app.repository.dao.NutDao;
import app.common.model.UserManager;
import app.log.AppLogger;
import app.mqtt.ConfigCallback;
import app.mqtt.ReceivedMessage;
import app.mqtt.TrackerClient;
import app.push.PushMessageReceiver;
import app.push.PushUploader;
import app.util.DeviceIdUtils;
import app.util.LogFileUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the tags watched while the app runs: starts and binds BLEService, hands it the bound tags
 * (message 6) and the app's foreground state (message 5), and raises what it reports: the
 * disconnect alarm (26) and a tag's button press asking for the phone (50). While a user is signed
 * in it keeps the phone's MQTT tracker channel, whose messages are acted on as push messages are.
 */
public class NutTrackerService extends Service {
    /**
     * The first two actions arrive as start commands read by onStartCommand; the other three
     * arrive as local broadcasts handled by localReceiver.
     */
    public static final String ACTION_FOREGROUND = "com.nutspace.action.app.foreground";
    public static final String ACTION_BACKGROUND = "com.nutspace.action.app.background";
    public static final String ACTION_STOP_SOUND = "com.nutspace.action.stop.play.sound";
    public static final String ACTION_SILENCE_CHANGE = "com.nutspace.action.silence.time.change";
    public static final String ACTION_REGION_CHANGE = "com.nutspace.action.region.change";

    /** How many times the one-second alert sound plays for an alarm. */
    public static final int ALARM_REPEATS = 30;
    /**
     * Id passed to startForeground for the persistent "running" notification.
     */
    public static final int ONGOING_NOTIFICATION_ID = 1;

    /**
     * Null until onServiceConnected, and null again after the service disconnects or a send fails;
     * send checks it before every message.
     */
    public Messenger bleService;
    /**
     * Holds what bindService returned; onDestroy sends the stop message and unbinds only when it
     * is true.
     */
    public boolean bound;
    /**
     * Replaced by the application's state in onCreate, then set by foreground/background start
     * commands; sent to BLEService as message 5.
     */
    public boolean background = true;
    public AlertPlayer alertPlayer;
    public AlertNotifier alertNotifier;
    public LiveData<List<Nut>> nutList;
    /**
     * Keyed by device id and rebuilt in full on each database change; tags with an empty device id
     * are left out.
     */
    public final Map<String, Nut> nuts = new HashMap<>();
    /** Addresses whose disconnect alarm is up, until the tag comes back. */
    public final Set<String> alarmed = new HashSet<>();
    /** Disconnect alarms waiting out the user's alarm delay, by address. */
    public final Map<String, Runnable> heldAlarms = new HashMap<>();
    /**
     * Main-looper handler that runs held alarms; onDestroy removes all of its callbacks at once.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /** One client, under the phone's id: the stored MQTT token holds a single client id. */
    public TrackerClient trackerClient;
    public final PushMessageReceiver pushReceiver = new PushMessageReceiver();

    /**
     * The payload bytes become a String in the platform's default charset before PushUploader gets
     * them.
     */
    public final ConfigCallback configCallback = new ConfigCallback() {
        @Override
        public void onConfigReceived(ReceivedMessage message) {
            PushUploader.sendPushMessage(NutTrackerService.this,
                    new String(message.getMessage().getPayload()));
        }
    };

    /**
     * Set as replyTo on every outgoing message, so BLEService's replies run onServiceMessage on
     * the main thread.
     */
    public final Messenger replyMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            onServiceMessage(msg);
        }
    });

    public final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Message 1 goes first, then the background state and every known tag. Any sendNuts
            // call made before the bind completed was dropped by send, so this resend gives
            // BLEService the current picture.
            bleService = new Messenger(service);
            send(Message.obtain(null, 1));
            sendBackground();
            sendNuts(new ArrayList<>(nuts.values()));
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // From here on, sends are skipped silently until a new connection arrives.
            bleService = null;
        }
    };

    public final Observer<List<Nut>> nutObserver = new Observer<List<Nut>>() {
        @Override
        public void onChanged(List<Nut> list) {
            // Clearing first drops tags that left the database; the whole list is then resent, not
            // just the changes.
            nuts.clear();
            if (list != null) {
                for (Nut nut : list) {
                    if (!TextUtils.isEmpty(nut.deviceId)) {
                        nuts.put(nut.deviceId, nut);
                    }
                }
            }
            sendNuts(new ArrayList<>(nuts.values()));
        }
    };

    public final BroadcastReceiver localReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // ACTION_STOP_SOUND always silences. A silence or region change silences only when no
            // raised alarm still passes remindsPhone.
            if (ACTION_STOP_SOUND.equals(action) || !anyAlarmDue()) {
                // A new silence period or trusted Wi-Fi can quiet every alarm still sounding.
                alertPlayer.stopAll();
            }
            AppLogger.info("NutTrackerService %s", action);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        alertPlayer = new AlertPlayer(this);
        alertNotifier = new AlertNotifier(this);
        background = NutTrackerApplication.isBackground();

        OngoingNotifier ongoing = new OngoingNotifier(this);
        startForeground(ONGOING_NOTIFICATION_ID, ongoing.buildOngoingNotification(
                getString(R.string.app_name),
                getString(R.string.notification_ongoing_running_normal)));

        IntentFilter filter = new IntentFilter(ACTION_STOP_SOUND);
        filter.addAction(ACTION_SILENCE_CHANGE);
        filter.addAction(ACTION_REGION_CHANGE);
        // Registered through LocalBroadcastManager, so only broadcasts sent through it within this
        // app reach these receivers.
        LocalBroadcastManager.getInstance(this).registerReceiver(localReceiver, filter);
        LocalBroadcastManager.getInstance(this).registerReceiver(pushReceiver,
                new IntentFilter(PushMessageReceiver.ACTION));

        // Started as well as bound, so BLEService outlives the binding; that is why onDestroy both
        // unbinds and stops it.
        Intent intent = new Intent(this, BLEService.class);
        startService(intent);
        bound = bindService(intent, connection, Context.BIND_AUTO_CREATE);

        // observeForever has no lifecycle owner, so onDestroy must remove the observer itself.
        nutList = NutTrackerApplication.getInstance().getDatabase().getNutDao().observePending();
        nutList.observeForever(nutObserver);
        connectTracker();
    }

    /** Connects the phone's tracker channel when a user is signed in and the phone has an id. */
    public void connectTracker() {
        // Needs both a signed-in user and a device id; otherwise trackerClient is left as it was.
        if (!UserManager.getInstance().hasUserName() || !DeviceIdUtils.hasDeviceId(this)) {
            return;
        }
        TrackerClient client = new TrackerClient(this, DeviceIdUtils.getDeviceId(this));
        // Assigned before connecting, so onDestroy can close it even if the connect never
        // completes.
        trackerClient = client;
        // The message callback is attached only when the client reports itself connected at the
        // time of the event.
        client.connect(event -> {
            if (client.isConnected()) {
                client.setCallback(configCallback);
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restart under START_STICKY can deliver a null intent, which counts as no action.
        String action = intent == null ? null : intent.getAction();
        if (ACTION_FOREGROUND.equals(action) || ACTION_BACKGROUND.equals(action)) {
            // Any other action leaves the flag alone and sends nothing.
            background = ACTION_BACKGROUND.equals(action);
            sendBackground();
        }
        // START_STICKY asks the system to recreate the service after it has been killed.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Not bindable: other components reach it through start commands and local broadcasts.
        return null;
    }

    @Override
    public void onDestroy() {
        // Drops every held alarm first, so none fires while the service is being torn down.
        handler.removeCallbacksAndMessages(null);
        if (nutList != null) {
            nutList.removeObserver(nutObserver);
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(localReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pushReceiver);
        if (trackerClient != null) {
            trackerClient.close();
            trackerClient = null;
        }
        alertPlayer.stopAll();
        if (bound) {
            // Sent before unbinding, while the messenger to BLEService is still connected.
            send(Message.obtain(null, 2));
            unbindService(connection);
            bound = false;
        }
        stopService(new Intent(this, BLEService.class));
        super.onDestroy();
    }

    public void onServiceMessage(Message msg) {
        // The address keys alarms and notifications; the device id keys the nuts map and the
        // database.
        Bundle data = msg.getData();
        String address = data.getString("device_address");
        switch (msg.what) {
            // On disconnect, the position is recorded before any alarm, so the dialog built later
            // reads the fresh last position.
            case 26:
                recordPosition(data.getString("device_id"), 0);
                // The lambda captures this message's bundle, so a held alarm uses these values
                // whenever it fires.
                Runnable alarm = () -> raiseDisconnectAlarm(address, data.getString("device_id"),
                        data.getInt("bluetooth_service_extra_value"));
                User user = UserManager.getInstance().getUser();
                // The alarm waits the user's alarm delay (Settings), unless the tag is back first.
                if (user == null || user.alarmDelay < 1) {
                    // Runs at once when there is no user or the delay is below one second.
                    alarm.run();
                } else {
                    AppLogger.info("Disconnect alarm %s held %d s", address, user.alarmDelay);
                    heldAlarms.put(address, alarm);
                    // Example: alarmDelay 15 posts the alarm 15000 ms later. The long multiply
                    // keeps large delays from overflowing an int.
                    handler.postDelayed(alarm, user.alarmDelay * 1000L);
                }
                break;
            case 50:
                raiseFindPhone(address, data.getString("device_id"));
                break;
            // Connection change. Only a reconnect removes a held alarm; a disconnect report here
            // leaves any wait running.
            case 20:
                boolean connected = data.getBoolean("bluetooth_service_extra_result");
                Runnable held = connected ? heldAlarms.remove(address) : null;
                if (held != null) {
                    handler.removeCallbacks(held);
                }
                // Only an address whose alarm actually sounded gets the return handling, so a tag
                // back within the delay stays quiet.
                if (connected && alarmed.remove(address)) {
                    alertPlayer.stopAll();
                    alertNotifier.cancel(notificationId("lost", address));
                    alertPlayer.playReconnect();
                    alertNotifier.notifyWithActivity(notificationId("back", address), null,
                            getString(R.string.notification_nut_connected,
                                    nutName(data.getString("device_id"))));
                    Nut back = nuts.get(data.getString("device_id"));
                    // The status is read from the map before recordPosition changes it. A tag
                    // declared lost (status 2) counts as found (record type 2, dialog 4); any
                    // other tag counts as connected (type 1, dialog 1).
                    recordPosition(data.getString("device_id"), back != null && back.nutStatus == 2 ? 2 : 1);
                    showAlertDialog(back != null && back.nutStatus == 2 ? 4 : 1, back);
                }
                break;
            // Hardware, firmware and manufacturer strings go to the database row, not to the map.
            case 31:
            case 32:
            case 33:
                storeDeviceInfo(msg.what, data.getString("device_id"),
                        data.getString("bluetooth_service_extra_value"));
                break;
            case 34:
                // The level goes on the map's copy of the tag, and isLowBattery judges that copy.
                Nut nut = nuts.get(data.getString("device_id"));
                if (nut != null) {
                    nut.batteryLevel = data.getInt("bluetooth_service_extra_value");
                    if (nut.isLowBattery()) {
                        // Sent through a DefaultNotifier under its own "battery" id, so it does
                        // not replace the lost or back notifications of the same tag.
                        new DefaultNotifier(this).notifyWithActivity(notificationId("battery", address),
                                null, getString(R.string.dmsg_power_low, nutName(nut.deviceId)));
                        showAlertDialog(5, nut);
                    }
                }
                break;
            default:
                break;
        }
    }

    /** The tag's hardware (31), firmware (32) or manufacturer (33), kept in its row for About. */
    public void storeDeviceInfo(int what, String deviceId, String value) {
        NutDao dao = NutTrackerApplication.getInstance().getDatabase().getNutDao();
        // A null id or an unknown tag ends here with nothing written.
        Nut nut = deviceId == null ? null : dao.findByDeviceId(deviceId);
        if (nut == null) {
            return;
        }
        // Any code other than 31 or 32 is stored as the manufacturer; onServiceMessage only passes
        // 31, 32 and 33.
        if (what == 31) {
            nut.hardware = value;
        } else if (what == 32) {
            nut.firmware = value;
        } else {
            nut.manufactureName = value;
        }
        dao.insert(nut);
    }

    /**
     * Keeps where the phone is now as the tag's location record of this type (0 disconnected,
     * 1 connected, 2 found), in the location log (Settings, Logs) and as its last position, and
     * hands it to BLEService (55), whose smart alert compares consecutive positions. A connected
     * tag (1) that disconnects is DISCONNECT (0), with or without a position; one declared lost (2)
     * stays so, for its return to count as found. A return makes it BINDING (1) again.
     */
    public void recordPosition(String deviceId, int type) {
        NutDao dao = NutTrackerApplication.getInstance().getDatabase().getNutDao();
        Nut nut = deviceId == null ? null : dao.findByDeviceId(deviceId);
        if (nut == null) {
            return;
        }
        // Traced: status 1 with type 0 gives 0. Status 2 with type 0 fails the test and stays 2.
        // Any status with type 1 or 2 gives 1.
        if (type != 0 || nut.nutStatus == 1) {
            nut.nutStatus = type == 0 ? 0 : 1;
            nut.updateState();
        }
        Location location = lastKnownLocation();
        // With no location, the status change is still saved, but nothing is logged and BLEService
        // gets no message 55.
        if (location == null) {
            dao.insert(nut);
            return;
        }
        LogFileUtil.logLocationUpdate(this, deviceId + " type " + type + " at "
                + location.getLatitude() + "," + location.getLongitude());
        // One timestamp is shared by the log record, the last position and the message to
        // BLEService, so all three match.
        long now = System.currentTimeMillis();
        LocationRecord record = new LocationRecord();
        record.deviceId = deviceId;
        record.type = type;
        record.latitude = location.getLatitude();
        record.longitude = location.getLongitude();
        record.createTime = now;
        NutTrackerApplication.getInstance().getDatabase().getLocationRecordDao()
                .insertAll(Collections.singletonList(record));
        PositionRecord position = new PositionRecord();
        position.latitude = record.latitude;
        position.longitude = record.longitude;
        position.createTime = now;
        nut.lastPositionRecord = position;
        dao.insert(nut);

        Bundle data = new Bundle();
        data.putString("device_id", deviceId);
        data.putLong("key_time", now);
        data.putDouble("key_latitude", record.latitude);
        data.putDouble("key_longitude", record.longitude);
        Message msg = Message.obtain(null, 55);
        msg.setData(data);
        send(msg);
    }

    /** The newest of the phone's last known locations, or null when it has none it may read. */
    public Location lastKnownLocation() {
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        try {
            // getProviders(true) lists only enabled providers. The fix with the latest timestamp
            // wins, whatever its accuracy.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
        } catch (SecurityException e) {
            // Missing permission yields null, or the newest fix found before the exception, rather
            // than a crash.
            AppLogger.error("No location permission");
        }
        return newest;
    }

    /**
     * Level 0 rings and vibrates, level 1 only vibrates; nothing for a tag whose settings say not
     * to remind now (phone alert off, silence period, trusted Wi-Fi; see remindsPhone).
     */
    public void raiseDisconnectAlarm(String address, String deviceId, int level) {
        AppLogger.info("Disconnect alarm %s level %d", address, level);
        // The row, with the last position recordPosition has just stored, goes to the dialog.
        Nut nut = deviceId == null ? null : NutTrackerApplication.getInstance().getDatabase()
                .getNutDao().findByDeviceId(deviceId);
        // The check runs when the alarm fires, not when the disconnect arrived, so a held alarm
        // respects a silence period or trusted Wi-Fi reached during the wait.
        if (!remindsPhone(nut)) {
            return;
        }
        // Marked before sounding; a later reconnect of this address (message 20) stops the sound
        // and clears the mark.
        alarmed.add(address);
        if (level == 0) {
            // Example: 30 repeats of the one-second sound give about half a minute of ringing on
            // the alarm stream.
            alertPlayer.playWithStream(ALARM_REPEATS, AlertPlayer.alarmStreamType);
            alertPlayer.playAlert();
        }
        // Vibrates at every level, not just level 1.
        alertPlayer.vibrate();
        alertNotifier.notifyDismissable(notificationId("lost", address), null,
                getString(R.string.notification_nut_disconnected, nutName(deviceId)));
        showAlertDialog(2, nut);
    }

    public void raiseFindPhone(String address, String deviceId) {
        AppLogger.info("Find phone %s", address);
        // Unlike the disconnect alarm, this ignores remindsPhone and any level and always rings
        // and vibrates.
        alertPlayer.playWithStream(ALARM_REPEATS, AlertPlayer.alarmStreamType);
        alertPlayer.playAlert();
        alertPlayer.vibrate();
        alertNotifier.notifyDismissable(notificationId("find", address),
                getString(R.string.notification_nut_title, nutName(deviceId)), null);
        // Looks the tag up in the map, not the database; an unknown tag still gets sound and a
        // notification but no dialog.
        showAlertDialog(6, deviceId == null ? null : nuts.get(deviceId));
    }

    /** The alert dialog over whatever is open (DialogContainerActivity's types 1..8). */
    public void showAlertDialog(int type, Nut nut) {
        // A null tag skips the dialog entirely.
        if (nut != null) {
            // NEW_TASK is required when an activity is started from a service context.
            startActivity(new Intent(this, DialogContainerActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("type", type).putExtra("nut", nut));
        }
    }

    /**
     * True when at least one raised alarm's tag would still be reminded now; localReceiver keeps
     * the sound only while this holds.
     */
    public boolean anyAlarmDue() {
        for (String address : alarmed) {
            // alarmed holds addresses while nuts is keyed by device id, so each address is
            // converted with encodeDeviceId first.
            Nut nut = nuts.get(GattDataCodec.encodeDeviceId(address));
            if (remindsPhone(nut)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The phone's alarm follows the phone alert switch, held back as shouldRemind holds back the
     * tag's own alert (mode, trusted Wi-Fi, silence periods, the tag's temporary silence).
     */
    public boolean remindsPhone(Nut nut) {
        // Every condition must hold, and a tag missing from the map never reminds.
        return nut != null && nut.isDisconnectRemind() && nut.isModeNormal()
                && !UserManager.getInstance().isOnTrustedWifi(this)
                && !UserManager.getInstance().isInSilence() && !nut.isSilent();
    }

    /**
     * Falls back to the app name for an unknown tag or one whose item name is empty.
     */
    public String nutName(String deviceId) {
        Nut nut = deviceId == null ? null : nuts.get(deviceId);
        return nut == null || TextUtils.isEmpty(nut.itemName) ? getString(R.string.app_name)
                : nut.itemName;
    }

    public static int notificationId(String kind, String address) {
        // The kind prefix keeps a tag's lost, back, find and battery notifications apart. The same
        // kind and address always give the same id, so the cancel in message 20 reaches the lost
        // notification raised earlier.
        return (kind + address).hashCode();
    }

    public void sendBackground() {
        Bundle data = new Bundle();
        data.putBoolean("bluetooth_service_extra_state", background);
        Message msg = Message.obtain(null, 5);
        msg.setData(data);
        send(msg);
    }

    /**
     * One message 6 per tag, carrying its device id and device name; an empty list sends nothing.
     */
    public void sendNuts(List<Nut> list) {
        for (Nut nut : list) {
            Bundle data = new Bundle();
            data.putString("device_id", nut.deviceId);
            data.putInt("device_name", nut.deviceName);
            Message msg = Message.obtain(null, 6);
            msg.setData(data);
            send(msg);
        }
    }

    public void send(Message msg) {
        // Before binding, or after a failure, messages are dropped rather than queued;
        // onServiceConnected resends the background state and the tags.
        if (bleService == null) {
            return;
        }
        msg.replyTo = replyMessenger;
        try {
            bleService.send(msg);
        } catch (RemoteException e) {
            // A failed send is treated as a dead service: the messenger is cleared, and later
            // sends are skipped until the next connection.
            bleService = null;
        }
    }
}
