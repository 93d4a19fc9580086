/*
 * Runs a challenge-response login with a BLE device: the constructor loads the user's global
 * password halves and the device's stored record, then subscribes to ALERT_CHAR_B notifications.
 * onAuthNotify dispatches each notification by its first byte. A nonce makes startAuth pick a key
 * and writeAuthPassword send the derived value to ALERT_CHAR_A, a rejection moves to the next key
 * through handleAuthStep, and an acceptance may first rewrite the device password. The state field
 * records which key was last sent and ties these steps together, and cancel detaches device and
 * listeners.
 */
package app.ble.auth;

import android.text.TextUtils;

import com.zenranor.blehunter.NutTrackerApplication;
import com.zenranor.blehunter.db.AppDatabase;
import com.zenranor.blehunter.db.entity.Nut;
import com.zenranor.blehunter.entity.User;

import app.ble.command.CommandFactory;
import app.ble.command.NotifyCallback;
import app.ble.command.NotifyCommand;
import app.ble.command.WriteCallback;
import app.ble.command.WriteCommand;
import app.ble.device.BaseDevice;
import app.ble.device.BleDeviceController;
import app.ble.device.BleUuids;
import app.data.UserDao;
import app.log.AppLogger;
import app.repository.dao.NutDao;
import app.util.BytesUtils;

import java.math.BigInteger;

public class OAuthHandler extends AuthTask {
    /**
     * Read as an unsigned BigInteger this is 2^64 - 1, the ceiling computeAuthValue measures the
     * low half against.
     */
    public static final byte[] ALL_ONES = new byte[]{-1, -1, -1, -1, -1, -1, -1, -1};
    /**
     * Key last sent: 1 the record's password while the global one differs, 2 global, 3 default
     * key, 4 the record's password when it is not marked connected.
     */
    public int state;
    public AuthCallback listener;
    public AuthFailureListener failureListener;
    public String globalPwdMsb;
    public String globalPwdLsb;
    /**
     * Four-byte nonce from the last opcode-1 notification, reused by handleAuthStep for fallback
     * keys; null until one arrives.
     */
    public byte[] randomValue;
    /**
     * Stored record for this device; null sends authentication down the default-key path.
     */
    public Nut nutRecord;

    /**
     * The chained constructor already subscribes, so failureListener is set only after the
     * subscription starts.
     */
    public OAuthHandler(BleDeviceController controller, AuthCallback listener, AuthFailureListener failureListener) {
        this(controller, listener);
        this.failureListener = failureListener;
    }

    public final void loadUser() {
        User user = UserDao.getInstance().getUser();
        if (user != null) {
            globalPwdLsb = user.globalPwdLsb;
            globalPwdMsb = user.globalPwdMsb;
        }
    }

    public final boolean hasNut() {
        return this.nutRecord != null;
    }

    /**
     * Uses the record's own key halves; returns null when the MAC is rejected, the nonce is not 4
     * bytes or no record exists.
     */
    public final byte[] nutPassword(byte[] mac, byte[] random) {
        if (!(GattDataCodec.isValidBytes(mac)) || !(isValidNonce(random)) || 
				this.nutRecord == null) {
            AppLogger.error("getPwdFromNut(2): params is invalid");
            return null;
        }


        byte[] msb = toKeyBytes(nutRecord.devicePwMsb);
        byte[] lsb = toKeyBytes(nutRecord.devicePwLsb);
        return computeAuthValue(mac, random, msb, lsb);
    }

    /**
     * A nonzero subscription result is reported as Notify Random Err; every payload goes to
     * onAuthNotify.
     */
    public final void requestRandom() {
        BleDeviceController controller = (BleDeviceController) this.device;
        controller.executeNotify(CommandFactory.createNordicNotify(controller.getDeviceAddress()), new NotifyCallback() {
            public void onNotifyResult(NotifyCommand command, int resultCode) {
                if (resultCode != 0) {
                    notifyListener(new AuthResult(resultCode, "Notify Random Err"));

                }
            }

            public void onNotifyData(NotifyCommand command, byte[] data) {
                onAuthNotify(controller, data);
            }
        });
    }

    /**
     * Copies up to four bytes after the opcode; shorter payloads leave zeros, e.g. {1, 0x0A, 0x0B}
     * gives {0x0A, 0x0B, 0, 0}.
     */
    public final byte[] extractNonce(byte[] data) {
        byte[] nonce = new byte[4];
        System.arraycopy(data, 1, nonce, 0, Math.min(data.length - 1, 4));
        return nonce;
    }

    /**
     * Credentials are loaded before subscribing so they are in place when the nonce arrives.
     */
    public OAuthHandler(BleDeviceController con, AuthCallback listener) {
        super(con);
        this.state = 3;
        this.randomValue = null;
        this.listener = listener;
        this.loadUser();
        this.nutRecord = this.loadNut(GattDataCodec.encodeDeviceId(con.getDeviceAddress()));
        this.requestRandom();
    }

    @Override
    public void cancel() {
        // After this the write methods return early and notifyListener does nothing.
        if (this.device != null) {
            this.device.removeNotifyCallback(BleUuids.ALERT_CHAR_B);
            this.device = null;
        }

        this.listener = null;
        this.failureListener = null;
    }

    /**
     * Returns null when the MAC or nonce is invalid or either global half is empty.
     */
    public final byte[] globalPassword(byte[] mac, byte[] random) {
        if (!(GattDataCodec.isValidBytes(mac)) || !(isValidNonce(random)) || 
				TextUtils.isEmpty(this.globalPwdMsb) || 
				TextUtils.isEmpty(this.globalPwdLsb)) {
            AppLogger.error("getGlobalPwd(2): params is invalid");
            return null;
        }

        byte[] msb = this.toKeyBytes(this.globalPwdMsb);
        byte[] lsb = this.toKeyBytes(this.globalPwdLsb);
        return computeAuthValue(mac, random, msb, lsb);
    }

    /**
     * Returns null if the database or DAO is unavailable, otherwise whatever the DAO lookup
     * returns.
     */
    public final Nut loadNut(String mac) {
        AppDatabase database = NutTrackerApplication.getInstance().getDatabase();
        if (database != null) {
            NutDao dao = database.getNutDao();
            if (dao != null) {
                return dao.findByDeviceId(mac);
            }
        }

        return null;
    }

    /**
     * Picks the next key after a rejection. With a record, state 1 moves to global (2), 2 to
     * default (3), others fail; without one, default (3) moves to global (2), others fail. E.g. no
     * record: default rejected, global rejected, then New OAuth Err.
     */
    public final void handleAuthStep(byte[] mac, byte[] random) {
        if (this.hasNut()) {
            if (this.state == 1) {
                this.state = 2;
                this.writeAuthPassword(this.globalPassword(mac, random));
            } else if (this.state == 2) {
                this.state = 3;
                this.writeAuthPassword(this.defaultPassword(mac, random));
            } else {
                notifyListener(new AuthResult(-1, "Bound OAuth Err"));
            }
        } else if (this.state == 3) {
            this.state = 2;
            this.writeAuthPassword(this.globalPassword(mac, random));
        } else {
            notifyListener(new AuthResult(-1, "New OAuth Err"));
        }

    }

    /**
     * Sends the global password with opcode 4, reloading the user if a half is empty; success is
     * only logged, failure goes to the listener.
     */
    public final void writeNewPassword() {
        if (this.device == null) {
            return;
        }

        if (TextUtils.isEmpty(this.globalPwdLsb) || TextUtils.isEmpty(this.globalPwdMsb)) {
            this.loadUser();
        }

        byte[] data = GattDataCodec.buildPassword(globalPwdMsb, globalPwdLsb);
        WriteCommand command = CommandFactory.createOAuthPasswordWrite(this.device.getDeviceAddress(), data);
        this.device.executeWrite(command, new WriteCallback() {
            public void onWriteResult(WriteCommand command, int resultCode) {
                if (resultCode == 0) {
                    AppLogger.info("Write new password to device success");
                } else {
                    AppLogger.info("Write new password to device failure");
                    notifyListener(new AuthResult(resultCode, "Write New Pwd Err"));
                }
            }
        });

    }

    /**
     * Connected record: its own password if the global one differs (1), else global (2);
     * unconnected record: its own (4); no record: default key (3).
     */
    public final byte[] startAuth(byte[] mac, byte[] random) {
        if (this.hasNut()) {
            if (this.nutRecord.connected) {
                if (this.needsUpdate(this.nutRecord)) {
                    this.state = 1;
                    return this.nutPassword(mac, random);
                } else {
                    this.state = 2;
                    return this.globalPassword(mac, random);
                }
            } else {
                this.state = 4;
                return this.nutPassword(mac, random);
            }
        } else {
            this.state = 3;
            return this.defaultPassword(mac, random);
        }
    }

    /**
     * Unknown opcodes are ignored; a null or empty payload is reported as -2.
     */
    public final void onAuthNotify(final BaseDevice device, byte[] bytes) {
        AppLogger.info("handle auth result is %s", BytesUtils.bytesToHex(bytes));
        if (bytes != null && bytes.length != 0) {
            switch (bytes[0]) {
                case 1:
                    this.randomValue = this.extractNonce(bytes);
                    this.writeAuthPassword(this.startAuth(GattDataCodec.macToBytes(device.getDeviceAddress()), this.randomValue));
                    break;
                case 3:
                    // Opcode 3 is the device's verdict: 85 in the second byte accepts, anything
                    // else tries the next key.
                    if (bytes[1] == 85) {
                        // After state 1, or the default key while a record exists, the global
                        // password is written instead of reporting success; states 2 and 4, and
                        // the default key without a record, report Success.
                        if (this.state != 1 && (this.state != 3 || !this.hasNut())) {
                            notifyListener(new AuthResult(0, "Success"));
                        } else {
                            this.writeNewPassword();
                        }
                    } else {
                        this.handleAuthStep(GattDataCodec.macToBytes(device.getDeviceAddress()), this.randomValue);
                    }
                    break;
                case 5:
                    // Opcode 5 reports Success only when a record exists, first copying the global
                    // halves into a connected record.
                    byte authState = bytes[1];
                    if (this.hasNut()) {
                        if (this.nutRecord.connected) {
                            this.fillNutCredentials(this.nutRecord);
                        }

                        notifyListener(new AuthResult(0, "Success"));
                    }
                    break;
                case 30:
                    // Opcode 30 with 85 goes to the separate failure listener, if set.
                    if (bytes[1] == 85 && this.failureListener != null) {
                        this.failureListener.onAuthFailed(this.device);
                    }
                    break;
                default:
                    break;
            }

        } else {
            this.notifyListener(new AuthResult(-2, "Notify Value Null"));
        }
    }

    /**
     * A null or non-16-byte value yields Write Cmd Null; a failed write is reported with the
     * device's result code.
     */
    public final void writeAuthPassword(byte[] password) {
        if (this.device != null) {
            final WriteCommand command = createAuthWrite(this.device.getDeviceAddress(), password);
            if (command == null) {
                notifyListener(new AuthResult(-2, "Write Cmd Null"));
            } else {
                this.device.executeWrite(command, new WriteCallback() {
                    public void onWriteResult(WriteCommand command, int resultCode) {
                        if (resultCode == 0) {
                            AppLogger.info("Write auth password to device success");
                        } else {
                            AppLogger.error("Write auth password to device failure");
                            notifyListener(new AuthResult(resultCode, "Write Pwd Err"));
                        }
                    }
                });

            }
        }
    }

    /**
     * Only assigns fields on the record object; nothing here saves it.
     */
    public final void fillNutCredentials(Nut nut) {
        if (nut != null) {
            nut.devicePwLsb = globalPwdLsb;
            nut.devicePwMsb = this.globalPwdMsb;
        }
    }

    public final boolean isValidNonce(byte[] nonce) {
        return nonce != null && nonce.length == 4;
    }

    /**
     * A 16-character string goes to fromRawKey, any other length to fromHexKey; null or empty
     * gives null.
     */
    public final byte[] toKeyBytes(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        } else {
            return value.length() == 16 ? GattDataCodec.fromRawKey(value) : GattDataCodec.fromHexKey(value);
        }
    }

    /**
     * True when a non-null global half differs from the record's half; a null record gives false.
     */
    public final boolean needsUpdate(Nut nut) {
        if (TextUtils.isEmpty(this.globalPwdLsb) || TextUtils.isEmpty(this.globalPwdMsb)) {
            this.loadUser();
        }

        if (nut != null) {
            if (this.globalPwdLsb != null && !this.globalPwdLsb.equals(nut.devicePwLsb)) {
                return true;
            }

            if (this.globalPwdMsb != null && !this.globalPwdMsb.equals(nut.devicePwMsb)) {
                return true;
            }
        }

        return false;
    }

    public final byte[] defaultPassword(byte[] mac, byte[] random) {
        if (!(GattDataCodec.isValidBytes(mac)) || !(isValidNonce(random))) {
            AppLogger.error("getDefaultPwd(2): params is invalid");
            return null;
        }

        byte[] key = GattDataCodec.DEFAULT_KEY;
        return computeAuthValue(mac, random, key, key);
    }

    // Derives the auth value from the MAC, the device nonce and the two key halves.
    public final byte[] computeAuthValue(byte[] mac, byte[] random, byte[] keyHigh, byte[] keyLow) {
        BigInteger nonceValue = new BigInteger(1, GattDataCodec.normalize(random));
        BigInteger macValue = new BigInteger(1, mac);
        BigInteger keyHighVal = new BigInteger(1, keyHigh);
        // MAC plus nonce as unsigned integers, e.g. MAC 0x10 and nonce 0x05 give 0x15.
        BigInteger half1 = macValue.add(nonceValue);
        BigInteger keyLowVal = new BigInteger(1, keyLow);
        // half0 is keyLow when odd and twice keyLow when even: keyLow 3 gives 3, keyLow 4 gives 8.
        BigInteger parity = keyLowVal.remainder(new BigInteger(1, new byte[]{2}));
        BigInteger half0 = parity.compareTo(BigInteger.ONE) == 0 ? keyLowVal : keyLowVal.add(keyLowVal);
        // lim is 2^64 - 1 minus keyLow; any excess of half1 over it is added to the high half,
        // otherwise keyHigh is kept.
        BigInteger lim = (new BigInteger(1, ALL_ONES)).subtract(keyLowVal);
        BigInteger newHigh = half1.compareTo(lim) == 1 ? keyHighVal.add(half1.subtract(lim)) : keyHighVal;
        // With half1 0x15 and keyLow 3 the low half is 0x18, and newHigh stays keyHigh because lim
        // is far larger.
        BigInteger newLow = half1.add(half0);
        // toByteArray gives minimal two's-complement bytes, so lengths vary; createAuthWrite takes
        // the result only when it totals 16 bytes.
        return GattDataCodec.concat(newHigh.toByteArray(), newLow.toByteArray());
    }

    /**
     * Payload is opcode 2 followed by the 16-byte value, sent as command 37 on ALERT_CHAR_A.
     */
    public final WriteCommand createAuthWrite(String deviceId, byte[] hashedValue) {
        if (hashedValue != null && hashedValue.length == 16) {
            byte[] data = new byte[17];
            data[0] = 2;
            System.arraycopy(hashedValue, 0, data, 1, hashedValue.length);
            WriteCommand command = CommandFactory.createWriteCommand(37,
                    deviceId,
                    BleUuids.ALERT_SERVICE,
                    BleUuids.ALERT_CHAR_A,
                    data);
            command.description = "Device write oauth result";
            return command;
        } else {
            return null;
        }
    }

    public final void notifyListener(AuthResult result) {
        if (this.listener != null) {
            this.listener.onAuthResult(result);
        }

    }

    public interface AuthFailureListener {
        void onAuthFailed(BaseDevice device);
    }
}
