package com.torlerex.twentymm.setup;

/**
 * Callback interface for orientation changes in the system.
 * 
 */
public interface OrientationCallback {
    void onOrientationChanged(ScreenOrientation orientation);
}
