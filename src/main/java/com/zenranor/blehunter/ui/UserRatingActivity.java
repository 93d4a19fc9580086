package com.zenranor.blehunter.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.device.setting.dialog.BottomSheetDialog;
import app.device.setting.dialog.UserRatingDialog;

/**
 * Hosts the rating prompt over whatever is open: extras "type" (UserRatingDialog's mode 1..4)
 * and "name" (the tag's name, may be absent). The screen ends with the prompt.
 */
public class UserRatingActivity extends AppCompatActivity implements BottomSheetDialog.DismissCallback {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            int type = getIntent().getIntExtra("type", 1);
            String name = getIntent().getStringExtra("name");
            UserRatingDialog.newInstance(type, name).setDismissCallback(this)
                    .showBottomSheet(getSupportFragmentManager());
        }
    }

    @Override
    public void onDismiss() {
        finish();
    }
}
