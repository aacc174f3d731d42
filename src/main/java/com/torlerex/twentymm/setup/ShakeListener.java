package com.torlerex.twentymm.setup;

/**
 * Implemented by whoever SensorShakeDetector notifies; onShake is called on the sensor callback.
 */
public interface ShakeListener  
{
	/**
	 * Called when the shake gesture is detected. 
	 */
    void onShake();
}
