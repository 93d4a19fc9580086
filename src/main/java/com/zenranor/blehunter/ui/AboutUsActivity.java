package com.zenranor.blehunter.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenranor.blehunter.honest.R;
import com.zenranor.blehunter.rxApi.model.ApiError;

import app.common.AnalyticsUtils;
import app.common.AppConstants;
import app.common.model.UserManager;
import app.api.ApiClient;
import app.api.ErrorHandler;
import app.api.StringCallback;
import app.shared.core.ui.BaseActivity;
import app.device.setting.dialog.LoadingDialog;
import app.device.setting.dialog.ProgressDialogFragment;
import app.util.SettingsStore;
import app.util.ToastUtils;

import java.util.Calendar;

import org.json.JSONObject;
import timber.log.Timber;

/**
 * Description: 关于xxx界面
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        setTitleRes(R.string.more_list_about);
        initViews();
        setEnterTransition(R.transition.slide_from_right);

    }

    public void initViews() {
        // Starts empty, so if the package lookup fails only the app name and a trailing space are
        // shown.
        String appVersionName = "";
        findViewById(R.id.tv_privacy_agreement).setOnClickListener(this);
        findViewById(R.id.tv_use_clause).setOnClickListener(this);
        findViewById(R.id.iv_about_icon).setOnClickListener(this);

        // The check-version row gets a listener only in release builds; otherwise it is removed
        // from the layout.
        if (AppConstants.IS_RELEASE) {
            findViewById(R.id.tv_new_version).setOnClickListener(this);
        } else {
            findViewById(R.id.tv_new_version).setVisibility(View.GONE);
        }

        try {
            appVersionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            // In test mode the version also shows the build number, e.g. "2.1.0(215)".
            if (UserManager.getInstance().isTestMode()) {
                appVersionName += ("(" + getPackageManager().getPackageInfo(getPackageName(), 0).versionCode + ")");
            }
        } catch (PackageManager.NameNotFoundException e) {
            Timber.d(e, "get version name exception");
        }

        ((TextView) findViewById(R.id.tv_about_name_and_version)).setText(String.format("%s %s", getString(R.string.app_name), appVersionName));
        // The year comes from the device clock when the views are built and fills the
        // about_copyright string resource.
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        ((TextView) findViewById(R.id.tv_about_copyright)).setText(getString(R.string.about_copyright, currentYear));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_privacy_agreement:
                // Both legal links open the same web activity through its "URL" extra and differ
                // only in the AppConstants address.
                Intent intent = new Intent();
                intent.setClass(AboutUsActivity.this, JumpWebViewActivity.class);
                intent.putExtra("URL", AppConstants.PRIVACY_POLICY_URL);
                this.startActivity(intent);
                break;
            case R.id.tv_use_clause:
                Intent intent1 = new Intent();
                intent1.setClass(AboutUsActivity.this, JumpWebViewActivity.class);
                intent1.putExtra("URL", AppConstants.USER_AGREEMENT_URL);
                this.startActivity(intent1);
                break;
            // Reachable only in release builds, since only they attach this listener; the
            // analytics event is sent right after the asynchronous request is queued.
            case R.id.tv_new_version: {
                checkNewVersion();
                AnalyticsUtils.onEvent(this, "new_version_check");
            }
            default:
                break;
        }
    }

    public final void checkNewVersion() {
        // Both callbacks dismiss the progress dialog first, before they handle the reply or the
        // error.
        LoadingDialog.showLoading(this);
        ApiClient.getService().version()
                .enqueue(new StringCallback() {
                    @Override
                    public void onSuccess(String response) {
                        ProgressDialogFragment.dismissProgress(AboutUsActivity.this);
                        JSONObject result = ApiClient.parseJson(response);
                        // optString yields "" for a missing key; these two strings are used only
                        // in the log line.
                        String versionName = result.optString("versionName");
                        String versionCode = result.optString("versionCode");
                        // Stays 0 if the package lookup fails, so any positive server code then
                        // counts as newer.
                        int currentCode = 0;

                        try {
                            currentCode = getPackageManager()
                                    .getPackageInfo(getPackageName(), 0).versionCode;
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }

                        // The server code is compared as an integer with the installed one, e.g.
                        // server "216" against installed 215 opens the update dialog; a reply
                        // without a code reads as 0.
                        if (result.optInt("versionCode") > currentCode) {
                            // a newer version is available
                            Timber.i("versionName is %s Code is %s", versionName, versionCode);
                            // The full reply is stored before showUpdateDialog runs.
                            SettingsStore.saveString(AboutUsActivity.this, "version_info", response);
                            showUpdateDialog();

                        } else {
                            ToastUtils.showTextToast(AboutUsActivity.this, R.string.is_new_version);
                        }
                    }

                    @Override
                    public void onError(ApiError error) {
                        ProgressDialogFragment.dismissProgress(AboutUsActivity.this);
                        ErrorHandler.handleError(AboutUsActivity.this, error.errorCode, error.errorMsg);
                    }
                });
    }
}
