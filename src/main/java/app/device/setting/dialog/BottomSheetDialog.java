/*
 * Frameless dialog fragment anchored to the bottom of the screen with a window animation style,
 * and set to full width each time it starts. Subclasses report results through the public
 * resultListener and dismissCallback fields, which the chainable setters fill; this class only
 * stores them. showBottomSheet shows the dialog under the fixed tag "bottom_sheet_dialog".
 */
package app.device.setting.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.zenranor.blehunter.honest.R;

public class BottomSheetDialog extends BaseDialogFragment {
    public ResultListener resultListener;

    public DismissCallback dismissCallback;

    public BottomSheetDialog() {
        // The style is set in the constructor so it is already in place when the dialog is
        // created.
        setStyle(STYLE_NO_FRAME, R.style.MyDialogTheme);
    }

    public BottomSheetDialog withArguments(Bundle args) {
        this.setArguments(args);
        return this;
    }

    /**
     * Does nothing until the dialog exists, because getDialogWindow returns null before then.
     */
    public final void setFullWidth() {
        Window dialogWindow = getDialogWindow();
        if (dialogWindow != null) {
            dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉对话框标题
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.MyDialogAnimation);
            // Changes the window's current attributes in place so the dialog sits at the bottom
            // edge.
            window.getAttributes().gravity = Gravity.BOTTOM;
        }
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs in onStart, after the dialog and its window exist, so the width change takes
        // effect.
        setFullWidth();
    }

    public BottomSheetDialog setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
        return this;
    }

    public BottomSheetDialog setDismissCallback(DismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
        return this;
    }

    public void showBottomSheet(FragmentManager manager) {
        this.show(manager, "bottom_sheet_dialog");
    }

    public interface DismissCallback {
        void onDismiss();
    }

    public interface ResultListener {

        void onResult(String key, Bundle result);
    }
}
