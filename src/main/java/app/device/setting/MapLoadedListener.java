/*
 * Callback with no arguments, signalling that a map has finished loading.
 */
package app.device.setting;

public interface MapLoadedListener {
    void onMapLoaded();
}
