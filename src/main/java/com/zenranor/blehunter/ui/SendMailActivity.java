/*
 * Checks that an e-mail address was typed, then sends it with the "country" and "mobile" extras as
 * a map to modifyPasswordByEmail. Loading is shown for the request and cleared on either outcome.
 * Success shows a toast and closes the screen; errors go through ErrorHandler.
 */
package com.zenranor.blehunter.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zenranor.blehunter.honest.R;
import com.zenranor.blehunter.rxApi.model.ApiError;

import java.util.HashMap;

import app.api.ApiClient;
import app.api.ErrorHandler;
import app.api.StringCallback;
import app.shared.core.ui.BaseActivity;
import app.util.ToastUtils;

/**
 * Asks the server to mail the password-reset code for the phone number in the extras "country"
 * and "mobile" to an e-mail address.
 */
public class SendMailActivity extends BaseActivity {
    public EditText emailView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
        setContentView(R.layout.activity_send_mail);
        setTitle(R.string.title_activity_send_mail);
        emailView = findViewById(R.id.et_email);
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    public void submit() {
        // Trimmed, so spaces alone count as empty; the address is not checked beyond that.
        String email = emailView.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            ToastUtils.showWarningToast(this, R.string.toast_input_correct_email);
            return;
        }
        HashMap<String, String> body = new HashMap<>();
        // The extras go in as they are; an absent one is stored as a null value, which HashMap
        // allows.
        body.put("countryCode", getIntent().getStringExtra("country"));
        body.put("phone", getIntent().getStringExtra("mobile"));
        body.put("email", email);
        setLoading(true);
        // Both callbacks clear loading, so the screen leaves the loading state after a failure
        // too.
        ApiClient.getService().modifyPasswordByEmail(body).enqueue(new StringCallback() {
            @Override
            public void onSuccess(String data) {
                setLoading(false);
                ToastUtils.showTextToast(SendMailActivity.this, R.string.send_mail_submit_success);
                finish();
            }

            @Override
            public void onError(ApiError error) {
                setLoading(false);
                ErrorHandler.handleError(SendMailActivity.this, error.errorCode, error.errorMsg);
            }
        });
    }
}
