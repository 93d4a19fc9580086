package com.zenranor.blehunter.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenranor.blehunter.entity.User;
import com.zenranor.blehunter.honest.R;
import com.zenranor.blehunter.rxApi.model.ApiError;
import com.zenranor.blehunter.rxApi.model.GetCaptchaRequestBody;
import com.zenranor.blehunter.rxApi.model.LoginRequestBody;
import com.zenranor.blehunter.rxApi.model.RegisterRequestBody;

import org.json.JSONObject;

import app.api.ApiClient;
import app.api.ErrorHandler;
import app.api.StringCallback;
import app.common.model.UserManager;
import app.shared.core.ui.BaseActivity;
import app.util.PhoneUtil;
import app.util.ToastUtils;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * MainActivity's login gate: logs in, or registers with a captcha sent to the phone, then fetches
 * the profile and keeps it through UserManager. The result carries "isEmpty": true for a new
 * account, which has no tags bound yet.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    public static final String TYPE_PHONE = "phone";

    private static final Scheduler MAIN = Schedulers.from(new Handler(Looper.getMainLooper())::post);

    public EditText countryCodeView;
    public EditText phoneView;
    public EditText captchaView;
    public EditText passwordView;
    public View captchaLayout;
    public Button submitButton;
    public TextView switchView;

    /** Register mode shows the captcha row; login mode hides it. */
    public boolean registerMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle(R.string.title_activity_login);
        countryCodeView = findViewById(R.id.et_country_code);
        phoneView = findViewById(R.id.et_phone);
        captchaView = findViewById(R.id.et_captcha);
        passwordView = findViewById(R.id.et_password);
        captchaLayout = findViewById(R.id.layout_captcha);
        submitButton = findViewById(R.id.btn_submit);
        switchView = findViewById(R.id.tv_switch);
        countryCodeView.setText(PhoneUtil.getCountryCallingCode(this));
        submitButton.setOnClickListener(this);
        switchView.setOnClickListener(this);
        findViewById(R.id.btn_captcha).setOnClickListener(this);
        findViewById(R.id.tv_forget).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_submit) {
            submit();
        } else if (id == R.id.btn_captcha) {
            requestCaptcha();
        } else if (id == R.id.tv_switch) {
            setRegisterMode(!registerMode);
        } else if (id == R.id.tv_forget) {
            Intent intent = new Intent(this, ResetPasswordActivity.class);
            intent.putExtra("country", countryCode());
            intent.putExtra("mobile", text(phoneView));
            startActivity(intent);
        }
    }

    public void setRegisterMode(boolean register) {
        registerMode = register;
        captchaLayout.setVisibility(register ? View.VISIBLE : View.GONE);
        setTitle(register ? R.string.title_activity_register : R.string.title_activity_login);
        submitButton.setText(register ? R.string.title_activity_register : R.string.title_activity_login);
        switchView.setText(register ? R.string.title_activity_login : R.string.login_register);
    }

    public void requestCaptcha() {
        if (TextUtils.isEmpty(text(phoneView))) {
            ToastUtils.showWarningToast(this, R.string.login_empty_phone);
            return;
        }
        ApiClient.getService().getCaptcha("register", new GetCaptchaRequestBody(countryCode(), text(phoneView)))
                .enqueue(new StringCallback() {
                    @Override
                    public void onSuccess(String body) {
                        ToastUtils.showTextToast(LoginActivity.this, R.string.bind_hint_code_send);
                    }

                    @Override
                    public void onError(ApiError error) {
                        ErrorHandler.handleError(LoginActivity.this, error.errorCode, error.errorMsg);
                    }
                });
    }

    /** Refuses an empty field, else logs in or registers. */
    public void submit() {
        String phone = text(phoneView);
        String password = text(passwordView);
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showWarningToast(this, R.string.login_empty_phone);
            return;
        }
        if (registerMode && TextUtils.isEmpty(text(captchaView))) {
            ToastUtils.showWarningToast(this, R.string.et_hint_bind_captcha);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showWarningToast(this, R.string.login_empty_pwd);
            return;
        }
        setLoading(true);
        Observable<String> call = registerMode
                ? ApiClient.getService().register(TYPE_PHONE,
                        new RegisterRequestBody(countryCode(), phone, text(captchaView), password))
                : ApiClient.getService().login(TYPE_PHONE, new LoginRequestBody(countryCode(), phone, password));
        call.subscribeOn(Schedulers.io()).observeOn(MAIN).subscribe(this::onSignedIn, this::onFailure);
    }

    /** The reply to login or register carries uid and token; with them the profile is fetched. */
    public void onSignedIn(String body) {
        if (showError(body)) {
            return;
        }
        JSONObject json = ApiClient.parseJson(body);
        User session = new User();
        session.uid = json.optString("uid");
        session.token = json.optString("token");
        ApiClient.getService().getUser("Basic " + ApiClient.getCredentials(session))
                .subscribeOn(Schedulers.io()).observeOn(MAIN).subscribe(this::onProfile, this::onFailure);
    }

    public void onProfile(String body) {
        if (showError(body)) {
            return;
        }
        setLoading(false);
        User user = new Gson().fromJson(body, User.class);
        UserManager.getInstance().saveUser(user);
        Intent data = new Intent();
        data.putExtra("isEmpty", registerMode);
        setResult(RESULT_OK, data);
        finish();
    }

    public void onFailure(Throwable t) {
        setLoading(false);
        ApiError error = ErrorHandler.fromThrowable(t);
        ErrorHandler.handleError(this, error.errorCode, error.errorMsg);
    }

    private boolean showError(String body) {
        ApiError error = ApiClient.checkError(body, true);
        if (error != null) {
            setLoading(false);
            ErrorHandler.handleError(this, error.errorCode, error.errorMsg);
        }
        return error != null;
    }

    public String countryCode() {
        return PhoneUtil.stripPlus(text(countryCodeView));
    }

    private static String text(TextView view) {
        return view.getText().toString().trim();
    }
}
