/*
 * Drives a firmware download and the dialogs around it. downloadFirmware resolves the address and
 * starts a FirmwareDownloadTask. The task shows a progress dialog and fills it from the
 * downloader's progress. On success it stores the saved path on the FirmwareInfo, updates
 * DeviceRepository and asks the user to start the update; on failure it offers a retry through the
 * same listener. Dismissing the progress dialog cancels the task, and its onCancelled deletes the
 * file and clears the stored path.
 */
package app.firmware;

import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.zenranor.blehunter.honest.R;

import app.api.ApiClient;
import app.common.model.FirmwareInfo;
import app.data.DeviceRepository;
import app.device.setting.dialog.BaseDialog;
import app.device.setting.dialog.ButtonClickListener;
import app.device.setting.dialog.DismissListener;
import app.device.setting.dialog.DownloadProgressDialog;
import app.util.LogFileUtil;
import app.util.SettingsStore;

import java.io.File;
import java.net.URI;
import timber.log.Timber;

public class FirmwareUpdater {

    /**
     * Nothing is shown when the activity is null. The description fills the tips message, and the
     * positive button hands off to the given listener.
     */
    public static void showDfuConfirmDialog(FragmentActivity activity, String description, ButtonClickListener buttonClickListener) {
        if (activity != null) {
            BaseDialog.Builder builder = new BaseDialog.Builder(activity);
            builder.setCancelable(true).setCancelableOnTouchOutside(false).setTitle(activity.getString(R.string.dtitle_dfu));
            builder.setMessage(activity.getString(R.string.dmsg_dfu_tips, description));
            builder.setPositiveButton(R.string.dbtn_start_dfu, buttonClickListener).setNegativeButton(R.string.dbtn_cancel, null);
            builder.build().showDialog(activity, "dfu");
        }
    }

    /** A relative download address is taken from the API host, as the API's own paths are. */
    public static void downloadFirmware(FragmentActivity activity, int type, FirmwareInfo firmwareInfo, ButtonClickListener buttonClickListener) {
        SettingsStore.setShowDfu(activity, true);
        // URI.resolve keeps an absolute download address as it is and joins a relative one onto
        // the base address. The local file name is the last path segment of the unresolved
        // address, saved under the storage directory.
        String url = URI.create(ApiClient.getBaseUrl(activity)).resolve(firmwareInfo.downloadUrl).toString();
        // The pool executor lets this download run alongside other AsyncTasks instead of queuing
        // behind them.
        new FirmwareDownloadTask(activity, firmwareInfo, type, buttonClickListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url, LogFileUtil.getStorageDir(activity) + "/" + Uri.parse(firmwareInfo.downloadUrl).getLastPathSegment());
    }

    public static void showDownloadFailedDialog(FragmentActivity activity, ButtonClickListener buttonClickListener) {
        if (activity != null) {
            BaseDialog.Builder builder = new BaseDialog.Builder(activity);
            // The dialog can't be cancelled, so the user must pick retry or cancel. Retry goes to
            // the listener the caller passed.
            builder.setTitleRes(R.string.dtitle_dfu_download_failed).setMessageRes(R.string.dmsg_dfu_download_failed_tips).setPositiveButton(R.string.dbtn_retry, buttonClickListener).setNegativeButton(R.string.dbtn_cancel, null).setCancelable(false).setCancelableOnTouchOutside(false);
            builder.build().showDialog(activity, "download_failed");
        }
    }

    public static class FirmwareDownloadTask extends FirmwareDownloader implements DismissListener {
        public FragmentActivity activity;
        public ButtonClickListener callback;
        public FirmwareInfo firmware;
        public int type;
        /**
         * Created in the constructor with this task as its dismiss callback, so closing it cancels
         * the download. It is set to null once dismissed.
         */
        public DownloadProgressDialog progressDialog;

        public FirmwareDownloadTask(FragmentActivity activity, FirmwareInfo firmwareInfo, int type, ButtonClickListener buttonClickListener) {
            this.progressDialog = new DownloadProgressDialog();
            this.activity = activity;
            this.firmware = firmwareInfo;
            this.type = type;
            this.callback = buttonClickListener;
            this.progressDialog.setCallback(this);
        }

        @Override
        public void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // Updates that arrive after cancellation are dropped, because by then the dialog
            // reference has been cleared.
            if (!isCancelled()) {
                Timber.i("download firmware progress is %s", progress[0]);
                this.progressDialog.setProgress(progress[0].intValue());
            }
        }

        @Override
        public void onPostExecute(String path) {
            super.onPostExecute(path);
            if (!isCancelled()) {
                // Closing the dialog here is no cancel by the user: its dismiss callback is left out.
                this.progressDialog.setCallback(null);
                this.progressDialog.dismissAllowingStateLoss();
                // Success is judged by the file existing, since the downloader returns the path
                // even when nothing was written.
                if (new File(path).exists() && this.firmware != null) {
                    this.firmware.extraInfo = path;
                    DeviceRepository.getInstance().updateFirmware(this.type, this.firmware);
                    FirmwareUpdater.showDfuConfirmDialog(this.activity, this.firmware.description, this.callback);
                    return;
                }
                FirmwareUpdater.showDownloadFailedDialog(this.activity, this.callback);
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            if (!isCancelled()) {
                // Committing with state loss allowed lets the dialog be added even after the
                // activity has saved its state.
                FragmentTransaction transaction = this.activity.getSupportFragmentManager().beginTransaction();
                transaction.add(this.progressDialog, "download_progress");
                transaction.commitAllowingStateLoss();
            }
        }

        @Override
        public void onCancelled(String path) {
            // Runs instead of onPostExecute once cancel has been called. The downloaded path is
            // deleted, and extraInfo is cleared so the repository no longer points at it.
            if (!TextUtils.isEmpty(path)) {
                new File(path).delete();
                if (this.firmware != null) {
                    this.firmware.extraInfo = "";
                    DeviceRepository.getInstance().updateFirmware(this.type, this.firmware);
                }
            }
        }

        @Override
        public void onDialogDismissed(DialogFragment dialog) {
            // cancel(true) may interrupt the download thread. The activity, listener and dialog
            // are released so the task holds no screen references, while firmware is kept for
            // onCancelled.
            cancel(true);
            this.callback = null;
            this.activity = null;
            this.progressDialog = null;
        }
    }
}
