/*
 * Static wrapper around the device's first accelerometer that feeds readings to a ShakeListener.
 * checkSensorSupport saves a context and caches whether an accelerometer exists. startListening
 * uses that saved context, so it must be called afterwards; it registers the shared
 * MotionDetectListener at game rate and stores the callback. stopListening unregisters that
 * listener. All of this state is static, so only one callback is held at a time.
 */
package com.seldazo.activities;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.List;

public class ShakeSensor {
    static ShakeListener listener;
    static Context context = null;
    static float shakeThreshold = 15;
    static int shakeInterval = 200;
    private static boolean listening = false;
    private static Boolean isSupported;
    private static SensorManager sensorManager;
    private static Sensor sensor;
    private static SensorEventListener sensorListener = new MotionDetectListener();

    public static void startListening(ShakeListener callback) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
        if (sensors.size() > 0) {
            sensor = sensors.get(0);
            // listening records whether registration succeeded. The callback is stored either way
            // once an accelerometer is found.
            listening = sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_GAME);
            listener = callback;
        }

    }

    public static boolean isListening() {
        return listening;
    }

    public static boolean checkSensorSupport(Context context) {
        ShakeSensor.context = context;
        // The answer is computed on the first call only. Later calls return the cached value,
        // although they still replace the saved context.
        if (isSupported == null) {
            if (ShakeSensor.context != null) {
                sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
                // See if we have at least one accelerometer.
                boolean supported = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER).size() > 0;
                isSupported = supported;
            } else {
                isSupported = Boolean.FALSE;
            }
        }
        return isSupported;
    }

    public static void stopListening() {
        // The flag is cleared before unregistering, and any exception from unregistering is
        // ignored.
        listening = false;
        try {
            if (sensorManager != null && sensorListener != null) {
                sensorManager.unregisterListener(sensorListener);
            }

        } catch (Exception e) {
        }
    }

}
