/*
 * Builds and shows Material snackbars with a coloured message and one action button; the two
 * convenience methods fill in fixed colours and, for resource IDs, a duration before calling
 * showSnackbar.
 */
package app.util;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.google.android.material.snackbar.Snackbar;

public class SnackbarUtils {

    public static void showSnackbar(View view, @NonNull String hintText, int colorText, int duration, int backGroudColor, String bottomRightText, int bottomRightColor, View.OnClickListener listener) {
        Snackbar snackbar;
        // Positive durations are custom milliseconds, so the bar is created indefinite and then
        // given that time; zero or negative values pass straight through as Snackbar's LENGTH_
        // constants, such as LENGTH_LONG (0) or LENGTH_SHORT (-1).
        if (duration > 0) {
            snackbar = Snackbar.make(view, hintText, Snackbar.LENGTH_INDEFINITE);
            snackbar.setDuration(duration);
        } else {
            snackbar = Snackbar.make(view, hintText, duration);
        }
        snackbar.setTextColor(colorText);
        snackbar.setBackgroundTint(backGroudColor);
        snackbar.setAction(bottomRightText, listener);
        snackbar.setActionTextColor(bottomRightColor);
        snackbar.show();
    }

    public static void showSnackbarWithAction(final View view, final String hintText, String
            bottomRightText, int duration, View.OnClickListener listener) {
        // Colours are ARGB ints; the action colour's 0xCC alpha makes it about 80% opaque.
        int actionColor = 0xCCF98913;
        int black = 0xFF000000;
        int backgroundColor = 0xFFFFE7CF;
        showSnackbar(view, hintText, black, duration, backgroundColor, bottomRightText, actionColor, listener);
    }

    public static void showSnackbarWithResIds(final View view, @StringRes int hintTextId, @StringRes int
            bottomRightTextId, View.OnClickListener listener) {
        // Shows nothing when the view or its context is missing, since both strings are resolved
        // through that context.
        if (view == null || view.getContext() == null) {
            return;
        }
        String hintText = view.getContext().getString(hintTextId);
        String bottomRight = view.getContext().getString(bottomRightTextId);
        // 15000 is positive, so it takes the custom-duration path and stays 15 seconds.
        showSnackbarWithAction(view, hintText, bottomRight, 15000, listener);
    }
}
