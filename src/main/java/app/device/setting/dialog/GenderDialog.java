/*
 * Shows a radio-button dialog for picking gender and reports the choice once to a listener. create
 * stores the starting value in the arguments and sets the custom layout with both buttons cleared.
 * onContentViewCreated reads that value back to pre-check a button, then reports each change. The
 * listener comes from the attached context when it implements GenderSelectListener, or from the
 * public field, and is set to null after the first report, so later taps still change gender but
 * notify no one.
 */
package app.device.setting.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.zenranor.blehunter.honest.R;

/**
 * 性别选择弹窗
 */
public class GenderDialog extends BaseDialog{
    public GenderSelectListener listener;
    public int gender = 0;//0代表未选中，1代表男生，2代表女生
    public static GenderDialog create(Context context, int gender){
        GenderDialog dialog = new GenderDialog();
        Builder builder = new Builder(context);
        builder.setPositiveButton(null, null);
        builder.setNegativeButton(null, null);
        builder.setCustomView(R.layout.dialog_content_select_gender);
        dialog.setBuilder(builder);
        Bundle bundle = new Bundle();
        bundle.putInt("gender", gender);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onContentViewCreated(final View contentView) {
       // Values other than 1 or 2, including the default 0, leave both buttons unchecked.
       int currentGender = getArguments().getInt("gender");
       // The root view of the custom layout must itself be the RadioGroup, or this cast throws.
       RadioGroup radioGroup = (RadioGroup)contentView;
       if(currentGender == 1){
           radioGroup.check(R.id.rb_male);
       }else if(currentGender == 2){
           radioGroup.check(R.id.rb_female);
       }
       radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
           @Override
           public void onCheckedChanged(RadioGroup group, int checkedId) {
               // A checked id matching neither button keeps the previous gender value but still
               // notifies the listener.
               if(checkedId == R.id.rb_male){
                   gender = 1;
               }else if(checkedId == R.id.rb_female){
                   gender = 2;
               }
               if (listener != null) {
                   listener.onGenderSelected(GenderDialog.this, gender);
                   listener = null;
               }
           }
       });
    }

    @Override
    public void onAttachContext(final Context context) {
        super.onAttachContext(context);
        if (context instanceof GenderSelectListener) {
            this.listener = (GenderSelectListener) context;
        }
    }

    public void clearListener() {
        this.listener = null;
    }

    public interface GenderSelectListener {
        void onGenderSelected(GenderDialog dialog, int gender);
    }
}
