/*
 * Shows the Wi-Fi do-not-disturb settings: a switch plus home, company and other rows. Each row
 * opens SelectWiFiActivity with its key in "WIFIConf". After each return and each switch toggle,
 * the row labels are recomputed from UserManager's current user and a local region-change
 * broadcast is sent. A toggle also stores "1" or "0" on the user and passes the user to the host
 * activity.
 */
package app.device.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenranor.blehunter.entity.User;
import com.zenranor.blehunter.honest.R;
import com.zenranor.blehunter.ui.NotDisturbSettingActivity;
import com.zenranor.blehunter.ui.SelectWiFiActivity;

import app.common.model.UserManager;

import java.util.ArrayList;

/**
 * @ 描述：勿扰模式界面
 */

public class WifiNotDisturbFragment extends TransitionFragment implements View.OnClickListener {

    /**
     * One request code serves all three rows, because the result handler only refreshes and need
     * not know which row was chosen.
     */
    private static final int SET_WIFI_REQUEST_CODE = 3;

    private TextView homeWifiStatus;
    private TextView companyWifiStatus;
    private TextView otherWifiStatus;
    private CheckBox notDisturbSwitch;

    /**
     * First read in onCreateView, then replaced by a fresh read from UserManager on each switch
     * toggle.
     */
    private User currentUser;

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_not_distrub_wifi, container, false);
        notDisturbSwitch = contentView.findViewById(R.id.cb_not_disturb);
        homeWifiStatus = contentView.findViewById(R.id.tv_home_wifi_status);
        companyWifiStatus = contentView.findViewById(R.id.tv_company_wifi_status);
        otherWifiStatus = contentView.findViewById(R.id.tv_other_wifi_status);

        // Read before setupListeners, which uses it for the switch's initial state.
        currentUser = UserManager.getInstance().getUser();

        setupListeners(contentView);
        updateWifiStatus();

        return contentView;
    }

    private void setupListeners(View rootView) {
        rootView.findViewById(R.id.rl_not_disturb_home).setOnClickListener(this);
        rootView.findViewById(R.id.rl_not_disturb_company).setOnClickListener(this);
        rootView.findViewById(R.id.rl_not_disturb_other).setOnClickListener(this);
        // Set before the listener is attached so the initial state is not treated as a toggle.
        // With no user, the switch keeps its layout default.
        if (currentUser != null) {
            notDisturbSwitch.setChecked(currentUser.isNotDisturbEnabled());
        }
        notDisturbSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                String status = isChecked ? "1"
                        : "0";
                // The stored user now: the silence side may have saved it since this screen opened.
                currentUser = UserManager.getInstance().getUser();
                if (currentUser != null) {
                    currentUser.setNotDisturbSwitch(status);
                    notifyActivity(currentUser);
                }
                // Runs even when there is no user, so labels and the broadcast still refresh.
                refreshWifiSettings();
            }
        });
    }

    @Override public void onClick(View v) {
        Intent intent = null;
        // The three rows differ only in the key, which matches the keys hasWifiConfig reads. Other
        // ids leave intent null and launch nothing.
        switch (v.getId()) {
        case R.id.rl_not_disturb_home:
            intent = new Intent(getActivity(), SelectWiFiActivity.class);
            intent.putExtra("WIFIConf", "home");
            break;
        case R.id.rl_not_disturb_company:
            intent = new Intent(getActivity(), SelectWiFiActivity.class);
            intent.putExtra("WIFIConf", "company");
            break;
        case R.id.rl_not_disturb_other:
            intent = new Intent(getActivity(), SelectWiFiActivity.class);
            intent.putExtra("WIFIConf", "other");
            break;
        default:
            break;
        }
        if (intent != null) {
            startActivityForResult(intent, SET_WIFI_REQUEST_CODE);
        }
    }

    /**
     * resultCode is not checked, so a cancelled selection also refreshes and broadcasts.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case SET_WIFI_REQUEST_CODE:
            refreshWifiSettings();
            break;
        default:
            break;
        }
    }

    private void refreshWifiSettings() {
        // When the fragment is detached, neither the labels nor the broadcast are updated.
        if (getActivity() != null) {
            updateWifiStatus();
            LocalBroadcastManager.getInstance(getActivity())
                    .sendBroadcast(new Intent("com.nutspace.action.region.change"));
        }
    }

    /**
     * Reads the user from UserManager on each call rather than using currentUser, so it reflects
     * the stored user at call time. Returns true only for a non-empty list under that key.
     */
    public boolean hasWifiConfig(String conf) {
        User user = UserManager.getInstance().getUser();
        if (user == null) {
            return false;
        }
        ArrayList<String> wifis = user.getWifiList(conf);
        if (wifis == null || wifis.isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    private void updateWifiStatus() {
        if (hasWifiConfig("home")) {
            homeWifiStatus.setText(R.string.not_disturb_added);
        } else {
            homeWifiStatus.setText(R.string.not_disturb_add_wifi);
        }

        if (hasWifiConfig("company")) {
            companyWifiStatus.setText(R.string.not_disturb_added);
        } else {
            companyWifiStatus.setText(R.string.not_disturb_add_wifi);
        }

        if (hasWifiConfig("other")) {
            otherWifiStatus.setText(R.string.not_disturb_added);
        } else {
            otherWifiStatus.setText(R.string.not_disturb_add_wifi);
        }
    }

    /**
     * The host must be NotDisturbSettingActivity or the cast throws; when detached, the update is
     * skipped.
     */
    private void notifyActivity(User user) {
        NotDisturbSettingActivity activity = (NotDisturbSettingActivity) getActivity();
        if (activity != null) {
            activity.updateUser(user);
        }
    }

}
