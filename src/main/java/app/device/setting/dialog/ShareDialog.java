/*
 * Bottom sheet with three share icons. onCreateView inflates the icon layout and makes this
 * fragment the click listener for each icon. A tap dismisses the sheet first and then maps the
 * icon to a fixed event key.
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
 * Share picker sheet that reports the chosen channel to resultListener as an event key.
 */
public class ShareDialog extends BottomSheetDialog implements View.OnClickListener {

    public static ShareDialog newInstance() {
        return new ShareDialog();
    }

    @Override
    public void onClick(View v) {
        dismissAllowingStateLoss();
        // An empty key marks an unmapped id and is filtered out below, so only the three icons
        // produce a result; the result Bundle is always null.
        String eventKey = "";
        switch (v.getId()) {
            case R.id.iv_share_wx:
                eventKey = "look_for_share_1";
                break;
            case R.id.iv_share_sms:
                eventKey = "look_for_share_2";
                break;
            case R.id.iv_share_email:
                eventKey = "look_for_share_3";
                break;
        }
        // No result is delivered when resultListener is null.
        if (!TextUtils.isEmpty(eventKey) && resultListener != null) {
            resultListener.onResult(eventKey, null);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout params are not applied;
        // BottomSheetDialog.onStart sets the window width instead.
        View root = inflater.inflate(R.layout.dialog_content_look_for_share, null);
        root.findViewById(R.id.iv_share_wx).setOnClickListener(this);
        root.findViewById(R.id.iv_share_sms).setOnClickListener(this);
        root.findViewById(R.id.iv_share_email).setOnClickListener(this);
        return root;
    }
}
