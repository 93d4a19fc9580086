/*
 * Stand-in for the vivo push SDK's IPushActionListener (the SDK is not served). State 0 is success.
 */
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
