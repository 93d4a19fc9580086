/*
 * DialogFragment base with a null-safe getter for the dialog's window and an onAttachContext hook.
 * The hook is called from onAttach(Context) and, before API 23, from onAttach(Activity).
 */
package app.device.setting.dialog;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

public class BaseDialogFragment extends DialogFragment {


    public Window getDialogWindow() {
        if (getDialog() != null) {
            return getDialog().getWindow();
        } else return null;
    }


    // 6.0 以下activity会调用
    @TargetApi(23)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttachContext(context);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The SDK check means this overload reaches the hook only on releases before M.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            onAttachContext(activity);
        }
    }

    public void onAttachContext(Context context) {

    }


}
