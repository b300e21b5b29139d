package com.seldazo.activities;

/**
 * Callback type that ShakeSensor stores to hand shake strength and axis readings to a screen.
 */
public interface ShakeListener {
	   public void onShakeDetected(float trigger);
	   public void onAxisChanged(float x, float y, float z);
}
