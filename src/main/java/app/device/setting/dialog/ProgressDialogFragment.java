/*
 * Shows and hides an indeterminate progress dialog as a fragment under the fixed tag
 * Progress_Dialog. showProgress adds a new fragment that carries the message and the cancel flag,
 * and dismissProgress finds the fragment by that tag and removes it. Both return early for a null
 * or finishing activity, and both commit allowing state loss, so they can run after the activity's
 * state is saved.
 */
package app.device.setting.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class ProgressDialogFragment extends DialogFragment {
    public static void showProgress(FragmentActivity activity, String msg, boolean cancelable) {
        if (activity == null || activity.isFinishing()) return;

        Bundle bundle = new Bundle();
        bundle.putString("msg", msg);
        ProgressDialogFragment newFragment = new ProgressDialogFragment();
        newFragment.setCancelable(cancelable);
        newFragment.setArguments(bundle);

        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        // No earlier fragment is looked up under this tag, so two calls add two dialogs, and
        // dismissProgress removes only the one that findFragmentByTag returns.
        transaction.add(newFragment, "Progress_Dialog");
        transaction.commitAllowingStateLoss();
    }

    public static void dismissProgress(FragmentActivity activity) {
        if (activity == null || activity.isFinishing()) return;
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        ProgressDialogFragment target = (ProgressDialogFragment) fragmentManager.findFragmentByTag("Progress_Dialog");
        if (target != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(target);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final String msg = getArguments().getString("msg");
        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        // A null or empty message leaves the spinner without text. Outside taps never cancel the
        // dialog; the back key follows the flag passed to showProgress.
        if (!TextUtils.isEmpty(msg)) progressDialog.setMessage(msg);
        progressDialog.setIndeterminate(true);
        progressDialog.setCanceledOnTouchOutside(false);
        return progressDialog;
    }
}
