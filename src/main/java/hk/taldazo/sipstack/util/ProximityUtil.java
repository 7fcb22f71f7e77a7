package hk.taldazo.sipstack.util;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Window;
import android.view.WindowManager;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Dims an activity's screen to its lowest brightness while something is near the proximity sensor
 * (the phone held to the ear), and restores it when it moves away or the sensor is stopped. One listener per
 * activity; devices without the sensor are left alone.
 */
public final class ProximityUtil {

	private static final Map<Activity, SensorEventListener> listeners = new WeakHashMap<Activity, SensorEventListener>();

	private ProximityUtil() {
	}

	public static synchronized void startProximitySensorForActivity(final Activity activity) {
		if (listeners.containsKey(activity)) {
			return;
		}
		SensorManager sm = (SensorManager) activity.getSystemService(Activity.SENSOR_SERVICE);
		final Sensor sensor = sm == null ? null : sm.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		if (sensor == null) {
			return;
		}
		SensorEventListener listener = new SensorEventListener() {
			@Override
			public void onSensorChanged(SensorEvent event) {
				if (event.values == null || event.values.length == 0) {
					return;
				}
				// Near when the distance is below both the sensor's range and 5 cm; many sensors
				// only report 0 (near) or their maximum range (far).
				float distance = event.values[0];
				boolean near = distance < Math.min(sensor.getMaximumRange(), 5f);
				setScreenBlank(activity, near);
			}

			@Override
			public void onAccuracyChanged(Sensor s, int accuracy) {
			}
		};
		sm.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
		listeners.put(activity, listener);
	}

	public static synchronized void stopProximitySensorForActivity(Activity activity) {
		SensorEventListener listener = listeners.remove(activity);
		if (listener == null) {
			return;
		}
		SensorManager sm = (SensorManager) activity.getSystemService(Activity.SENSOR_SERVICE);
		if (sm != null) {
			sm.unregisterListener(listener);
		}
		setScreenBlank(activity, false);
	}

	private static void setScreenBlank(Activity activity, boolean blank) {
		Window window = activity.getWindow();
		if (window == null) {
			return;
		}
		WindowManager.LayoutParams params = window.getAttributes();
		params.screenBrightness = blank ? 0.01f : WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
		window.setAttributes(params);
	}
}
