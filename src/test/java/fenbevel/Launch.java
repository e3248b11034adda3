package fenbevel;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.util.DisplayMetrics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The program's start under Robolectric, its host: `mvn -q test -Dtest=Launch`. It starts the
 * activity, plays the GL thread's part on the view's renderer, then pauses and resumes.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void launch() {
        ShadowLog.stream = System.out;
        ActivityController<AppActivity> controller = Host.start();
        ShadowLooper.idleMainLooper();
        Activity activity = controller.get();
        GLSurfaceView.Renderer renderer = Host.renderer(activity);
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, dm.widthPixels, dm.heightPixels);
        for (int i = 0; i < 3; i++) {
            renderer.onDrawFrame(null);
        }
        controller.pause();
        controller.resume();
    }
}
