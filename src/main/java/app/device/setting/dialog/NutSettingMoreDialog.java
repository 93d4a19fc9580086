/*
 * Offers a bottom sheet of extra actions for a nut's settings and turns each tap into a fixed
 * action string for the result listener. create records whether the nut is editable in both a
 * static field and the arguments. onCreateView reads the arguments and shows either the avatar,
 * name and unbind rows or only the delete-share row. Every tap closes the sheet first.
 */
package app.device.setting.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.zenranor.blehunter.honest.R;

/**
 * 挂件设置页的更多选项弹窗
 */
public class NutSettingMoreDialog extends BottomSheetDialog implements View.OnClickListener {
    /**
     * Static, so every instance shares it. Each sheet sets it from the arguments create() gave it,
     * which a sheet recreated after the process was killed gets back too.
     */
    public static boolean editable = true;
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reading the flag from the arguments keeps a recreated sheet correct. requireArguments
        // throws if the sheet was built without create and has no bundle.
        editable = requireArguments().getBoolean("editable");
        View view = inflater.inflate(R.layout.dialog_content_nut_setting_more, null);
        //可编辑时显示修改头像、修改名称和解绑，否则只显示删除分享
        view.findViewById(R.id.tv_modify_avatar).setVisibility(editable ? View.VISIBLE:View.GONE);
        view.findViewById(R.id.tv_modify_name).setVisibility(editable ? View.VISIBLE:View.GONE);
        view.findViewById(R.id.tv_unbind).setVisibility(editable ? View.VISIBLE:View.GONE);
        view.findViewById(R.id.tv_delete_share).setVisibility(editable ? View.GONE:View.VISIBLE);

        view.findViewById(R.id.tv_modify_avatar).setOnClickListener(this);
        view.findViewById(R.id.tv_modify_name).setOnClickListener(this);
        view.findViewById(R.id.tv_unbind).setOnClickListener(this);
        view.findViewById(R.id.tv_delete_share).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        return  view;
    }

    @Override
    public void onClick(View view) {
        // Dismissing before the switch means cancel, which matches no case, still closes the
        // sheet.
        dismissAllowingStateLoss();
        String action = "";
        // The rows map in order to suffixes 1 to 4. tv_cancel has no case, so its action stays
        // empty.
        switch (view.getId()){
            case R.id.tv_modify_avatar:
                action = "nut_setting_more_1";
                break;
            case R.id.tv_modify_name:
                action = "nut_setting_more_2";
                break;
            case R.id.tv_unbind:
                action = "nut_setting_more_3";
                break;
            case R.id.tv_delete_share:
                action = "nut_setting_more_4";
                break;
        }
        // An empty action, as from cancel, or a null listener sends no result.
        if(!TextUtils.isEmpty(action) && resultListener != null){
            resultListener.onResult(action, null);
        }
    }
    public static NutSettingMoreDialog create(boolean editable) {
        // Every sheet shares this static field, so building a second sheet changes the value the
        // first one sees until its onCreateView sets it again.
        NutSettingMoreDialog.editable = editable;
        Bundle args = new Bundle();
        args.putBoolean("editable", editable);
        return (NutSettingMoreDialog) new NutSettingMoreDialog().withArguments(args);
    }
}
