/*
 * Turns accelerometer readings into shake events by comparing the sum of the three axis values
 * with the previous reading's sum. When that change exceeds ShakeSensor.shakeThreshold and at
 * least shakeInterval has passed since the last over-threshold reading,
 * ShakeSensor.listener.onShakeDetected is called. Every reading is also passed to onAxisChanged.
 * The previous values and timestamps persist between calls.
 */
package com.seldazo.activities;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.widget.Toast;

class MotionDetectListener implements SensorEventListener {

    private long eventTime = 0;
    private long elapsed = 0;
    private long lastTime = 0;
    private long lastShakeTime = 0;
    private float accelX = 0;
    private float accelY = 0;
    private float accelZ = 0;
    private float prevX = 0;
    private float prevY = 0;
    private float prevZ = 0;
    private float motionDelta = 0;

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) { }

    @Override
    public void onSensorChanged(SensorEvent event) {
        eventTime = event.timestamp;
        accelX = event.values[0];
        accelY = event.values[1];
        accelZ = event.values[2];

        // A zero lastTime marks the first reading, which only seeds the previous values and
        // timestamps; no shake can be reported from it.
        if (lastTime == 0) {
            lastTime = eventTime;
            lastShakeTime = eventTime;
            prevX = accelX;
            prevY = accelY;
            prevZ = accelZ;
            Toast.makeText(ShakeSensor.context, "No Motion detected", Toast.LENGTH_SHORT).show();
        } else {
            elapsed = eventTime - lastTime;

            // Readings whose timestamp is not later than the last one are skipped and leave the
            // previous values unchanged.
            if (elapsed > 0) {
                // Change of the summed acceleration since the previous reading
                motionDelta = Math.abs(accelX + accelY + accelZ - prevX - prevY - prevZ);
                // For example, a previous sum of 9.8 and a new sum of 25.0 give a delta of 15.2,
                // which exceeds a threshold of 12.
                if (Float.compare(motionDelta, ShakeSensor.shakeThreshold) > 0) {
                    if ((eventTime - lastShakeTime) >= ShakeSensor.shakeInterval)
                        ShakeSensor.listener.onShakeDetected(motionDelta);
                    // This is updated on every over-threshold reading, even an unreported one, so
                    // steady shaking with gaps shorter than shakeInterval reports only its first
                    // reading.
                    lastShakeTime = eventTime;
                }

                prevX = accelX;
                prevY = accelY;
                prevZ = accelZ;
                lastTime = eventTime;
            }
        }
        // Runs on every reading, including the first and skipped ones.
        ShakeSensor.listener.onAxisChanged(accelX, accelY, accelZ);
    }
}
