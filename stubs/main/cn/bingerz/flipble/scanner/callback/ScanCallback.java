// Stand-in for the BLE library's scan listener (the library is not served).
package cn.bingerz.flipble.scanner.callback;

import cn.bingerz.flipble.scanner.ScanDevice;

import java.util.List;

public interface ScanCallback {
    void onScanStarted();

    /** Each advertisement that passes the filters, as it is seen. */
    void onScanning(ScanDevice device);

    /** The end of one round, with every device seen in it. */
    void onScanFinished(List<ScanDevice> devices);

    void onScanFailed(int errorCode);
}
