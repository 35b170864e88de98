/*
 * Checks ShakeDetector's threshold at each sensitivity level with a shadow accelerometer: a
 * reading just under the level's threshold in g is ignored, one just over it counts, and level 5
 * never counts. shake sends one z-axis reading of g times standard gravity and returns how many
 * callbacks it caused.
 */
package com.LorreMex.DrawNames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class ShakeDetectorTest {
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    private SensorManager sensors;
    private int shakes;

    private int shake(float g) {
        int before = shakes;
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[] {0, 0, g * SensorManager.GRAVITY_EARTH}).setTimestamp(1).build());
        return shakes - before;
    }

    @Test
    public void thresholdPerLevelGapAndOffLevel() {
        Context context = RuntimeEnvironment.getApplication();
        sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(accelerometer);
        float[] thresholds = {1.2f, 1.7f, 2.0f, 5.0f, 9.0f, 10.0f};
        for (int level = 0; level <= 5; level++) {
            ShakeDetector detector = new ShakeDetector(level);
            assertTrue(detector.start(() -> shakes++, context));
            // A fresh detector reports nothing even at 50 g; clearing lastShakeTime afterwards
            // lets the threshold readings through.
            assertEquals(0, shake(50f));
            detector.lastShakeTime = 0;
            assertEquals(0, shake(thresholds[level] - 0.05f));
            assertEquals(level == 5 ? 0 : 1, shake(thresholds[level] + 0.05f));
            // At level 2 a shake 1.4 s after the last is ignored and one 1.6 s after counts, so
            // the minimum gap lies between the two.
            if (level == 2) {
                detector.lastShakeTime = System.currentTimeMillis() - 1400;
                assertEquals(0, shake(3f));
                detector.lastShakeTime = System.currentTimeMillis() - 1600;
                assertEquals(1, shake(3f));
            }
            // Stopping leaves the next level's detector as the only listener adding to the shared
            // count.
            detector.stop();
        }
    }
}
