package com.torlerex.twentymm.setup;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.List;

/**
 * Utility class to listen for changes in orientation according to the current
 * sensor readings.
 *
 */
public final class OrientationMonitor {
	static OrientationCallback callback;
	private static boolean registered = false;
	private static Sensor sensor;
	private static SensorManager sensorManager;
	private static SensorEventListener listener = new OrientationListener();

	/**
	 * Marks the monitor unregistered first, then ignores any error from the sensor manager.
	 */
	public static void unregister() {
		registered = false;
		try {
			if (sensorManager != null && listener != null) {
				sensorManager.unregisterListener(listener);
			}
		} catch (Exception e) {
			// Do nothing.
		}
	}

    /**
     * Sets the callback to this class that will be used to notify listeners
     * when a new orientation is detected
     */
	public static void register(OrientationCallback callback) {
		// The callback must also be a Context, or this cast throws ClassCastException.
		sensorManager = (SensorManager) ((Context) callback).getSystemService(Context.SENSOR_SERVICE);
		List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
		// On a device with no orientation sensor nothing is registered and the previous callback
		// stays in place.
		if (sensors.size() > 0) {
			sensor = sensors.get(0);
			// Removing the listener first keeps it from being registered twice on the same sensor.
			sensorManager.unregisterListener(listener, sensor);
			registered = sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI);
			OrientationMonitor.callback = callback;
		}

	}

}
