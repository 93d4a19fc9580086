package com.zenranor.blehunter.ui;

import android.os.Bundle;

import com.zenranor.blehunter.entity.User;
import com.zenranor.blehunter.honest.R;

import app.common.AppConstants;
import app.common.model.UserManager;

/**
 * The drawer's "messages": the notices page of the web site (AppConstants.NOTICES_URL) for the
 * signed-in user, shown as JumpWebViewActivity shows a page.
 */
public class NotificationCenterActivity extends JumpWebViewActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        User user = UserManager.getInstance().getUser();
        // The user's id goes in as the access token, as the drawer's feedback page has it.
        getIntent().putExtra("URL", AppConstants.NOTICES_URL + (user == null ? "" : user.id));
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.more_list_notification_center);
    }
}
