/*
 * Wraps the system WifiManager. The constructor captures the current connection info once. scan
 * starts a scan and then copies the manager's latest scan results and configured networks into
 * fields, which the getters return. Until scan has been called, both list getters return null.
 */
package app.common.model;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

public class WifiScanner {
    public WifiManager wifiManager;
    public WifiInfo connectionInfo;
    public List<WifiConfiguration> configuredNetworks;
    public List<ScanResult> scanResults;


    public WifiScanner(Context context) {
        this.wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        this.connectionInfo = this.wifiManager.getConnectionInfo();
    }


    public List<WifiConfiguration> getConfiguredNetworks() {
        return this.configuredNetworks;
    }

    public String getSsid() {
        // Returns the literal "NULL" when no connection info was captured. The SSID comes from
        // construction time, and scan does not refresh it.
        return this.connectionInfo == null ? "NULL" : this.connectionInfo.getSSID();
    }

    public List<ScanResult> getScanResults() {
        return this.scanResults;
    }

    public WifiInfo getConnectionInfo() {
        return this.connectionInfo;
    }

    public boolean scan() {
        // Returns startScan's result, but the lists read next are whatever the manager holds at
        // that moment, which may predate this scan.
        boolean retVal = this.wifiManager.startScan();
        this.scanResults = this.wifiManager.getScanResults();
        this.configuredNetworks = this.wifiManager.getConfiguredNetworks();
        return retVal;
    }
}
