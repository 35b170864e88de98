package com.LorreMex.DrawNames;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.List;

/**
 * Detects shakes by comparing total acceleration, in units of g, with a threshold chosen by
 * sensitivity.
 */
public final class ShakeDetector {
    /* Sensitivity indicates how hard the user must shake the device to
      * trigger a shake event.
      *
      * Sensitivity values:
      *	0: Very sensitive or Very easy to trigger a shake event
      *	1: Sensitive
      *	2: Medium
      *	3: Not very sensitive
      *	4: Not sensitive at all
      *	5: Shake detection is turned off
      */

    int sensitivity;

    // Time of the last detected shake; shakes closer than 1500 ms to it are ignored.
    long                  lastShakeTime;
    // Manages our sensor.
    private SensorManager sensorManager                = null;
    // What method is listening for detect shake events.
    ShakeListener         listener                     = null;
    // Whether or not we were able to successfully register.
    private boolean       registered                   = false;
    private SensorEventListener sensorListener	= new SensorEventListener() {
        /**
         * When sensor is activated we need to act accordingly.
         */
        @Override
        public final void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER){
                long now = System.currentTimeMillis();

                // Too short of time has elapsed since our last shake so probably a false positive.
                if ((now - lastShakeTime) < 1500L)
                    return;

                // Threshold in g; 2.0 applies to level 2 and to any level outside 0 to 5.
                float requiredSensitivity = 2.0f;
                boolean enabled = true;
                switch (sensitivity) {
                    // Very sensitive
                    case 0:
                        requiredSensitivity = 1.2f;
                        break;
                    // Sensitive
                    case 1:
                        requiredSensitivity = 1.7f;
                        break;
                    // Medium (default)
                    case 2:
                        break;
                    // Not very sensitive
                    case 3:
                        requiredSensitivity = 5.0f;
                        break;
                    // Not sensitive at all
                    case 4:
                        requiredSensitivity = 9.0f;
                        break;
                    // Shaking is turned off.
                    case 5:
                        // At level 5 shakes are still measured and timed but never reported.
                        requiredSensitivity = 10.0f;
                        enabled = false;
                        break;
                }

                //we got a sensor event.
                float 		x = (event.values[0] / SensorManager.GRAVITY_EARTH);
                float 		y = (event.values[1] / SensorManager.GRAVITY_EARTH);
                float 		z = (event.values[2] / SensorManager.GRAVITY_EARTH);
                // Magnitude in g; a device at rest reads about 1, e.g. (0, 0, 9.81) gives 1.0.
                float 		g = (float)Math.sqrt(x*x + y*y + z*z);
                // The 1.2 floor makes level 0 no more sensitive than 1.2.
                boolean 	detectedEvent = g > 1.2f && g > requiredSensitivity;

                // Remember the shake time and notify the listener if detection is enabled.
                if (detectedEvent) {
                    // Recorded even when reporting is off, so the 1500 ms gap still applies.
                    lastShakeTime = now;

                    if (enabled) {
                        listener.onShake();
                    }
                }
            }
        }

        /**
         * On accuracy changes, act accordingly.
         */
		@Override
		public final void onAccuracyChanged(Sensor sensor, int accuracy) {
	    }
	};

    /**
     * Stops listening for sensor events and sets the detector as not running.
     */
    public final void stop() {
        // Unregisters and drops the manager, so a later start fetches it again and registers anew.
        if (registered && sensorManager != null && sensorListener != null) {
            sensorManager.unregisterListener(sensorListener);
            sensorManager 						= null;
        }
    }
    
    /**
     * Class creator.
     * @param sensitivityA sensitivity level from 0 to 5.
     */
    public ShakeDetector(int sensitivityA) {
    	sensitivity 							= sensitivityA;
    }
    
    /**
     * Start listening for shake events after doing all our sensor initialization and sensitivity default correcting business.
     * @param shakeListener listener notified on shakes.
     * @param context context used to get the sensor service.
     * @return whether the sensor listener is registered.
     */
    public final boolean start(ShakeListener shakeListener, Context context) {
    	// With a manager already held, nothing is redone and the earlier result is returned.
    	if (sensorManager==null){
	        // Get a sensor manager to listen for shaking.
	        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	        
	        // Ensure that we successfully got a sensor manager.
	        if ((sensorManager == null)) {
	            registered 			= false;
	        }else{
		        // Get the accelerometer sensors.
	        	List<Sensor> sensors 			= sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
		        if (sensors.size() > 0) {
		        	// Register our listener for accelerator reads.
		        	 registered 				= sensorManager.registerListener(sensorListener,
		        			 sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), 
		        			 SensorManager.SENSOR_DELAY_NORMAL);
		                // Give an initial "last shake time" due to the protection
		                // you have against false positives at the beginning.
		                lastShakeTime = System.currentTimeMillis();
		                listener = shakeListener;
		            } else {
		                registered = false;
		            }
		        }
	    }
    	// On failure the manager is dropped so that the next start tries again from scratch.
    	if (!registered && sensorManager != null){
    		sensorManager 		= null;
    	}
        return registered;
    }
}
