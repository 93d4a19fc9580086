/*
 * Callback run after a dialog fragment is dismissed, receiving that fragment.
 */
package app.device.setting.dialog;

import androidx.fragment.app.DialogFragment;

public interface DismissListener {
    void onDialogDismissed(DialogFragment dialog);
}
