/*
 * Shows a nut's avatar in a circular image with a title below it, in a dialog whose buttons come
 * from the builder the caller passes in. create adds the custom layout to that builder and stores
 * the nut and the title in the arguments. onContentViewCreated reads both back.
 */
package app.device.setting.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenranor.blehunter.db.entity.Nut;
import com.zenranor.blehunter.honest.R;
import com.zenranor.blehunter.ui.widget.CircleImageView;

import app.common.ImageLoader;

/**
 * 显示挂件头像和标题的弹窗
 */

public class NutPhotoDialog extends BaseDialog {
    public static NutPhotoDialog create(Nut nut, String title, Builder builder){
        NutPhotoDialog dialog = new NutPhotoDialog();
        builder.setCustomView(R.layout.dialog_content_circleimage);
        dialog.setBuilder(builder);
        Bundle bundle = new Bundle();
        bundle.putParcelable("nut", nut);
        bundle.putString("message", title);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onContentViewCreated(View contentView) {
        Nut nut = getArguments().getParcelable("nut");
        String title = getArguments().getString("message");
        CircleImageView iv =  contentView.findViewById(R.id.riv_dialog_photo);
        ImageLoader.loadAvatar(iv, nut);
        TextView textView = contentView.findViewById(R.id.tv_dialog_title);
        textView.setText(title);
        // Only status 0 gets color c12. Every other status, including negative values, falls
        // through to c1.
        if(nut.nutStatus == 0){
            textView.setTextColor(getColor(R.color.c12));
        } else{
            textView.setTextColor(getColor(R.color.c1));
        }
    }
}
