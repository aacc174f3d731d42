package com.torlerex.twentymm.setup;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Implementation of sensor event listener for use with the orientation monitor.
 * Takes the readings from the sensors and determines the orientation of the
 * current device.
 * 
 */
final class OrientationListener implements SensorEventListener {
	private ScreenOrientation orientation = null;
	private ScreenOrientation lastOrientation = null;
	private float yAxis;
	private float zAxis;

	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {
		// Do nothing.
	}

	@Override
	public final void onSensorChanged(SensorEvent event) {
		// values[1] is pitch and values[2] is roll, in degrees.
		yAxis = event.values[1];
		zAxis = event.values[2];
		// Pitch is tested before roll, so a reading that meets both rules counts as portrait. A
		// reading in none of the bands keeps the previous orientation.
		if (yAxis < -45 && yAxis > -135) {
			orientation = ScreenOrientation.PORTRAIT;
		} else if (yAxis > 45 && yAxis < 135) {
			orientation = ScreenOrientation.REVERSE_PORTRAIT;
		} else if (zAxis > 45) {
			orientation = ScreenOrientation.LANDSCAPE;
		} else if (zAxis < -45) {
			orientation = ScreenOrientation.REVERSE_LANDSCAPE;
		}
		// The callback fires only when the orientation changes. OrientationMonitor.callback must
		// be set before the first reading arrives.
		if (orientation != null && !orientation.equals(lastOrientation)) {
			lastOrientation = orientation;
			OrientationMonitor.callback.onOrientationChanged(orientation);
		}
	}
}
