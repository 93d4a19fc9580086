package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import app.common.JsonUtils;
import app.common.model.DeviceConfig;
import app.common.model.FirmwareInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The catalogue of device models: the feature list (DeviceConfig JSON, keyed by its type) kept in
 * the provider's product table and in memory. getConfig, findDevice and findById are one lookup.
 */
public class DeviceRepository extends BaseDao {
    public static final String SHIPPED_FEATURE_LIST = "feature_list.json";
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
     * Loads the stored feature list on first use; an empty store gives the catalogue shipped with
     * the app (assets/feature_list.json).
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
            if (TextUtils.isEmpty(json)) {
                json = readShippedFeatureList();
            }
            List<DeviceConfig> list = JsonUtils.parseFeatureList(json);
            configs = list != null ? list : new ArrayList<DeviceConfig>();
        }
        return configs;
    }

    /** The feature list shipped in the app's assets, or null. */
    public String readShippedFeatureList() {
        Context context = getContext();
        if (context == null) {
            return null;
        }
        try (InputStream in = context.getAssets().open(SHIPPED_FEATURE_LIST)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int read; (read = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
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
