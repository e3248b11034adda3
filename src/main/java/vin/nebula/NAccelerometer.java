/*
 * Forwards accelerometer readings to native code at game rate while it is enabled. The display
 * rotation is read once, at construction. When that rotation is not zero, x and y are swapped and
 * one of them is negated, depending on the current orientation, before the call to NHelper.
 */
package vin.nebula;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

public class NAccelerometer implements SensorEventListener {
	private int mNaturalOrientation;
	private SensorManager m_sensorManager;
	private Sensor m_accelerometer;
	private Context m_context;

	public NAccelerometer(Context pContext) {
		m_context = pContext;
		m_sensorManager = (SensorManager) m_context.getSystemService(Context.SENSOR_SERVICE);
		m_accelerometer = m_sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		Display d = ((WindowManager) m_context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// This is the only place the rotation is sampled, so onSensorChanged never sees a later
		// change of display rotation.
		mNaturalOrientation = d.getOrientation();
	}

	public void enable() {
		m_sensorManager.registerListener(this, m_accelerometer, SensorManager.SENSOR_DELAY_GAME);
	}

	public void disable() {
		m_sensorManager.unregisterListener(this);
	}

	@Override
	public void onAccuracyChanged(Sensor pSensor, int pAccuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent pEvent) {
		if (pEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			float x = pEvent.values[0];
			float y = pEvent.values[1];
			float z = pEvent.values[2];
			int orientation = m_context.getResources().getConfiguration().orientation;
			if (orientation == Configuration.ORIENTATION_LANDSCAPE && mNaturalOrientation != Surface.ROTATION_0) {
				float tmp = x;
				// Example: x=1, y=2 becomes x=-2, y=1, while the portrait branch below turns the
				// same reading into x=2, y=-1.
				x = -y;
				y = tmp;
			} else if (orientation == Configuration.ORIENTATION_PORTRAIT && mNaturalOrientation != Surface.ROTATION_0) {
				float tmp = x;
				x = y;
				y = -tmp;
			}
			NHelper.NativeAccelerometerEvent(x, y, z);
		}
	}
}
