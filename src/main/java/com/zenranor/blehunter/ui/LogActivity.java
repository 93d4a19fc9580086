/*
 * Shows a log file in a two-row list: row 0 holds the file name and row contentIndex holds the
 * file's text. The text is read by an AsyncTask through LogFileUtil. Loading starts 600 ms after
 * the list is built and again whenever the name row is tapped, with a loading dialog shown while
 * it runs. The send menu action shares the loaded text as plain text through a chooser, cut to a
 * size limit.
 */
package com.zenranor.blehunter.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenranor.blehunter.honest.R;

import app.shared.core.ui.BaseActivity;
import app.ui.picker.multitype.BaseListAdapter;
import app.ui.picker.multitype.MultiTypeAdapter;
import app.ui.picker.multitype.delegate.CommonViewHolder;
import app.device.setting.dialog.LoadingDialog;
import app.device.setting.dialog.ProgressDialogFragment;
import app.util.LogFileUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Simple UI to show or share logs.
 */
public class LogActivity extends BaseActivity {

    /**
     * The file name is shown as the first row and passed to the loader as its only argument.
     */
    public String fileName;

    /**
     * The adapter renders this list: the name sits at index 0 and the loaded text at contentIndex.
     */
    public List<String> logLines = new ArrayList<>();

    public BaseListAdapter<String> adapter;

    public int contentIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recyclerview);
        Intent intent = getIntent();
        checkNotNull(intent);
        String title = intent.getStringExtra("title");
        setToolbarTitle(title);
        fileName = intent.getStringExtra("fileName");
        // With no file name, the list and the enter transition are never set up, so only the title
        // shows; shareLog then finds an empty list and does nothing.
        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        setupList();
        applyEnterTransition(R.transition.slide_from_right);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_send, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_send) {
            shareLog();
        }
        // The superclass handler still runs after sharing, whatever item was chosen.
        return super.onOptionsItemSelected(item);
    }

    public final void setupList() {
        logLines.add(fileName);
        // The size is 1 here, so contentIndex becomes 1 and the content row follows the name row.
        contentIndex = logLines.size();
        adapter = new BaseListAdapter<String>(this, R.layout.item_log_info_list, logLines) {
            @Override
            public void convert(CommonViewHolder commonViewHolder, String s, int position) {
                commonViewHolder.setText(R.id.tv_log_type, s);
            }
        };
        adapter.setOnItemClickListener(new MultiTypeAdapter.OnItemEventListener() {
            @Override
            public boolean onItemLongClick(View childView, RecyclerView.ViewHolder holder, int position) {
                // Returning true consumes long presses, which trigger nothing else.
                return true;
            }

            @Override
            public void onItemClick(View childView, RecyclerView.ViewHolder holder, int position) {
                // Only the name row reloads the file; tapping the content row does nothing.
                if (position == 0) {
                    new LoadLogTask(LogActivity.this).execute(fileName);
                }
            }
        });
        RecyclerView list = findViewById(R.id.rv_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        if (contentIndex == 1) {
            // The no-argument Handler uses the main looper here, so the delayed load starts on the
            // UI thread 600 ms after the list is attached.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    new LoadLogTask(LogActivity.this).execute(fileName);
                }
            }, 600);
        }
    }

    public final void shareLog() {
        // the log content is only there once it has been loaded, and a failed read left none
        if (logLines != null && contentIndex < logLines.size() && logLines.get(contentIndex) != null) {
            String content = logLines.get(contentIndex);
            // Text longer than 100*1024 = 102400 characters is cut to its first 102400 characters
            // before it is shared.
            if (content.length() > 100*1024) {
                content = content.substring(0, 100*1024);
            }
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_TEXT, content);
            // The send intent is wrapped in a chooser titled "Send " followed by the file name.
            send = Intent.createChooser(send, "Send " + fileName);
            startActivity(send);
        }
    }

    /**
     * The file is read on a worker thread, while onPreExecute and onPostExecute run on the main
     * thread. Being an inner class, the task updates the activity's list, adapter and dialogs
     * directly.
     */
    public class LoadLogTask extends AsyncTask<String, Void, String> {

        public WeakReference<Activity> activityRef;

        public LoadLogTask(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public String doInBackground(String... strings) {
            // strings[0] is the file name passed to execute, and the activity held by the weak
            // reference is passed as the first argument.
            return LogFileUtil.readDailyLog(activityRef.get(), strings[0]);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            LoadingDialog.showLoading(LogActivity.this);
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            if (logLines != null) {
                // On the first load, the size is 1 and contentIndex is 1, so the text is appended
                // and the size becomes 2. On each reload, the size is 2, which is greater than 1,
                // so row 1 is replaced and the list does not grow.
                if (logLines.size() > contentIndex) {
                    logLines.set(contentIndex, s);
                } else {
                    logLines.add(s);
                }
                adapter.notifyDataChanged();
            }
            // The dialog is dismissed after the list has been updated and the adapter notified.
            ProgressDialogFragment.dismissProgress(LogActivity.this);
        }
    }
}
