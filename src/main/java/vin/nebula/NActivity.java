/*
 * Base activity that makes the window fullscreen, untitled and kept awake. When a subclass calls
 * init, it wires up sound, the network helper, the accelerometer, the native paths and the GL
 * view. onPause and onResume pass the lifecycle on to native code, the GL view and the
 * accelerometer. So init must run during onCreate, before the first pause or resume, or those
 * fields are still null.
 */
package vin.nebula;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.io.File;

public abstract class NActivity extends Activity {
    protected NGLView m_glView;
    protected NAccelerometer m_accelmeter;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before init calls setContentView, because window features can't be added once
        // content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        View decorView = getWindow().getDecorView();
        if (decorView != null) {
            int uiOptions = View.SYSTEM_UI_FLAG_LOW_PROFILE;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    public void init() {
        String packName = getPackageName();
        String packPath = getApplicationContext().getPackageResourcePath();
        String dataPath;

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // When external storage is mounted, data goes into a per-package folder there, created
            // if missing; otherwise the app's internal files directory is used.
            dataPath = Environment.getExternalStorageDirectory().toString() + "/vin.game/" + packName;
            File dirFile = new File(dataPath);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
        } else {
            dataPath = getApplicationContext().getFilesDir().getAbsolutePath();
        }

        NSoundEngine.initNSoundEngine(this);
        NNetUtil.init(this);
        // Everything native code may call into is set up before the GL view exists, since the
        // view's surface callbacks are what start the native app.
        m_accelmeter = new NAccelerometer(this);
        m_accelmeter.enable();
        // pass pack path to native
        NHelper.NativeSetPackagePath(packName, packPath, dataPath);
        // create a gl view
        m_glView = new NGLView(this);
        setContentView(m_glView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onPause() {
        NHelper.NativeAppEnterBackground();
        m_glView.onPause();
        m_accelmeter.disable();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // native side is told about the foreground before the gl view resumes
        NHelper.NativeAppEnterForeground();
        m_glView.onResume();
        m_accelmeter.enable();
        super.onResume();
    }
}
