/*
 * Screen for editing the signed-in user's profile (avatar, name, gender, phone and email binding)
 * and for logging out. onCreate binds the views, fills them from the user held by UserManager, and
 * observes the nut list view model so the nuts field mirrors its latest list. Clicks open dialogs
 * or binding screens, and their callbacks write the change into the user and pass it to saveUser,
 * which stores it and calls onUserChanged. The avatar path runs through the camera permission,
 * then the photo sheet, then cropping, then onActivityResult. Logout reads nuts so that its
 * confirm dialog can name nuts whose sync state is not 0.
 */
package com.zenranor.blehunter.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;

import com.zenranor.blehunter.NutTrackerApplication;
import com.zenranor.blehunter.db.entity.Nut;
import com.zenranor.blehunter.entity.User;
import com.zenranor.blehunter.honest.R;
import com.zenranor.blehunter.rxApi.model.ApiError;
import com.zenranor.blehunter.ui.widget.ShadowCircleImageView;

import app.common.AnalyticsUtils;
import app.common.ImageLoader;
import app.common.model.UserManager;
import app.api.ApiClient;
import app.api.StringCallback;
import app.shared.core.ui.BaseActivity;
import app.device.setting.dialog.BottomSheetDialog;
import app.device.setting.dialog.ButtonClickListener;
import app.device.setting.dialog.GenderDialog;
import app.device.setting.dialog.InputDialog;
import app.device.setting.dialog.LoadingDialog;
import app.device.setting.dialog.MessageDialog;
import app.device.setting.dialog.PickPhotoDialog;
import app.device.setting.dialog.ProgressDialogFragment;
import app.util.DeviceIdUtils;
import app.util.ImageCropper;
import app.util.TimeFormatter;
import app.util.ToastUtils;
import app.viewmodel.NutListViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for every row it binds and as the result listener for the input,
 * photo-sheet and gender dialogs, so each dialog reports back through one of the callbacks below.
 */
public class MeEditActivity extends BaseActivity implements View.OnClickListener, ButtonClickListener, BottomSheetDialog.ResultListener, GenderDialog.GenderSelectListener {

    /**
     * Passed to ensurePermission and matched again in onRequestPermissionsResult, where a grant
     * opens the photo sheet.
     */
    private static final int PERMISSION_REQUEST_CAMERA = 101;
    /**
     * Result code that onActivityResult treats as a finished avatar crop.
     */
    private static final int REQ_CROP_PIC = 6709;
    /**
     * Both binding request codes lead to the same redraw in onActivityResult.
     */
    private static final int REQ_CODE_BIND_PHONE = 4;
    private static final int REQ_CODE_BIND_EMAIL = 5;
    public ShadowCircleImageView avatarView;
    public TextView nameView;
    public TextView genderView;
    public TextView phoneBindView;
    public TextView emailBindView;
    /**
     * Created non-null and only refilled in place by the observer, so getNutNames can read it
     * before the first update.
     */
    public List<Nut> nuts = new ArrayList<>();

    /**
     * Returns the same list instance, not a copy, so clearing it through this accessor changes the
     * field.
     */
    public static List getNuts(MeEditActivity meEditActivity) {
        return meEditActivity.nuts;
    }

    /**
     * With no user the screen goes straight to login. Otherwise the dialog depends on getNutNames:
     * with nuts A (sync 0) and B (sync 1), names is "\"B\"", so the force-quit message, the
     * force-logout button and the "force_logout" event are used. Confirming calls logout, and
     * cancelling only dismisses.
     */
    public void confirmLogout() {
        User user = UserManager.getInstance().getUser();
        if (user == null) {
            goToLogin();
            return;
        }
        int dbtn_logout;
        String nutNames = getNutNames();
        String message = TextUtils.isEmpty(nutNames) ? getString(R.string.dmsg_quit): getString(R.string.dmsg_force_quit,nutNames);
        if (TextUtils.isEmpty(nutNames)) {
            dbtn_logout = R.string.dbtn_logout;
        } else {
            dbtn_logout = R.string.dbtn_force_logout;
        }
        MessageDialog.createDialog(MeEditActivity.this, "", message, false, dbtn_logout, (dialog, which) -> {
            AnalyticsUtils.onEvent(MeEditActivity.this, TextUtils.isEmpty(nutNames)? "logout":"force_logout");
            logout();
        }, R.string.dbtn_cancel
                , (dialog, which) -> dismissDialog())
        .showDialog(MeEditActivity.this);
    }

    // Quoted, comma-separated names of the nuts whose sync state is not 0
    public final String getNutNames() {
        String names = "";
        if (nuts == null || nuts.isEmpty()) {
            return names;
        }
        // Example: syncStates 0, 1, 2 for A, B, C give "\"B\",\"C\""; if every state is 0 the
        // result stays empty.
        for (Nut nut : nuts) {
            if (nut.syncState != 0) {
                // The comma goes before every listed name but the first, so none trails.
                if (names.isEmpty()) {
                    names = names + "\"" + nut.itemName + "\"";
                } else {
                    names = names + ",\"" + nut.itemName + "\"";
                }
            }
        }
        return names;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results from any request are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQ_CROP_PIC: {
                    User user = UserManager.getInstance().getUser();
                    String path = ImageCropper.getCroppedPath(data);
                    user.avatar = path;
                    ImageLoader.loadPortrait(avatarView, path);
                    saveUser(user);
                    break;
                }
                case REQ_CODE_BIND_PHONE:
                case REQ_CODE_BIND_EMAIL: {
                    refreshUserViews();
                    break;
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_name_setting: {
                User currentUser = UserManager.getInstance().getUser();
                if (currentUser == null) {
                    break;
                }
                // The current name prefills the dialog, 20 is passed as its limit, and this
                // activity receives the button click.
                InputDialog.newInstanceWithLimit(
                        MeEditActivity.this,
                        currentUser.name, MeEditActivity.this, 20).show(getSupportFragmentManager(), "input_text");
                break;
            }
            case R.id.riv_avatar: {
                // If ensurePermission returns false, no sheet opens here;
                // onRequestPermissionsResult opens it for the same request code once the
                // permission is granted.
                if (!ensurePermission(PERMISSION_REQUEST_CAMERA)) {
                    return;
                }
                BottomSheetDialog sheetDialog = PickPhotoDialog.newInstance();
                sheetDialog.setResultListener(MeEditActivity.this);
                sheetDialog.showBottomSheet(getSupportFragmentManager());
                break;
            }
            case R.id.rl_phone_bind: {
                User currentUser = UserManager.getInstance().getUser();
                if (currentUser == null) {
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(this, BindPhoneActivity.class);
                // bind_type 100 asks the phone screen to bind a number, and 101 is sent when the
                // user already has one.
                if (TextUtils.isEmpty(currentUser.getPhone())) {
                    intent.putExtra("bind_type", 100);
                } else {
                    intent.putExtra("bind_type", 101);
                }
                startActivityForResult(intent, REQ_CODE_BIND_PHONE);
                break;
            }
            case R.id.rl_email_bind: {
                User currentUser = UserManager.getInstance().getUser();
                if (currentUser == null) {
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(this, BindEmailActivity.class);
                // Checked in order WeChat (100), QQ (102), email (101); when none is bound no
                // bind_type extra is added.
                if (currentUser.isWechatBound()) {
                    intent.putExtra("bind_type", 100);
                } else if (currentUser.isQqBound()) {
                    intent.putExtra("bind_type", 102);
                } else if (currentUser.isEmailBound()) {
                    intent.putExtra("bind_type", 101);
                }
                startActivityForResult(intent, REQ_CODE_BIND_EMAIL);
                break;
            }
            case R.id.btn_logout: {
                confirmLogout();
                break;
            }
            case R.id.rl_gender_setting: {
                User user = UserManager.getInstance().getUser();
                if (user != null) {
                    // The dialog starts on the stored gender, and the choice comes back through
                    // onGenderSelected.
                    GenderDialog genderDialog = GenderDialog.create(this, user.gender);
                    genderDialog.show(getSupportFragmentManager(), "selectGender");
                }
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_me_edit);
        setToolbarTitle(R.string.title_personal);
        bindViews();
        refreshUserViews();
        observeNuts(getNutListViewModel());
        applyTransition(R.transition.slide_from_right);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Opens the same photo sheet as the avatar click, but only for the camera request code and
        // only when the grant succeeded.
        if (requestCode == PERMISSION_REQUEST_CAMERA && isPermissionGranted(grantResults)) {
            BottomSheetDialog sheetDialog = PickPhotoDialog.newInstance();
            sheetDialog.setResultListener(MeEditActivity.this);
            sheetDialog.showBottomSheet(getSupportFragmentManager());
        }
    }

    /**
     * On success the user is cleared, push stops and login opens. On error only the progress is
     * hidden, so the user stays signed in on this screen.
     */
    public final void logout(){
        // When offline, the method says so and returns before any loading dialog is shown and no
        // logout request is sent.
        if(!DeviceIdUtils.isNetworkConnected(this)){
            setLoading(false);
            ToastUtils.showWarningToast(this, R.string.error_no_network);
            return;
        }
        LoadingDialog.showLoading(this);
        ApiClient.getService().logout().enqueue(new StringCallback() {
            @Override
            public void onSuccess(String data) {
                ProgressDialogFragment.dismissProgress(MeEditActivity.this);
                setLoading(false);
                // Signed out: the user goes, push stops, and MainActivity asks for a login.
                UserManager.getInstance().clearUser();
                NutTrackerApplication.getInstance().stopPushClient();
                goToLogin();
            }

            @Override
            public void onError(ApiError error) {
                ProgressDialogFragment.dismissProgress(MeEditActivity.this);
                setLoading(false);
            }
        });
    }

    /**
     * With no user, every view keeps its current content. Gender text is set only when the name is
     * non-empty and the gender is 1 or 2; any other value leaves the label as it was.
     */
    public void refreshUserViews() {
        User currentUser = UserManager.getInstance().getUser();
        if (currentUser == null) {
            return;
        }
        ImageLoader.loadPortrait(avatarView, currentUser.avatar);
        if (!TextUtils.isEmpty(currentUser.name)) {
            nameView.setText(currentUser.name);
        }
        if (!TextUtils.isEmpty(currentUser.name)) {
            switch (currentUser.gender) {
                case 1: {
                    genderView.setText(R.string.sex_man);
                    break;
                }
                case 2: {
                    genderView.setText(R.string.sex_women);
                    break;
                }
                default: {
                    break;
                }
            }
        }
        // A stored phone is shown formatted in c6, and an empty one shows the unbind text in c2.
        if (!TextUtils.isEmpty(currentUser.getPhone())) {
            phoneBindView.setText(TimeFormatter.formatPhone(currentUser.getPhone()));
            phoneBindView.setTextColor(resolveColor(R.color.c6));
        } else {
            phoneBindView.setText(R.string.me_edit_third_unbind);
            phoneBindView.setTextColor(resolveColor(R.color.c2));
        }
        // If WeChat is bound the unbind text is shown and the red point is left as it was.
        // Otherwise a bound email shows the formatted address in c6 and hides the point, and an
        // unbound one shows the unverified text in c11 and shows it.
        if (currentUser.isWechatBound()) {
            emailBindView.setText(R.string.me_edit_third_unbind);
            emailBindView.setTextColor(resolveColor(R.color.c2));
        } else {
            String emailText;
            int emailColorId;
            boolean isEmailBound = currentUser.isEmailBound();
            if (isEmailBound) {
                emailText = TimeFormatter.formatEmail(currentUser.emailInfo.address);
            } else {
                emailText = getString(R.string.me_edit_third_unverified);
            }
            if (isEmailBound) {
                emailColorId = R.color.c6;
            } else {
                emailColorId = R.color.c11;
            }
            emailBindView.setText(emailText);
            emailBindView.setTextColor(resolveColor(emailColorId));
            findViewById(R.id.iv_bind_email_red_point).setVisibility(isEmailBound ? View.GONE : View.VISIBLE);
        }
    }

    public void bindViews() {
        // The avatar and name ids are kept in locals because the same views are both stored in
        // fields and given this activity as their click listener.
        int avatarId = R.id.riv_avatar;
        avatarView = findViewById(avatarId);
        int nameId = R.id.tv_name_setting;
        nameView = findViewById(nameId);
        genderView = findViewById(R.id.tv_gender_setting);
        phoneBindView = findViewById(R.id.tv_phone_bind);
        emailBindView = findViewById(R.id.tv_email_bind);
        findViewById(avatarId).setOnClickListener(this);
        findViewById(nameId).setOnClickListener(this);
        findViewById(R.id.rl_gender_setting).setOnClickListener(this);
        findViewById(R.id.rl_phone_bind).setOnClickListener(this);
        findViewById(R.id.rl_email_bind).setOnClickListener(this);
        findViewById(R.id.btn_logout).setOnClickListener(this);
    }

    // Keeps the local nut list in sync with the view model
    public final void observeNuts(NutListViewModel viewModel){
        if(viewModel != null){
            viewModel.getNutsLiveData().observe(this, new Observer<List<Nut>>() {
                @Override
                public void onChanged(@Nullable List<Nut> nuts) {
                    if (nuts != null) {
                        if (getNuts(MeEditActivity.this) != null) {
                            // Clearing and refilling keeps the same list object that the field and
                            // getNuts share.
                            getNuts(MeEditActivity.this).clear();
                            getNuts(MeEditActivity.this).addAll(nuts);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onResult(String tag, Bundle data) {
        switch (tag) {
            case "pick_photo_camera":
            case "pick_photo_gallery": {
                String path = data.getString("pick_photo_path");
                ImageCropper.cropImage(MeEditActivity.this, path);
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void onButtonClick(DialogFragment dialog, int which) {
        String tag = dialog.getTag();
        switch (tag) {
            case "input_text": {
                User user = UserManager.getInstance().getUser();
                String name = ((InputDialog) dialog).getInputText();
                user.name = name;
                nameView.setText(name);
                saveUser(user);
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void onGenderSelected(GenderDialog dialog, int gender) {
        dialog.dismissAllowingStateLoss();
        User user = UserManager.getInstance().getUser();
        user.gender = gender;
        saveUser(user);
        if (!TextUtils.isEmpty(user.name)) {
            switch (user.gender) {
                case 1: {
                    genderView.setText(R.string.sex_man);
                    break;
                }
                case 2: {
                    genderView.setText(R.string.sex_women);
                    break;
                }
            }
        }
        dialog.clearListener();
    }

    /**
     * A null user is ignored. Otherwise it is saved through saveUserWithTime and onUserChanged
     * follows.
     */
    public final void saveUser(User user) {
        if (user != null) {
            UserManager.getInstance().saveUserWithTime(user);
            onUserChanged();
        }
    }
}
