// Stand-in for a tracker tag (the device is not rebuilt). Under Robolectric it plays the tag's
// side of the protocol the app writes, reached through Robolectric's Bluetooth shadows: it
// advertises to the phone's active LE scans, answers a GATT connect to its address with its
// services, sends a nonce when the app subscribes to its auth channel and checks the answer with
// its key, takes a new key (16 zero bytes put the factory key back), reports battery and device
// information, rings, switches its disconnect alert and sets its alert time on command once the
// phone has authenticated, and can press its button, walk out of range and come back, or some
// metres off and back (the signal the phone reads drops and rises).
// The UUIDs and payload bytes are the values app.ble.device.BleUuids and the command builders use.
package stub.tag;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class StandInTag {
    public static final String SERVICE = uuid("ffe0");
    public static final String AUTH_WRITE = uuid("ffe1");
    public static final String AUTH_NOTIFY = uuid("ffe2");
    public static final String LEGACY_CONTROL = uuid("ffe3");
    public static final String BUTTON_SERVICE = uuid("ffd0");
    public static final String BUTTON_NOTIFY = uuid("ffd1");
    public static final String CONTROL_SERVICE = uuid("ffc0");
    public static final String CONTROL = uuid("ffc1");
    public static final String DEVICE_INFO = uuid("180a");
    public static final String FIRMWARE = uuid("2a26");
    public static final String HARDWARE = uuid("2a27");
    public static final String MANUFACTURER = uuid("2a29");
    public static final String BATTERY_SERVICE = uuid("180f");
    public static final String BATTERY = uuid("2a19");
    public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /** The key a new tag answers to; app.ble.auth.GattDataCodec.DEFAULT_KEY twice. */
    public static final byte[] FACTORY_KEY = {1, 2, 3, 4, 5, 6, 7, 8, 1, 2, 3, 4, 5, 6, 7, 8};
    /** Link lost by supervision timeout, as a phone reports it. */
    public static final int STATUS_LINK_LOST = 8;
    /** The signal the phone reads from the tag close by, and some metres (about 20) away. */
    public static final int RSSI_NEAR = -58;
    public static final int RSSI_FAR = -90;

    public final String address;
    public String name = "nut stand-in";
    public int modelId = 1;
    public int battery = 87;
    public int rssi = RSSI_NEAR;
    public String hardware = "HW1.0";
    public String firmware = "120";
    public String manufacturer = "Stand-in Tags";
    public byte[] key = FACTORY_KEY.clone();

    public boolean inRange;
    public boolean authenticated;
    public boolean ringing;
    public boolean disconnectAlert;
    public boolean dfuMode;
    public int alertSeconds;
    /** Every value the app wrote to the tag, in order. */
    public final java.util.List<byte[]> writes = new java.util.ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private boolean linked;
    private byte[] nonce;
    private final Set<UUID> subscribed = new HashSet<>();
    private final SecureRandom random = new SecureRandom();

    public StandInTag(String address) {
        this.address = address;
    }

    /** Switches the tag on near the phone: it advertises and accepts a connect. */
    public void powerOn(Context context) {
        this.context = context.getApplicationContext();
        BluetoothDevice device = adapter().getRemoteDevice(address);
        Class<?> interceptor = load(
                "org.robolectric.shadows.ShadowBluetoothDevice$BluetoothGattConnectionInterceptor");
        Object hook = Proxy.newProxyInstance(interceptor.getClassLoader(),
                new Class<?>[]{interceptor}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "onNewGattConnection":
                            onNewGatt((BluetoothGatt) args[0]);
                            return null;
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "equals":
                            return proxy == args[0];
                        default:
                            return "StandInTag " + address;
                    }
                });
        call(shadow(device), "setGattConnectionInterceptor", hook);
        call(shadow(device), "setName", name);
        inRange = true;
        handler.post(advertise);
    }

    /** Leaves the phone's range: the link drops and the advertising is no longer heard. */
    public void walkAway() {
        inRange = false;
        if (linked) {
            dropLink(STATUS_LINK_LOST);
        }
    }

    /** Back in range: a connect the phone left waiting goes through. */
    public void comeBack() {
        inRange = true;
        if (gatt != null && !linked) {
            handler.post(this::link);
        }
    }

    /** The user carries the tag off or back: the phone reads its signal at this strength. */
    public void setSignal(int strength) {
        rssi = strength;
        if (gatt != null) {
            call(shadow(gatt), "setRssi", rssi);
        }
    }

    /** The button on the tag: the phone is asked to ring. */
    public void pressButton() {
        notifyApp(BUTTON_NOTIFY, new byte[]{0x12});
    }

    public boolean isLinked() {
        return linked;
    }

    private final Runnable advertise = new Runnable() {
        @Override
        public void run() {
            if (inRange) {
                advertiseOnce();
            }
            handler.postDelayed(this, 1000);
        }
    };

    private void advertiseOnce() {
        BluetoothAdapter adapter = adapter();
        BluetoothLeScanner scanner = adapter.isEnabled() ? adapter.getBluetoothLeScanner() : null;
        if (scanner == null) {
            return;
        }
        ScanResult result = new ScanResult(adapter.getRemoteDevice(address),
                ScanRecord.parseFromBytes(advertisement()), rssi,
                SystemClock.elapsedRealtimeNanos());
        List<?> scans = (List<?>) call(shadow(scanner), "getActiveScans");
        for (Object scan : scans) {
            android.bluetooth.le.ScanCallback callback =
                    (android.bluetooth.le.ScanCallback) call(scan, "scanCallback");
            List<?> filters = (List<?>) call(scan, "scanFilters");
            boolean match = filters.isEmpty();
            for (Object filter : filters) {
                match |= ((ScanFilter) filter).matches(result);
            }
            if (callback != null && match) {
                callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
            }
        }
    }

    /** Flags, the advertised service, the name and the model id as manufacturer data. */
    private byte[] advertisement() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        String service = dfuMode ? uuid("fe59") : SERVICE;
        int short16 = Integer.parseInt(service.substring(4, 8), 16);
        out.write(new byte[]{2, 0x01, 0x06}, 0, 3);
        out.write(new byte[]{3, 0x03, (byte) short16, (byte) (short16 >> 8)}, 0, 4);
        byte[] nameBytes = name.getBytes(StandardCharsets.US_ASCII);
        out.write(nameBytes.length + 1);
        out.write(0x09);
        out.write(nameBytes, 0, nameBytes.length);
        out.write(new byte[]{5, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF,
                (byte) (modelId >> 8), (byte) modelId}, 0, 6);
        return out.toByteArray();
    }

    private void onNewGatt(BluetoothGatt newGatt) {
        gatt = newGatt;
        linked = false;
        Object shadow = shadow(newGatt);
        app = (BluetoothGattCallback) call(shadow, "getGattCallback");
        call(shadow, "setGattCallback", relay);
        call(shadow, "setRssi", rssi);
        for (BluetoothGattService service : buildServices()) {
            call(shadow, "addDiscoverableService", service);
            for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                if (characteristic.getDescriptor(CCCD) != null) {
                    call(shadow, "allowCharacteristicNotification", characteristic);
                }
            }
        }
        if (inRange) {
            handler.post(this::link);
        }
    }

    private void link() {
        if (gatt == null || linked || !inRange) {
            return;
        }
        linked = true;
        authenticated = false;
        subscribed.clear();
        call(shadow(gatt), "notifyConnection", address);
    }

    private void dropLink(int status) {
        linked = false;
        authenticated = false;
        ringing = false;
        subscribed.clear();
        BluetoothGatt lost = gatt;
        gatt = null;
        if (lost != null) {
            app.onConnectionStateChange(lost, status, BluetoothProfile.STATE_DISCONNECTED);
        }
    }

    private List<BluetoothGattService> buildServices() {
        BluetoothGattService alert = service(SERVICE);
        alert.addCharacteristic(characteristic(AUTH_WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE, null));
        alert.addCharacteristic(characteristic(AUTH_NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, null));
        alert.addCharacteristic(characteristic(LEGACY_CONTROL, BluetoothGattCharacteristic.PROPERTY_WRITE, null));
        BluetoothGattService button = service(BUTTON_SERVICE);
        button.addCharacteristic(characteristic(BUTTON_NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, null));
        BluetoothGattService control = service(CONTROL_SERVICE);
        control.addCharacteristic(characteristic(CONTROL, BluetoothGattCharacteristic.PROPERTY_WRITE, null));
        BluetoothGattService info = service(DEVICE_INFO);
        int read = BluetoothGattCharacteristic.PROPERTY_READ;
        info.addCharacteristic(characteristic(HARDWARE, read, ascii(hardware)));
        info.addCharacteristic(characteristic(FIRMWARE, read, ascii(firmware)));
        info.addCharacteristic(characteristic(MANUFACTURER, read, ascii(manufacturer)));
        BluetoothGattService power = service(BATTERY_SERVICE);
        power.addCharacteristic(characteristic(BATTERY, read, new byte[]{(byte) battery}));
        return Arrays.asList(alert, button, control, info, power);
    }

    private static BluetoothGattService service(String uuid) {
        return new BluetoothGattService(UUID.fromString(uuid),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
    }

    private static BluetoothGattCharacteristic characteristic(String uuid, int properties,
            byte[] value) {
        int permissions = BluetoothGattCharacteristic.PERMISSION_READ
                | BluetoothGattCharacteristic.PERMISSION_WRITE;
        BluetoothGattCharacteristic characteristic =
                new BluetoothGattCharacteristic(UUID.fromString(uuid), properties, permissions);
        if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
            characteristic.addDescriptor(new BluetoothGattDescriptor(CCCD, permissions));
        }
        characteristic.setValue(value);
        return characteristic;
    }

    /** Sits between the phone's GATT client and the app's callback, to see what the app does. */
    private final BluetoothGattCallback relay = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt client, int status, int newState) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED && client == gatt) {
                // The phone let go of the link.
                linked = false;
                authenticated = false;
                gatt = null;
            }
            app.onConnectionStateChange(client, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt client, int status) {
            app.onServicesDiscovered(client, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt client,
                BluetoothGattCharacteristic characteristic, int status) {
            app.onCharacteristicRead(client, characteristic, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt client,
                BluetoothGattCharacteristic characteristic, int status) {
            byte[] value = characteristic.getValue() == null ? new byte[0]
                    : characteristic.getValue().clone();
            String uuid = characteristic.getUuid().toString();
            app.onCharacteristicWrite(client, characteristic, status);
            handler.post(() -> onWritten(uuid, value));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt client, BluetoothGattDescriptor descriptor,
                int status) {
            UUID characteristic = descriptor.getCharacteristic().getUuid();
            app.onDescriptorWrite(client, descriptor, status);
            // The nonce opens a link's auth exchange once; subscribing again (as the bind does)
            // starts none.
            boolean first = subscribed.add(characteristic);
            if (first && characteristic.equals(UUID.fromString(AUTH_NOTIFY))) {
                handler.post(StandInTag.this::sendNonce);
            }
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt client, int value, int status) {
            app.onReadRemoteRssi(client, value, status);
        }
    };

    private void sendNonce() {
        nonce = new byte[4];
        random.nextBytes(nonce);
        notifyApp(AUTH_NOTIFY, new byte[]{0x01, nonce[0], nonce[1], nonce[2], nonce[3]});
    }

    private void onWritten(String uuid, byte[] value) {
        writes.add(value);
        if (value.length == 0 || !linked) {
            return;
        }
        if (AUTH_WRITE.equals(uuid)) {
            onAuthWrite(value);
        } else if (CONTROL.equals(uuid) || LEGACY_CONTROL.equals(uuid)) {
            switch (value[0]) {
                case 0x00:
                case 0x01:
                    if (authenticated) {
                        disconnectAlert = value[0] == 0x01;
                    }
                    break;
                case 0x02:
                case 0x03:
                    if (authenticated) {
                        ringing = value[0] == 0x02;
                    }
                    break;
                case 0x16:
                    // Shutdown: the tag switches itself off.
                    inRange = false;
                    handler.post(() -> dropLink(STATUS_LINK_LOST));
                    break;
                default:
                    break;
            }
        }
    }

    private void onAuthWrite(byte[] value) {
        byte[] body = Arrays.copyOfRange(value, 1, value.length);
        switch (value[0]) {
            case 0x02:
                authenticated = nonce != null && body.length == 16
                        && Arrays.equals(body, expectedAnswer(nonce));
                notifyApp(AUTH_NOTIFY, new byte[]{0x03, (byte) (authenticated ? 0x55 : 0x00)});
                break;
            case 0x04:
                boolean taken = authenticated && body.length == 16;
                if (taken) {
                    // 16 zero bytes (an unbind) put the factory key back.
                    key = Arrays.equals(body, new byte[16]) ? FACTORY_KEY.clone() : body;
                }
                notifyApp(AUTH_NOTIFY, new byte[]{0x05, (byte) (taken ? 0x55 : 0x00)});
                break;
            case 0x14:
                dfuMode = authenticated;
                notifyApp(AUTH_NOTIFY, new byte[]{0x15, (byte) (dfuMode ? 0x55 : 0x00)});
                break;
            case 0x1C:
                if (authenticated) {
                    alertSeconds = body.length >= 2 ? ((body[0] & 0xFF) << 8) | (body[1] & 0xFF) : 0;
                }
                break;
            default:
                break;
        }
    }

    /**
     * What the tag expects for a nonce: with m the MAC address and n the nonce as unsigned
     * numbers and its key split into high and low 8 bytes, s = m + n; the low half is s plus the
     * low key (doubled when even); the high half is the high key, raised by the amount s exceeds
     * 2^64 - 1 - low key. Each half is kept to 8 bytes.
     */
    public byte[] expectedAnswer(byte[] tagNonce) {
        BigInteger mac = new BigInteger(address.replace(":", ""), 16);
        BigInteger sum = mac.add(new BigInteger(1, tagNonce));
        BigInteger high = new BigInteger(1, Arrays.copyOfRange(key, 0, 8));
        BigInteger low = new BigInteger(1, Arrays.copyOfRange(key, 8, 16));
        BigInteger lowPart = low.testBit(0) ? low : low.shiftLeft(1);
        BigInteger room = BigInteger.ONE.shiftLeft(64).subtract(BigInteger.ONE).subtract(low);
        BigInteger highHalf = sum.compareTo(room) > 0 ? high.add(sum.subtract(room)) : high;
        BigInteger lowHalf = sum.add(lowPart);
        byte[] answer = new byte[16];
        System.arraycopy(low8(highHalf), 0, answer, 0, 8);
        System.arraycopy(low8(lowHalf), 0, answer, 8, 8);
        return answer;
    }

    private static byte[] low8(BigInteger value) {
        byte[] bytes = value.toByteArray();
        byte[] out = new byte[8];
        int copy = Math.min(bytes.length, 8);
        System.arraycopy(bytes, bytes.length - copy, out, 8 - copy, copy);
        return out;
    }

    private void notifyApp(String uuid, byte[] value) {
        UUID id = UUID.fromString(uuid);
        if (!linked || gatt == null || !subscribed.contains(id)) {
            return;
        }
        for (BluetoothGattService service : gatt.getServices()) {
            BluetoothGattCharacteristic characteristic = service.getCharacteristic(id);
            if (characteristic != null) {
                characteristic.setValue(value);
                app.onCharacteristicChanged(gatt, characteristic);
                return;
            }
        }
    }

    private BluetoothAdapter adapter() {
        return ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE))
                .getAdapter();
    }

    private static String uuid(String short16) {
        return String.format("0000%s-0000-1000-8000-00805f9b34fb", short16);
    }

    private static byte[] ascii(String text) {
        return text.getBytes(StandardCharsets.US_ASCII);
    }

    // Robolectric's shadows are reached by name: they are on the class path only under
    // Robolectric, where this tag runs.

    private static Class<?> load(String name) {
        try {
            return Class.forName(name, true, StandInTag.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("The stand-in tag runs under Robolectric only", e);
        }
    }

    private static Object shadow(Object instance) {
        return call(load("org.robolectric.shadow.api.Shadow"), "extract", instance);
    }

    /** Calls a public method by name and argument count; a Class target means a static one. */
    private static Object call(Object target, String name, Object... args) {
        Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                try {
                    method.setAccessible(true);
                    return method.invoke(target instanceof Class ? null : target, args);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(name, e);
                } catch (IllegalArgumentException e) {
                    // Another overload with the same count; try the next.
                }
            }
        }
        throw new IllegalStateException("No method " + name + " on " + type);
    }
}
