// Stand-in for the BLE library's scan filter (the library is not served): the advertised service
// a scan looks for.
package cn.bingerz.flipble.scanner;

public class ScanFilterConfig {
    private final String serviceUuid;

    ScanFilterConfig(Builder builder) {
        serviceUuid = builder.serviceUuid;
    }

    public String getServiceUuid() {
        return serviceUuid;
    }

    @Override
    public String toString() {
        return "ScanFilterConfig{serviceUuid=" + serviceUuid + "}";
    }

    public static class Builder {
        private String serviceUuid;

        public Builder setServiceUuid(String serviceUuid) {
            this.serviceUuid = serviceUuid;
            return this;
        }

        public ScanFilterConfig build() {
            return new ScanFilterConfig(this);
        }
    }
}
