/*
 * Hosts the main screen of the tag tracker: a navigation drawer with a user header, and one list
 * fragment that is looked up by its tag. The list is added at once when a user name is known;
 * otherwise it is added when the login screen returns. Messages from the tracker service arrive in
 * handleServiceMessage and are routed to the list fragment, a snackbar, a dialog or a web page.
 * Requests go back to the service through sendServiceRequest and sendServiceCommand. prepareHome
 * starts the service and runs a permission chain that continues across permission and activity
 * results.
 */
package com.zenranor.blehunter.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;
import com.zenranor.blehunter.NutTrackerApplication;
import com.zenranor.blehunter.db.entity.Nut;
import com.zenranor.blehunter.entity.User;
import com.zenranor.blehunter.honest.R;
import com.zenranor.blehunter.service.NutTrackerService;
import com.zenranor.blehunter.ui.widget.CircleImageView;

import app.common.AnalyticsUtils;
import app.common.AppConstants;
import app.common.ImageLoader;
import ble.tracker.CommandFactory;
import app.common.model.UserManager;
import app.shared.core.ui.BaseActivity;
import app.device.setting.NutListFragment;
import app.device.setting.dialog.BaseDialog;
import app.util.PermissionUtils;
import app.util.SnackbarUtils;

import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes tell results apart. Login (100), the permission settings page (101) and the
     * avatar change (20) are handled in onActivityResult; 111 and 112 are matched in
     * onRequestPermissionsResult. The other codes only label the pages that are launched.
     */
    private static final int REQUEST_CODE_LOGIN_V2 = 100;
    private static final int REQUEST_CODE_MAIN_PERMISSION = 101;
    private static final int REQUEST_CODE_MAIN_LOCATION = 112;
    private static final int REQUEST_CODE_PERMISSIONS = 111;
    private static final int REQUEST_CODE_CHANGE_AVATAR = 20;
    private static final int REQ_CODE_DISTURBING_SETTING = 21;
    private static final int REQ_CODE_NOTIFICATION = 22;
    private static final int REQ_CODE_HELP = 23;
    private static final int REQ_CODE_BUY = 24;
    private static final int REQ_CODE_FEEDBACK = 25;
    private static final int REQ_CODE_ABOUT = 26;
    private static final int REQ_CODE_SETTING = 27;

    /**
     * Taken from the drawer header in setupDrawer. They stay null before that call, or if the
     * header lacks these views, so every use checks for null.
     */
    public CircleImageView mAvatarView;
    public TextView mNameView;

    /**
     * Makes startPermissionFlow run only once. onCreate resets it when a user exists, and a
     * successful login resets it too, so each session asks again.
     */
    public boolean mPermissionInitialized;

    /**
     * Created during construction on the main thread. Its posts, including those from the
     * background executor in refreshNutList, therefore run on the UI thread.
     */
    public Handler mHandler = new Handler();

    /**************************
     * open device scanning after 600ms
     **************************/
    public final void openScanDeviceLater() {
        // showHomeFragment commits asynchronously, so right after login the list fragment may not
        // be findable yet. The 600 ms delay (6 * 100) gives it time to attach. Any exception from
        // starting the scan is printed and swallowed.
        if (null != mHandler) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        MainActivity.this.openScanDevice();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 6 * 100);
        }
    }


    /**
     * let the home fragment open device scanning
     */
    public final void openScanDevice() {
        // Does nothing when the list fragment is not attached, for example before login or after
        // removeHomeFragment.
        Fragment fragment = findFragmentByTag(NutListFragment.TAG);
        if (null != fragment) {
            ((NutListFragment) fragment).openScanDevice();
        }
    }

    public final void showHomeFragment() {
        // Adds rather than replaces. onCreate skips this call when there is saved state, because
        // the fragment manager restores the fragment itself.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fl_frame_container, NutListFragment.newInstance(), NutListFragment.TAG);
        transaction.commit();
    }

    public final void updateUserHeader() {
        User user = UserManager.getInstance().getUser();
        if (null != user) {
            String avatarUrl = user.avatar;
            // An https avatar address is rewritten to http before loading. An empty or null URL
            // goes to the loader unchanged.
            if (!TextUtils.isEmpty(avatarUrl)) {
                avatarUrl = avatarUrl.replace("https://", "http://");
            }
            if (null != mAvatarView) {
                ImageLoader.loadPortrait(mAvatarView, avatarUrl);
            }
            if (null != mNameView) {
                // A null or empty name is shown as an empty string, which also clears any name
                // shown before.
                mNameView.setText(TextUtils.isEmpty(user.name) ? "" : user.name);
            }
        }
    }

    public final void setupDrawer() {
        // On API 21 and up the status bar gets a dark tint whose ARGB value carries a low alpha.
        // Older versions fall back to the translucent-status window flag.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(Color.parseColor("#20111111"));
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        DrawerLayout drawerLayout = findViewById(R.id.main_drawer_layout);
        // The toggle ties the toolbar's drawer icon to the drawer. syncState after adding the
        // listener makes the icon match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, getToolbar(), R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.main_nav_view);
        navigationView.setItemIconTintList(null);
        // Closes the drawer first, then opens the chosen page 100 ms later through the handler.
        // Returning true marks the item as handled.
        navigationView.setNavigationItemSelectedListener((item) -> {
            closeDrawer();
            int menuId = item.getItemId();
            if (null != mHandler) {
                mHandler.postDelayed(() -> navigateToMenuItem(menuId), 100L);
            }
            return true;
        });

        // Header 0 is the first inflated header. A click on the avatar or on the name goes to
        // onClick, which opens the profile editor.
        View headerView = navigationView.getHeaderView(0);
        if (null != headerView) {
            mAvatarView = headerView.findViewById(R.id.civ_avatar);
            if (null != mAvatarView) {
                mAvatarView.setOnClickListener(this);
            }
            mNameView = headerView.findViewById(R.id.tv_name);
            if (null != mNameView) {
                mNameView.setOnClickListener(this);
            }
            updateUserHeader();
        }
        // Outside release builds the message center entry is hidden from the drawer menu.
        if (!AppConstants.IS_RELEASE) {
            navigationView.getMenu().findItem(R.id.nav_menu_message).setVisible(false);
        }
    }

    /**
     * Counts type-24 service messages for the whole life of the activity; nothing resets it.
     */
    public int messageCount = 0;
    
    @Override
    public void handleServiceMessage(Message msg) {
        // Messages that arrive while the activity is finishing are dropped, so no page or dialog
        // opens on a closing screen.
        if (isFinishing()) {
            return;
        }
        Bundle extra = msg.getData();
        switch (msg.what) {
            case 100: {
                // Passes the service's result text and the user id to the feedback form format.
                // Both a logged-in user and non-empty text are required, otherwise nothing opens.
                String msgText = extra.getString("bluetooth_service_extra_result");
                User user = UserManager.getInstance().getUser();
                if (null != user && !TextUtils.isEmpty(msgText)) {
                    Intent feedbackIntent = new Intent(this, JumpWebViewActivity.class);
                    String url = String.format(AppConstants.FEEDBACK_FORM_URL, msgText, user.id);
                    feedbackIntent.putExtra("URL", url);
                    launchPage(feedbackIntent,REQ_CODE_ABOUT);
                }
                break;
            }
            case 101: {
                // A missing key reads as false, so only an explicit true flag opens the
                // termination dialog.
                boolean errorHappened = extra.getBoolean("bluetooth_service_extra_result");
                if (errorHappened) {
                    showServiceTerminatedDialog();
                }
                break;
            }

            case 61: {
                // Command replies: only command code 52 is handled. Its device id and the value
                // read from the bundle go to the list fragment as the tag's new state step; other
                // codes are ignored.
                int cmdCode = CommandFactory.readCmdCode(extra);
                String deviceId = CommandFactory.readDeviceId(extra);
                switch (cmdCode) {
                    case 52: {
                        int step = CommandFactory.readValueCopy(extra);
                        Fragment fragment = findFragmentByTag(NutListFragment.TAG);
                        if (null != fragment) {
                            ((NutListFragment) fragment).updateNutState(deviceId, step);
                        }
                    }
                    break;
                }
                break;
            }
            case 24: {
                extra.getString("device_id", null);
                // Example: the first type-24 message makes the count 1 (odd, no hint), the second
                // makes it 2 (hint shown), and the third makes it 3 (no hint).
                messageCount++;
                // only every second message shows the repair hint
                if(messageCount%2==0) {
                    showRepairError(0);
                }
                break;
            }
        }
    }

    public final void showRepairError(int mode) {
        // The snackbar is anchored to the fragment container. Its action opens the repair screen
        // only for mode 0, which is the only value this class passes.
        SnackbarUtils.showSnackbarWithResIds(findViewById(R.id.fl_frame_container),
                R.string.repair_connect_error_tips, R.string.repair_connect_error_action,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mode == 0) {
                            Intent startIntent = new Intent(MainActivity.this, RepairActivity.class);
                            startActivity(startIntent);
                        }
                    }
                });
    }

    public void requestNutDetail(Nut nut) {
        if (null != nut) {
            // A tag without a device id is skipped, since the request is keyed by that id.
            if (!TextUtils.isEmpty(nut.deviceId)) {
                Bundle data = new Bundle();
                data.putString("device_id", nut.deviceId);
                // The int deviceName goes under the "device_name" key, so the receiver must read it
                // as an int.
                data.putInt("device_name", nut.deviceName);
                // Request 6 asks the service about one tag. refreshNutList sends one such request
                // for each pending tag.
                sendServiceRequest(6, data);
            }
        }
    }

    /*************************
     * home list
     *************************/

    /** The home list is on screen: the activity links to the BLE service and gets its replies. */
    public void notifyFragmentStarted() {
        registerReceiver();
    }

    public void notifyFragmentStopped() {
        unregisterReceiver();
    }

    /** Before the list shows: the tracker service runs and the permissions are asked for. */
    public void prepareHome() {
        // The service is started before the permission chain, so it is already running when a
        // granted permission batch sends it command 8.
        startTrackerService();
        startPermissionFlow();
    }

    /** Hands every bound tag to the BLE service (request 6), read from the database. */
    public void refreshNutList() {
        NutTrackerApplication app = NutTrackerApplication.getInstance();
        // The database is read on the background executor. The list is then posted back through
        // mHandler, so requestNutDetail runs on the main thread; an empty list sends nothing.
        app.mAppExecutors.getBackgroundExecutor().execute(() -> {
            List<Nut> nuts = app.getDatabase().getNutDao().getPending();
            mHandler.post(() -> {
                for (Nut nut : nuts) {
                    requestNutDetail(nut);
                }
            });
        });
    }

    /** Once linked, the service is given the tags again, since requests sent before are lost. */
    @Override
    public void requestDeviceInfo() {
        refreshNutList();
    }

    /** A tag the service reports in range: its new status is kept in the database. */
    public void updateNutStatus(Nut nut) {
        // updateState changes the tag's fields first, and updateNut then stores the changed tag,
        // so the two calls must stay in this order.
        nut.updateState();
        updateNut(nut);
    }

    /*************************
     * tracker service
     *************************/
    public void startTrackerService() {
        Intent intent = new Intent(this, NutTrackerService.class);
        // The action and the is_active extra go to the service with the start request. If the
        // platform refuses the start, the exception is printed and ignored, and the service stays
        // down until the next call.
        intent.setAction("com.nutspace.action.start.service");
        intent.putExtra("is_active", true);
        try {
            startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void showServiceTerminatedDialog() {
        // Neither back nor a touch outside closes the dialog, so the user must choose to dismiss
        // it or to open the permission settings screen. Both choices are logged to analytics.
        BaseDialog.Builder builder = new BaseDialog.Builder(this);
        builder.setTitle(getString(R.string.app_name));
        builder.setMessageRes(R.string.dmsg_monitor_service_terminated);
        builder.setCancelable(false);
        builder.setCancelableOnTouchOutside(false);

        builder.setNegativeButton(R.string.dbtn_iknow, (dialog, which) -> {
            AnalyticsUtils.onEvent(this, "dialog_open_permission_cancel");
        });
        builder.setPositiveButton(R.string.dbtn_confirm, (dialog, which) -> {
            Intent intent = new Intent(this, PermissionSettingsActivity.class);
            startActivity(intent);
            AnalyticsUtils.onEvent(this, "dialog_open_permission_confirm");
        });
        BaseDialog baseDialog = builder.build();
        baseDialog.showDialog(this);
    }

    public final void refreshUserState() {
        // Called after login and after a return from the profile editor: it closes the drawer and
        // then reloads the avatar and name.
        closeDrawer();
        updateUserHeader();
    }

    public boolean checkLocationPermission() {
        // Returns true only when checkRequiredPermissions reports true for request 111. In that
        // case, if PermissionUtils confirms the permissions, onPermissionsGranted runs now.
        // Otherwise the settings page opens with request 101, and its return in onActivityResult
        // also calls onPermissionsGranted.
        boolean hasPermission = false;
        if (checkRequiredPermissions(REQUEST_CODE_PERMISSIONS)) {
            if (PermissionUtils.hasPermission(this)) {
                onPermissionsGranted();
            } else {
                openPermissionSettings(REQUEST_CODE_MAIN_PERMISSION);
            }
            hasPermission = true;
        }
        return hasPermission;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setupDrawer();
        // Without a user name the home fragment is not shown here; it is added in onActivityResult
        // after a successful login. A recreated screen gets it back from its saved state.
        if (UserManager.getInstance().hasUserName()) {
            if (savedInstanceState == null) {
                showHomeFragment();
            }
            // Lets prepareHome run the permission chain once for this screen.
            mPermissionInitialized = false;
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, REQUEST_CODE_LOGIN_V2);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The add action starts device scanning in the list fragment; super still receives every
        // item.
        if (id == R.id.action_add) {
            openScanDevice();
            AnalyticsUtils.onEvent(this, "popup_window_bind_hardware");
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        // Removes the list fragment before the activity is torn down.
        removeHomeFragment();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If there is still no user name after the login screen, the app closes. On success the
        // header is refreshed, the list is added and the permission flag is reset. The data Intent
        // decides the next step. If data is null, isEmptyNuts stays false and the push client
        // starts. If data is present but has no isEmpty extra, the value defaults to true and a
        // scan opens 600 ms later.
        if (requestCode == REQUEST_CODE_LOGIN_V2) {
            if (UserManager.getInstance().hasUserName()) {
                refreshUserState();
                showHomeFragment();
                mPermissionInitialized = false;
                boolean isEmptyNuts = false;
                if (null != data) {
                    isEmptyNuts = data.getBooleanExtra("isEmpty", true);
                }
                if (isEmptyNuts) {
                    openScanDeviceLater();
                } else {
                    if (null != NutTrackerApplication.getInstance()) {
                        NutTrackerApplication.getInstance().startPushClient();
                    }
                }
            } else {
                finish();
            }
        } else if (requestCode == REQUEST_CODE_MAIN_PERMISSION) {
            // A return from the permission settings page (101) continues with
            // onPermissionsGranted, whatever the user changed there.
            onPermissionsGranted();
        } else if (requestCode == REQUEST_CODE_CHANGE_AVATAR) {
            refreshUserState();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String action = intent.getAction();
        // Logout removes the list and sends the user through login again. The result returns to
        // the login branch of onActivityResult, which adds the list back.
        if ("com.nutspace.action.logout".equals(action)) {
            removeHomeFragment();

            Intent loginIntent = new Intent(this, LoginActivity.class);
            startActivityForResult(loginIntent, REQUEST_CODE_LOGIN_V2);
        } else if ("com.nutspace.action.resume.main".equals(action)) {
            // A tag in show_nut_detail opens its settings page with the bind guide, after
            // resetPageState. The restart_service extra is checked on its own and restarts the
            // tracker service.
            Nut nut = intent.getParcelableExtra("show_nut_detail");
            if (null != nut) {
                resetPageState();
                Intent detailIntent = new Intent(this, NutSettingActivity.class);
                detailIntent.putExtra("nut", nut);
                detailIntent.putExtra("show_bind_guide", true);
                startActivity(detailIntent);
            }
            if (intent.getBooleanExtra("restart_service", false)) {
                startTrackerService();
            }
        } else if ("com.nutspace.action.back.launcher".equals(action)) {
            // This action behaves like a press of the back button.
            onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // The name and the avatar both open the profile editor with request 20. Its result
        // refreshes the header.
        switch (v.getId()) {
            case R.id.tv_name:
            case R.id.civ_avatar:
                startPageActivity(REQUEST_CODE_CHANGE_AVATAR, MeEditActivity.class);
                closeDrawer();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // After the first permission batch (111), command 8 goes to the service only when every
        // result is granted. The location request follows either way, and its result (112) ends
        // the chain in onLocationPermissionChecked.
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            if (allGranted(grantResults)) {
                sendServiceCommand(8);
            }
            requestLocationPermission(REQUEST_CODE_MAIN_LOCATION);
        } else if (requestCode == REQUEST_CODE_MAIN_LOCATION) {
            onLocationPermissionChecked();
        }
    }

    public void startPermissionFlow() {
        // Runs once until the flag is reset. Location is requested only when
        // checkLocationPermission returns true. onLocationPermissionChecked runs here only when
        // the request reports the permission already granted; otherwise it runs from the 112
        // result.
        if (!mPermissionInitialized) {
            preparePermissionFlow();
            if (checkLocationPermission()) {
                boolean granted = requestLocationPermission(REQUEST_CODE_MAIN_LOCATION);
                if (granted) {
                    onLocationPermissionChecked();
                }
            }
            mPermissionInitialized = true;
        }
    }

    public void removeHomeFragment() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if (null != transaction) {
            // If no list fragment is attached, an empty transaction is still committed.
            Fragment fragment = findFragmentByTag(NutListFragment.TAG);
            if (null != fragment) {
                transaction.remove(fragment);
            }
            // Allows state loss because this also runs from onDestroy and on logout, when the
            // activity's state may already be saved and a plain commit would throw.
            transaction.commitAllowingStateLoss();
        }
    }

    public final Fragment findFragmentByTag(final String tag) {
        // A null or empty tag returns null without querying the fragment manager.
        if (TextUtils.isEmpty(tag)) {
            return null;
        }
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    public final void closeDrawer() {
        DrawerLayout drawer = findViewById(R.id.main_drawer_layout);
        // Only the drawer at the start edge is checked and closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }
    }

    public final void startPageActivity(int pageRequestCode, Class pageClazz) {
        Intent intent = new Intent(this, pageClazz);
        User user;
        // Only the help, feedback and buy pages get a URL extra. The feedback URL and the release
        // buy URL end with the user id, and they get no URL when no user is logged in. Outside
        // release builds, the buy page picks its address by IS_ENABLED, then IS_LOG_ENABLED, and
        // otherwise gets none.
        switch (pageRequestCode) {
            case REQ_CODE_HELP:
                intent.putExtra("URL", AppConstants.INTRODUCTION_URL);
                break;
            case REQ_CODE_FEEDBACK:
                user = UserManager.getInstance().getUser();
                if (null != user) {
                    intent.putExtra("URL", AppConstants.FEEDBACK_URL + user.id);
                }
                break;
            case REQ_CODE_BUY:
                if (AppConstants.IS_RELEASE) {
                    user = UserManager.getInstance().getUser();
                    if (null != user) {
                        intent.putExtra("URL", AppConstants.SHOP_URL + user.id);
                    }
                } else if (AppConstants.IS_ENABLED) {
                    intent.putExtra("URL", "https://store-one.example/");
                } else if (AppConstants.IS_LOG_ENABLED) {
                    intent.putExtra("URL", "https://store-two.example/");
                }
                break;
            default:
                break;
        }
        launchPage(intent, pageRequestCode);
    }

    public final void navigateToMenuItem(int menuId) {
        Class clazz = null;
        // clazz stays null for the doctor item and for any unknown id, so no page opens and the -1
        // code is never used. The doctor item only sends service command 100.
        int requestCode = -1;
        switch (menuId) {
            case R.id.nav_menu_setting:
                clazz = SettingActivity.class;
                requestCode = REQ_CODE_SETTING;
                break;
            case R.id.nav_menu_message:
                clazz = NotificationCenterActivity.class;
                requestCode = REQ_CODE_NOTIFICATION;
                break;
            case R.id.nav_menu_disturb:
                clazz = NotDisturbSettingActivity.class;
                requestCode = REQ_CODE_DISTURBING_SETTING;
                break;
            case R.id.nav_menu_help:
                clazz = JumpWebViewActivity.class;
                requestCode = REQ_CODE_HELP;
                break;
            case R.id.nav_menu_buy:
                clazz = JumpWebViewActivity.class;
                requestCode = REQ_CODE_BUY;
                AnalyticsUtils.onEvent(this, "app_settings_official_store");
                break;
            case R.id.nav_menu_feedback:
                clazz = JumpWebViewActivity.class;
                requestCode = REQ_CODE_FEEDBACK;
                AnalyticsUtils.onEvent(this, "app_settings_feedback");
                break;
            case R.id.nav_menu_about:
                clazz = AboutUsActivity.class;
                requestCode = REQ_CODE_ABOUT;
                break;
            case R.id.nav_menu_nut_doctor:
                sendServiceCommand(100);
                // falls through
            default:
                break;
        }
        if (null != clazz) {
            startPageActivity(requestCode, clazz);
        }
    }
}
