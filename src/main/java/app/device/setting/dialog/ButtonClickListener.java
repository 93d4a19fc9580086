/*
 * Callback a dialog invokes on a button tap, passing itself and the DialogInterface button
 * constant.
 */
package app.device.setting.dialog;

import androidx.fragment.app.DialogFragment;

public interface ButtonClickListener {
    void onButtonClick(DialogFragment dialog, int which);
}
