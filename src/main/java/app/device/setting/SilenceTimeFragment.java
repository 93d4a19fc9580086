/*
 * Edits the user's scheduled do-not-disturb periods. It loads the user from UserDao, shows a
 * master switch and one row per Silence, and opens SilenceAddOrEditActivity to create or edit
 * entries. Rows in timeContainer follow the order of silenceTime.silences, so a list index also
 * addresses its row. After an edit, each save writes silenceTime as JSON on the user, hands the
 * user to the host activity and sends a local silence-change broadcast.
 */
package app.device.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenranor.blehunter.entity.RepeatTime;
import com.zenranor.blehunter.entity.Silence;
import com.zenranor.blehunter.entity.SilenceTime;
import com.zenranor.blehunter.entity.User;
import com.zenranor.blehunter.honest.R;
import com.zenranor.blehunter.ui.NotDisturbSettingActivity;
import com.zenranor.blehunter.ui.SilenceAddOrEditActivity;

import app.common.JsonUtils;
import app.common.model.UserManager;
import app.data.UserDao;
import app.util.TimeFormatter;
import app.util.ToastUtils;

import java.util.ArrayList;

/**
 * @ 描述： 勿扰模式
 */
public class SilenceTimeFragment extends TransitionFragment implements View.OnClickListener {

    /**
     * These let onActivityResult tell a new period apart from an edited or deleted one.
     */
    private static final int REQUEST_CREATE_SILENCE = 1;
    private static final int REQUEST_UPDATE_SILENCE = 2;

    private User currentUser;

    private CheckBox silenceSwitch;
    private TextView addTimeView;
    private LinearLayout timeContainer;

    /**
     * Any edit sets this to true and nothing resets it, so after the first edit every later
     * saveSilenceSettings call writes and broadcasts.
     */
    private boolean changed = false;

    private void broadcastSilenceChange() {
        if (getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("com.nutspace.action.silence.time.change"));
        }
    }

    /**
     * With no user this returns before any listener is wired, leaving the add button and switch
     * inactive. A missing SilenceTime is replaced by an empty one so later code can dereference
     * it.
     */
    private void loadSilenceTimes() {
        currentUser = UserDao.getInstance().getUser();
        if (currentUser == null) {
            return;
        }
        if (currentUser.silenceTime == null) {
            currentUser.silenceTime = new SilenceTime();
        }
        addTimeView.setOnClickListener(this);
        // The initial state is set before the listener is attached, so loading is not counted as a
        // change and does not trigger a save.
        silenceSwitch.setChecked(currentUser.silenceTime.status == 1);
        silenceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                changed = true;
                saveSilenceSettings();
            }
        });
        ArrayList<Silence> silences = currentUser.silenceTime.silences;
        if (silences != null && !silences.isEmpty()) {
            // Rows are appended in list order, so row i shows silences.get(i).
            for (int i = 0, size = currentUser.silenceTime.silences.size(); i < size; i++) {
                addSilenceView(currentUser.silenceTime.silences.get(i));
            }
        }
    }

    /**
     * Does nothing until changed is set. Status becomes 1 or 0 from the switch, and Gson
     * serializes the whole silenceTime into silenceTimeJson.
     */
    private void saveSilenceSettings() {
        if (changed) {
            currentUser.silenceTime.status = silenceSwitch.isChecked() ? 1 : 0;
            currentUser.silenceTimeJson = JsonUtils.getGson().toJson(currentUser.silenceTime);
            // The Wi-Fi settings (switch and networks) are read from UserManager's user, which the
            // Wi-Fi side edits, not from currentUser, which came from UserDao.
            currentUser.wifiRegion = UserManager.getInstance().getUser().wifiRegion;
            notifyActivity(currentUser);
            broadcastSilenceChange();
        }
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case REQUEST_CREATE_SILENCE:
            if (resultCode == Activity.RESULT_OK) {
                changed = true;
                if (currentUser.silenceTime.silences == null) {
                    currentUser.silenceTime.silences = new ArrayList<>();
                }
                Silence silence = data != null ? data.getParcelableExtra("silence")
                        : null;
                if (silence != null) {
                    currentUser.silenceTime.silences.add(silence);
                    // Adding a period turns the feature on. If the switch was off,
                    // setChecked(true) fires its listener, which saves once before the save at the
                    // end of this method.
                    currentUser.silenceTime.status = 1;
                    if (!silenceSwitch.isChecked()) {
                        silenceSwitch.setChecked(true);
                        ToastUtils.showTextToast(getActivity(), R.string.silence_open_tips);
                    }
                    addSilenceView(silence);
                }
            }
            break;
        case REQUEST_UPDATE_SILENCE:
            changed = true;
            // The editor returns the entry's index and either a replacement Silence or none, which
            // means the entry was deleted.
            int position = data == null ? -1 : data.getIntExtra(
                    "index", -1);
            Silence silence = data == null ? null : data.getParcelableExtra(
                    "silence");
            if (position == -1) {
                // Without an index nothing changes, and this skips the final save.
                return;
            }
            // Example: with [A, B, C] and index 1, a returned B2 gives [A, B2, C] and row 1 is
            // rebound in place. No returned silence gives [A, C] and removes row 1, so the rows
            // stay aligned with the list.
            currentUser.silenceTime.silences.remove(position);
            if (silence == null) {
                timeContainer.removeViewAt(position);
            } else {
                currentUser.silenceTime.silences.add(position, silence);
                bindSilenceView(silence, timeContainer.getChildAt(position));
            }
            break;
        default:
            break;
        }

        saveSilenceSettings();
    }

    @Override public void onClick(View view) {
        switch (view.getId()) {
        case R.id.tv_add_silence_time:
            Intent intent = new Intent(getActivity(), SilenceAddOrEditActivity.class);
            startActivityForResult(intent, REQUEST_CREATE_SILENCE);
            break;
        default:
            break;
        }
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_not_distrub_silence, container,
                false);
        silenceSwitch = contentView.findViewById(R.id.cb_silence_switch);
        addTimeView = contentView.findViewById(R.id.tv_add_silence_time);
        timeContainer = contentView.findViewById(R.id.ll_silence_time_container);

        // The views are found first because loadSilenceTimes sets their state and listeners.
        loadSilenceTimes();

        return contentView;
    }

    /**
     * 根据静默的内容创建操作界面
     */
    private void addSilenceView(Silence silence) {
        // Inflated without a parent, so the params below supply full width, wrapped height and the
        // top margin. getActivity() is dereferenced, so the fragment must be attached.
        View itemView = getActivity().getLayoutInflater().inflate(R
                .layout.item_list_silence_time, null);
        bindSilenceView(silence, itemView);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = getResources().getDimensionPixelSize(R
                .dimen.edge_margin_medium);
        timeContainer.addView(itemView, layoutParams);
    }

    /**
     * Serves both new rows and in-place refreshes. repeatTimes must be non-null; only its first
     * RepeatTime is shown, and an empty list shows empty repeat text.
     */
    private void bindSilenceView(final Silence silence, View itemView) {
        TextView nameView = itemView.findViewById(R.id.tv_name);
        TextView timeView = itemView.findViewById(R.id.tv_time);
        TextView repeatView = itemView.findViewById(R.id.tv_repeat);
        nameView.setText(silence.name);
        timeView.setText(TimeFormatter.formatTimeRange(silence.startTime,
                silence.endTime));
        String repeat = "";
        if (!silence.repeatTimes.isEmpty()) {
            RepeatTime repeatTime = silence.repeatTimes.get(0);
            // 127: all seven days selected
            repeat = repeatTime.days == 127 ?
                    getString(R.string.settings_every_day) : TimeFormatter.formatRepeatDays(getResources()
                            .getStringArray(R.array.repeat_time_simple), repeatTime.days);
        }
        repeatView.setText(repeat);
        itemView.setOnClickListener(null);
        // Replacing the listener makes it capture the current Silence after a rebind. The index is
        // looked up at click time, so removing an earlier entry cannot leave it stale.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SilenceAddOrEditActivity.class);
                intent.putExtra("silence", silence);
                intent.putExtra("index", currentUser.silenceTime.silences.indexOf(silence));
                intent.putExtra("edit", true);
                startActivityForResult(intent, REQUEST_UPDATE_SILENCE);
            }
        });
    }

    /**
     * The host must be NotDisturbSettingActivity or the cast throws. When the fragment is
     * detached, the activity is null and the update is skipped.
     */
    private void notifyActivity(User user) {
        NotDisturbSettingActivity activity = (NotDisturbSettingActivity) getActivity();
        if (activity != null) {
            activity.updateUser(user);
        }
    }

}
