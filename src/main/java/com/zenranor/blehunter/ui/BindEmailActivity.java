/*
 * Checks the typed address against the platform's e-mail pattern and sends it as the only field of
 * a profile change. On success it copies the returned e-mail info into the stored user and closes
 * with RESULT_OK. On failure the screen stays open and ErrorHandler gets the error code and
 * message. The loading state is cleared on both paths.
 */
package com.zenranor.blehunter.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Patterns;
import android.widget.EditText;

import com.zenranor.blehunter.entity.User;
import com.zenranor.blehunter.honest.R;
import com.zenranor.blehunter.rxApi.model.ApiError;
import com.zenranor.blehunter.rxApi.model.ModifyProfileRequestBody;

import app.api.ApiClient;
import app.api.ErrorHandler;
import app.api.StringCallback;
import app.common.JsonUtils;
import app.common.model.UserManager;
import app.shared.core.ui.BaseActivity;
import app.util.ToastUtils;

/**
 * Binds an e-mail address to the account, or changes it (extra "bind_type" 101: one is bound).
 */
public class BindEmailActivity extends BaseActivity {
    public EditText emailView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
        setContentView(R.layout.activity_bind_email);
        int bindType = getIntent().getIntExtra("bind_type", 0);
        // Only the title differs between binding and changing; submission is the same in both
        // cases.
        setTitle(bindType == 101 ? R.string.title_modify_email : R.string.title_bind_email);
        emailView = findViewById(R.id.et_email);
        findViewById(R.id.btn_submit).setOnClickListener(v -> submit());
    }

    public void submit() {
        // Trimmed, so surrounding spaces don't fail the pattern check.
        String email = emailView.getText().toString().trim();
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            ToastUtils.showWarningToast(this, R.string.toast_input_correct_email);
            return;
        }
        // Every other field stays null, so the request changes only the e-mail.
        ModifyProfileRequestBody body = new ModifyProfileRequestBody();
        body.email = email;
        setLoading(true);
        ApiClient.getApiService().modifyProfile(body).enqueue(new StringCallback() {
            @Override
            public void onSuccess(String reply) {
                setLoading(false);
                User profile = JsonUtils.fromJson(reply, User.class);
                // Only emailInfo is taken from the reply; the rest of the stored user is kept. An
                // unparsable reply or no signed-in user skips the save but still finishes with
                // RESULT_OK.
                User user = UserManager.getInstance().getUser();
                if (user != null && profile != null) {
                    user.emailInfo = profile.emailInfo;
                    UserManager.getInstance().saveUserWithTime(user);
                }
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onError(ApiError error) {
                setLoading(false);
                ErrorHandler.handleError(BindEmailActivity.this, error.errorCode, error.errorMsg);
            }
        });
    }
}
