/*
 * Robolectric tests that save users through UserManager and read them back after dropping the
 * cached user, so each read goes through UserDao and the provider. They also cover the
 * do-not-disturb time window, the trusted Wi-Fi check and the device catalogue in
 * DeviceRepository. setUp clears the three singletons so each test builds them on its own
 * Application.
 */
package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import app.common.JsonUtils;
import app.common.model.DeviceConfig;
import app.common.model.FirmwareInfo;
import app.common.model.UserManager;

import com.zenranor.blehunter.entity.RepeatTime;
import com.zenranor.blehunter.entity.Silence;
import com.zenranor.blehunter.entity.SilenceTime;
import com.zenranor.blehunter.entity.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * The user store (UserManager over UserDao over NutProvider) and the device catalogue.
 */
@RunWith(RobolectricTestRunner.class)
public class UserStoreTest {

    @Before
    public void setUp() {
        // Singletons keep the Context of an earlier test's Application.
        UserManager.instance = null;
        UserDao.instance = null;
        DeviceRepository.instance = null;
    }

    /** Forgets the cached user, so the next read goes through the provider. */
    private static User reload() {
        UserManager.getInstance().currentUser = null;
        return UserManager.getInstance().getUser();
    }

    @Test
    public void savedUserReadsBackThroughProviderAndSavingAgainUpdatesIt() {
        User user = new User();
        user.uuid = "u1";
        user.userName = "alice";
        user.accessToken = "t1";
        UserManager.getInstance().saveUser(user);

        User stored = reload();
        assertEquals("alice", stored.userName);
        assertEquals("t1", stored.accessToken);
        // Fields the test never set come back as defaults: interval 3 and do-not-disturb off.
        assertEquals(3, stored.interval);
        assertFalse(stored.isNotDisturbEnabled());

        stored.userName = "bob";
        UserManager.getInstance().saveUser(stored);
        assertEquals("bob", reload().userName);

        // After clearUser nothing is stored, so the reload gives null rather than the old cached
        // user.
        UserManager.getInstance().clearUser();
        assertNull(reload());
    }

    private static void saveSilence(int status, int days) {
        Silence silence = new Silence();
        // An overnight window from 00:00:01 to 00:00:00 covers the whole day.
        silence.startTime = 1;
        silence.endTime = 0;
        // days is a weekday bit mask; 127 sets all seven low bits.
        silence.repeatTimes.add(new RepeatTime(days));
        SilenceTime silenceTime = new SilenceTime();
        silenceTime.status = status;
        silenceTime.silences.add(silence);
        User user = new User();
        user.uuid = "u1";
        user.accessToken = "t1";
        // The schedule is kept on the user as JSON text in silenceTimeJson.
        user.silenceTimeJson = JsonUtils.getGson().toJson(silenceTime);
        UserManager.getInstance().saveUser(user);
        // Drops the cached user so isInSilence sees the schedule that was just saved.
        reload();
    }

    @Test
    public void silenceHoldsOnlyWhenSwitchedOnAndTodayRepeats() {
        saveSilence(1, 127);
        assertTrue(UserManager.getInstance().isInSilence());

        saveSilence(0, 127);
        assertFalse(UserManager.getInstance().isInSilence());

        // Clearing only today's bit keeps the switch on and the window whole-day, so the day mask
        // alone must end the silence.
        int todayBit = UserManager.getInstance().getTodayBit();
        saveSilence(1, 127 & ~(1 << todayBit));
        assertFalse(UserManager.getInstance().isInSilence());
    }

    @Test
    public void trustedWifiMatchesTheCurrentNetworkName() {
        Context context = RuntimeEnvironment.getApplication();
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        // The Wi-Fi shadow reports this network name as the current connection.
        shadowOf(wifiInfo).setSSID("HomeNet");
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);

        User user = new User();
        user.uuid = "u1";
        user.accessToken = "t1";
        // Called before wifiRegion is touched, so the home and company lists exist.
        user.initDefaults();
        user.wifiRegion.home.add("HomeNet");
        // The switch is a string flag, and "1" turns do-not-disturb on.
        user.setNotDisturbSwitch("1");
        UserManager.getInstance().saveUser(user);
        assertTrue(UserManager.getInstance().isOnTrustedWifi(context));

        user.wifiRegion.home.clear();
        user.wifiRegion.company.add("Office");
        UserManager.getInstance().saveUser(user);
        // Only the company list holds a name now, and it is not the current network.
        assertFalse(UserManager.getInstance().isOnTrustedWifi(context));

        user.wifiRegion.company.add("HomeNet");
        user.setNotDisturbSwitch("0");
        UserManager.getInstance().saveUser(user);
        // The current network is on the company list now, but with the switch at "0" the check
        // must fail, so a name match alone is not enough.
        assertFalse(UserManager.getInstance().isOnTrustedWifi(context));
    }

    @Test
    public void catalogueLooksUpByTypeAndKeepsFirmwareUpdates() {
        // The catalogue is set directly from JSON: type 5 carries bind path 2 and firmware 3, and
        // type 6 has no firmware.
        DeviceRepository.getInstance().configs = JsonUtils.parseFeatureList(
                "[{\"name\":5,\"bindPath\":2,\"lastFirmware\":{\"firmwareVersion\":\"3\"}},{\"name\":6}]");
        FirmwareInfo firmware = new FirmwareInfo();
        firmware.firmwareVersion = "4";
        firmware.extraInfo = "/tmp/fw.zip";
        DeviceRepository.getInstance().updateFirmware(5, firmware);
        // Type 7 is not in the catalogue, and the null lookup below shows this update does not add
        // it.
        DeviceRepository.getInstance().updateFirmware(7, firmware);

        // Dropping the instance makes getInstance rebuild the catalogue, so firmware version 4 and
        // its file path must survive that rebuild.
        DeviceRepository.instance = null;
        DeviceConfig config = DeviceRepository.getInstance().findById(5);
        assertEquals(2, config.bindPath);
        assertEquals("4", config.lastFirmware.firmwareVersion);
        assertEquals("/tmp/fw.zip", config.lastFirmware.extraInfo);
        assertNull(DeviceRepository.getInstance().getConfig(6).lastFirmware);
        assertNull(DeviceRepository.getInstance().findDevice(7));
    }
}
