/*
 * BaseDialog for entering a name. The factories set a title, a text-field content layout and
 * confirm/cancel buttons, and pass the initial name and a length limit as arguments. onCreate
 * reads the limit, onContentViewCreated pre-fills the field and asks for the keyboard, and onClick
 * checks the trimmed text before calling the confirm listener. Callers read the accepted text back
 * through getInputText.
 */
package app.device.setting.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.zenranor.blehunter.honest.R;
import com.zenranor.blehunter.ui.SilenceAddOrEditActivity;

import app.util.StringUtils;
import app.util.ToastUtils;

public class InputDialog extends BaseDialog {

    public int maxLength = 20;
    public EditText editText;
    public String inputText;

    public InputDialog() {

    }

    public static InputDialog newInstance(Context context, String name, ButtonClickListener listener) {
        return newInstanceWithLimit(context, name, listener, 20);
    }

    public static InputDialog newInstanceWithLimit(Context context, String name, ButtonClickListener listener,int limit) {
        InputDialog inputDialog = new InputDialog();
        // The title depends on the listener's type: a SilenceAddOrEditActivity gets the
        // silence-name title, and any other listener gets the generic one.
        int title = listener instanceof SilenceAddOrEditActivity ? R.string.dtitle_input_silence_name : R.string.me_edit_pick_title_input_name;
        Builder builder = new Builder(context);
        builder.setTitleRes(title).setCustomView(R.layout.dialog_content_input_text);
        builder.setPositiveButton(R.string.dbtn_confirm, listener);
        // Cancel has no listener, so it only dismisses.
        builder.setNegativeButton(R.string.dbtn_cancel, null);
        inputDialog.setBuilder(builder);
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putInt("limit",limit);
        inputDialog.setArguments(bundle);
        return inputDialog;
    }

    public String getInputText() {
        return inputText;
    }

    @Override
    public void onContentViewCreated(View content) {
        editText = (EditText) content;
        // Relies on the arguments that the factories set.
        inputText = getArguments().getString("name");
        if (!TextUtils.isEmpty(inputText)) {
            editText.append(inputText);
        }
        editText.requestFocus();
        // Asks for the soft keyboard to be shown with the dialog.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // On confirm, empty or overlong input shows a toast and returns without dismissing, so the
        // user can correct it. Otherwise the listener runs and the dialog is dismissed afterwards.
        // Cancel and any other id only dismiss.
        if (v.getId() == R.id.btn_positive) {
            inputText = editText.getText().toString().trim();
            if (TextUtils.isEmpty(inputText)) {
                ToastUtils.showAlertToast(getActivity(), R.string.input_text_empty_tips);
                return;
            }
            // Length is measured with StringUtils.getCharLength. With maxLength 20, a value that
            // measures 21 is rejected.
            if (StringUtils.getCharLength(inputText) > maxLength) {
                String message = getString(R.string.user_name_off_limit, maxLength+"");
                ToastUtils.showWarningToastString(getActivity(), message);
                return;
            }
            if (builder.positiveListener != null) {
                builder.positiveListener.onButtonClick(this, DialogInterface.BUTTON_POSITIVE);
            }
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to 20 when the limit argument is absent.
        maxLength = getArguments().getInt("limit",20);
    }
}
