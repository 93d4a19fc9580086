/*
 * Drives OAuthHandler and BleDeviceController through a RecordingController that stores each
 * written payload and the latest notify and write callbacks instead of using Bluetooth. Tests feed
 * notifications straight into onAuthNotify, then compare the recorded writes with values rebuilt
 * from computeAuthValue and the codec. They also check the result codes collected in results.
 * setUp clears the database and user singletons so the only keys the handler can find are those a
 * test stores, and tearDown closes the database.
 */
package app.ble.auth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.bluetooth.BluetoothGatt;

import app.ble.command.NotifyCallback;
import app.ble.command.NotifyCommand;
import app.ble.command.WriteCallback;
import app.ble.command.WriteCommand;
import app.ble.device.BleDeviceController;
import app.common.model.UserManager;
import app.data.UserDao;

import com.zenranor.blehunter.NutTrackerApplication;
import com.zenranor.blehunter.db.AppDatabase;
import com.zenranor.blehunter.db.entity.Nut;
import com.zenranor.blehunter.entity.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The tag authentication: the value written, the order keys are tried in, odd notifications;
 * and odd answers to a bind, a switch to DFU and a removal.
 */
@RunWith(RobolectricTestRunner.class)
public class OAuthHandlerTest {
    /**
     * The expected writes only match when the handler mixes in the same bytes that the codec
     * builds from this address.
     */
    private static final String MAC = "C0:11:22:33:44:55";
    private static final byte[] MAC_BYTES = GattDataCodec.macToBytes(MAC);

    /**
     * Shared by every controller and handler in one test, and filled in call order.
     */
    private final List<byte[]> writes = new ArrayList<>();
    private final List<Integer> results = new ArrayList<>();
    private NutTrackerApplication app;

    /** A connected tag that keeps what the handler writes, and the callbacks, instead of sending. */
    private class RecordingController extends BleDeviceController {
        NotifyCallback notifyCallback;
        WriteCallback writeCallback;

        RecordingController() {
            // No real device is passed, and the inherited state is set directly so the controller
            // counts as connected.
            super(null, null);
            state = BluetoothGatt.STATE_CONNECTED;
        }

        @Override
        public String getDeviceAddress() {
            return MAC;
        }

        @Override
        public boolean isVirtualConnected() {
            return true;
        }

        @Override
        public void removeNotifyCallback(String charUuid) {
        }

        @Override
        public void executeNotify(NotifyCommand command, NotifyCallback callback) {
            notifyCallback = callback;
        }

        @Override
        public void executeWrite(WriteCommand command, WriteCallback callback) {
            writes.add(command.data);
            writeCallback = callback;
        }
    }

    @Before
    public void setUp() {
        // Clearing these makes the next getInstance calls build fresh objects on this test's
        // Application and database.
        AppDatabase.sInstance = null;
        UserDao.instance = null;
        UserManager.instance = null;
        app = (NutTrackerApplication) RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        app.getDatabase().close();
    }

    private OAuthHandler newHandler() {
        // Each handler reports only the code of its result into results.
        return new OAuthHandler(new RecordingController(), result -> results.add(result.code));
    }

    /**
     * Narrows each int to a byte, so 0xFF is stored as -1 and values above 127 can be written
     * plainly.
     */
    private static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            out[i] = (byte) values[i];
        }
        return out;
    }

    /**
     * Puts an opcode byte before a body. In these tests, 1 precedes a nonce, 2 an auth value and 4
     * a new password, while 3 and 5 start answers.
     */
    private static byte[] prefixed(int opcode, byte[] body) {
        byte[] out = new byte[body.length + 1];
        out[0] = (byte) opcode;
        System.arraycopy(body, 0, out, 1, body.length);
        return out;
    }

    @Test
    public void authValueAddsMacAndNonceToTheKeyAndCarriesIntoTheHighHalf() {
        OAuthHandler handler = newHandler();
        byte[] mac = bytes(0, 0, 0, 0, 0, 2);
        byte[] nonce = bytes(0, 0, 0, 3);
        // Arguments are mac, nonce, high key half and low key half, each read as a big-endian
        // number. The result is the high half followed by the low half; in the first case the last
        // byte is 2 + 3 + 1 = 6.
        byte[] high = bytes(0, 0, 0, 0, 0, 0, 0, 0x10);

        // Odd low key, no carry: high stays, low = mac + nonce + key.
        assertArrayEquals(bytes(0, 0, 0, 0, 0, 0, 0, 0x10, 0, 0, 0, 0, 0, 0, 0, 6),
                handler.computeAuthValue(mac, nonce, high, bytes(0, 0, 0, 0, 0, 0, 0, 1)));
        // Even low key 2^64 - 2 is doubled; the sum 5 passes 2^64 - 1 - key by 4, which the high
        // half takes, and the low half keeps its low 8 bytes.
        byte[] low = bytes(0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFE);
        assertArrayEquals(bytes(0, 0, 0, 0, 0, 0, 0, 0x14, 0, 0, 0, 0, 0, 0, 0, 1),
                handler.computeAuthValue(mac, nonce, high, low));
    }

    @Test
    public void aBoundTagWithAChangedAccountKeyTriesTagKeyThenAccountKeyThenDefaultAndRekeys() {
        // The account key differs from the tag's stored key, so the handler has two distinct
        // candidates to try before the default.
        User user = new User();
        user.uuid = "u1";
        user.accessToken = "token";
        user.globalPwdMsb = "3333333333333333";
        user.globalPwdLsb = "4444444444444444";
        UserDao.getInstance().saveUser(user);
        Nut nut = new Nut();
        nut.deviceId = GattDataCodec.encodeDeviceId(MAC);
        nut.devicePwMsb = "1111111111111111";
        nut.devicePwLsb = "2222222222222222";
        app.getDatabase().getNutDao().insert(nut);

        OAuthHandler handler = newHandler();
        byte[] nonce = bytes(9, 8, 7, 6);
        // The nonce triggers the first write. Each 3,0 is expected to reject the last key and
        // bring the next candidate, 3,0x55 accepts, and 5,0x55 acknowledges the new password.
        handler.onAuthNotify(handler.device, prefixed(1, nonce));
        handler.onAuthNotify(handler.device, bytes(3, 0));
        handler.onAuthNotify(handler.device, bytes(3, 0));
        handler.onAuthNotify(handler.device, bytes(3, 0x55));
        handler.onAuthNotify(handler.device, bytes(5, 0x55));

        // The expected values are rebuilt with the same function and key sources, so this test
        // checks which keys are tried and in what order, not the arithmetic.
        byte[] tagKey = handler.computeAuthValue(MAC_BYTES, nonce,
                GattDataCodec.fromRawKey(nut.devicePwMsb), GattDataCodec.fromRawKey(nut.devicePwLsb));
        byte[] accountKey = handler.computeAuthValue(MAC_BYTES, nonce,
                GattDataCodec.fromRawKey(user.globalPwdMsb), GattDataCodec.fromRawKey(user.globalPwdLsb));
        byte[] defaultKey = handler.computeAuthValue(MAC_BYTES, nonce,
                GattDataCodec.DEFAULT_KEY, GattDataCodec.DEFAULT_KEY);
        assertEquals(4, writes.size());
        assertArrayEquals(prefixed(2, tagKey), writes.get(0));
        assertArrayEquals(prefixed(2, accountKey), writes.get(1));
        assertArrayEquals(prefixed(2, defaultKey), writes.get(2));
        // After the default key is accepted, the account key is written as the tag's new password,
        // and the single result code 0 reports success.
        assertArrayEquals(prefixed(4, GattDataCodec.buildPassword(user.globalPwdMsb, user.globalPwdLsb)),
                writes.get(3));
        assertEquals(Arrays.asList(0), results);
    }

    @Test
    public void aShortNonceIsZeroPaddedAndRefusalsEndInFailure() {
        OAuthHandler handler = newHandler();

        // A one-byte nonce, 7, is expected to be zero-padded after it to four bytes.
        handler.onAuthNotify(handler.device, bytes(1, 7));
        handler.onAuthNotify(handler.device, bytes(3, 0));
        handler.onAuthNotify(handler.device, bytes(3, 0));
        handler.onAuthNotify(handler.device, new byte[0]);

        byte[] expected = handler.computeAuthValue(MAC_BYTES, bytes(7, 0, 0, 0),
                GattDataCodec.DEFAULT_KEY, GattDataCodec.DEFAULT_KEY);
        // No user or tag record is saved, so only the default key is written and the later
        // refusals produce no further writes.
        assertEquals(1, writes.size());
        assertArrayEquals(prefixed(2, expected), writes.get(0));
        // No account key to fall back on (-2), then nothing left to try (-1), then an empty
        // notification (-2).
        assertEquals(Arrays.asList(-2, -1, -2), results);
    }

    @Test
    public void shortAnswersAndAFailedShutdownAreRefusals() {
        // These calls run BleDeviceController's own code; only its transport is recorded, and each
        // answer is delivered through the callback it stored.
        RecordingController tag = new RecordingController();
        NotifyCommand answer = new NotifyCommand(0, MAC, null, null);
        tag.bindDevice((address, value) -> results.add(value));
        // Single-byte answers to bind, DFU switch and unbind, and write status 133 for shutdown,
        // are all expected to report 257.
        tag.notifyCallback.onNotifyData(null, bytes(5));
        tag.switchDfuMode((address, value) -> results.add(value));
        tag.notifyCallback.onNotifyData(null, bytes(21));
        tag.unbind((address, value) -> results.add(value));
        tag.notifyCallback.onNotifyData(answer, bytes(5));
        tag.writeShutdown((address, value) -> results.add(value));
        tag.writeCallback.onWriteResult(null, 133);

        assertEquals(Arrays.asList(257, 257, 257, 257), results);
    }
}
