/*
 * Edits a Silence held in the silence field and hands it back through finishWith. onCreate reads
 * the extras, creates an empty period with both times at -1 (unset) when none is given, and builds
 * seven day boxes from the first RepeatTime's bits. A name arrives through onButtonClick and times
 * through pickTime; each updates the field and redraws through showSilence. save folds the boxes
 * back into one bit mask, checks it and the fields, and replaces repeatTimes with that single
 * entry. Delete returns null with the same index.
 */
package com.zenranor.blehunter.ui;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.zenranor.blehunter.entity.RepeatTime;
import com.zenranor.blehunter.entity.Silence;
import com.zenranor.blehunter.honest.R;

import app.device.setting.dialog.ButtonClickListener;
import app.device.setting.dialog.InputDialog;
import app.shared.core.ui.BaseActivity;
import app.util.ToastUtils;

import java.util.Locale;

/**
 * Adds or edits one silence period: its name (through InputDialog), start and end (seconds from
 * midnight) and repeat days (bit 0 Monday). Extras "silence", "index", "edit"; the result
 * carries "silence" (null when deleted) and "index".
 */
public class SilenceAddOrEditActivity extends BaseActivity implements View.OnClickListener, ButtonClickListener {

    public Silence silence;
    public int index;
    public boolean edit;
    public TextView nameView;
    public TextView startView;
    public TextView endView;
    public final CheckBox[] dayBoxes = new CheckBox[7];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
        setContentView(R.layout.activity_silence_add_or_edit);
        Intent intent = getIntent();
        edit = intent.getBooleanExtra("edit", false);
        // -1 when absent; it is only passed back in the result.
        index = intent.getIntExtra("index", -1);
        silence = intent.getParcelableExtra("silence");
        if (silence == null) {
            silence = new Silence();
            // -1 marks a time as unset: clock shows the set-time prompt and save refuses it.
            silence.startTime = -1;
            silence.endTime = -1;
        }
        if (edit) {
            // An edit uses the period's own name as the title, and only an edit shows the delete
            // button.
            setToolbarTitle(silence.name);
        } else {
            setTitleRes(R.string.silence_add);
        }

        nameView = findViewById(R.id.tv_silence_name);
        startView = findViewById(R.id.tv_silence_start);
        endView = findViewById(R.id.tv_silence_end);
        findViewById(R.id.rl_silence_name).setOnClickListener(this);
        findViewById(R.id.rl_silence_start).setOnClickListener(this);
        findViewById(R.id.rl_silence_end).setOnClickListener(this);
        findViewById(R.id.btn_silence_save).setOnClickListener(this);
        View delete = findViewById(R.id.btn_silence_delete);
        delete.setVisibility(edit ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(this);

        // Only the first RepeatTime's days are read; with no entry, no box starts checked.
        int days = silence.repeatTimes.isEmpty() ? 0 : silence.repeatTimes.get(0).days;
        String[] dayNames = getResources().getStringArray(R.array.repeat_time_simple);
        LinearLayout daysView = findViewById(R.id.ll_repeat_days);
        LinearLayout row = null;
        for (int i = 0; i < dayBoxes.length; i++) {
            // Four days a row.
            if (i % 4 == 0) {
                row = new LinearLayout(this);
                daysView.addView(row);
            }
            dayBoxes[i] = new CheckBox(this);
            dayBoxes[i].setText(dayNames[i]);
            // Bit i is day i: days = 5 (binary 101) checks boxes 0 and 2.
            dayBoxes[i].setChecked((days >> i & 1) == 1);
            // Equal weights give each box a quarter of its row.
            row.addView(dayBoxes[i], new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        // The second row holds only three boxes, so a weighted spacer fills the fourth slot and
        // keeps its boxes lined up with the first row.
        row.addView(new View(this), new LinearLayout.LayoutParams(0, 0, 1));
        showSilence();
    }

    public void showSilence() {
        nameView.setText(silence.name);
        startView.setText(clock(silence.startTime));
        endView.setText(clock(silence.endTime));
    }

    public String clock(int seconds) {
        // For 30600 s, 30600 / 3600 = 8 and 30600 / 60 % 60 = 30, shown as 08:30; seconds within
        // the minute are dropped.
        return seconds < 0 ? getString(R.string.silence_set_time)
                : String.format(Locale.US, "%02d:%02d", seconds / 3600, seconds / 60 % 60);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_silence_name) {
            // Passes this activity as the listener, so the typed name comes back through
            // onButtonClick.
            InputDialog.newInstance(this, silence.name, this).showDialog(this, "input_text");
        } else if (id == R.id.rl_silence_start) {
            pickTime(true);
        } else if (id == R.id.rl_silence_end) {
            pickTime(false);
        } else if (id == R.id.btn_silence_save) {
            save();
        } else if (id == R.id.btn_silence_delete) {
            // Returns RESULT_OK with a null period; no confirmation is asked.
            finishWith(null);
        }
    }

    /** The name typed into InputDialog, which has already refused an empty one. */
    @Override
    public void onButtonClick(DialogFragment dialog, int which) {
        silence.name = ((InputDialog) dialog).getInputText();
        showSilence();
    }

    public void pickTime(final boolean start) {
        int seconds = start ? silence.startTime : silence.endTime;
        // An unset time opens the picker at 00:00.
        if (seconds < 0) {
            seconds = 0;
        }
        TimePickerDialog picker = new TimePickerDialog(this, (view, hour, minute) -> {
            if (start) {
                // Stored as seconds from midnight: 22:15 becomes 22 * 3600 + 15 * 60 = 80100.
                silence.startTime = hour * 3600 + minute * 60;
            } else {
                silence.endTime = hour * 3600 + minute * 60;
            }
            showSilence();
        }, seconds / 3600, seconds / 60 % 60, true);
        picker.setTitle(start ? R.string.start_time : R.string.end_time);
        picker.show();
    }

    /** A period needs a name, both times (not equal: an end before the start runs overnight) and a day. */
    public void save() {
        // Rebuilt from the boxes: Monday and Wednesday checked gives 1 | 4 = 5.
        int days = 0;
        for (int i = 0; i < dayBoxes.length; i++) {
            if (dayBoxes[i].isChecked()) {
                days |= 1 << i;
            }
        }
        // Checks run in this order and only the first failure is shown.
        if (TextUtils.isEmpty(silence.name)) {
            ToastUtils.showWarningToast(this, R.string.silence_name_empty);
        } else if (silence.startTime < 0 || silence.endTime < 0) {
            ToastUtils.showWarningToast(this, R.string.silence_time_empty);
        } else if (silence.startTime == silence.endTime) {
            ToastUtils.showWarningToast(this, R.string.silence_time_invalid);
        } else if (days == 0) {
            ToastUtils.showWarningToast(this, R.string.silence_repeat_empty);
        } else {
            // Any earlier RepeatTime entries are dropped; the saved period keeps only this one.
            silence.repeatTimes.clear();
            silence.repeatTimes.add(new RepeatTime(days));
            finishWith(silence);
        }
    }

    public void finishWith(Silence result) {
        Intent data = new Intent();
        // A null extra marks a delete; save always passes the edited period.
        data.putExtra("silence", result);
        data.putExtra("index", index);
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
