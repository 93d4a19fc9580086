/*
 * Factory for a NutPhotoDialog variant. create puts a circle-image content layout on the caller's
 * builder, modifying that builder in place, and passes the Nut and the address as arguments under
 * "nut" and "message". The positive button gets an orange background.
 */
package app.device.setting.dialog;

import android.os.Bundle;
import android.widget.Button;

import com.zenranor.blehunter.db.entity.Nut;
import com.zenranor.blehunter.honest.R;

public class CircleImageDialog extends NutPhotoDialog {

    public static CircleImageDialog create(Nut nut, String addr, BaseDialog.Builder builder) {
        CircleImageDialog nutPhotoDialog = new CircleImageDialog();
        builder.setCustomView(R.layout.dialog_content_circleimage);
        nutPhotoDialog.setBuilder(builder);
        Bundle bundle = new Bundle();
        bundle.putParcelable("nut", nut);
        bundle.putString("message", addr);
        nutPhotoDialog.setArguments(bundle);
        return nutPhotoDialog;
    }

    @Override
    public void stylePositiveButton(Button button) {
        button.setBackgroundResource(R.drawable.bg_btn_orange_selector);
    }
}
