package app.device.setting.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.zenranor.blehunter.honest.R;

/**
 * 通知分享弹窗
 */
public class NotificationShareDialog extends BottomSheetDialog implements View.OnClickListener {
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_content_notification_share, null);
        view.findViewById(R.id.iv_share_wx).setOnClickListener(this);
        view.findViewById(R.id.iv_share_wx_friends).setOnClickListener(this);
        view.findViewById(R.id.iv_share_weibo).setOnClickListener(this);
        view.findViewById(R.id.iv_share_qq).setOnClickListener(this);
        return  view;
    }

    @Override
    public void onClick(View view) {
        // Closes first, whatever was tapped, and then reports the choice.
        dismissAllowingStateLoss();
        String action = "";
        // Each share icon maps to a fixed action string that the result listener matches exactly.
        switch (view.getId()){
            case R.id.iv_share_wx:
                action = "notification_share_1";
                break;
            case R.id.iv_share_wx_friends:
                action = "notification_share_2";
                break;
            case R.id.iv_share_weibo:
                action = "notification_share_3";
                break;
            case R.id.iv_share_qq:
                action = "notification_share_4";
                break;
        }
        // An unknown view id leaves action empty, and a null listener means nobody is told. In both
        // cases the tap only closes the sheet.
        if(!TextUtils.isEmpty(action) && resultListener != null){
            resultListener.onResult(action, null);
        }
    }

    public static NotificationShareDialog newInstance() {
        return new NotificationShareDialog();
    }
}
