package app.https;

import android.content.Context;

/**
 * Keeps the https decision's flags in the preference file of the given name. A flag never written
 * reads as true.
 */
public class TagLogger {
    public final String name;

    public TagLogger(String name) {
        this.name = name;
    }

    public boolean getBoolean(Context context, String key) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getBoolean(key, true);
    }

    public void putBoolean(Context context, String key, boolean value) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
