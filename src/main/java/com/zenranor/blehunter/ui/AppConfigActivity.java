/*
 * Lets the user pick an alarm delay from a fixed list and stores it on the current user. initViews
 * shows user.alarmDelay followed by "s". Tapping the row opens a NumberPickerDialog tagged
 * "picker_number" with the current value selected. onButtonClick reads the choice, updates the
 * label and calls saveDelay, which writes the value to the User and saves it through UserManager.
 */
package com.zenranor.blehunter.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.zenranor.blehunter.entity.User;
import com.zenranor.blehunter.honest.R;

import app.common.model.UserManager;
import app.shared.core.ui.BaseActivity;
import app.device.setting.dialog.ButtonClickListener;
import app.device.setting.dialog.NumberPickerDialog;

/**
 * Description: app config
 */
public class AppConfigActivity extends BaseActivity implements View.OnClickListener, ButtonClickListener {

    /**
     * Each option is later passed to Integer.parseInt, so every entry must be an integer string;
     * "-1" is stored as -1.
     */
    public static final String[] delayOptions = new String[]{"-1", "0", "3", "5", "10", "15"};

    public User user;

    public TextView delayAlarmView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_config);
        setTitleRes(R.string.app_config_title);
        // The screen needs a current user; checkNotNull runs before the field is set.
        User currentUser = UserManager.getInstance().getUser();
        checkNotNull(currentUser);
        user = currentUser;
        initViews();
    }

    public final void initViews() {
        findViewById(R.id.ll_delay_alarm).setOnClickListener(this);

        delayAlarmView = findViewById(R.id.tv_delay_alarm);
        if (delayAlarmView != null && user != null) {
            delayAlarmView.setText(user.alarmDelay + "s");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_delay_alarm:
                NumberPickerDialog
                        .create(this, R.string.app_config_delay_alarm, user == null ? "0" : ("" + user.alarmDelay), delayOptions, this)
                        .showDialog(this, "picker_number");
                break;

            default:
                break;
        }
    }

    @Override
    public void onButtonClick(DialogFragment dialogFragment, int rspCode) {
        String dialogTag = dialogFragment.getTag();
        // Dispatches on the tag given to showDialog; any other tag does nothing.
        switch (dialogTag) {
            case "picker_number":
                String currentSelection = ((NumberPickerDialog) dialogFragment).getSelectedValue();
                delayAlarmView.setText(currentSelection + "s");
                // For example, choosing "10" shows "10s" and stores 10 on the user.
                saveDelay(Integer.parseInt(currentSelection));
                break;
        }
    }

    public final void saveDelay(int second) {
        if (user != null) {
            user.alarmDelay = second;
            UserManager.getInstance().saveUser(user);
        }
    }
}
