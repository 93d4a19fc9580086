/*
 * Builds one list of network names in order: the names kept for the place, then the current
 * network, then scan results, each name once. The list is shown with multiple choice and only kept
 * names start checked, so a current or nearby network the user never chose starts unchecked.
 * Confirm rebuilds the place's list from the checked rows, saves the user with saveUserWithTime
 * and returns RESULT_OK.
 */
package com.zenranor.blehunter.ui;

import android.app.Activity;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zenranor.blehunter.entity.User;
import com.zenranor.blehunter.honest.R;

import app.common.model.UserManager;
import app.common.model.WifiScanner;
import app.shared.core.ui.BaseActivity;
import app.util.DeviceIdUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the trusted Wi-Fi networks of one place, "WIFIConf" = home, company or other: the
 * networks kept for it, the one connected now and those in range, by name. Confirm stores the
 * checked ones in the user's list for that place.
 */
public class SelectWiFiActivity extends BaseActivity implements View.OnClickListener {

    public String conf;
    public ListView listView;
    public final List<String> networks = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        conf = getIntent().getStringExtra("WIFIConf");
        User user = UserManager.getInstance().getUser();
        // With no user or no place there is nothing to edit, so the screen closes before any
        // layout is set.
        if (user == null || TextUtils.isEmpty(conf)) {
            finish();
            return;
        }
        initActionBar();
        setContentView(R.layout.activity_select_wifi);
        // Any value other than "company" or "other" gets the home title.
        setTitleRes("company".equals(conf) ? R.string.not_disturb_company
                : "other".equals(conf) ? R.string.not_disturb_other : R.string.not_disturb_home);

        // May be null; then no row starts checked.
        List<String> kept = user.getWifiList(conf);
        if (kept != null) {
            networks.addAll(kept);
        }
        addNetwork(DeviceIdUtils.getNetworkName(this));
        WifiScanner scanner = new WifiScanner(this);
        // Results are read straight after scan(), so the list holds whatever getScanResults
        // returns at that moment.
        scanner.scan();
        if (scanner.getScanResults() != null) {
            for (ScanResult result : scanner.getScanResults()) {
                addNetwork(result.SSID);
            }
        }

        listView = findViewById(R.id.lv_wifi);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_multiple_choice, networks));
        listView.setEmptyView(findViewById(R.id.tv_wifi_empty));
        // Checks each row whose name is in the kept list; every other row stays unchecked.
        for (int i = 0; kept != null && i < networks.size(); i++) {
            listView.setItemChecked(i, kept.contains(networks.get(i)));
        }
        findViewById(R.id.btn_wifi_confirm).setOnClickListener(this);
    }

    /** Hidden networks and the "no connection" name are left out, and each name is listed once. */
    public void addNetwork(String ssid) {
        // Kept names are added to networks directly, so this filter applies only to the current
        // network and scan results.
        if (!TextUtils.isEmpty(ssid) && !"NULL".equals(ssid) && !"<unknown ssid>".equals(ssid)
                && !networks.contains(ssid)) {
            networks.add(ssid);
        }
    }

    @Override
    public void onClick(View v) {
        User user = UserManager.getInstance().getUser();
        if (!user.isInitialized()) {
            user.initDefaults();
        }
        List<String> list = user.getWifiList(conf);
        // The list is cleared and refilled from the checked rows, in row order, so unchecked names
        // drop out.
        list.clear();
        for (int i = 0; i < networks.size(); i++) {
            if (listView.isItemChecked(i)) {
                list.add(networks.get(i));
            }
        }
        UserManager.getInstance().saveUserWithTime(user);
        setResult(Activity.RESULT_OK);
        finish();
    }
}
