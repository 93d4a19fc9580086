/*
 * The application object wires the app's shared services when the process starts. It keeps a
 * static reference to itself and creates the executors that the Room database needs. It watches
 * ProcessLifecycleOwner to track whether the app is in the foreground, and sends NutTrackerService
 * an action on each real change, but only when a user name is stored. It records the simple class
 * names of live activities on a stack. It manages the push provider and its token: updatePushToken
 * saves the token, clears the sync flag and sets mPushToken, and the observer that onCreate
 * attaches to mPushToken then uploads the saved token.
 */
package com.zenranor.blehunter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;

import com.zenranor.blehunter.db.AppDatabase;
import com.zenranor.blehunter.service.NutTrackerService;

import app.sdk.core.SdkInitializer;
import app.common.AnalyticsUtils;
import app.common.AppExecutors;
import app.common.model.UserManager;
import app.push.PushProvider;
import app.push.PushProviderFactory;
import app.push.PushUploader;
import app.repository.NutRepository;
import app.util.DeviceIdUtils;

import java.io.File;
import java.util.Stack;

public class NutTrackerApplication extends Application implements LifecycleObserver {
    /**
     * Assigned in onCreate, so it is null until the framework has created the application.
     */
    public static NutTrackerApplication sInstance;
    /**
     * Starts as true, so the first ON_START counts as a move to the foreground and sends the
     * foreground action.
     */
    public static volatile boolean sIsInBackground = true;
    public AppExecutors mAppExecutors;
    /**
     * Holds simple class names in creation order, and the same name can appear more than once.
     */
    public Stack<String> mActivityStack = new Stack<>();
    public PushProvider mPushClient;
    /**
     * Observed forever from onCreate, so every new value sets off an upload attempt.
     */
    public MutableLiveData<String> mPushToken = new MutableLiveData<>();

    @Override
    public void attachBaseContext(Context base) {
        // MultiDex.install runs inside attachBaseContext, which the framework calls before
        // onCreate, so classes in secondary dex files can load from then on.
        super.attachBaseContext(base);
        MultiDex.install(this);
        PushProviderFactory.initAgConnect(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        // The executors must exist before any getDatabase call, because buildDatabase passes them
        // to the database's creation callback.
        mAppExecutors = new AppExecutors();
        AnalyticsUtils.initAnalytics(this);
        SdkInitializer.init(this);
        listenAppRunningMode();
        listenActivityLifecycle();
        subscribePushToken();
        startPushClient();
    }

    private void subscribePushToken() {
        if (mPushToken != null) {
            mPushToken.observeForever(new Observer<String>() {
                @Override
                public void onChanged(@Nullable String token) {
                    // The token argument is ignored, and requestSyncPushToken reads the token the
                    // provider has saved instead.
                    requestSyncPushToken();
                }
            });
        }
    }

    public static synchronized NutTrackerApplication getInstance() {
        return sInstance;
    }

    public static boolean isBackground() {
        return sIsInBackground;
    }

    /**
     * Use database for using SQLite
     * @return AppDatabase Instance
     */
    public AppDatabase getDatabase() {
        // Delegates to the AppDatabase singleton, so only the first call builds the database and
        // later calls return the same instance.
        return AppDatabase.getDatabase(this, mAppExecutors);
    }

    public NutRepository getRepository() {
        return NutRepository.getInstance(getDatabase());
    }

    public String getTopActivity() {
        // Gives the most recently created activity that has not yet been destroyed, or null when
        // none is alive.
        return mActivityStack.isEmpty() ? null : mActivityStack.peek();
    }

    public String getLogFileDir() {
        File dir = getCachePath("log");
        if (dir != null) {
            return dir.getPath();
        }
        // An empty string means the external cache directory was not available.
        return "";
    }

    public String getMyFileDir() {
        File dir = getCachePath("file");
        if (dir != null) {
            return dir.getPath();
        }
        return "";
    }

    public PackageInfo getPackageInfo() {
        PackageInfo info = null;
        try {
            PackageManager pm = getPackageManager();
            info = pm.getPackageInfo(getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null when the package lookup throws.
        return info;
    }

    private File getCachePath(String parent) {
        // getExternalCacheDir can return null when shared storage is unavailable, and this method
        // then returns null as well.
        File appDir = getExternalCacheDir();
        if (appDir != null) {
            String path = appDir.getPath();
            File file = new File(path + File.separator + parent);
            if (!file.exists()) {
                file.mkdir();
            }
            return file;
        }
        return null;
    }

    private void notifyForeground() {
        // With no user name stored, the service is not started at all.
        if (UserManager.getInstance().hasUserName()) {
            sendActionToNutService("com.nutspace.action.app.foreground");
        }
    }

    private void notifyBackground() {
        if (UserManager.getInstance().hasUserName()) {
            sendActionToNutService("com.nutspace.action.app.background");
        }
    }

    private void sendActionToNutService(String action) {
        try {
            Intent intent = new Intent(this, NutTrackerService.class);
            intent.setAction(action);
            // Any exception from startService, such as the platform refusing to start the service,
            // is printed and dropped.
            startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppBackground() {
        changeAppRunningMode(true);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppForeground() {
        changeAppRunningMode(false);
    }

    private void changeAppRunningMode(boolean background) {
        // Acts only on a real change, so a repeated event does nothing: two ON_STOP events in a
        // row send the background action just once.
        if (background && !sIsInBackground) {
            // from foreground to background.
            sIsInBackground = true;
            notifyBackground();
        } else if (!background && sIsInBackground) {
            // from background to foreground
            sIsInBackground = false;
            notifyForeground();
        }
    }

    private void listenAppRunningMode() {
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    private void listenActivityLifecycle() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (mActivityStack != null) {
                    mActivityStack.push(activity.getClass().getSimpleName());
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (mActivityStack != null) {
                    // Stack.remove deletes the first entry with this name, so with A, B, A on the
                    // stack, destroying either A leaves B, A.
                    mActivityStack.remove(activity.getClass().getSimpleName());
                }
            }
        });
    }

    public void startPushClient() {
        // The provider is created once and then reused, while registerPush runs on every call.
        if (mPushClient == null) {
            mPushClient = PushProviderFactory.getPushProvider(this);
        }
        mPushClient.registerPush(this);
    }

    public void stopPushClient() {
        if (mPushClient != null) {
            // The provider is kept after unregistering, so a later startPushClient registers it
            // again.
            mPushClient.unregisterPush(this);
        }
    }

    public void updatePushToken(String token) {
        // Posts to the main looper because LiveData.setValue must run on the main thread, which
        // lets any thread call this method.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A null or empty token is ignored and leaves the saved state unchanged.
                if (mPushToken != null && !TextUtils.isEmpty(token)) {
                    // Saved before the LiveData fires, because its observer uploads the saved token.
                    if (mPushClient != null) {
                        mPushClient.saveToken(NutTrackerApplication.this, token);
                        // Marks the token as not yet uploaded, so isNeedSyncPushToken reports true
                        // until setPushTokenSyncState(true) is called.
                        mPushClient.saveSyncState(NutTrackerApplication.this, false);
                    }
                    mPushToken.setValue(token);
                }
            }
        });
    }

    public boolean isNeedSyncPushToken() {
        // True only when a provider exists, its sync flag is not set, and it holds a non-empty
        // saved token.
        return mPushClient != null && !mPushClient.isSyncStateSaved(this) && !TextUtils.isEmpty(mPushClient.getSavedToken(this));
    }

    public void requestSyncPushToken() {
        // Without a device id nothing is uploaded, and the saved sync flag stays false.
        if (mPushClient != null && DeviceIdUtils.hasDeviceId(this)) {
            PushUploader.uploadToken(mPushClient.getType(), mPushClient.getSavedToken(this));
        }
    }

    public void setPushTokenSyncState(boolean sync) {
        if (mPushClient != null) {
            // Saving true stops isNeedSyncPushToken from reporting that the token needs an upload.
            mPushClient.saveSyncState(this, sync);
        }
    }
}
