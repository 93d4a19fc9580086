/*
 * Turns server and network error codes into user feedback: handleError picks a toast or a dialog
 * for each numeric code, and the show* helpers each build a BaseDialog from fixed string resources
 * and show it on the given activity. fromThrowable converts a transport exception into an ApiError
 * whose code handleError also understands, so a failed request can pass through fromThrowable and
 * then handleError. Two dialogs start other screens from a button, and one opens the phone dialer.
 * All members are static and keep no state.
 */
package app.api;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.zenranor.blehunter.NutTrackerApplication;
import com.zenranor.blehunter.honest.R;
import com.zenranor.blehunter.rxApi.model.ApiError;
import com.zenranor.blehunter.ui.ResetPasswordActivity;
import com.zenranor.blehunter.ui.SendMailActivity;

import app.device.setting.dialog.BaseDialog;
import app.device.setting.dialog.ButtonClickListener;
import app.util.ToastUtils;
import timber.log.Timber;

import java.io.IOException;

public class ErrorHandler {
    /**
     * Wraps a code and message into an ApiError; fromThrowable builds its results through this
     * method.
     */
    public static ApiError newApiError(int code, String message) {
        return new ApiError(code, message);
    }

    /**
     * Each dialog helper builds a BaseDialog from string resources and shows it on the same
     * activity; a null listener attaches no action to that button.
     */
    public static void showCaptchaError(final FragmentActivity activity) {
        BaseDialog.Builder builder = new BaseDialog.Builder(activity);
        builder.setTitleRes(R.string.dtitle_captcha_error);
        builder.setMessageRes(R.string.dmsg_captcha_error);
        builder.setPositiveButton(R.string.dbtn_confirm, null);
        builder.build().showDialog(activity);
    }

    /**
     * The make-call button opens the dialer with a fixed number filled in; ACTION_DIAL leaves the
     * user to place the call, so no call permission is needed.
     */
    public static void showNotReceiveCaptchaDialog(final FragmentActivity activity) {
        BaseDialog.Builder builder = new BaseDialog.Builder(activity);
        builder.setMessageRes(R.string.dmsg_not_receive_captcha);
        builder.setNegativeButton(R.string.dbtn_iknow, null);
        builder.setPositiveButton(R.string.dbtn_make_call, new ButtonClickListener() {
            @Override
            public void onButtonClick(DialogFragment dlg, int btnWhich) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(
                        "tel:" + "5550100199"));
                // NEW_TASK starts the dialer as its own task rather than on top of this activity's
                // stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
        });
        builder.build().showDialog(activity);
    }

    public static void showPasswordError(final FragmentActivity activity) {
        BaseDialog.Builder builder = new BaseDialog.Builder(activity);
        builder.setMessageRes(R.string.dmsg_pw_error);
        builder.setPositiveButton(R.string.dbtn_confirm, null);
        builder.build().showDialog(activity);
    }

    public static void showPhoneFormatError(final FragmentActivity activity) {
        BaseDialog.Builder builder = new BaseDialog.Builder(activity);

        builder.setTitleRes(R.string.dtitle_phone_format_error);
        builder.setMessageRes(R.string.dmsg_phone_format_error);

        builder.setPositiveButton(R.string.dbtn_confirm, null);
        builder.build().showDialog(activity);
    }

    public static void showPhoneRegisteredError(final FragmentActivity activity) {
        BaseDialog.Builder builder = new BaseDialog.Builder(activity);

        builder.setTitleRes(R.string.dtitle_phote_registered);
        builder.setMessageRes(R.string.dmsg_bind_registered);

        builder.setPositiveButton(R.string.dbtn_confirm, null);
        builder.build().showDialog(activity);
    }

    public static void showRetryLimitError(final FragmentActivity activity) {
        BaseDialog.Builder builder = new BaseDialog.Builder(activity);
        builder.setMessageRes(R.string.dmsg_retry_limit);
        builder.setPositiveButton(R.string.dbtn_iknow, null);
        builder.build().showDialog(activity);
    }

    /**
     * Prompts the user to set a password; confirm opens ResetPasswordActivity, and cancel has no
     * listener attached.
     */
    public static void showSetPasswordDialog(final FragmentActivity activity) {
        BaseDialog.Builder builder = new BaseDialog.Builder(activity);
        builder.setTitleRes(R.string.dtitle_setting_passwd);
        builder.setMessageRes(R.string.dmsg_setting_passwd);
        builder.setNegativeButton(R.string.dbtn_cancel, null);
        builder.setPositiveButton(R.string.dbtn_confirm, new ButtonClickListener() {
            @Override
            public void onButtonClick(DialogFragment dlg, int btnWhich) {
                Intent intent = new Intent();
                intent.setClass(activity, ResetPasswordActivity.class);
                activity.startActivity(intent);
            }
        });
        builder.build().showDialog(activity);
    }

    /**
     * Maps any throwable to an ApiError. IOException and its subclasses, such as a socket timeout,
     * give code 2001 with the no-network text, and anything else gives 2005 with the unknown-error
     * text.
     */
    public static ApiError fromThrowable(Throwable e) {
        Application application = NutTrackerApplication.getInstance();
        Context context = application != null ? application.getApplicationContext() : null;
        // This value is kept when the application instance is not available, so the message reads
        // "Null" instead of a localized string; the code is still set.
        String message = "Null";
        if (e instanceof IOException) {
            int code = 2001;
            if (context != null) {
                message = context.getString(R.string.error_no_network);
            }
            return newApiError(code, message);
        } else {
            int code = 2005;
            if (context != null) {
                message = context.getString(R.string.error_unknown);
            }
            return newApiError(code, message);
        }
    }

    /**
     * Codes 2001 and 2003 share the no-network toast, so fromThrowable's result for an IOException
     * lands there. Its 2005 falls to the default branch and shows the message text instead.
     */
    public static void handleError(final FragmentActivity activity, int code, String error) {
        // A missing or finishing activity returns here, so nothing is shown on an activity that is
        // going away.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        switch (code) {
            case 200: {
                ToastUtils.showWarningToast(activity, R.string.error_passwd_error);
                break;
            }
            case 201: {
                ToastUtils.showWarningToast(activity, R.string.error_user_not_exist);
                break;
            }
            // Codes 203 and 211 both show the phone-already-registered dialog.
            case 203:
            case 211: {
                showPhoneRegisteredError(activity);
                break;
            }
            case 204: {
                showPhoneFormatError(activity);
                break;
            }
            case 205: {
                showCaptchaError(activity);
                break;
            }
            // Code 207 produces no message at all.
            case 207: {
                break;
            }
            case 208: {
                ToastUtils.showTextToast(activity, R.string.toast_email_registered);
                break;
            }
            case 210: {
                showRetryLimitError(activity);
                break;
            }
            case 212: {
                showSetPasswordDialog(activity);
                break;
            }
            case 220: {
                ToastUtils.showWarningToast(activity, R.string.login_error_phone);
                break;
            }
            case 221: {
                ToastUtils.showTextToast(activity, R.string.toast_email_error);
                break;
            }
            case 303: {
                ToastUtils.showTextToast(activity, R.string.bind_connect_oauth_error);
                break;
            }
            case 312: {
                ToastUtils.showWarningToast(activity, R.string.dmsg_url_format_illegal);
                break;
            }
            case 315: {
                ToastUtils.showWarningToast(activity, R.string.dmsg_scan_share_limit);
                break;
            }
            case 320: {
                showBindFailDialog(activity);
                break;
            }
            case 322: {
                ToastUtils.showWarningToast(activity, R.string.dmsg_share_exist);
                break;
            }
            case 2001:
            case 2003: {
                ToastUtils.showWarningToast(activity, R.string.error_no_network);
                break;
            }
            // Unlisted codes are logged and the server text is shown as is; when that text is null
            // or empty, code 999 for example shows "error=999".
            default: {
                Timber.e(" error= %s(%d)", error, code);
                ToastUtils.showTextToastString(activity, TextUtils.isEmpty(error) ? "error=" + code : error);
                break;
            }
        }
    }

    /**
     * Offers to fill in a mail address when the captcha did not arrive. The button labelled
     * confirm is registered as the negative button, and it opens SendMailActivity with country and
     * mobile extras only when both strings are non-empty; otherwise tapping it starts nothing.
     */
    public static void showMailCaptchaDialog(final FragmentActivity activity, final String country, final String mobile) {
        BaseDialog.Builder builder = new BaseDialog.Builder(activity);
        builder.setMessageRes(R.string.dmsg_not_recv_captcha_fill_mail);
        builder.setPositiveButton(R.string.dbtn_cancel, null);
        builder.setNegativeButton(R.string.dbtn_confirm, new ButtonClickListener() {
            @Override
            public void onButtonClick(DialogFragment dlg, int btnWhich) {
                if (!TextUtils.isEmpty(country) && !TextUtils.isEmpty(mobile)) {
                    Intent intent = new Intent(activity, SendMailActivity.class);
                    intent.putExtra("country", country);
                    intent.putExtra("mobile", mobile);
                    activity.startActivity(intent);
                }
            }
        });
        builder.build().showDialog(activity);
    }

    public static void showBindFailDialog(final FragmentActivity activity) {
        BaseDialog.Builder builder = new BaseDialog.Builder(activity);

        builder.setTitleRes(R.string.dtitle_bind_fail);
        builder.setMessageRes(R.string.dmsg_bind_fail);

        builder.setPositiveButton(R.string.dbtn_ok, null);
        builder.build().showDialog(activity);
    }
}
