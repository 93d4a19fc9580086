/*
 * Shows whether Bluetooth, location access and the battery-optimization exemption are in place,
 * with a button leading to each, plus a banner of shortcuts into system or vendor settings pages
 * for the device's manufacturer. onCreate wires the buttons, then the tabs and pager, then loads
 * help entries from an asset JSON, grouped by version, with one tab added per version. Selecting a
 * tab replaces the pager's adapter with that version's list. The shortcut button and each banner
 * page resolve their entry through openHelpSetting, and button labels are re-read on resume and
 * after results with request codes 101 and 111.
 */
package com.zenranor.blehunter.ui;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.viewpager.widget.PagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.zenranor.blehunter.honest.R;
import com.zenranor.blehunter.ui.widget.CirclePageIndicator;
import com.zenranor.blehunter.ui.widget.LoopViewPager;

import app.common.AppConstants;
import app.common.ImageLoader;
import app.common.JsonUtils;
import app.common.model.AppLink;
import app.shared.core.ui.BaseActivity;
import app.util.LocaleUtils;
import app.util.PermissionUtil;
import app.util.PermissionUtils;
import app.util.SystemInfo;
import app.log.AppLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PermissionSettingsActivity extends BaseActivity implements View.OnClickListener {

    public TextView bluetoothButton;
    public TextView locationButton;
    public TextView whitelistButton;
    public TextView backgroundRunButton;
    public TabLayout tabLayout;
    public LoopViewPager bannerPager;
    public HelpSettingAdapter adapter;
    /**
     * Mirrors the list currently shown in bannerPager; the shortcut button indexes it with the
     * pager's current item, so it must be refilled whenever the adapter's list changes.
     */
    public List<AppLink> helpSettings = new ArrayList<>();
    // 存储所有版本帮助设置
    public Map<String, List<AppLink>> helpSettingsByVersion = new HashMap<>();

    /**
     * Order matters: refreshSettingsList reads tabLayout and may hide backgroundRunButton, so both
     * setup methods have to run first.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_setting);
        setTitleText(R.string.permission_setting_title);
        setupButtons();
        setupTabsAndBanner();
        refreshSettingsList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is the code given to requestLocationService, so coming back from the
        // location-service screen re-reads every button state.
        switch (requestCode) {
            case 101:
                refreshButtonStates();
                break;
        }
    }

    @Override
    public void onResume() {
        // Refreshing on every resume picks up changes the user made in system settings while this
        // screen was in the background.
        super.onResume();
        refreshButtonStates();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // 111 is the code given to checkLocationPermissions; only labels are refreshed here,
            // and onLocationAvailable is not called on a grant.
            case 111:
                refreshButtonStates();
                break;
        }
    }

    public final void setupButtons() {
        bluetoothButton = findViewById(R.id.tv_permission_bluetooth_btn);
        bluetoothButton.setOnClickListener(this);
        locationButton = findViewById(R.id.tv_permission_location_btn);
        locationButton.setOnClickListener(this);
        // Below Android M the whitelist row is hidden and whitelistButton stays null, which
        // updateButtonState tolerates.
        if (SystemInfo.isAtLeastMarshmallow()) {
            whitelistButton = findViewById(R.id.tv_permission_whitelist_btn);
            whitelistButton.setOnClickListener(this);
        } else {
            findViewById(R.id.tv_permission_whitelist_title).setVisibility(View.GONE);
            findViewById(R.id.tv_permission_whitelist_btn).setVisibility(View.GONE);
            findViewById(R.id.tv_permission_whitelist_desc).setVisibility(View.GONE);
        }
        backgroundRunButton = findViewById(R.id.tv_permission_background_run_btn);
        backgroundRunButton.setOnClickListener(this);
        // Sets the initial labels before onResume runs.
        refreshButtonStates();
    }

    public final void setupTabsAndBanner() {
        tabLayout = findViewById(R.id.tab_title);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab text is the version key of helpSettingsByVersion; a tab whose version maps
                // to nothing leaves the current banner in place.
                if (tab != null && tab.getText() != null && !helpSettingsByVersion.isEmpty()) {
                    String version = tab.getText().toString();
                    List<AppLink> settings = helpSettingsByVersion.get(version);
                    if (settings != null && !settings.isEmpty()) {
                        showHelpSettings(settings);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        bannerPager = findViewById(R.id.lvp_banner);
        CirclePageIndicator circlePageIndicator = findViewById(R.id.cpi_indicator);
        // Starts with a null list, so getCount is 0 until showHelpSettings installs a real
        // adapter.
        adapter = new HelpSettingAdapter(this, null);
        bannerPager.setAdapter(adapter);
        bannerPager.setBoundaryCaching(true);
        circlePageIndicator.setViewPager(bannerPager);

        findViewById(R.id.btn_shortcut).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(bannerPager != null) {
                    int index = bannerPager.getCurrentItem();
                    if(helpSettings != null && !helpSettings.isEmpty()){
                        // The pager position is used directly as an index into helpSettings, which
                        // showHelpSettings fills from the same list it hands to the adapter.
                        AppLink setting = helpSettings.get(index);
                        openHelpSetting(setting);
                    }
                }
            }
        });
    }

    /**
     * The background-run button is not refreshed here because it reflects no check; it always
     * opens a web page.
     */
    public final void refreshButtonStates() {
        updateButtonState(bluetoothButton, isBluetoothEnabled());
        updateButtonState(locationButton, hasLocationPermission());
        if (SystemInfo.isAtLeastMarshmallow()) { // Android 6.0以上的手机才有电池优化选项
            updateButtonState(whitelistButton, isBatteryOptimizationIgnored());
        }
    }

    public final void refreshSettingsList() {
        // Outside release builds the map stays empty, so the background-running section is hidden.
        if (AppConstants.IS_RELEASE) {
            helpSettingsByVersion = loadHelpSettings();
        }
        if (helpSettingsByVersion.isEmpty()) {
            findViewById(R.id.rl_background_running).setVisibility(View.GONE);
        } else {
            // The tab listener cannot show anything while tabs are being added, because
            // helpSettingsByVersion is only assigned after loadHelpSettings returns, so the
            // selected tab's list is shown here explicitly.
            int selectedPosition = tabLayout.getSelectedTabPosition();
            TabLayout.Tab selectedTab = tabLayout.getTabAt(selectedPosition);
            if (selectedTab != null && selectedTab.getText() != null) {
                String version = selectedTab.getText().toString();
                List<AppLink> settings = helpSettingsByVersion.get(version);
                if (settings != null && !settings.isEmpty()) {
                    showHelpSettings(settings);
                    // The background-run button is hidden only when the selected tab actually has
                    // entries to show.
                    hideBackgroundRunHint();
                }
            }
        }
    }

    /**
     * The button stays clickable in both states; only its label, text colour and background
     * change, and a null button is skipped.
     */
    public final void updateButtonState(TextView button, boolean state) {
        if (button != null) {
            if (state) {
                button.setText(R.string.permission_setting_btn_enabled);
                button.setTextColor(getColorCompat(R.color.c6));
                button.setBackgroundColor(getColorCompat(R.color.c5));
            } else {
                button.setText(R.string.permission_setting_btn_setting);
                button.setTextColor(getColorCompat(android.R.color.white));
                button.setBackground(getDrawableCompat(R.drawable.bg_btn_green_selector));
            }
        }
    }

    public final boolean isBluetoothEnabled() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    /**
     * All three checks must pass: location services on and both fine and coarse permissions held;
     * any one missing gives false and the setting label.
     */
    public final boolean hasLocationPermission() {
        return PermissionUtils.isLocationEnabled(this)
                && PermissionUtil.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                && PermissionUtil.hasPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public final boolean isBatteryOptimizationIgnored() {
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        // Guards a null PowerManager so the check reads as not exempt instead of throwing.
        return pm != null && pm.isIgnoringBatteryOptimizations(getPackageName());
    }

    /**
     * A false result from checkLocationPermissions ends the method; code 111 matches the case
     * handled in onRequestPermissionsResult.
     */
    public final void requestLocationPermission() {
        if (checkLocationPermissions(111)) {
            if (PermissionUtils.isLocationEnabled(this)) {
                onLocationAvailable();
            } else {
                requestLocationService(101);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_permission_bluetooth_btn:
                enableBluetooth();
                break;
            case R.id.tv_permission_location_btn:
                requestLocationPermission();
                break;
            case R.id.tv_permission_whitelist_btn:
                requestIgnoreBatteryOptimizations();
                break;
            case R.id.tv_permission_background_run_btn:
                // Passes AppConstants.OPEN_PERMISSION_URL to the web-view screen under the "URL"
                // extra.
                Intent intent = new Intent(this, JumpWebViewActivity.class);
                intent.putExtra("URL", AppConstants.OPEN_PERMISSION_URL);
                startActivity(intent);
                break;
        }
    }

    public final void openSettingsPage(@NonNull String action, @NonNull String packageName) {
        try {
            Intent intent = null;
            // Actions are matched against the constant names written out as text, such as
            // "android.provider.Settings.ACTION_SETTINGS", not the constant values; an
            // unrecognised action leaves intent null, and every exception in this method is caught
            // and logged.
            switch (action) {
                case "android.provider.Settings.ACTION_SETTINGS":
                    intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                    break;
                case "android.provider.Settings.ACTION_APPLICATION_SETTINGS":
                    intent = new Intent(android.provider.Settings.ACTION_APPLICATION_SETTINGS);
                    break;
                case "android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS":
                    intent = new Intent(android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                    break;
                case "android.provider.Settings.ACTION_MANAGE_ALL_APPLICATIONS_SETTINGS":
                    intent = new Intent(android.provider.Settings.ACTION_MANAGE_ALL_APPLICATIONS_SETTINGS);
                    break;
                case "android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS":
                    intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    break;
            }
            // Uri.fromParts("package", name, null) yields "package:<name>"; it is attached only
            // when a package name is given.
            if (intent != null && !TextUtils.isEmpty(packageName)) {
                intent.setData(Uri.fromParts("package", packageName, null));
            }
            startActivity(intent);
        } catch (Exception e) {
            AppLogger.log(e);
        }
    }

    public final void launchApp(@NonNull String packageName) {
        try {
            // getLaunchIntentForPackage returns null for a package with no launcher entry; the
            // resulting failure is caught and logged.
            Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
            startActivity(intent);
        } catch (Exception e) {
            AppLogger.log(e);
        }
    }

    /**
     * activityDir is passed as the class name of the target component; NEW_TASK is added because
     * the activity belongs to another package.
     */
    public final void openComponent(@NonNull String packageName, @NonNull String activityDir) {
        try {
            Intent intent = new Intent();
            ComponentName component = new ComponentName(packageName, activityDir);
            intent.setComponent(component);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            AppLogger.log(e);
        }
    }

    public final void hideBackgroundRunHint() {
        if(backgroundRunButton != null) {
            backgroundRunButton.setVisibility(View.GONE);
        }
    }

    /**
     * Ignores null or empty input, so the current banner stays. Otherwise helpSettings is cleared
     * and refilled before the new adapter is set, keeping the shortcut index in step.
     * removeAllViews drops the previous adapter's pages.
     */
    public final void showHelpSettings(List<AppLink> settings) {
        if (settings != null && !settings.isEmpty()) {
            if (adapter != null) {
                helpSettings.clear();
                bannerPager.removeAllViews();
            }
            if(helpSettings == null){
                helpSettings = new ArrayList<>();
            }
            helpSettings.addAll(settings);
            adapter = new HelpSettingAdapter(this, settings);
            bannerPager.setAdapter(adapter);
        }
    }

    /**
     * Blank titles are skipped, so no tab can be selected that maps to no version.
     */
    public final void addTab(String title) {
        if(tabLayout != null) {
            if (!TextUtils.isEmpty(title)) {
                TabLayout.Tab tab = tabLayout.newTab();
                tab.setText(title);
                tabLayout.addTab(tab);
            }
        }
    }

    /**
     * Precedence: a settings action wins; otherwise a package with an activity opens that
     * component and a package alone launches the app. An entry with neither action nor package
     * does nothing.
     */
    public final void openHelpSetting(AppLink appLink) {
        if (appLink != null) {
            if (!TextUtils.isEmpty(appLink.action)) {
                openSettingsPage(appLink.action, appLink.packageName);
            } else if (!TextUtils.isEmpty(appLink.packageName)) {
                if (TextUtils.isEmpty(appLink.activityDir)) {
                    launchApp(appLink.packageName);
                } else {
                    openComponent(appLink.packageName, appLink.activityDir);
                }
            }
        }
    }

    /**
     * Expects an object whose "data" array holds entries with manufacturer, version, settings and
     * optional settings_zh. Manufacturer is compared with the lowercased Build.MANUFACTURER, so
     * asset values must be lowercase. A repeated version replaces the earlier list in the map but
     * adds a second tab with the same title.
     */
    public final Map<String, List<AppLink>> loadHelpSettings() {
        Map<String, List<AppLink>> settingsByVersion = new HashMap<>();
        try (InputStream is = getAssets().open("helpSettingList.json");
             InputStreamReader inputStreamReader = new InputStreamReader(is, "UTF-8");
             BufferedReader bufferedReader = new BufferedReader(inputStreamReader)) {
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line).append('\n');
            }
            JSONObject json = new JSONObject(stringBuilder.toString());
            JSONArray data = json.optJSONArray("data");
            if (data != null && data.length() > 0) {
                for (int i = 0; i < data.length(); i++) {
                    // A non-object entry or a missing manufacturer, version or settings key throws
                    // JSONException, which ends the loop. Entries and tabs already added are kept
                    // and returned.
                    JSONObject entry = (JSONObject) data.get(i);
                    String manufacturer = entry.getString("manufacturer");
                    if (manufacturer.equals(Build.MANUFACTURER.toLowerCase())) {
                        String version = entry.getString("version");
                        String jsonSetting = entry.getString("settings");
                        // With a language containing "zh", a non-empty settings_zh replaces
                        // settings; an empty one falls back to settings.
                        if(LocaleUtils.getLanguage(this).contains("zh") && !TextUtils.isEmpty(entry.optString("settings_zh"))) {
                            jsonSetting = entry.optString("settings_zh");
                        }
                        if (!TextUtils.isEmpty(jsonSetting) && !TextUtils.isEmpty(version)) {
                            // The settings value is itself a JSON string, parsed separately into
                            // entries; a version whose list parses empty gets neither a map slot
                            // nor a tab.
                            List<AppLink> settings = JsonUtils.parseEntryList(jsonSetting);
                            if (settings != null && !settings.isEmpty()) {
                                settingsByVersion.put(version, settings);
                                addTab(version);
                            }
                        }
                    }
                }
            }
        } catch (JSONException | IOException e) {
            // On a read or parse failure the partially filled, possibly empty map is returned, and
            // an empty map hides the section.
            e.printStackTrace();
        }
        return settingsByVersion;
    }

    /**
     * Holds the caller's list by reference; showHelpSettings builds a fresh adapter instead of
     * changing items.
     */
    public class HelpSettingAdapter extends PagerAdapter {

        public List<AppLink> items;
        public LayoutInflater inflater;

        public HelpSettingAdapter(Context context, List<AppLink> settings) {
            inflater = LayoutInflater.from(context);
            items = settings;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            View view = inflater.inflate(R.layout.item_help_setting, container, false);
            ImageView imageView = view.findViewById(R.id.iv_help_setting);
            TextView textView = view.findViewById(R.id.tv_help_setting_title);
            if(items != null && !items.isEmpty()) {
                final AppLink setting = items.get(position);
                ImageLoader.loadImage(imageView, setting.imageUrl, R.drawable.ic_banner_empty);
                textView.setText(setting.title);
                // Tapping a page opens the same entry the shortcut button would open for that
                // position.
                container.addView(view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openHelpSetting(setting);
                    }
                });
            }
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The key is the view added in instantiateItem, so it can be removed directly.
            container.removeView((View) object);
        }
    }
}
