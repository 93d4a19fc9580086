/*
 * A screen that asks the server for a captcha for the entered number, then sends the number and
 * the typed captcha as a profile change. On success it copies the phone and country code from the
 * server's reply into the stored user and returns RESULT_OK. On failure ErrorHandler reports the
 * error code and message. Both requests read the country code and phone from the fields at click
 * time through the same helpers.
 */
package com.zenranor.blehunter.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.zenranor.blehunter.entity.User;
import com.zenranor.blehunter.honest.R;
import com.zenranor.blehunter.rxApi.model.ApiError;
import com.zenranor.blehunter.rxApi.model.GetCaptchaRequestBody;
import com.zenranor.blehunter.rxApi.model.ModifyProfileRequestBody;

import app.api.ApiClient;
import app.api.ErrorHandler;
import app.api.StringCallback;
import app.common.JsonUtils;
import app.common.model.UserManager;
import app.shared.core.ui.BaseActivity;
import app.util.PhoneUtil;
import app.util.ToastUtils;

/**
 * Binds a phone number to the account with a captcha sent to it, or changes it (extra "bind_type"
 * 100: none is bound, 101: one is).
 */
public class BindPhoneActivity extends BaseActivity {
    public TextView countryCodeView;
    public EditText phoneView;
    public EditText captchaView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
        setContentView(R.layout.activity_bind_phone);
        // Any value other than 101, including a missing extra, gives the bind title. The extra
        // changes nothing else on this screen.
        int bindType = getIntent().getIntExtra("bind_type", 100);
        setTitle(bindType == 101 ? R.string.title_activity_modify_phone : R.string.title_activity_bind_phone);
        countryCodeView = findViewById(R.id.tv_country_code);
        phoneView = findViewById(R.id.et_phone);
        captchaView = findViewById(R.id.et_captcha);
        countryCodeView.setText(PhoneUtil.getUserCallingCode(this));
        findViewById(R.id.btn_captcha).setOnClickListener(v -> requestCaptcha());
        findViewById(R.id.btn_submit).setOnClickListener(v -> submit());
    }

    public void requestCaptcha() {
        // Only the captcha request checks the number. submit reads the fields again and does not
        // repeat this check.
        if (!PhoneUtil.isValidPhoneInput(countryCodeView, phoneView)) {
            ToastUtils.showWarningToast(this, R.string.login_error_phone);
            return;
        }
        ApiClient.getService().getCaptcha("bind", new GetCaptchaRequestBody(countryCode(), phone()))
                .enqueue(new StringCallback() {
                    @Override
                    public void onSuccess(String reply) {
                        ToastUtils.showTextToast(BindPhoneActivity.this, R.string.bind_hint_code_send);
                    }

                    @Override
                    public void onError(ApiError error) {
                        ErrorHandler.handleError(BindPhoneActivity.this, error.errorCode, error.errorMsg);
                    }
                });
    }

    public void submit() {
        String captcha = captchaView.getText().toString().trim();
        if (TextUtils.isEmpty(captcha)) {
            ToastUtils.showWarningToast(this, R.string.et_hint_bind_captcha);
            return;
        }
        ModifyProfileRequestBody body = new ModifyProfileRequestBody();
        body.countryCode = countryCode();
        body.phone = phone();
        body.captcha = captcha;
        // The loading state is set before the call is queued, and each of the two callbacks clears
        // it first.
        setLoading(true);
        ApiClient.getApiService().modifyProfile(body).enqueue(new StringCallback() {
            @Override
            public void onSuccess(String reply) {
                setLoading(false);
                // If the reply does not parse or no user is stored, the stored user stays
                // unchanged, yet the screen still finishes with RESULT_OK.
                User profile = JsonUtils.fromJson(reply, User.class);
                User user = UserManager.getInstance().getUser();
                if (user != null && profile != null) {
                    // Only the phone and country code are copied; every other field of the stored
                    // user is kept as it was.
                    user.phone = profile.phone;
                    user.countryCode = profile.countryCode;
                    UserManager.getInstance().saveUserWithTime(user);
                }
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onError(ApiError error) {
                setLoading(false);
                ErrorHandler.handleError(BindPhoneActivity.this, error.errorCode, error.errorMsg);
            }
        });
    }

    private String countryCode() {
        // The text is trimmed and passed through PhoneUtil.stripPlus. Both requests use this
        // helper, so they send the country code in the same form.
        return PhoneUtil.stripPlus(countryCodeView.getText().toString().trim());
    }

    private String phone() {
        return phoneView.getText().toString().trim();
    }
}
