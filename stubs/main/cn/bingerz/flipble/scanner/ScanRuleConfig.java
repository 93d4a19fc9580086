// Stand-in for the BLE library's scan rule (the library is not served): how long one scan round
// runs, the pause between cycled rounds, the scan mode and the filters.
package cn.bingerz.flipble.scanner;

import java.util.ArrayList;
import java.util.List;

public class ScanRuleConfig {
    private final long scanDuration;
    private final long scanInterval;
    private final int scanMode;
    private final List<ScanFilterConfig> filterConfigs;

    ScanRuleConfig(Builder builder) {
        scanDuration = builder.scanDuration;
        scanInterval = builder.scanInterval;
        scanMode = builder.scanMode;
        filterConfigs = new ArrayList<>(builder.filterConfigs);
    }

    public long getScanDuration() {
        return scanDuration;
    }

    public long getScanInterval() {
        return scanInterval;
    }

    public int getScanMode() {
        return scanMode;
    }

    public List<ScanFilterConfig> getScanFilterConfigs() {
        return filterConfigs;
    }

    @Override
    public String toString() {
        return "ScanRuleConfig{duration=" + scanDuration + ", interval=" + scanInterval
                + ", mode=" + scanMode + ", filters=" + filterConfigs + "}";
    }

    public static class Builder {
        private long scanDuration = 10000;
        private long scanInterval;
        private int scanMode;
        private final List<ScanFilterConfig> filterConfigs = new ArrayList<>();

        public Builder setScanDuration(long millis) {
            scanDuration = millis;
            return this;
        }

        public Builder setScanInterval(long millis) {
            scanInterval = millis;
            return this;
        }

        /** One of android.bluetooth.le.ScanSettings' SCAN_MODE_ values. */
        public Builder setScanMode(int mode) {
            scanMode = mode;
            return this;
        }

        public Builder setScanFilterConfigs(List<ScanFilterConfig> configs) {
            filterConfigs.clear();
            if (configs != null) {
                filterConfigs.addAll(configs);
            }
            return this;
        }

        public ScanRuleConfig build() {
            return new ScanRuleConfig(this);
        }
    }
}
