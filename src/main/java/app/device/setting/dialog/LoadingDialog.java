/*
 * Loading indicator dialog. showLoading adds a new instance under the tag "Progress_Dialog" with a
 * commit that allows state loss, and onCreateDialog builds a styled Dialog around a view from the
 * loading layout. Back cancels it, but an outside touch does not.
 */
package app.device.setting.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenranor.blehunter.honest.R;

public class LoadingDialog extends ProgressDialogFragment {

    public static void showLoading(FragmentActivity activity) {
        // A null or finishing activity makes this return without showing anything.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        LoadingDialog dialog = new LoadingDialog();
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Every call adds a new instance, so two calls give two dialogs under the same tag.
        ft.add(dialog, "Progress_Dialog");
        ft.commitAllowingStateLoss();

    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // 获得该类型的的view
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View viewContent = inflater.inflate(R.layout.dialog_loading, null);
        LinearLayout layout = viewContent.findViewById(R.id.dialog_loading_view);
        // 获得自定义样式
        Dialog loadingDialog = new Dialog(getActivity(), R.style.MyDialogLoading);
        // Back press cancels the dialog, while the next line keeps outside taps from closing it.
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(false);
        // 设置View
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return loadingDialog;
    }
}
