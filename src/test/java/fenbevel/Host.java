package fenbevel;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import vin.nebula.NGLView;
import vin.sdkutil.AdvertisingUtil;

/**
 * Starts the app as its host does, and reads what was logged, the engine stand-in's calls among it.
 */
public class Host {

    /** Starts the app as in a new process. */
    public static ActivityController<AppActivity> start() {
        newProcess();
        return launch();
    }

    /** Starts the activity and shows its window, keeping what this process holds. */
    public static ActivityController<AppActivity> launch() {
        return Robolectric.buildActivity(AppActivity.class).setup();
    }

    /** AdvertisingUtil is a singleton that would outlive a test: a new process gets a new one. */
    public static void newProcess() {
        try {
            Field instance = AdvertisingUtil.class.getDeclaredField("m_instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static NGLView view(Activity activity) {
        return (NGLView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    public static GLSurfaceView.Renderer renderer(Activity activity) {
        return (GLSurfaceView.Renderer) field(view(activity), GLSurfaceView.class, "mRenderer");
    }

    public static Object field(Object owner, Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The messages logged under the tag, in order; "nebula" holds the engine's calls. */
    public static List<String> log(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }
}
