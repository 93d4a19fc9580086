/*
 * Dialog that cannot be cancelled and shows a download percentage in one TextView, formatted
 * through a string resource and starting at 0%. setProgress rewrites that text, and dismissing the
 * dialog notifies the optional callback.
 */
package app.device.setting.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.zenranor.blehunter.honest.R;

public class DownloadProgressDialog extends DialogFragment {

    public TextView progressText;
    public DismissListener callback;

    public void setCallback(DismissListener callback) {
        this.callback = callback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // 获得该类型的的view
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_download_process, null);

        // The inflated layout's root is itself the TextView, hence the direct cast.
        progressText = (TextView) v;
        progressText.setText(getString(R.string.dmsg_dfu_download_progress, "0%"));

        // 获得自定义样式
        Dialog dialog = new Dialog(getActivity(), R.style.MyDialogLoading);
        // Neither back nor an outside touch closes it; only code can dismiss it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        // 设置View
        dialog.setContentView(v);
        return dialog;
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (callback != null) {
            callback.onDialogDismissed(this);
        }
    }

    /**
     * Works only after onCreateDialog has set progressText. The number gets a percent sign
     * appended, so 42 becomes "42%".
     */
    public void setProgress(int progress) {
        progressText.setText(getString(R.string.dmsg_dfu_download_progress, progress + "%"));
    }
}
