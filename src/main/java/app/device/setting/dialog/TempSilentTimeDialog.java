/*
 * Offers a bottom sheet of temporary silent durations, from half an hour to six hours, and sends
 * the chosen one to the result listener as a fixed action string. Each tap first closes the sheet.
 * The cancel row matches no case, so tapping it only closes the sheet.
 */
package app.device.setting.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.zenranor.blehunter.honest.R;

public class TempSilentTimeDialog extends BottomSheetDialog implements View.OnClickListener {
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain all six ids, because the findViewById results are used without
        // null checks.
        View view = inflater.inflate(R.layout.dialog_content_temp_silent_time, null);
        view.findViewById(R.id.tv_half_hour).setOnClickListener(this);
        view.findViewById(R.id.tv_one_hour).setOnClickListener(this);
        view.findViewById(R.id.tv_two_hour).setOnClickListener(this);
        view.findViewById(R.id.tv_four_hour).setOnClickListener(this);
        view.findViewById(R.id.tv_six_hour).setOnClickListener(this);
        view.findViewById(R.id.tv_temp_silent_cancel).setOnClickListener(this);
        return  view;
    }

    public static TempSilentTimeDialog newInstance() {
        return new TempSilentTimeDialog();
    }

    @Override
    public void onClick(View view) {
        dismissAllowingStateLoss();
        String action = "";
        // The suffixes are 1, 2, 3, 4 and 6 for half an hour, one, two, four and six hours, so the
        // suffix is not the hour count: two hours sends temp_silent_time_3.
        switch (view.getId()){
            case R.id.tv_half_hour:
                action = "temp_silent_time_1";
                break;
            case R.id.tv_one_hour:
                action = "temp_silent_time_2";
                break;
            case R.id.tv_two_hour:
                action = "temp_silent_time_3";
                break;
            case R.id.tv_four_hour:
                action = "temp_silent_time_4";
                break;
            case R.id.tv_six_hour:
                action = "temp_silent_time_6";
                break;
        }
        // With no listener set, the choice is dropped once the sheet has closed.
        if(!TextUtils.isEmpty(action) && resultListener != null){
            resultListener.onResult(action, null);
        }
    }
}
