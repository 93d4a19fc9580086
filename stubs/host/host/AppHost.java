// Stand-in for the phone that runs the app: under Robolectric it creates the application from the
// manifest, starts the launcher activity, lets the main looper run, starts the activities and
// services the app asks for, hands results back, and writes a PNG of each screen it reaches to
// target/screens/. It also starts what the app needs from stubs/ on this machine. A user's taps
// can be given as arguments (view id names or button texts); the host makes none of its own.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import app.api.ApiClient;
import app.util.SettingsStore;

import com.zenranor.blehunter.ui.JumpWebViewActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AppHost {
    public static void main(String[] args) {
        // The taps come as the property start.taps, or as arguments: the phone runs in
        // Robolectric's own class loader, which reads them from the property.
        if (args.length > 0) {
            System.setProperty("start.taps", String.join("\n", args));
        }
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // Services the app binds are created for real, from the manifest.
        System.setProperty("robolectric.bindRealServices", "true");
        Result result = new JUnitCore().run(Phone.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The phone: one run of the app. */
    @RunWith(RobolectricTestRunner.class)
    @Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi",
            shadows = {World.Channel.class, World.Brand.class, World.Stack.class, World.Switch.class,
                    World.Places.class})
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Phone {
        @Test
        public void run() throws Exception {
            new Session().run();
        }
    }

    static final class Entry {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final Entry caller;
        final int requestCode;

        Entry(ActivityController<? extends Activity> controller, Intent intent, Entry caller, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.caller = caller;
            this.requestCode = requestCode;
        }

        Activity activity() {
            return controller.get();
        }
    }

    static final class Session {
        final Application app = RuntimeEnvironment.getApplication();
        final Deque<Entry> stack = new ArrayDeque<>();
        final Map<ComponentName, Service> services = new HashMap<>();
        final File screens = new File(System.getProperty("start.screens", "target/screens"));
        final long seconds = Long.getLong("start.seconds", 10);
        final List<String> taps = new ArrayList<>();
        server.ApiServer api;
        final Map<String, stub.tag.StandInTag> tags = new java.util.LinkedHashMap<>();
        World world;
        Intent launcher;
        int shot;

        void run() throws Exception {
            // A phone starts the content providers the manifest declares with the application.
            android.content.pm.PackageInfo packageInfo = app.getPackageManager().getPackageInfo(
                    app.getPackageName(), android.content.pm.PackageManager.GET_PROVIDERS);
            for (android.content.pm.ProviderInfo provider : packageInfo.providers) {
                android.content.ContentProviderClient client =
                        app.getContentResolver().acquireContentProviderClient(provider.authority);
                if (client != null) {
                    client.close();
                }
            }
            // The phone's media player knows the app's sounds (Robolectric's plays none of its own).
            for (java.lang.reflect.Field sound : Class.forName(app.getPackageName() + ".R$raw").getFields()) {
                org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(
                        org.robolectric.shadows.util.DataSource.toDataSource(app, android.net.Uri.parse(
                                "android.resource://" + app.getPackageName() + "/" + sound.getInt(null))),
                        new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
            }
            // What the app needs on this machine: its server, with the app pointed at it.
            api = server.ApiServer.start(0);
            SettingsStore.saveString(app, ApiClient.KEY_HOST_URL_API, api.baseUrl());
            server.WebServer web = server.WebServer.start(0);
            SettingsStore.saveString(app, JumpWebViewActivity.KEY_HOST_URL_WEB, web.origin());
            server.MqttBroker broker = server.MqttBroker.start(0, api::checkMqttLogin);
            api.setMqttPort(broker.getPort());
            world = new World(app, broker);
            // A phone has an id of its own.
            android.provider.Settings.Secure.putString(app.getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
            // The phone's Bluetooth is on from the start (no change to broadcast). The tags near
            // the phone, when asked for; the user switches each on (tag:on).
            shadowOf(app.getSystemService(android.bluetooth.BluetoothManager.class).getAdapter())
                    .setState(android.bluetooth.BluetoothAdapter.STATE_ON);
            for (String tagAddress : System.getProperty("start.tag", "").split(",")) {
                if (!tagAddress.isEmpty()) {
                    tags.put(tagAddress, new stub.tag.StandInTag(tagAddress));
                }
            }
            String locale = System.getProperty("start.locale");
            if (locale != null && !locale.isEmpty()) {
                RuntimeEnvironment.setQualifiers("+" + locale);
            }
            for (String tap : System.getProperty("start.taps", "").split("\n")) {
                if (!tap.isEmpty()) {
                    taps.add(tap);
                }
            }
            screens.mkdirs();
            for (File old : screens.listFiles()) {
                old.delete();
            }
            launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(app.getPackageName());
            ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
            launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
            launch(launcher, null, -1);

            long settled = 0;
            int looked = 0;
            // The phone runs on for start.seconds after the user's last tap.
            long until = seconds * 10;
            for (long t = 0; t < until || !taps.isEmpty(); t++) {
                // The main looper's clock and the app's own threads both move on 100 ms.
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                world.fireDueAlarms();
                frame();
                logShown();
                boolean changed = handleSystemWork();
                settled = changed ? 0 : settled + 1;
                if (changed) {
                    screenshot();
                }
                // A tap comes once the screen has been still for two seconds.
                if (settled >= 20 && !taps.isEmpty()) {
                    // What the user looks for may take a while to show: they wait up to 30 s.
                    if (!tap(taps.get(0)) && ++looked < 15) {
                        settled = 0;
                        continue;
                    }
                    taps.remove(0);
                    looked = 0;
                    settled = 0;
                    until = t + seconds * 10;
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    handleSystemWork();
                    screenshot();
                }
                if (stack.isEmpty()) {
                    System.out.println("[host] the app closed its last screen");
                    break;
                }
            }
            screenshot();
        }

        /** Starts what the app asked for and closes what it finished; true when the screen changed. */
        boolean handleSystemWork() throws Exception {
            boolean changed = false;
            ShadowActivity.IntentForResult started;
            while (!stack.isEmpty()
                    && (started = shadowOf(stack.peek().activity()).getNextStartedActivityForResult()) != null) {
                launch(started.intent, stack.peek(), started.requestCode);
                changed = true;
            }
            Intent appStarted;
            while ((appStarted = shadowOf(app).getNextStartedActivity()) != null) {
                // Started from a service or the application: already launched when it also came
                // through the activity list above.
                if (!isLaunched(appStarted)) {
                    launch(appStarted, null, -1);
                    changed = true;
                }
            }
            Intent service;
            // A stopped service is destroyed, as on the phone once nothing binds it (the app
            // unbinds first).
            while ((service = shadowOf(app).getNextStoppedService()) != null) {
                Service stopped = services.remove(service.getComponent());
                if (stopped != null) {
                    System.out.println("[host] service " + stopped.getClass().getSimpleName() + " stopped");
                    stopped.onDestroy();
                }
            }
            while ((service = shadowOf(app).getNextStartedService()) != null) {
                startService(service);
            }
            for (Entry entry : new ArrayList<>(stack)) {
                if (entry.activity().isFinishing()) {
                    finish(entry);
                    changed = true;
                }
            }
            return changed;
        }

        final List<Intent> launched = new ArrayList<>();

        boolean isLaunched(Intent intent) {
            for (int i = launched.size() - 1; i >= 0; i--) {
                if (launched.get(i).filterEquals(intent)) {
                    launched.remove(i);
                    return true;
                }
            }
            return false;
        }

        /** Permission requests the user has not answered yet: the asking screen and its request. */
        final List<Object[]> permissionRequests = new ArrayList<>();
        /** The system's "turn on Bluetooth" request the user has not answered yet. */
        Entry bluetoothRequest;

        @SuppressWarnings("unchecked")
        void launch(Intent intent, Entry caller, int requestCode) throws Exception {
            if (android.content.pm.PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction()) && caller != null) {
                String[] names = intent.getStringArrayExtra(android.content.pm.PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
                System.out.println("[host] the app asks for " + Arrays.toString(names) + ": answer with allow or deny");
                permissionRequests.add(new Object[]{caller, names, requestCode});
                launched.add(intent);
                return;
            }
            if (android.bluetooth.BluetoothAdapter.ACTION_REQUEST_ENABLE.equals(intent.getAction()) && caller != null) {
                System.out.println("[host] the app asks to turn Bluetooth on: answer with allow or deny");
                bluetoothRequest = new Entry(null, intent, caller, requestCode);
                launched.add(intent);
                return;
            }
            // The phone's gallery and camera answer at once.
            Intent answer = caller == null ? null : world.answer(intent);
            if (answer != null) {
                launched.add(intent);
                shadowOf(caller.activity()).receiveResult(intent, Activity.RESULT_OK, answer);
                return;
            }
            ComponentName component = intent.getComponent();
            if (component == null) {
                ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
                if (info == null) {
                    logChooser(intent);
                    System.out.println("[host] no activity answers " + intent);
                    launched.add(intent);
                    return;
                }
                component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            }
            Class<?> cls;
            try {
                cls = Class.forName(component.getClassName());
            } catch (ClassNotFoundException e) {
                System.out.println("[host] not an activity of this app: " + intent);
                return;
            }
            launched.add(intent);
            Entry top = stack.peek();
            int launchMode = app.getPackageManager().getActivityInfo(component, 0).launchMode;
            for (Entry entry : stack) {
                boolean singleTask = launchMode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK;
                boolean singleTop = launchMode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TOP && entry == top;
                if ((singleTask || singleTop) && entry.activity().getClass() == cls) {
                    // The running instance takes the intent; what lies over it closes.
                    System.out.println("[host] new intent for " + cls.getSimpleName());
                    while (stack.peek() != entry) {
                        Entry over = stack.pop();
                        over.controller.pause().stop().destroy();
                    }
                    entry.controller.newIntent(intent);
                    if (entry != top) {
                        entry.controller.restart().resume();
                    }
                    screenshot();
                    return;
                }
            }
            if (top != null) {
                top.controller.pause();
            }
            System.out.println("[host] start " + cls.getSimpleName());
            ActivityController<? extends Activity> controller =
                    Robolectric.buildActivity((Class<? extends Activity>) cls, intent).setup();
            if (top != null) {
                top.controller.stop();
            }
            stack.push(new Entry(controller, intent, caller, requestCode));
            screenshot();
        }

        void finish(Entry entry) {
            boolean wasTop = stack.peek() == entry;
            Activity activity = entry.activity();
            System.out.println("[host] finish " + activity.getClass().getSimpleName());
            int resultCode = shadowOf(activity).getResultCode();
            Intent data = shadowOf(activity).getResultIntent();
            entry.controller.pause().stop().destroy();
            stack.remove(entry);
            Entry top = stack.peek();
            if (entry.caller != null && entry.requestCode >= 0 && stack.contains(entry.caller)) {
                shadowOf(entry.caller.activity()).receiveResult(entry.intent, resultCode, data);
            }
            if (wasTop && top != null) {
                top.controller.restart().resume();
            }
        }

        @SuppressWarnings("unchecked")
        void startService(Intent intent) throws Exception {
            ComponentName component = intent.getComponent();
            if (component == null) {
                return;
            }
            Service service = services.get(component);
            if (service == null) {
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(component.getClassName());
                service = Robolectric.buildService(cls, intent).create().get();
                services.put(component, service);
                System.out.println("[host] service " + cls.getSimpleName());
            }
            service.onStartCommand(intent, 0, services.size());
        }

        /**
         * A user's tap on the view with this id name, or on the view showing this text (or with it
         * as content description or hint), else on the options-menu item with this id name or
         * title; "id=text" types the text into that view instead (a picker turns to that value),
         * and the text "@sms" is the code in the last text message the server sent.
         */
        boolean tap(String target) throws Exception {
            if ((target.equals("allow") || target.equals("deny")) && !permissionRequests.isEmpty()) {
                // The user's answer to the system's permission dialog.
                Object[] request = permissionRequests.remove(0);
                Activity asking = ((Entry) request[0]).activity();
                String[] names = (String[]) request[1];
                int[] results = new int[names.length];
                if (target.equals("allow")) {
                    shadowOf(app).grantPermissions(names);
                } else {
                    Arrays.fill(results, android.content.pm.PackageManager.PERMISSION_DENIED);
                }
                System.out.println("[host] " + target + " " + Arrays.toString(names));
                Intent answer = new Intent(android.content.pm.PackageManager.ACTION_REQUEST_PERMISSIONS)
                        .putExtra(android.content.pm.PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
                shadowOf(asking).internalCallDispatchActivityResult("@android:requestPermissions:",
                        (Integer) request[2], Activity.RESULT_OK, answer);
                return true;
            }
            if ((target.equals("allow") || target.equals("deny")) && bluetoothRequest != null) {
                // The user's answer to the system's "turn on Bluetooth" dialog.
                Entry request = bluetoothRequest;
                bluetoothRequest = null;
                System.out.println("[host] " + target + " turning Bluetooth on");
                boolean allowed = target.equals("allow");
                if (allowed) {
                    app.getSystemService(android.bluetooth.BluetoothManager.class).getAdapter().enable();
                }
                if (request.requestCode >= 0 && stack.contains(request.caller)) {
                    shadowOf(request.caller.activity()).receiveResult(request.intent,
                            allowed ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
                }
                return true;
            }
            if (world.act(target)) {
                return true;
            }
            int at = target.indexOf('@');
            stub.tag.StandInTag tag = at < 0 ? tags.values().stream().findFirst().orElse(null)
                    : tags.get(target.substring(at + 1));
            if (target.startsWith("tag:") && tag != null) {
                // What the user does with a tag (the first, or the one @ADDRESS): press its
                // button, walk away, come back, walk some metres off and back; or the tag comes
                // already bound to another account.
                System.out.println("[host] " + target);
                switch (at < 0 ? target : target.substring(0, at)) {
                    case "tag:on": tag.powerOn(app); break;
                    case "tag:press": tag.pressButton(); break;
                    case "tag:away": tag.walkAway(); break;
                    case "tag:back": tag.comeBack(); break;
                    case "tag:far": tag.setSignal(stub.tag.StandInTag.RSSI_FAR); break;
                    case "tag:near": tag.setSignal(stub.tag.StandInTag.RSSI_NEAR); break;
                    // Bound by someone else's phone: it holds a key of their account.
                    case "tag:taken": new java.security.SecureRandom().nextBytes(tag.key); break;
                    default: break;
                }
                return true;
            }
            String typed = null;
            int eq = target.indexOf('=');
            if (eq > 0) {
                typed = target.substring(eq + 1);
                target = target.substring(0, eq);
                if (typed.equals("@sms")) {
                    typed = api.lastCaptcha();
                }
            }
            if (target.equals("back")) {
                back();
                return true;
            }
            if (target.equals("restart")) {
                restart();
                return true;
            }
            if (target.equals("server:off")) {
                // The API server stops answering: the phone can't reach it any more.
                System.out.println("[host] the API server is off");
                api.stop();
                return true;
            }
            List<View> roots = new ArrayList<>();
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing()) {
                    roots.add(0, dialog.getWindow().getDecorView());
                }
            }
            if (!stack.isEmpty()) {
                roots.add(stack.peek().activity().getWindow().getDecorView());
            }
            boolean swipe = target.startsWith("swipe:");
            if (swipe) {
                target = target.substring("swipe:".length());
            }
            int id = app.getResources().getIdentifier(target, "id", app.getPackageName());
            for (View root : roots) {
                View view = id != 0 ? root.findViewById(id) : null;
                if (view != null && !view.isShown()) {
                    view = null;
                }
                if (swipe && view instanceof androidx.viewpager.widget.ViewPager) {
                    // A swipe to the next page.
                    androidx.viewpager.widget.ViewPager pager = (androidx.viewpager.widget.ViewPager) view;
                    System.out.println("[host] swipe " + target);
                    pager.setCurrentItem(pager.getCurrentItem() + 1);
                    return true;
                }
                if (view == null) {
                    view = findByText(root, target);
                }
                if (view != null && typed != null && view instanceof NumberPicker) {
                    return pick((NumberPicker) view, typed);
                }
                if (view != null && typed != null && view instanceof TextView) {
                    System.out.println("[host] type " + typed + " into " + target);
                    ((TextView) view).setText(typed);
                    return true;
                }
                if (view != null) {
                    System.out.println("[host] tap " + target);
                    touch(view);
                    return true;
                }
            }
            if (!stack.isEmpty() && tapMenuItem(stack.peek().activity().getWindow().getDecorView(), id, target)) {
                return true;
            }
            System.out.println("[host] nothing to tap for " + target + " yet");
            return false;
        }

        View findByText(View view, String text) {
            if (view instanceof TextView && view.isShown()
                    && text.contentEquals(((TextView) view).getText())) {
                return view;
            }
            // A view without text is named by what it says to the ear, a field by its hint.
            if (view.isShown() && (shows(view.getContentDescription(), text)
                    || view instanceof TextView && shows(((TextView) view).getHint(), text))) {
                return view;
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    View found = findByText(group.getChildAt(i), text);
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }

        static boolean shows(CharSequence shown, String text) {
            return shown != null && text.contentEquals(shown);
        }

        /** A finger on the view's middle: down and up, given to the window the view is in. */
        void touch(View view) {
            view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
            int[] at = new int[2];
            view.getLocationInWindow(at);
            long now = android.os.SystemClock.uptimeMillis();
            for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                MotionEvent event = MotionEvent.obtain(now, now, action,
                        at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0);
                view.getRootView().dispatchTouchEvent(event);
                event.recycle();
            }
        }

        /** The options-menu item with this id or title, in the toolbar or its overflow. */
        boolean tapMenuItem(View view, int id, String target) {
            if (view instanceof androidx.appcompat.widget.Toolbar) {
                android.view.Menu menu = ((androidx.appcompat.widget.Toolbar) view).getMenu();
                for (int i = 0; i < menu.size(); i++) {
                    android.view.MenuItem item = menu.getItem(i);
                    if (item.isVisible() && item.isEnabled()
                            && (item.getItemId() == id || shows(item.getTitle(), target))) {
                        System.out.println("[host] menu " + target);
                        menu.performIdentifierAction(item.getItemId(), 0);
                        return true;
                    }
                }
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    if (tapMenuItem(((ViewGroup) view).getChildAt(i), id, target)) {
                        return true;
                    }
                }
            }
            return false;
        }

        /** The user turns the picker to the value it shows as this text. */
        boolean pick(NumberPicker picker, String shown) {
            String[] values = picker.getDisplayedValues();
            int old = picker.getValue();
            for (int value = picker.getMinValue(); value <= picker.getMaxValue(); value++) {
                if (shown.equals(values == null ? String.valueOf(value) : values[value - picker.getMinValue()])) {
                    System.out.println("[host] pick " + shown);
                    picker.setValue(value);
                    NumberPicker.OnValueChangeListener listener = shadowOf(picker).getOnValueChangeListener();
                    if (listener != null && old != value) {
                        listener.onValueChange(picker, old, value);
                    }
                    return true;
                }
            }
            return false;
        }

        /** The phone's Back button: the dialog on top takes it first, else the top screen. */
        void back() {
            Dialog top = null;
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing()) {
                    top = dialog;
                }
            }
            System.out.println("[host] back");
            for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
                if (top != null) {
                    top.dispatchKeyEvent(key);
                } else if (!stack.isEmpty()) {
                    stack.peek().activity().dispatchKeyEvent(key);
                }
            }
        }

        /** A second start of the app: every screen closes, the launcher starts on the same storage. */
        void restart() throws Exception {
            System.out.println("[host] restart");
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                dialog.dismiss();
            }
            if (!stack.isEmpty()) {
                stack.pop().controller.pause().stop().destroy();
            }
            for (Entry entry : stack) {
                entry.controller.destroy();
            }
            stack.clear();
            launch(launcher, null, -1);
        }

        /** A share the phone has no app for: what would have been shared. */
        static void logChooser(Intent intent) {
            Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            if (Intent.ACTION_CHOOSER.equals(intent.getAction()) && inner != null) {
                System.out.println("[host] share " + inner.getAction() + " text: " + inner.getStringExtra(Intent.EXTRA_TEXT)
                        + " subject: " + inner.getStringExtra(Intent.EXTRA_SUBJECT));
            }
        }

        int toastsSeen;
        String pageSeen;

        /** What the phone shows that its screens' PNGs can't: a new toast's text, the page a web view loads. */
        void logShown() {
            List<android.widget.Toast> toasts = shadowOf(app).getShownToasts();
            for (; toastsSeen < toasts.size(); toastsSeen++) {
                View view = toasts.get(toastsSeen).getView();
                System.out.println("[host] toast: " + (view == null
                        ? org.robolectric.shadows.ShadowToast.getTextOfLatestToast() : shownText(view)));
            }
            if (!stack.isEmpty()) {
                logPage(stack.peek().activity().getWindow().getDecorView());
            }
        }

        void logPage(View view) {
            if (view instanceof android.webkit.WebView) {
                String url = shadowOf((android.webkit.WebView) view).getLastLoadedUrl();
                if (url != null && !url.equals(pageSeen)) {
                    pageSeen = url;
                    System.out.println("[host] web page " + url);
                }
            } else if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    logPage(((ViewGroup) view).getChildAt(i));
                }
            }
        }

        /** The texts a view shows, its own or its children's. */
        static String shownText(View view) {
            StringBuilder text = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() : "");
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    text.append(shownText(((ViewGroup) view).getChildAt(i)));
                }
            }
            return text.toString();
        }

        Bitmap display;

        /** The display draws the top screen and its dialogs each frame: what slides as drawn (a drawer) moves on. */
        void frame() {
            if (stack.isEmpty()) {
                return;
            }
            View decor = stack.peek().activity().getWindow().getDecorView();
            if (display == null) {
                android.util.DisplayMetrics metrics = app.getResources().getDisplayMetrics();
                display = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
            }
            decor.draw(new Canvas(display));
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing()) {
                    dialog.getWindow().getDecorView().draw(new Canvas(display));
                }
            }
        }

        /** The top screen with its dialogs over it, as the phone shows it. */
        void screenshot() {
            if (stack.isEmpty()) {
                return;
            }
            Activity activity = stack.peek().activity();
            View decor = activity.getWindow().getDecorView();
            int width = Math.max(decor.getWidth(), 1);
            int height = Math.max(decor.getHeight(), 1);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            decor.draw(canvas);
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                View dialogView = dialog.getWindow().getDecorView();
                if (!dialog.isShowing() || dialogView.getWidth() == 0) {
                    continue;
                }
                canvas.drawColor(0x88000000);
                canvas.save();
                canvas.translate((width - dialogView.getWidth()) / 2f, (height - dialogView.getHeight()) / 2f);
                dialogView.draw(canvas);
                canvas.restore();
            }
            String name = String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName());
            try (FileOutputStream out = new FileOutputStream(new File(screens, name))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                System.out.println("[host] screen " + name);
            } catch (Exception e) {
                System.out.println("[host] no screen: " + e);
            }
        }
    }
}
