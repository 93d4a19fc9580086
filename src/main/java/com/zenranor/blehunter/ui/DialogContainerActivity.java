/*
 * Shows one alert dialog about a tracked Nut and closes once that dialog goes away. onCreate reads
 * the "type" and "nut" extras and calls the matching show method, and onDialogDismissed finishes
 * the activity, so the activity lives only as long as its dialog. Each show method fills a
 * BaseDialog.Builder the same way: the circle-image layout, this activity as dismiss listener,
 * closable by back but not by a touch outside. It then adds its buttons and has
 * NutPhotoDialog.create combine the Nut, a message naming its item and the builder. Button
 * handlers may stop the alarm sound through a local broadcast, open the map or a web page, or
 * count toward a rating prompt kept in SettingsStore.
 */
package com.zenranor.blehunter.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenranor.blehunter.db.entity.Nut;
import com.zenranor.blehunter.honest.R;

import app.common.AppConstants;
import app.device.setting.dialog.BaseDialog;
import app.device.setting.dialog.ButtonClickListener;
import app.device.setting.dialog.DismissListener;
import app.device.setting.dialog.NutPhotoDialog;
import app.util.SettingsStore;

/**
 * Implements DismissListener so that every dialog built here reports its closing back through
 * onDialogDismissed.
 */
public class DialogContainerActivity extends AppCompatActivity implements DismissListener {

    /**
     * 断开连接提示
     *
     * @param inRegion 是否在地理围栏内
     */
    public void showDisconnectDialog(final Nut nut, boolean inRegion) {
        // The inRegion flag picks between the two texts, and both take the item name as their
        // format argument. onCreate passes true for type 7 and false for type 2.
        String message = inRegion ? getString(R.string.dmsg_disconn_in_region, nut.itemName) : getString(R.string.dmsg_disconnect, nut.itemName);
        BaseDialog.Builder builder = new BaseDialog.Builder(this);
        builder.setCustomView(R.layout.dialog_content_circleimage);
        // Without this listener the activity would stay open and empty after the dialog closes,
        // because nothing else here calls finish.
        builder.setDismissListener(this);
        // The back key may close the dialog, but a stray touch outside it may not.
        builder.setCancelableOnTouchOutside(false);
        builder.setCancelable(true);
        builder.setNegativeButton(R.string.dbtn_iknow, new ButtonClickListener() {
            @Override
            public void onButtonClick(DialogFragment fragment, int group) {
                // Acknowledging only silences the alarm sound; it opens nothing.
                sendStopSoundBroadcast();
            }
        });
        builder.setPositiveButton(R.string.dbtn_disconnect, new ButtonClickListener() {
            @Override
            public void onButtonClick(DialogFragment fragment, int group) {
                // The sound is stopped before the map screen starts, so the alarm does not keep
                // ringing over it.
                sendStopSoundBroadcast();
                Intent i = new Intent();
                i.setClass(DialogContainerActivity.this, MapLocationActivity.class);
                // The device is passed on under the same "nut" key that onCreate reads here.
                i.putExtra("nut", nut);
                startActivity(i);
            }
        });
        BaseDialog dialog = NutPhotoDialog.create(nut, message, builder);
        // The device id serves as the fragment tag, so dialogs for different devices get different
        // tags.
        dialog.show(getSupportFragmentManager(), nut.deviceId);
    }

    /**
     * 恢复连接提示
     */
    public void showReconnectDialog(Nut nut) {
        String msg = getString(R.string.dmsg_reconnect, nut.itemName);
        BaseDialog.Builder builder = new BaseDialog.Builder(this);
        // Only the reconnect dialog sets a title, and its single button's listener does nothing by
        // itself.
        builder.setTitleRes(R.string.dtitle_reconnect);
        builder.setCustomView(R.layout.dialog_content_circleimage);
        builder.setDismissListener(this);
        builder.setCancelableOnTouchOutside(false);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.dbtn_iknow, new ButtonClickListener() {
            @Override
            public void onButtonClick(DialogFragment fragment, int group) {
            }
        });
        BaseDialog dialog = NutPhotoDialog.create(nut, msg, builder);
        dialog.show(getSupportFragmentManager(), nut.deviceId);
    }

    /**
     * 电池电量不足提示
     */
    public void showPowerLowDialog(Nut nut) {
        String msg = getString(R.string.dmsg_power_low, nut.itemName);
        BaseDialog.Builder builder = new BaseDialog.Builder(this);
        builder.setCustomView(R.layout.dialog_content_circleimage);
        builder.setDismissListener(this);
        builder.setCancelableOnTouchOutside(false);
        builder.setCancelable(true);
        builder.setNegativeButton(R.string.dbtn_iknow, new ButtonClickListener() {
            @Override
            public void onButtonClick(DialogFragment fragment, int group) {

            }
        });
        builder.setPositiveButton(R.string.dbtn_replace, new ButtonClickListener() {
            @Override
            public void onButtonClick(DialogFragment fragment, int group) {
                Intent i = new Intent();
                i.setClass(DialogContainerActivity.this, JumpWebViewActivity.class);
                // JumpWebViewActivity reads this address from the "URL" extra, so that key has to
                // match.
                String url = AppConstants.INTRODUCTION_URL + "/#/changeBattery";
                i.putExtra("URL", url);
                startActivity(i);
            }
        });

        BaseDialog dialog = NutPhotoDialog.create(nut, msg, builder);
        dialog.show(getSupportFragmentManager(), nut.deviceId);
    }

    /**
     * 发现
     */
    public void showFoundDialog(Nut nut) {
        String msg = getString(R.string.dmsg_found, nut.itemName);
        BaseDialog.Builder builder = new BaseDialog.Builder(this);
        builder.setCustomView(R.layout.dialog_content_circleimage);
        builder.setDismissListener(this);
        builder.setCancelableOnTouchOutside(false);
        builder.setCancelable(true);
        builder.setNegativeButton(R.string.dbtn_iknow, new ButtonClickListener() {
            @Override
            public void onButtonClick(DialogFragment fragment, int group) {
                // The reconnect counter in SettingsStore grows on every acknowledgement, and the
                // rating screen opens only when the returned count is exactly 1. For example, a
                // returned 1 may prompt, while 2, 3 and later values never do. Even at 1,
                // shouldPromptUserRating must also agree.
                int openCount = SettingsStore.incrementUserRatingReconnect(DialogContainerActivity.this);
                if (openCount == 1 && SettingsStore.shouldPromptUserRating(DialogContainerActivity.this)) {
                    Intent intent = new Intent(DialogContainerActivity.this, UserRatingActivity.class);
                    // This dialog passes type 3 together with the item name, whereas the call
                    // dialog passes type 2 and no name.
                    intent.putExtra("type", 3);
                    intent.putExtra("name", nut.itemName);
                    startActivity(intent);
                }
            }
        });
        BaseDialog dialog = NutPhotoDialog.create(nut, msg, builder);
        dialog.show(getSupportFragmentManager(), nut.deviceId);
    }

    /**
     * 发送广播，通知停止播放声音
     */
    public final void sendStopSoundBroadcast() {
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        // Only receivers registered with LocalBroadcastManager in this process for this exact
        // action string get it.
        Intent intent = new Intent("com.nutspace.action.stop.play.sound");
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * 超出范围
     */
    public void showOutOfRangeDialog(Nut nut) {
        String msg = getString(R.string.dmsg_out_range, nut.itemName);
        BaseDialog.Builder builder = new BaseDialog.Builder(this);
        builder.setCustomView(R.layout.dialog_content_circleimage);
        builder.setDismissListener(this);
        builder.setCancelableOnTouchOutside(false);
        builder.setCancelable(true);
        // Its only button also silences the alarm sound.
        builder.setPositiveButton(R.string.dbtn_iknow, new ButtonClickListener() {
            @Override
            public void onButtonClick(DialogFragment fragment, int group) {
                sendStopSoundBroadcast();
            }
        });

        BaseDialog dialog = NutPhotoDialog.create(nut, msg, builder);
        dialog.show(getSupportFragmentManager(), nut.deviceId);
    }

    /**
     * 推送发现
     */
    public void showPushFoundDialog(Nut nut) {
        // Same two-button layout as the disconnect dialog, but here neither button stops any
        // sound; "find now" just opens the map.
        String msg = getString(R.string.dmsg_push_found, nut.itemName);
        BaseDialog.Builder builder = new BaseDialog.Builder(this);
        builder.setCustomView(R.layout.dialog_content_circleimage);
        builder.setDismissListener(this);
        builder.setCancelableOnTouchOutside(false);
        builder.setCancelable(true);
        builder.setNegativeButton(R.string.dbtn_iknow, new ButtonClickListener() {
            @Override
            public void onButtonClick(DialogFragment fragment, int group) {
            }
        });
        builder.setPositiveButton(R.string.dbtn_find_now, new ButtonClickListener() {
            @Override
            public void onButtonClick(DialogFragment fragment, int group) {
                Intent i = new Intent();
                i.setClass(DialogContainerActivity.this, MapLocationActivity.class);
                i.putExtra("nut", nut);
                startActivity(i);
            }
        });
        BaseDialog dialog = NutPhotoDialog.create(nut, msg, builder);
        dialog.show(getSupportFragmentManager(), nut.deviceId);
    }

    /**
     * 拨打电话
     */
    public void showCallPhoneDialog(Nut nut) {
        String msg = getString(R.string.dmsg_call_phone, nut.itemName);
        BaseDialog.Builder builder = new BaseDialog.Builder(this);
        builder.setCustomView(R.layout.dialog_content_circleimage);
        builder.setDismissListener(this);
        builder.setCancelableOnTouchOutside(false);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.dbtn_iknow, new ButtonClickListener() {
            @Override
            public void onButtonClick(DialogFragment fragment, int group) {
                sendStopSoundBroadcast();
                // This uses its own counter, separate from the found dialog's. The rating screen
                // opens only when the returned count is 3, so counts of 1, 2 and 4 onward open
                // nothing. Even at 3, shouldPromptUserRating must allow it.
                int openCount = SettingsStore.incrementUserRatingCall(DialogContainerActivity.this);
                if (openCount == 3 && SettingsStore.shouldPromptUserRating(DialogContainerActivity.this)) {
                    Intent intent = new Intent(DialogContainerActivity.this, UserRatingActivity.class);
                    intent.putExtra("type", 2);
                    startActivity(intent);
                }
            }
        });
        BaseDialog dialog = NutPhotoDialog.create(nut, msg, builder);
        dialog.show(getSupportFragmentManager(), nut.deviceId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing "type" reads as 0, so an intent without it, or without a "nut" parcel, closes
        // at once with no dialog.
        int type = getIntent().getIntExtra("type", 0);
        Nut nut = getIntent().getParcelableExtra("nut");
        if (type == 0 || nut == null) {
            finish();
            return;
        }
        // 1 reconnect, 2 disconnect, 7 disconnect inside the region, 3 out of range, 4 found, 5
        // low battery, 6 call phone, 8 push found. Any other value shows no dialog and finishes.
        switch (type) {
            case 1:
                showReconnectDialog(nut);
                break;
            case 2:
                showDisconnectDialog(nut, false);
                break;
            case 7:
                showDisconnectDialog(nut, true);
                break;
            case 3:
                showOutOfRangeDialog(nut);
                break;
            case 4:
                showFoundDialog(nut);
                break;
            case 5:
                showPowerLowDialog(nut);
                break;
            case 6:
                showCallPhoneDialog(nut);
                break;
            case 8:
                showPushFoundDialog(nut);
                break;
            default:
                finish();
                break;
        }
    }

    /**
     * Every dialog built here registers this activity as its dismiss listener, so closing any of
     * them ends the activity.
     */
    @Override
    public void onDialogDismissed(DialogFragment dialog) {
        finish();
    }
}
