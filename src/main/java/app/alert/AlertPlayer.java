/*
 * Plays a bundled alert sound a set number of times, raising the stream volume for the alert and
 * restoring it afterwards, and plays a separate one-shot reconnect sound; it can also vibrate in a
 * fixed pattern. A repeated alert runs playRepeated, then requestFocus, then playResource with a
 * LoopCompletionListener. That listener restarts the player on each completion. When the count
 * runs out it releases the player, restores volume, returns audio focus and sends a local
 * completion broadcast. The fields repeatsLeft, volumeChanged, savedVolume and savedRingerMode are
 * shared by the play, stop, focus and listener paths, so stopAll or the last completion has to run
 * to undo a volume change.
 */
package app.alert;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.os.VibrationEffect;
import android.os.Vibrator;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenranor.blehunter.honest.R;

public class AlertPlayer implements AudioManager.OnAudioFocusChangeListener {
    /**
     * Static, so it applies to every instance: it selects 40% instead of full volume in playAlert.
     */
    public static boolean quietMode = false;
    public static int ringStreamType = AudioManager.STREAM_RING;

    public static int alarmStreamType = AudioManager.STREAM_ALARM;

    public static int musicStreamType = AudioManager.STREAM_MUSIC;

    public MediaPlayer alertPlayer;
    public MediaPlayer reconnectPlayer;

    public Context context;
    public AudioManager audioManager;//系统音频管理
    public Vibrator vibrator;
    /**
     * Counts plays still to come; while it is above zero an alert is running, and playRepeated
     * refuses to start another.
     */
    public int repeatsLeft;
    public int streamType;

    /**
     * Set once the stream volume has been raised; savedVolume and savedRingerMode hold what
     * restoreVolume puts back.
     */
    public boolean volumeChanged = false;
    public int savedVolume;
    public int savedRingerMode;


    public AlertPlayer(Context context) {
        this.context = context;
        repeatsLeft = 0;
        streamType = ringStreamType;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        vibrator = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Only sets the volume; the sound itself starts through playWithStream or playRepeated.
     */
    public void playAlert() {

        if (quietMode) {
            // For example, a stream maximum of 7 gives (int) 2.8 = 2 here, while full volume gives
            // 7.
            playAtVolumeFraction(0.4);
        } else {
            playAtVolumeFraction(1.0);
        }
    }

    /**
     * 振动。
     * 注意：若你的APP里使用了振动，那么请务必在AndroidManifest.xml中加入
     * <uses-permission android:name="android.permission.VIBRATE" />
     * 否则无法正常振动。
     */
    public void vibrate() {
        if (!vibrator.hasVibrator())
            return;
        // Four 300 ms pulses with 100 or 200 ms gaps, 1.8 s in all; the -1 plays the pattern once
        // without repeating.
        long[] pattern = {100L, 300L, 200L, 300L, 100L, 300L, 200L, 300L}; // 停止 开启 停止 开启
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createWaveform(pattern, -1));
        } else {
            vibrator.vibrate(pattern, -1);
        }
    }

    public void stopAll() {
        try {
            // Zeroed first so that a completion arriving during teardown ends the loop instead of
            // restarting it. The reconnect player is left alone here; stopReconnect handles it.
            repeatsLeft = 0;
            if (alertPlayer != null) {
                alertPlayer.stop();
                alertPlayer.release();
                alertPlayer = null;
            }

            if (volumeChanged) {
                restoreVolume();
            }
            abandonFocus();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public final void stopReconnect() {
        try {

            if (reconnectPlayer != null) {
                reconnectPlayer.stop();
                reconnectPlayer.release();
                reconnectPlayer = null;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        try {
            // Gaining focus resumes the alert, a transient loss pauses it, and a permanent loss
            // stops everything, which also restores the volume.
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT: {
                    if (alertPlayer != null) {
                        alertPlayer.start();
                    }
                    break;
                }
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: {
                    if (alertPlayer != null && alertPlayer.isPlaying()) {
                        alertPlayer.pause();
                    }
                    break;
                }
                case AudioManager.AUDIOFOCUS_LOSS: {
                    abandonFocus();
                    stopAll();
                    break;
                }
                default:
                    break;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }

    public void playReconnect() {
        // Stopping and releasing any earlier player first keeps at most one reconnect player
        // alive. It has no completion listener, so it is released only by the next playReconnect
        // or by stopReconnect. It plays on the ring stream without taking focus or changing the
        // volume.
        stopReconnect();
        reconnectPlayer = playResource(context, R.raw.reconnect, ringStreamType, null);
    }

    public boolean requestFocus() {
        // Asks for transient focus on whatever streamType the instance holds at the moment of the
        // call.
        int ret = audioManager.requestAudioFocus(this, streamType, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        return (ret == AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
    }

    public final void restoreVolume() {
        try {
            // Cleared before the system calls, so an exception below does not leave the flag set
            // for a second restore.
            volumeChanged = false;

            audioManager.setStreamVolume(streamType, savedVolume, AudioManager.FLAG_VIBRATE);

            // Of the saved ringer modes, only silent is put back; other modes are not re-applied.
            if (savedRingerMode == AudioManager.RINGER_MODE_SILENT) {
                audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void broadcastCompletion() {
        if (context != null) {
            Intent i = new Intent("com.nutspace.action.play.alert.completion");
            LocalBroadcastManager.getInstance(context).sendBroadcast(i);
        }
    }

    public boolean abandonFocus() {
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.abandonAudioFocus(this);
    }

    public void playAtVolumeFraction(double volumeFraction) {
        try {
            // A volume raised already and not yet restored is not saved over the original.
            if (!volumeChanged) {
                this.savedRingerMode = audioManager.getRingerMode();
                this.savedVolume = audioManager.getStreamVolume(streamType);
            }
            volumeChanged = true;
            int maxStreamVolume = audioManager.getStreamMaxVolume(streamType);
            // Truncates: with a maximum of 15, a fraction of 0.4 gives 6 and 1.0 gives 15.
            int alarmLevel = (int) (maxStreamVolume * volumeFraction);
            audioManager.setStreamVolume(streamType, alarmLevel, AudioManager.FLAG_VIBRATE);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final MediaPlayer playResource(Context context, int resid, int streamType, LoopCompletionListener listener) {
        MediaPlayer mediaPlayer = null;

        try {

            // Builds an android.resource URI from the package name and the numeric resource id, so
            // any raw resource can be played without opening a file descriptor.
            Uri alertUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + resid);

            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(streamType);
            mediaPlayer.setDataSource(context, alertUri);
            mediaPlayer.setVolume(1f, 1f);
            mediaPlayer.setLooping(false);
            if (listener != null) {
                mediaPlayer.setOnCompletionListener(listener);
            }
            mediaPlayer.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
            // Prepares synchronously before starting. Any failure in this chain returns null,
            // which callers must check before keeping the player.
            mediaPlayer.prepare();
            mediaPlayer.start();

        } catch (Exception exception) {

            exception.printStackTrace();
            return null;

        }
        return mediaPlayer;
    }

    public boolean playWithStream(int repeats, int streamType) {
        this.streamType = streamType;
        // Stores the stream type before playRepeated, so requestFocus asks for focus on the stream
        // that will actually play.
        return playRepeated(repeats, R.raw.alert1s, streamType);
    }

    public boolean playRepeated(int repeats, int resid, int streamType) {

        // When an alert is already running, a larger request extends it and a start is refused.
        // For example, with 2 plays left, a request for 5 gives 2 + (5 − 2 + 1) = 6, while a
        // request for 1 leaves 2; both return false.
        if (repeatsLeft > 0) {
            if (repeats > repeatsLeft) {
                repeatsLeft += repeats - repeatsLeft + 1;
            }
            return false;
        }

        if (!requestFocus())
            return false;

        this.streamType = streamType;

        // The listener's constructor sets repeatsLeft before playback starts, so the count is in
        // place before the first completion can arrive.
        alertPlayer = playResource(context, resid, streamType, new LoopCompletionListener(repeats));
        if (alertPlayer == null) {
            // Nothing plays: no count is left running and the focus goes back.
            repeatsLeft = 0;
            abandonFocus();
        }
        return alertPlayer != null;

    }

    /**
     * An inner, non-static class, so it can update the player's count, player field and volume
     * state directly.
     */
    public class LoopCompletionListener implements MediaPlayer.OnCompletionListener {

        public LoopCompletionListener(int repeats) {
            repeatsLeft = repeats;
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            // With 3 repeats the count drops to 2 and then 1, restarting each time, and at 0
            // everything is cleaned up, so the sound is heard 3 times. A count of 0 or less ends
            // after the first play.
            --repeatsLeft;
            if (repeatsLeft <= 0) {
                mp.stop();
                mp.release();
                alertPlayer = null;

                if (volumeChanged) {
                    restoreVolume();
                }

                abandonFocus();

                broadcastCompletion();
            } else {
                mp.start();
            }
        }
    }


}
