package com.torlerex.twentymm.setup;

/**
 * Enumeration for the various possible orientations the screen can have.
 * 
 */
public enum ScreenOrientation {
    /**
     * The values are produced by OrientationListener from sensor readings.
     */
    PORTRAIT (), 
    REVERSE_PORTRAIT (), 
    LANDSCAPE (), 
    REVERSE_LANDSCAPE (); 
}
