package app.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import app.common.JsonUtils;
import app.common.model.DeviceConfig;
import app.common.model.FirmwareInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The catalogue of device models: the feature list (DeviceConfig JSON, keyed by its type) kept in
 * the provider's product table and in memory. getConfig, findDevice and findById are one lookup.
 */
public class DeviceRepository extends BaseDao {
    public static DeviceRepository instance;

    public List<DeviceConfig> configs;

    public synchronized static DeviceRepository getInstance() {
        if (instance == null) {
            instance = new DeviceRepository();
        }
        return instance;
    }

    @Override
    public Uri getContentUri() {
        return NutContract.ProductColumns.PRODUCT_URI;
    }

    /**
     * Loads the stored feature list on first use; an empty store gives an empty catalogue.
     */
    public synchronized List<DeviceConfig> getConfigs() {
        if (configs == null) {
            String json = null;
            Cursor cursor = query(new String[]{"product_info"}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        json = cursor.getString(0);
                    }
                } finally {
                    cursor.close();
                }
            }
            List<DeviceConfig> list = JsonUtils.parseFeatureList(json);
            configs = list != null ? list : new ArrayList<DeviceConfig>();
        }
        return configs;
    }

    /**
     * Replaces the catalogue with the given feature list JSON and stores it.
     */
    public synchronized void saveFeatureList(String json) {
        List<DeviceConfig> list = JsonUtils.parseFeatureList(json);
        configs = list != null ? list : new ArrayList<DeviceConfig>();
        store();
    }

    public synchronized void store() {
        ContentValues values = new ContentValues();
        values.put("product_info", JsonUtils.getGson().toJson(configs));
        delete(null, null);
        insert(values);
    }

    public synchronized DeviceConfig getConfig(int type) {
        for (DeviceConfig config : getConfigs()) {
            if (config.type == type) {
                return config;
            }
        }
        return null;
    }

    public DeviceConfig findDevice(int type) {
        return getConfig(type);
    }

    public DeviceConfig findById(int type) {
        return getConfig(type);
    }

    /**
     * Sets the latest firmware of the model of this type (extraInfo holds its downloaded file) and
     * stores the catalogue again. An unknown type changes nothing.
     */
    public synchronized void updateFirmware(int type, FirmwareInfo firmwareInfo) {
        DeviceConfig config = getConfig(type);
        if (config != null) {
            config.lastFirmware = firmwareInfo;
            store();
        }
    }
}
