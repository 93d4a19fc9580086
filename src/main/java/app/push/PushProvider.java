/*
 * Base class for push vendors. Subclasses register, unregister and name their type, while this
 * class stores the token, the type it came from, and a sync flag in SettingsStore. getSavedToken
 * returns the token only when the stored type equals the current provider's type. When the
 * provider changes it returns null, which tells the caller to register again.
 */
package app.push;

import android.content.Context;

import app.util.SettingsStore;

import app.log.AppLogger;

public abstract class PushProvider {
    public abstract void registerPush(Context context);

    public abstract void unregisterPush(Context context);

    public abstract String getType();

    /**
     * The type is saved next to the token so that getSavedToken can later tell whether the token
     * belongs to this provider.
     */
    public void saveToken(Context context, String token) {
        if (context != null) {
            SettingsStore.saveString(context, "push_type", getType());
            SettingsStore.saveString(context, "push_token", token);
        }
    }

    public String getSavedToken(Context context) {
        if (context != null) {
            String type = SettingsStore.getString(context, "push_type", "");

                /*
                  在APP对应的push type有变更的情况下，需要重新注册Push
                  （可能是切换了国籍或APP的Channel发生变化的情况）
                */
            if (type.equals(getType())) {
                // When the type matches but no token was ever saved, this returns an empty string
                // rather than null.
                return SettingsStore.getString(context, "push_token", "");
            } else {
                AppLogger.d("push token type is different, need to update");
            }
        }
        return null;
    }

    public void saveSyncState(Context context, boolean success) {
        if (context != null) {
            SettingsStore.saveBoolean(context, "push_sync_state", success);
        }
    }

    /**
     * Returns false when the context is null or no state has been saved.
     */
    public boolean isSyncStateSaved(Context context) {
        return context != null && SettingsStore.getBoolean(context, "push_sync_state", false);
    }
}
