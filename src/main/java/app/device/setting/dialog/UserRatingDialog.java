/*
 * Shows a bottom-sheet rating prompt whose wording and analytics event names depend on a mode
 * number, then acts on one of three choices. newInstance stores the mode and an optional name in
 * static fields. onCreateView reads them to pick the texts and fill the three event fields, and
 * onClick uses those fields after dismissing. A bad or good answer stores Long.MAX_VALUE as the
 * rating pop time, while cancel does so only when the cancel count reaches three. onDismiss
 * forwards every dismissal to an optional callback.
 */
package app.device.setting.dialog;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.common.AnalyticsUtils;
import app.common.AppConstants;
import app.common.model.UserManager;
import app.util.SettingsStore;

import com.zenranor.blehunter.entity.User;
import com.zenranor.blehunter.honest.R;
import com.zenranor.blehunter.ui.JumpWebViewActivity;

public class UserRatingDialog extends BottomSheetDialog implements View.OnClickListener {
    /**
     * Read in onCreateView, where 1 to 4 each pick a topic. Any other value keeps the find texts
     * and leaves the three event fields null, so onClick sends no analytics.
     */
    public static int ratingMode;
    /**
     * When non-empty, it is passed as the format argument of the hint string; when null or empty,
     * the hint is shown unformatted.
     */
    public static String targetName;
    /**
     * These three are filled by onCreateView from ratingMode, and onClick sends each one only when
     * it is non-empty.
     */
    public String complainEvent;
    public String favorableEvent;
    public String ignoreEvent;

    /**
     * The values go into static fields, not arguments, so they must be set before the dialog's
     * view is created. A later call changes what any dialog created afterward shows.
     */
    public static UserRatingDialog newInstance(int mode, String lossName) {
        ratingMode = mode;
        targetName = lossName;
        return new UserRatingDialog();
    }

    /**
     * Tries the market: URI first and falls back to the store's web page only when no activity can
     * handle it; if neither resolves, nothing happens. Any exception, such as getActivity()
     * returning null after detach, is caught and printed.
     */
    public final void openAppStore() {
        try {
            String appPackageName = getActivity().getPackageName();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + appPackageName));
            if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                startActivity(intent);
            } else {
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the branch runs, so each choice works from the activity,
        // not from the dialog's view; the dismissal tells dismissCallback, through onDismiss.
        dismissAllowingStateLoss();
        switch (v.getId()) {
            case R.id.tv_user_rating_bad:
                User user = UserManager.getInstance().getUser();
                if (user != null) {
                    Intent intent = new Intent(getActivity(), JumpWebViewActivity.class);
                    intent.putExtra("URL", AppConstants.FEEDBACK_URL + user.urlParam);
                    startActivity(intent);
                }
                // Long.MAX_VALUE is stored even when there is no current user and no feedback page
                // was opened.
                SettingsStore.setUserRatingPopTime(getActivity(), Long.MAX_VALUE);
                if (!TextUtils.isEmpty(complainEvent)) {
                    AnalyticsUtils.onEvent(getActivity(), complainEvent);
                }
                break;
            case R.id.tv_user_rating_good:
                openAppStore();
                SettingsStore.setUserRatingPopTime(getActivity(), Long.MAX_VALUE);
                if (!TextUtils.isEmpty(favorableEvent)) {
                    AnalyticsUtils.onEvent(getActivity(), favorableEvent);
                }
                break;
            case R.id.tv_user_rating_cancel:
                // Only a returned count of exactly 3 stores Long.MAX_VALUE. For example, 1 or 2
                // leaves the pop time unchanged, 3 sets it, and any count after that leaves it as
                // it is.
                int times = SettingsStore.incrementUserRatingCancel(getActivity());

                if (times == 3) {
                    SettingsStore.setUserRatingPopTime(getActivity(), Long.MAX_VALUE);
                }

                if (!TextUtils.isEmpty(ignoreEvent)) {
                    AnalyticsUtils.onEvent(getActivity(), ignoreEvent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        @SuppressLint("InflateParams")
        View view = inflater.inflate(R.layout.dialog_content_user_rating, null);

        view.findViewById(R.id.tv_user_rating_bad).setOnClickListener(this);
        view.findViewById(R.id.tv_user_rating_good).setOnClickListener(this);
        view.findViewById(R.id.tv_user_rating_cancel).setOnClickListener(this);

        // These find texts are the defaults kept by mode 1 and any unmatched mode; modes 2 to 4
        // replace all three.
        int hint = R.string.user_rating_find_hint;
        int bad = R.string.user_rating_find_bad;
        int good = R.string.user_rating_find_good;
        switch (ratingMode) {
            case 1:
                complainEvent = "review_stop_beep_complain";
                favorableEvent = "review_stop_beep_favorable";
                ignoreEvent = "review_stop_beep_ignore";
                break;
            case 2:
                complainEvent = "review_find_phone_complain";
                favorableEvent = "review_find_phone_favorable";
                ignoreEvent = "review_find_phone_ignore";
                hint = R.string.user_rating_call_hint;
                bad = R.string.user_rating_call_bad;
                good = R.string.user_rating_call_good;
                break;
            case 3:
                complainEvent = "review_reconnect_lost_complain";
                favorableEvent = "review_reconnect_lost_favorable";
                ignoreEvent = "review_reconnect_lost_ignore";
                hint = R.string.user_rating_reconnect_hint;
                bad = R.string.user_rating_reconnect_bad;
                good = R.string.user_rating_reconnect_good;
                break;
            case 4:
                complainEvent = "review_locate_friend_success_complain";
                favorableEvent = "review_locate_friend_success_favorable";
                ignoreEvent = "review_locate_friend_success_ignore";
                hint = R.string.user_rating_location_hint;
                bad = R.string.user_rating_location_bad;
                good = R.string.user_rating_location_good;
                break;
            default:
                break;
        }

        // With a name, getString fills the hint's format argument. For example, mode 2 with a name
        // shows user_rating_call_hint formatted with that name.
        if (TextUtils.isEmpty(targetName)) {
            ((TextView)view.findViewById(R.id.tv_user_rating_hint)).setText(hint);
        } else {
            String hintText = getString(hint, targetName);
            ((TextView)view.findViewById(R.id.tv_user_rating_hint)).setText(hintText);
        }
        ((TextView)view.findViewById(R.id.tv_user_rating_bad)).setText(bad);
        ((TextView)view.findViewById(R.id.tv_user_rating_good)).setText(good);
        ((TextView)view.findViewById(R.id.tv_user_rating_cancel)).setText(R.string.user_rating_cancel);

        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // super runs first, so the dialog's own dismiss handling completes before the callback,
        // which is skipped when none was set.
        super.onDismiss(dialog);
        if (dismissCallback != null) {
            dismissCallback.onDismiss();
        }
    }
}
