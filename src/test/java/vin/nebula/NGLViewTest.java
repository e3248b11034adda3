/*
 * Drives the game view and its renderer directly and compares the engine calls they log under
 * "nebula". engineSince slices the log from a size taken before the action, so calls made during
 * launch are left out. touch builds a MotionEvent from flat x, y pairs, gives the pointers ids 0,
 * 1 and so on, and dispatches it to the view.
 */
package vin.nebula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.opengl.GLSurfaceView;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import fenbevel.AppActivity;
import fenbevel.Host;

@RunWith(RobolectricTestRunner.class)
public class NGLViewTest {

    private static List<String> engineSince(int from) {
        List<String> lines = Host.log("nebula");
        return lines.subList(from, lines.size());
    }

    private static void touch(NGLView view, int action, float... xy) {
        // Coordinates come as x, y pairs, so an odd trailing value is dropped.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // The view must report every touch as consumed, including those it sends nothing for.
        assertTrue(view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0)));
    }

    @Test
    public void rendererConfiguresResizesAndPacesFrames() {
        AppActivity activity = Host.start().get();
        GLSurfaceView.Renderer renderer = Host.renderer(activity);
        int from = Host.log("nebula").size();
        // These calls play the GL thread's part, which the test runner does not run.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 300, 400);
        renderer.onDrawFrame(null);
        // Timing the second frame checks the pacing: it must take at least 10000000 nanoseconds,
        // which is 10 ms.
        long begin = System.nanoTime();
        renderer.onDrawFrame(null);
        assertTrue(System.nanoTime() - begin >= 10000000L);
        touch(Host.view(activity), MotionEvent.ACTION_DOWN, 10, 100);
        // The y coordinate is flipped against the surface height: after the resize to 300 by 400,
        // a touch at y 100 reaches the engine as 400 - 100 = 300.
        assertEquals(Arrays.asList("NativeAppConfig(320, 470)", "NativeAppInit()", "NativeWindowChange(300, 400)",
                "NativeUpdate()", "NativeUpdate()", "NativeTouchEvent(n_touch_begin, 1, 10,300)"), engineSince(from));
    }

    @Test
    public void touchesSendEveryPointerFlippedUnderTheirActionName() {
        NGLView view = Host.view(Host.start().get());
        int from = Host.log("nebula").size();
        touch(view, MotionEvent.ACTION_DOWN, 10, 100);
        touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 100, 50, 70);
        touch(view, MotionEvent.ACTION_MOVE, 12, 104, 50, 70);
        touch(view, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 12, 104, 50, 70);
        touch(view, MotionEvent.ACTION_UP, 12, 104);
        touch(view, MotionEvent.ACTION_CANCEL, 12, 104);
        touch(view, MotionEvent.ACTION_OUTSIDE, 12, 104);
        // With no resize, the flip is taken against a height of 470: 470 - 100 = 370, 470 - 70 =
        // 400 and 470 - 104 = 366. A pointer down or up is sent as begin or end with every
        // pointer, and ACTION_OUTSIDE sends nothing, so seven touches give six lines.
        assertEquals(Arrays.asList("NativeTouchEvent(n_touch_begin, 1, 10,370)",
                "NativeTouchEvent(n_touch_begin, 2, 10,370 50,400)",
                "NativeTouchEvent(n_touch_move, 2, 12,366 50,400)",
                "NativeTouchEvent(n_touch_end, 2, 12,366 50,400)",
                "NativeTouchEvent(n_touch_end, 1, 12,366)",
                "NativeTouchEvent(n_touch_cancel, 1, 12,366)"), engineSince(from));
    }

    @Test
    public void keyHandlingOnSendsBackAndMenuToTheEngine() {
        NGLView view = Host.view(Host.start().get());
        view.setKeyEventEnable(true);
        int from = Host.log("nebula").size();
        assertTrue(view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
        // Only back and menu are forwarded, as key codes 4 and 82; any other key goes unhandled
        // and returns false.
        assertFalse(view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertEquals(Arrays.asList("NativeKeyEvent(4)", "NativeKeyEvent(82)"), engineSince(from));
    }
}
