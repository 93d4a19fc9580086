package app.common.model;

import android.app.AlarmManager;
import android.content.Context;
import android.text.TextUtils;

import app.common.AppConstants;
import app.data.UserDao;
import app.geo.GeoUtils;
import app.util.DeviceIdUtils;
import app.util.TimeUtil;

import com.zenranor.blehunter.entity.Position;
import com.zenranor.blehunter.entity.RepeatTime;
import com.zenranor.blehunter.entity.Silence;
import com.zenranor.blehunter.entity.User;

import java.util.Calendar;
import java.util.List;

/**
 * Process-wide holder of the single user record. getInstance lazily creates the manager, and
 * getUser loads the user from UserDao on first use and caches it in currentUser. saveUser
 * normalizes a few fields before writing both the cache and the store. The query methods read that
 * cached user to report activation, tracking, test mode, overseas location, trusted Wi-Fi and
 * whether now falls in a silence window. Day checks use a seven-bit mask in which Monday is bit 0
 * and Sunday is bit 6, and isInTimeWindow also handles windows that cross midnight.
 */
public class UserManager {

    public static UserManager instance;

    /**
     * Cached user; null means it is not loaded yet or was cleared. It is written under the
     * manager's lock, and volatile lets unlocked readers see the latest reference.
     */
    public volatile User currentUser;

    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    public synchronized void saveUser(User user) {
        // Interval 0 or 2 becomes 3, and anything above 30 becomes 30. For example, 45 is stored
        // as 30, while 1 and 5 pass through unchanged.
        if (user.interval == 0 || user.interval == 2) {
            user.interval = 3;
        }
        if (user.interval > 30) {
            user.interval = 30;
        }
        if (!user.isInitialized()) {
            user.initDefaults();
        }
        // Whenever a stored user exists, its localData replaces whatever the incoming object
        // carries, so callers cannot overwrite localData through this method.
        User storedUser = UserDao.getInstance().getUser();
        if (storedUser != null) {
            user.localData = storedUser.localData;
        }

        // The cache is updated before persisting, so getUser returns the new object even while the
        // DAO write is in progress or if it fails.
        this.currentUser = user;
        UserDao.getInstance().saveUser(user);
    }

    public synchronized void saveUserWithTime(User user){
        // Stamps the current time in seconds, narrowed to int, before the normal save path runs.
        user.updateTime = (int) TimeUtil.currentTimeSeconds();
        saveUser(user);
    }

    public synchronized User getUser() {
        // Loads lazily. If the DAO has no user, this stays null and the next call queries the DAO
        // again.
        if (currentUser == null) {
            currentUser = UserDao.getInstance().getUser();
        }
        return currentUser;
    }

    public boolean isUserActive() {
        User user = getUser();
        return user != null && user.activeFlag == 1;
    }

    public boolean isOverseas() {
        User user = getUser();
        double longitude = 0, latitude = 0;
        if (user != null && user.position != null) {
            longitude = user.position.longitude;
            latitude = user.position.latitude;
        }
        // Coordinates of exactly 0,0 count as no position. The country code then decides: a
        // non-empty code other than "86" means overseas, and anything else does not.
        if (longitude == 0 && latitude == 0) {
            if (user != null && !TextUtils.isEmpty(user.getCountryCode()) && !user.getCountryCode().equals("86")) {
                return true;
            }
            return false;
        }
        // With a real position, overseas means outside China according to GeoUtils.isInChina.
        return !GeoUtils.isInChina(latitude, longitude);
    }

    public boolean isInSilence() {
        User user = getUser();
        if (user == null) {
            return false;
        }
        // Silence is off when the setting is missing, its status is 0, or it has no entries.
        if (user.silenceTime == null || user.silenceTime.status == 0 || user.silenceTime.silences == null || user.silenceTime.silences.isEmpty()) {
            return false;
        }
        for (Silence silence : user.silenceTime.silences) {
            // Entries without repeat data are skipped. For each remaining entry, only the first
            // RepeatTime's day mask is tested against the entry's start and end times.
            if (silence.repeatTimes.isEmpty()) {
                continue;
            }
            RepeatTime repeatTime = silence.repeatTimes.get(0);
            if (repeatTime != null && isInTimeWindow(repeatTime.days, silence.startTime, silence.endTime)) {
                return true;
            }
        }
        return false;
    }

    public boolean hasUserName() {
        User user = getUser();
        return user != null && !TextUtils.isEmpty(user.userName);
    }

    public boolean isTrackingEnabled() {
        User user = getUser();
        return user != null && user.trackingFlag == 1;
    }

    public boolean isTestMode() {
        User user = getUser();
        return user != null && AppConstants.testModeLabel.equals(user.brand);
    }

    public final boolean isRepeatDay(int repeatDay) {
        // Shifts today's bit down to position 0. For example, mask 5 (binary 101, Monday and
        // Wednesday) on a Wednesday gives index 2, and (5 >> 2) & 1 is 1, so the result is true.
        return ((repeatDay >> getTodayBit()) & 0x01) == 1;
    }


    public final int getTodayBit() {
        Calendar calendar = Calendar.getInstance();
        // Reads the weekday from the device's default time zone and locale, then maps it to the
        // Monday-based bit index.
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        return dayToBitIndex(dayOfWeek);
    }

    public void setPosition(long timestamp, double longitude, double latitude) {
        User user = getUser();
        if (user != null) {
            // Arguments arrive as longitude then latitude, but Position is built with latitude
            // before longitude. saveUser then reapplies its interval and localData rules.
            user.position = new Position(timestamp, latitude, longitude);
            saveUser(user);
        }
    }


    public synchronized void clearUser() {
        // The cache is cleared along with every stored row, so the next getUser finds nothing
        // until a user is saved again.
        currentUser = null;
        UserDao.getInstance().deleteAll();
    }

    public final boolean isInTimeWindow(int repeatDay, int startTime, int endTime) {
        Calendar now = Calendar.getInstance();
        // Seconds since local midnight; for example, 22:30:00 gives 81000. This is compared
        // against startTime and endTime in the same unit.
        int nowTimestamp = now.get(Calendar.HOUR_OF_DAY) * 3600 + now.get(Calendar.MINUTE) * 60 + now.get(Calendar.SECOND);
        boolean inTimeWindow = false;
        // The current time is never negative here, so this rejects only negative window bounds.
        if (nowTimestamp < 0 || startTime < 0 || endTime < 0) {
            return false;
        }

        // night time mode
        if (endTime < startTime) {
            // Cross-midnight window, for example start 79200 (22:00) and end 25200 (07:00). At
            // 23:00, today's bit decides. At 06:00 the window opened yesterday, so yesterday's bit
            // is checked. At 12:00 neither branch matches, and the result stays false.
            if (nowTimestamp >= startTime) {
                inTimeWindow = isRepeatDay(repeatDay);
            } else if (nowTimestamp <= endTime) {
                // Steps back one day's worth of milliseconds to find yesterday's weekday for the
                // mask check.
                now.setTimeInMillis(now.getTimeInMillis() - AlarmManager.INTERVAL_DAY);
                int dayOfWeek = now.get(Calendar.DAY_OF_WEEK);
                int dayBit = dayToBitIndex(dayOfWeek);
                inTimeWindow = ((repeatDay >> dayBit) & 0x01) == 1;
            }
        } else {
            // Same-day window with strict bounds, so exactly startTime or endTime is outside. When
            // start equals end, nothing can match, whereas the overnight branch includes both
            // ends.
            inTimeWindow = isRepeatDay(repeatDay) && nowTimestamp > startTime && nowTimestamp < endTime;
        }
        return inTimeWindow;
    }

    /**
     * Converts a Calendar weekday to the mask's bit index, Monday 0 through Sunday 6. Any other
     * value falls back to 0.
     */
    public final int dayToBitIndex(int day) {
        switch (day) {
            case Calendar.MONDAY:
                return 0;
            case Calendar.TUESDAY:
                return 1;
            case Calendar.WEDNESDAY:
                return 2;
            case Calendar.THURSDAY:
                return 3;
            case Calendar.FRIDAY:
                return 4;
            case Calendar.SATURDAY:
                return 5;
            case Calendar.SUNDAY:
                return 6;
            default:
                return 0;
        }
    }

    public boolean isOnTrustedWifi(Context context) {
        User user = getUser();
        // Returns false when no user is loaded or the trusted Wi-Fi feature is off for this user.
        if (user == null || !user.isTrustedWifiEnabled()) {
            return false;
        }
        String networkName = DeviceIdUtils.getNetworkName(context);
        List<String> trustedWifis = user.getTrustedWifis();
        // Matches the current Wi-Fi name against the trusted list. An empty name or a null list
        // never matches.
        return !TextUtils.isEmpty(networkName) && trustedWifis != null && trustedWifis.contains(networkName);
    }
}
