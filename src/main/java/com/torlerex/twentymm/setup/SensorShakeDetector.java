package com.torlerex.twentymm.setup;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.List;

/**
 * Detects a shake from accelerometer readings and notifies a listener.
 * 
 * 
 */
public final class SensorShakeDetector implements SensorEventListener {
    
	/**
	 * Mode constants are declared but unused by the detector's logic.
	 */
	private final int 
	idleMode = 0;
	private final int activeMode = 1;
	private final int fullMode = 2;
	
	private SensorManager sensorManager;
    private List sensorList;
    private Sensor accelerometer;
    private ShakeListener shakeListener;
    
    private float prevX, prevY, prevZ, currentX, currentY, currentZ;
    private float shakeIntensity;
    
    /**
     * Keep the time of the last sensor notification.
     */
    private long currentTime = -1, lastTime = -1;

	/**
	 * Constructs a shake detector using the first accelerometer of the device,
	 * if there is one.
	 * 
	 * @param activity
	 * @param listener
	 */
	public SensorShakeDetector(Activity activity, ShakeListener listener) {
		this.shakeListener = listener;
        this.sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        this.sensorList = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
        // With no accelerometer, register does nothing and no shakes are reported.
        if(sensorList.size() > 0)
            accelerometer = (Sensor) sensorList.get(0);
	}

	/**
	 * Registers this detector for accelerometer updates if the device has an
	 * accelerometer.
	 * 
	 * @see #unregister()
	 */
	public final void register() {
		// Register for sensor updates
		if (accelerometer != null)
		    sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);

	}

	/**
	 * Stops listening for sensor updates.
	 * 
	 * @see #register()
	 */
	public final void unregister() {
		// Safe to call even when register did not register, because this listener is removed from
		// all sensors.
		sensorManager.unregisterListener(this);
	}

	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {
		// Not in use
	}

	@Override
	public final void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER && event.values.length >= 3) {

			//difference between previous and current force measurements (G-Force)
	        currentTime = System.currentTimeMillis();

	        // only allow one update every 100ms.
	        if ((currentTime - lastTime) > 100) {
	            long diffTime = (currentTime - lastTime);
	            lastTime = currentTime;

	            currentX = event.values[SensorManager.DATA_X];
	            currentY = event.values[SensorManager.DATA_Y];
	            currentZ = event.values[SensorManager.DATA_Z];


	            // Change in the summed axes per millisecond, scaled by 10000. Example: a total
	            // change of 4 over 100ms gives 4 / 100 * 10000 = 400, below the 3000 threshold; a
	            // change of 30 gives 3000, which still does not pass.
	            shakeIntensity = Math.abs(currentX + currentY + currentZ - prevX - prevY - prevZ) / diffTime * 10000;

	            //trigger change event
	            if (shakeIntensity > 3000) {
	                if(shakeListener != null)
	                    shakeListener.onShake();
	            }

	            // Previous values update only on accepted readings, so the comparison spans at
	            // least 100ms.
	            prevX = currentX;
	            prevY = currentY;
	            prevZ = currentZ;
	        }
		}
	}
}
