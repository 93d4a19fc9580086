/*
 * Static factories for a BaseDialog with a title, a message and up to two buttons. Every factory
 * ends in createDialog, which skips an empty title or message and applies the cancel flag to both
 * back and outside touch. A button is added only when its string id is positive, so -1 leaves it
 * out. createFromResources first turns title and message ids into strings and uses empty text when
 * a lookup fails.
 */
package app.device.setting.dialog;

import android.content.Context;
import android.text.TextUtils;

import com.zenranor.blehunter.honest.R;

public class MessageDialog extends BaseDialog {

    public static MessageDialog newInstance(Context context, int title, int message, int confirm, ButtonClickListener listener) {
        // Resource title and message, plus a cancel button that has no listener.
        return createFromResources(context, title, message, true, confirm, listener, R.string.dbtn_cancel, null);
    }

    public static MessageDialog newInstanceWithText(Context context, String title, String message, int confirm, ButtonClickListener listener) {
        // Plain-text title and message; -1 leaves out the cancel button.
        return createDialog(context, title, message, true, confirm, listener, -1, null);
    }

    public static MessageDialog newInstanceWithoutCancel(Context context, int title, int message, int confirm, ButtonClickListener listener) {
        return createFromResources(context, title, message, true, confirm, listener, -1, null);
    }

    public static MessageDialog newInstanceFromText(Context context, String title, String message, int confirm, ButtonClickListener listener) {
        // Same as newInstanceWithText, but with a cancel button.
        return createDialog(context, title, message, true, confirm, listener, R.string.dbtn_cancel, null);
    }

    public static MessageDialog newInstanceNotCancelable(Context context, int title, int message, int confirm, ButtonClickListener listener) {
        // Back and outside touch cannot close it and it has only the confirm button, so only
        // confirm or code closes it.
        return createFromResources(context, title, message, false, confirm, listener, -1, null);
    }

    public static MessageDialog createFromResources(Context context, int title, int message, boolean cancelable, int confirm, ButtonClickListener listener, int dismiss, ButtonClickListener listener_dismiss) {
        if (context == null) {
            throw new IllegalArgumentException("context is null.");
        }
        String smessage;
        String stitle;
        // A failed lookup, for example an id of 0, yields empty text, which createDialog leaves
        // unset so that part is hidden.
        try {
            stitle = context.getString(title);
        } catch (Exception e) {
            e.printStackTrace();
            stitle = "";
        }
        try {
            smessage = context.getString(message);
        } catch (Exception e) {
            e.printStackTrace();
            smessage = "";
        }
        return createDialog(context, stitle, smessage, cancelable, confirm, listener, dismiss, listener_dismiss);
    }

    public static MessageDialog createDialog(Context context, String stitle, String smessage, boolean cancelable, int confirm, ButtonClickListener listener, int dismiss, ButtonClickListener listener_dismiss) {
        if (context == null) {
            throw new IllegalArgumentException("context is null.");
        }
        Builder builder = new Builder(context);
        if (!TextUtils.isEmpty(stitle)) {
            builder.setTitle(stitle);
        }
        if (!TextUtils.isEmpty(smessage)) {
            builder.setMessage(smessage);
        }
        builder.setCancelable(cancelable); // allow dismiss on back button press dialog
        builder.setCancelableOnTouchOutside(cancelable); // allow dismiss on touch outside dialog
        // For example, R.string.dbtn_confirm adds the button, while 0 or -1 adds nothing and
        // BaseDialog hides the empty button.
        if (confirm > 0) {
            builder.setPositiveButton(confirm, listener);
        }
        if (dismiss > 0) {
            builder.setNegativeButton(dismiss, listener_dismiss);
        }
        // create dialog
        MessageDialog dialog = new MessageDialog();
        // set dialog builder into fragment
        dialog.setBuilder(builder);
        return dialog;
    }
}
