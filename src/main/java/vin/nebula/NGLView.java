/*
 * A GL surface view that drives the native game. Its renderer runs native init when the surface is
 * created, reports size changes, and calls the native update once per frame, sleeping to pace
 * frames. Touches become flat coordinate arrays with Y measured from the bottom and are sent as
 * begin, move, end or cancel events. Back and Menu go to native code unless key events are
 * disabled. Pause and resume switch the pace between 60 frames per second and one minute.
 */
package vin.nebula;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class NGLView extends GLSurfaceView {
    public static String N_IEVT_TOUCH_BEGIN = "n_touch_begin";
    public static String N_IEVT_TOUCH_END = "n_touch_end";
    public static String N_IEVT_TOUCH_MOVE = "n_touch_move";
    public static String N_IEVT_TOUCH_CANCEL = "n_touch_cancel";

    private NActivity m_activity;
    private NGLViewHandler m_handler;
    private NGLRender1 m_render1 = null;
    private NGLRender2 m_render2 = null;
    private int m_viewWidth = 0;
    private int m_viewHeight = 0;
    private Boolean m_keyEventEnable = true;

    public NGLView(Context pContext) {
        super(pContext);
        init(pContext);
    }

    private void init(Context pContext) {
        // Only an NActivity host gets a renderer and touch focus; any other context leaves the
        // view without a renderer.
        if (pContext instanceof NActivity) {
            m_activity = (NActivity) pContext;
            setFocusableInTouchMode(true);
            DisplayMetrics dm = getResources().getDisplayMetrics();
            m_viewWidth = dm.widthPixels;
            // Starts from the display size so the first NativeAppConfig has values;
            // onSurfaceChanged later replaces them with the real surface size.
            m_viewHeight = dm.heightPixels;
            setEGLContextClientVersion(1);
            m_render1 = new NGLRender1();
            // threadInterval starts at zero, so the foreground pace is set before rendering
            // begins.
            m_render1.foreground();
            this.setRenderer(m_render1);
            m_handler = new NGLViewHandler();
        }
    }

    public void onPause() {
        if (m_render1 != null) {
            m_render1.background();
        } else if (m_render2 != null) {
            m_render2.background();
        }
        super.onPause();
    }

    public void onResume() {
        if (m_render1 != null) {
            m_render1.foreground();
        } else if (m_render2 != null) {
            m_render2.foreground();
        }
        super.onResume();
    }

    public boolean onTouchEvent(final MotionEvent event) {
        final int pointsNum = event.getPointerCount();
        // x and y are interleaved per pointer, so two pointers give [x0, y0, x1, y1]. Every
        // pointer is sent with each action, not just the one that changed.
        float[] points = new float[pointsNum * 2];
        for (int i = 0; i < pointsNum; i++) {
            points[i * 2 + 0] = event.getX(i);
            // Flips to a bottom-left origin: on a view 1920 pixels high, a touch at y=100 is sent
            // as 1820.
            points[i * 2 + 1] = m_viewHeight - event.getY(i); // get the map Y
        }

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN: {
            NHelper.NativeTouchEvent(N_IEVT_TOUCH_BEGIN, points, pointsNum);
            break;
        }
        case MotionEvent.ACTION_MOVE: {
            NHelper.NativeTouchEvent(N_IEVT_TOUCH_MOVE, points, pointsNum);
            break;
        }
        case MotionEvent.ACTION_UP: {
            NHelper.NativeTouchEvent(N_IEVT_TOUCH_END, points, pointsNum);
            break;
        }
        case MotionEvent.ACTION_CANCEL: {
            NHelper.NativeTouchEvent(N_IEVT_TOUCH_CANCEL, points, pointsNum);
            break;
        }
        // A further finger going down or lifting uses the same begin and end names as the first
        // finger.
        case MotionEvent.ACTION_POINTER_DOWN: {
            NHelper.NativeTouchEvent(N_IEVT_TOUCH_BEGIN, points, pointsNum);
            break;
        }
        case MotionEvent.ACTION_POINTER_UP: {
            NHelper.NativeTouchEvent(N_IEVT_TOUCH_END, points, pointsNum);
            break;
        }
        }
        // Every touch is consumed, including action types not listed above, which send nothing.
        return true;
    }

    public void setKeyEventEnable(Boolean enable) {
        m_keyEventEnable = enable;
    }

    public boolean onKeyDown(final int pKeyCode, final KeyEvent pKeyEvent) {
        boolean bRet = false;
        if (!m_keyEventEnable)
            return bRet;
        switch (pKeyCode) {
        case KeyEvent.KEYCODE_BACK:
        case KeyEvent.KEYCODE_MENU: {
            NHelper.NativeKeyEvent(pKeyCode);
            bRet = true;
            break;
        }
        default:
            bRet = super.onKeyDown(pKeyCode, pKeyEvent);
            break;
        }
        return bRet;
    }

    /**
     * Runs on the GL thread, while foreground and background write its pacing field from the UI
     * thread.
     */
    private class NGLRender1 implements GLSurfaceView.Renderer {
        private long last;
        private long threadInterval = 0;
        private long threadIntervalFG = 16666; // 60 FPS
        private long threadIntervalBG = 60000000; // 1 mins, enter background

        public void background() {
            threadInterval = threadIntervalBG;
        }

        public void foreground() {
            threadInterval = threadIntervalFG;
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            long now = System.nanoTime(); // thread begins time
            // interval is the time since the previous frame started. On the first frame last is
            // zero, so that frame never sleeps.
            long interval = (now - last) / 1000; // consume time, in microseconds

            NHelper.NativeUpdate();

            // Sleeps off the rest of the target in whole milliseconds: if 10000 µs have passed in
            // the foreground, it sleeps (16666-10000)/1000 = 6 ms.
            if (interval < threadInterval) {
                try {
                    Thread.sleep((threadInterval - interval) / 1000);
                } catch (Exception e) {
                }
            }
            last = now;
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int pWidth, int pHeight) {
            // Written on the GL thread and read by onTouchEvent on the UI thread for the Y flip.
            m_viewWidth = pWidth;
            m_viewHeight = pHeight;
            NHelper.NativeWindowChange(pWidth, pHeight);
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            // The size config comes before native init, and both run again whenever the GL context
            // is recreated.
            NHelper.NativeAppConfig(m_viewWidth, m_viewHeight);
            NHelper.NativeAppInit();
        }
    }

    /**
     * Behaves the same as NGLRender1, so any change to pacing or native calls has to be made in
     * both.
     */
    private class NGLRender2 implements GLSurfaceView.Renderer {
        private long last;
        private long threadInterval = 0;
        private long threadIntervalFG = 16666; // 60 FPS
        private long threadIntervalBG = 60000000; // 1 mins, enter background

        public void background() {
            threadInterval = threadIntervalBG;
        }

        public void foreground() {
            threadInterval = threadIntervalFG;
        }

        public void onDrawFrame(GL10 gl) {
            long now = System.nanoTime(); // thread begins time
            long interval = (now - last) / 1000; // consume time, in microseconds

            NHelper.NativeUpdate();

            if (interval < threadInterval) {
                try {
                    Thread.sleep((threadInterval - interval) / 1000);
                } catch (Exception e) {
                }
            }
            last = now;
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int pWidth, int pHeight) {
            m_viewWidth = pWidth;
            m_viewHeight = pHeight;
            NHelper.NativeWindowChange(pWidth, pHeight);
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            NHelper.NativeAppConfig(m_viewWidth, m_viewHeight);
            NHelper.NativeAppInit();
        }
    }

    private class NGLViewHandler extends Handler {
    }
}
