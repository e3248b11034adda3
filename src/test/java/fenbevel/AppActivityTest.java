/*
 * Checks what the app's activity does at launch and on the back key, reading the results from the
 * "nebula" and "MobclickAgent" log tags, the window flags and Robolectric's dialog and process
 * shadows. Each test starts through Host.start, which drops the advertising singleton first, so no
 * state carries over between tests.
 */
package fenbevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Process;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;

import vin.nebula.NGLView;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Test
    public void launchHandsEnginePathsAndShowsGlViewFullscreen() {
        AppActivity activity = Host.start().get();
        // Without mounted external storage, the engine's data path is expected to be the app's
        // internal files directory.
        assertTrue(Host.log("nebula").contains("NativeSetPackagePath(vin.game.pipe, " + activity.getPackageResourcePath()
                + ", " + activity.getFilesDir().getAbsolutePath() + ")"));
        assertTrue(Host.view(activity) instanceof NGLView);
        int flags = activity.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
    }

    @Test
    public void mountedExternalStorageHoldsTheDataFolder() {
        // This must be set before start, because the data folder is chosen during launch; setting
        // it afterwards would leave the internal path in the log.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppActivity activity = Host.start().get();
        // The folder is expected under external storage as vin.game/vin.game.pipe, and that same
        // path is expected to be handed to the engine.
        File data = new File(Environment.getExternalStorageDirectory(), "vin.game/vin.game.pipe");
        assertTrue(data.isDirectory());
        assertTrue(Host.log("nebula").contains("NativeSetPackagePath(vin.game.pipe, " + activity.getPackageResourcePath()
                + ", " + data.getPath() + ")"));
    }

    private static AlertDialog pressBack(AppActivity activity) {
        // A true result means the activity consumed the back key instead of finishing.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Exit", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        return dialog;
    }

    @Test
    public void backThenCancelClosesTheDialogAndGameGoesOn() {
        AppActivity activity = Host.start().get();
        AlertDialog dialog = pressBack(activity);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // This runs what the click posted to the main looper; without it, the asserts below would
        // see the state before the dialog was handled.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void backThenExitEndsAnalyticsAndKillsTheProcess() {
        AppActivity activity = Host.start().get();
        pressBack(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Only the prefix is matched, so whatever the analytics line holds after the activity name
        // does not matter.
        assertTrue(Host.log("MobclickAgent").stream().anyMatch(line -> line.startsWith("onKillProcess fenbevel.AppActivity")));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
