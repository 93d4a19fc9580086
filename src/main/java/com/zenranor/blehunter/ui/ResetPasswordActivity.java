/*
 * Lets a user set a new password by phone number and captcha. The country code field is filled
 * from the "country" extra with a leading plus, or else from the device's calling code, and every
 * button first requires a phone number. The captcha button requests a "reset" captcha. The
 * no-captcha link opens the mail dialog through ErrorHandler. Submit validates the captcha with
 * the server before a second request sets the password, and the screen closes on success. Each
 * request uses the inner Callback, so a server error from any of them clears loading and is shown
 * through ErrorHandler.
 */
package com.zenranor.blehunter.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenranor.blehunter.honest.R;
import com.zenranor.blehunter.rxApi.model.ApiError;
import com.zenranor.blehunter.rxApi.model.GetCaptchaRequestBody;
import com.zenranor.blehunter.rxApi.model.ResetPasswordRequestBody;
import com.zenranor.blehunter.rxApi.model.ValidCaptchaRequestBody;

import app.api.ApiClient;
import app.api.ErrorHandler;
import app.api.StringCallback;
import app.shared.core.ui.BaseActivity;
import app.util.PhoneUtil;
import app.util.ToastUtils;

/**
 * Sets a new password with a captcha sent to the phone (or mailed, through SendMailActivity).
 * Optional extras "country" and "mobile" fill in the number.
 */
public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener {
    public EditText countryCodeView;
    public EditText phoneView;
    public EditText captchaView;
    public EditText passwordView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
        setContentView(R.layout.activity_reset_password);
        setTitle(R.string.title_reset_password);
        countryCodeView = findViewById(R.id.et_country_code);
        phoneView = findViewById(R.id.et_phone);
        captchaView = findViewById(R.id.et_captcha);
        passwordView = findViewById(R.id.et_password);
        String country = getIntent().getStringExtra("country");
        // An empty or absent "country" extra falls back to the device's calling code; otherwise
        // "+" is prepended, so an extra of 86 shows as +86, and countryCode() later passes the
        // field through PhoneUtil.stripPlus.
        countryCodeView.setText(TextUtils.isEmpty(country) ? PhoneUtil.getCountryCallingCode(this) : "+" + country);
        phoneView.setText(getIntent().getStringExtra("mobile"));
        findViewById(R.id.btn_captcha).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        findViewById(R.id.tv_no_captcha).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The phone check runs before the id is looked at, so all three buttons, submit included,
        // only show the empty-phone warning while the number is blank.
        if (TextUtils.isEmpty(text(phoneView))) {
            ToastUtils.showWarningToast(this, R.string.login_empty_phone);
        } else if (id == R.id.btn_captcha) {
            // The country code and number read here are read again for validCaptcha and
            // resetPassword, so editing the fields in between makes the requests send different
            // numbers.
            ApiClient.getService().getCaptcha("reset", new GetCaptchaRequestBody(countryCode(), text(phoneView)))
                    .enqueue(new Callback() {
                        @Override
                        public void onSuccess(String body) {
                            ToastUtils.showTextToast(ResetPasswordActivity.this, R.string.bind_hint_code_send);
                        }
                    });
        } else if (id == R.id.tv_no_captcha) {
            ErrorHandler.showMailCaptchaDialog(this, countryCode(), text(phoneView));
        } else if (id == R.id.btn_submit) {
            submit();
        }
    }

    /** Checks the captcha first, then sets the password. */
    public void submit() {
        if (TextUtils.isEmpty(text(captchaView))) {
            ToastUtils.showWarningToast(this, R.string.et_hint_bind_captcha);
            return;
        }
        if (TextUtils.isEmpty(text(passwordView))) {
            ToastUtils.showWarningToast(this, R.string.login_empty_pwd);
            return;
        }
        // Loading stays on across both requests; only the final success, or an error from either
        // request through Callback.onError, turns it off.
        setLoading(true);
        ApiClient.getService().validCaptcha(new ValidCaptchaRequestBody(countryCode(), text(phoneView), text(captchaView)))
                .enqueue(new Callback() {
                    @Override
                    public void onSuccess(String body) {
                        // This request starts only after the captcha check succeeds and reads
                        // every field again at that moment, so it sends whatever they hold then.
                        ApiClient.getService().resetPassword(new ResetPasswordRequestBody(countryCode(),
                                text(phoneView), text(captchaView), text(passwordView))).enqueue(new Callback() {
                            @Override
                            public void onSuccess(String body) {
                                setLoading(false);
                                ToastUtils.showTextToast(ResetPasswordActivity.this, R.string.reset_password_success);
                                finish();
                            }
                        });
                    }
                });
    }

    /**
     * Reads the field on each call, so edits made after onCreate are picked up.
     */
    public String countryCode() {
        return PhoneUtil.stripPlus(text(countryCodeView));
    }

    /**
     * Trimmed, so a field holding only spaces counts as empty in the checks above.
     */
    private static String text(TextView view) {
        return view.getText().toString().trim();
    }

    /** Shows an error the way ErrorHandler maps it. */
    private abstract class Callback extends StringCallback {
        @Override
        public void onError(ApiError error) {
            setLoading(false);
            ErrorHandler.handleError(ResetPasswordActivity.this, error.errorCode, error.errorMsg);
        }
    }
}
