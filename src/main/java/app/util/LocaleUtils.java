/*
 * Reads the current locale from the context's resource configuration and derives its country and
 * language, falling back to the JVM default locale when that lookup fails.
 */
package app.util;

import android.content.Context;
import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

public class LocaleUtils {

    public static String getCountry(Context context) {
        Locale locale = getLocale(context);
        if (locale != null) {
            return locale.getCountry();
        }
        return Locale.getDefault().getCountry();
    }

    public static String getLanguage(Context context) {
        Locale locale = getLocale(context);
        if (locale != null) {
            return locale.getLanguage();
        }
        // This fallback can return a full tag such as "en-US" on Lollipop and later, while the
        // normal path returns only "en".
        return getSystemLanguage();
    }

    /**
     * Returns null when reading the configuration throws; on Android N and later it takes the
     * first entry of the locale list.
     */
    public static Locale getLocale(Context context) {
        Locale locale = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                LocaleList localeList = context.getResources().getConfiguration().getLocales();
                locale = localeList.get(0);
            } else {
                locale = context.getResources().getConfiguration().locale;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return locale;
    }

    public static boolean isChinese(Context context) {
        String country = getCountry(context);
        // Compares only the country, case-insensitively, so an empty country gives false.
        return country.toLowerCase().equals("cn") ? true : false;
    }

    public static String getSystemLanguage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return Locale.getDefault().toLanguageTag();
        } else {
            return Locale.getDefault().getLanguage();
        }
    }
}
