/*
 * Robolectric tests of the API error path. ApiClient's checks turn raw reply strings into ApiError
 * codes or null, and ErrorHandler maps exceptions to codes. handleError then shows either a toast
 * or, for code 205, a dialog fragment on the activity.
 */
package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zenranor.blehunter.honest.R;
import com.zenranor.blehunter.rxApi.model.ApiError;
import com.zenranor.blehunter.ui.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import app.device.setting.dialog.BaseDialog;

/** How replies and failures become error codes, and what each code shows. */
@RunWith(RobolectricTestRunner.class)
public class ErrorHandlerTest {

    @Test
    public void checkErrorReadsTheErrorBody() {
        // A null body counts as error 2003. A body carrying errorCode yields that code and
        // message, and a body without it yields null, meaning no error.
        assertEquals(2003, ApiClient.checkError(null, false).errorCode);
        ApiError error = ApiClient.checkError("{\"errorCode\":205,\"errorMsg\":\"captcha error\"}", false);
        assertEquals(205, error.errorCode);
        assertEquals("captcha error", error.errorMsg);
        assertNull(ApiClient.checkError("{\"uid\":\"1\"}", false));
        assertTrue(ApiClient.isResponseOk("{\"result\":\"ok\"}"));
        // A non-JSON reply is not ok, and parseJson returns an empty result for it instead of
        // failing.
        assertFalse(ApiClient.isResponseOk("<html>busy</html>"));
        assertEquals(0, ApiClient.parseJson("<html>").length());
        // An IOException maps to 2001, and the IllegalStateException tried here maps to 2005.
        assertEquals(2001, ErrorHandler.fromThrowable(new IOException()).errorCode);
        assertEquals(2005, ErrorHandler.fromThrowable(new IllegalStateException()).errorCode);
    }

    @Test
    public void eachCodeShowsItsMessage() {
        FragmentActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Code 200 shows the app's own string, not the server text.
        ErrorHandler.handleError(activity, 200, "password error");
        assertEquals(activity.getString(R.string.error_passwd_error), toastText());
        // An unknown code shows the server message, or error=<code> when that message is empty.
        ErrorHandler.handleError(activity, 999, "server says no");
        assertEquals("server says no", toastText());
        ErrorHandler.handleError(activity, 999, "");
        assertEquals("error=999", toastText());

        ErrorHandler.handleError(activity, 205, "captcha error");
        // The dialog is added through the fragment manager, so the main looper must run before the
        // dialog can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        BaseDialog dialog = (BaseDialog) activity.getSupportFragmentManager().findFragmentByTag("baseDialog");
        assertEquals(activity.getString(R.string.dmsg_captcha_error), dialog.messageView.getText().toString());
    }

    private static String toastText() {
        // The toast is built from a custom view, so its text is read from that view's text field.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_text)).getText().toString();
    }
}
