/*
 * Settings sub-screen that inflates its layout and sends taps on two entries to methods on the
 * hosting activity, which is cast to NutSettingActivity. onCreateView inflates the layout and then
 * calls setupClickListeners; onClick gets the host again and dispatches by view id.
 */
package app.device.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.zenranor.blehunter.honest.R;
import com.zenranor.blehunter.ui.NutSettingActivity;

public class SharedDeviceSettingFragment extends TransitionFragment implements View.OnClickListener {

    public static final String TAG = SharedDeviceSettingFragment.class.getSimpleName();


    public static SharedDeviceSettingFragment newInstance() {
        return new SharedDeviceSettingFragment();
    }

    public final void setupClickListeners(View view) {
        NutSettingActivity activity = (NutSettingActivity) getActivity();
        // Listeners are left unset when the view, the host or its nut is missing, so the two
        // entries then do nothing when tapped.
        if (view == null || activity == null || activity.nut == null) {
            return;
        }

        view.findViewById(R.id.tv_qa).setOnClickListener(this);
        view.findViewById(R.id.tv_about_nut).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        NutSettingActivity activity = (NutSettingActivity) getActivity();
        if (activity == null) {
            return;
        }

        // Any other id falls through with no action.
        switch (v.getId()) {
            case R.id.tv_qa:
                activity.openQa();
                break;
            case R.id.tv_about_nut:
                activity.openAboutNut();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_device_setting_sub, container, false);
        setupClickListeners(root);
        return root;
    }

}
