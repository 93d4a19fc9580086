package com.zenranor.blehunter.ui;

import android.os.Bundle;

import com.zenranor.blehunter.entity.User;
import com.zenranor.blehunter.honest.R;

import app.common.model.UserManager;
import app.device.setting.SilenceTimeFragment;
import app.device.setting.WifiNotDisturbFragment;
import app.shared.core.ui.BaseActivity;

/**
 * Do not disturb, opened from the drawer: the silence periods above the trusted Wi-Fi networks.
 * Both fragments hand their changed user to updateUser.
 */
public class NotDisturbSettingActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
        setContentView(R.layout.activity_not_disturb_setting);
        setTitleRes(R.string.not_disturb_setting_title);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_silence_time, new SilenceTimeFragment())
                    .add(R.id.fl_wifi_not_disturb, new WifiNotDisturbFragment())
                    .commit();
        }
    }

    /** Stores the user's do-not-disturb settings. */
    public void updateUser(User user) {
        UserManager.getInstance().saveUserWithTime(user);
    }
}
