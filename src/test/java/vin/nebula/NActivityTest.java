/*
 * Tests how the activity feeds the accelerometer, pause and resume to the engine, read back from
 * the "nebula" log. tilt registers a shadow accelerometer, starts the app at a chosen rotation and
 * orientation qualifier, sends one reading of (1, 2, 3) and returns the engine's last call. The
 * pause test also reads the renderer's private threadInterval field to check that frame pacing
 * changes with the lifecycle.
 */
package vin.nebula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.Surface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowSensor;

import java.util.List;

import fenbevel.AppActivity;
import fenbevel.Host;

@RunWith(RobolectricTestRunner.class)
public class NActivityTest {
    private final Sensor m_sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

    private SensorManager sensorManager() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }

    /** Starts the app at the display rotation and screen qualifiers, then tilts the device by (1, 2, 3). */
    private String tilt(int rotation, String qualifiers) {
        RuntimeEnvironment.setQualifiers(qualifiers);
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(rotation);
        // The sensor has to be added before the app starts, so the activity finds an accelerometer
        // to register its listener with.
        shadowOf(sensorManager()).addSensor(m_sensor);
        Host.start();
        shadowOf(sensorManager()).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(m_sensor, new float[] {1, 2, 3}).build());
        List<String> engine = Host.log("nebula");
        // The event goes straight to the listeners on this thread, so the last logged engine call
        // is the one it caused.
        return engine.get(engine.size() - 1);
    }

    @Test
    public void accelerometerPassesValuesAtRotationZero() {
        assertEquals("NativeAccelerometerEvent(1, 2, 3)", tilt(Surface.ROTATION_0, "port"));
    }

    @Test
    public void accelerometerSwapsAxesInPortraitWhenRotated() {
        // At 90 degrees in portrait the axes come out as (y, -x, z), so (1, 2, 3) becomes (2, -1,
        // 3).
        assertEquals("NativeAccelerometerEvent(2, -1, 3)", tilt(Surface.ROTATION_90, "port"));
    }

    @Test
    public void accelerometerSwapsAxesInLandscapeWhenRotated() {
        // In landscape the same rotation gives the opposite signs, (-y, x, z), so (1, 2, 3)
        // becomes (-2, 1, 3).
        assertEquals("NativeAccelerometerEvent(-2, 1, 3)", tilt(Surface.ROTATION_90, "land"));
    }

    @Test
    public void pauseSendsAllToBackgroundAndResumeBringsThemBack() {
        shadowOf(sensorManager()).addSensor(m_sensor);
        ActivityController<AppActivity> controller = Host.start();
        AppActivity activity = controller.get();
        Object renderer = Host.renderer(activity);
        controller.pause();
        List<String> engine = Host.log("nebula");
        assertEquals("NativeAppEnterBackground()", engine.get(engine.size() - 1));
        assertEquals(60000000L, Host.field(renderer, renderer.getClass(), "threadInterval"));
        // Pausing is expected to unregister the listener held in m_accelmeter, and resuming to
        // register it again.
        assertFalse(shadowOf(sensorManager()).hasListener(activity.m_accelmeter));
        controller.resume();
        engine = Host.log("nebula");
        assertEquals("NativeAppEnterForeground()", engine.get(engine.size() - 1));
        assertEquals(16666L, Host.field(renderer, renderer.getClass(), "threadInterval"));
        assertTrue(shadowOf(sensorManager()).hasListener(activity.m_accelmeter));
    }
}
