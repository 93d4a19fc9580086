/*
 * BaseDialog whose button taps call the listeners without dismissing, so the dialog stays open
 * until a listener or other code closes it. A tap therefore does not trigger the builder's
 * DismissListener.
 */
package app.device.setting.dialog;

import android.content.DialogInterface;
import android.view.View;

import com.zenranor.blehunter.honest.R;

public class ConfirmDialog extends BaseDialog {

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_positive:
                if (builder.positiveListener != null) {
                    builder.positiveListener.onButtonClick(ConfirmDialog.this, DialogInterface.BUTTON_POSITIVE);
                }
                break;
            case R.id.btn_negative:
                if (builder.negativeListener != null) {
                    builder.negativeListener.onButtonClick(ConfirmDialog.this, DialogInterface.BUTTON_NEGATIVE);
                }
                break;
        }
    }
}
