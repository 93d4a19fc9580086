/*
 * Shows short, centred toasts built from a custom layout holding an icon and a text. The string
 * variants call showIconToast directly, and the resource variants go through showIconToastResId,
 * which resolves the text first; an icon ID of 0 means no icon is set.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.zenranor.blehunter.honest.R;

public class ToastUtils {

    /**
     * Does nothing for a null context, an activity that is finishing, or a missing inflater
     * service.
     */
    public static void showIconToast(Context context, @DrawableRes int resId, String string) {
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return;
            }
        }
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (layoutInflater == null) {
            return;
        }
        // Inflating with no parent means the layout's root layout parameters are not applied.
        View layout = layoutInflater.inflate(R.layout.toast_custom_view, null);
        ImageView image = layout.findViewById(R.id.iv_toast_image);
        TextView text = layout.findViewById(R.id.tv_toast_text);
        // Only positive IDs are applied, so the 0 passed by the text-only variants keeps whatever
        // image the layout itself defines.
        if (resId > 0) {
            image.setImageResource(resId);
        }
        text.setText(string);
        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(layout);
        toast.show();
    }

    public static void showBlankToast(Context context, String str) {
    }

    public static void showTextToast(Context context, int id) {
        showIconToastResId(context, 0, id);
    }

    public static void showWarningToast(Context context, int id) {
        showIconToastResId(context, R.drawable.img_toast_warn, id);
    }

    public static void showTextToastString(Context context, String string) {
        showIconToast(context, 0, string);
    }

    public static void showWarningToastString(Context context, String string) {
        showIconToast(context, R.drawable.img_toast_warn, string);
    }

    public static void showIconToastResId(Context context, @DrawableRes int resId,
                                          @StringRes int textResId) {
        // The null check must come before getString, which would otherwise throw on a null
        // context.
        if (context == null) {
            return;
        }
        String text = context.getString(textResId);
        showIconToast(context, resId, text);
    }

    public static void showAlertToast(Context context, @StringRes int resId) {
        showIconToastResId(context, R.drawable.img_toast_warn2, resId);
    }
}
