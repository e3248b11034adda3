/*
 * Static audio helper for the game: one MediaPlayer plays a single background track, and a
 * SoundPool plays short effects cached in a map from path to sound id. A path starting with "/" is
 * read from the file system; any other path is opened as an app asset. initNSoundEngine must run
 * before any other method, since each one uses the static player, pool or map. Failures are logged
 * through NHelper rather than thrown, so callers see only a silent sound or an invalid id.
 */
package vin.nebula;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class NSoundEngine {
    private static MediaPlayer m_player;
    private static SoundPool m_soundPool;
    private static HashMap<String, Integer> m_soundPoolMap;
    private static NActivity m_activity;

    private static AssetFileDescriptor m_bgmFileDes = null;
    /**
     * Set by loadBgmFromAssets to tell playBgm whether to use the asset descriptor or the plain
     * path.
     */
    private static Boolean m_bgmInPack = false;

    /**
     * Marks a failed load; ids equal to this are never stored in the map.
     */
    private static int INVALID_SOUND_ID = -1;

    public static void initNSoundEngine(NActivity pActivity) {
        m_activity = pActivity;
        m_player = new MediaPlayer();
        // Up to 20 streams at once, played on the music stream, so effects follow the media
        // volume.
        m_soundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 100);
        m_soundPoolMap = new HashMap<String, Integer>();
    }

    public static void removeAll() {
        if (!m_soundPoolMap.isEmpty()) {
            Iterator<Map.Entry<String, Integer>> iter = m_soundPoolMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, Integer> entry = iter.next();
                m_soundPool.stop(entry.getValue());
                // Every cached effect is stopped and unloaded before the map is emptied.
                m_soundPool.unload(entry.getValue());
            }
        }
        m_soundPoolMap.clear();
    }

    public static void stopAll() {
        stopBgm();
        if (!m_soundPoolMap.isEmpty()) {
            Iterator<Map.Entry<String, Integer>> iter = m_soundPoolMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, Integer> entry = iter.next();
                m_soundPool.stop(entry.getValue());
            }
        }
    }

    public static void loadBgm(String filePath) {
        loadBgmFromAssets(filePath);
    }

    public static void clearBgm(String filePath) {
        try {
            stopBgm();
            // reset returns the player to idle so that a new data source can be set later.
            m_player.reset();
            if (m_bgmFileDes != null) {
                m_bgmFileDes.close();
                m_bgmFileDes = null;
            }
        } catch (Exception err) {
            NHelper.log(err.toString());
        }
    }

    public static void playBgm(String filePath, int playTimes) {
        try {
            m_player.reset();
            loadBgm(filePath);
            // If opening the asset failed, the descriptor is null, so no source is set and prepare
            // throws, which the catch below logs.
            if (m_bgmInPack) {
                if (m_bgmFileDes != null) {
                    m_player.setDataSource(m_bgmFileDes.getFileDescriptor(),
                            m_bgmFileDes.getStartOffset(),
                            m_bgmFileDes.getLength());
                }
            } else {
                m_player.setDataSource(filePath);
            }
            // prepare is synchronous, so the track is ready before start is called.
            m_player.prepare();
            m_player.start();
            // A playTimes of 0 or 1 plays once; anything greater loops until stopped.
            if (playTimes > 1) {
                m_player.setLooping(true);
            }
        } catch (Exception err) {
            NHelper.log(err.toString());
        }
    }

    public static void stopBgm() {
        try {
            if (m_player.isPlaying()) {
                m_player.stop();
            }
        } catch (Exception err) {
            NHelper.log(err.toString());
        }
    }

    public static int loadEffect(String filePath) {
        int soundId = loadEffectFromAssets(filePath);
        if (soundId != INVALID_SOUND_ID) {
            m_soundPoolMap.put(filePath, soundId);
        }
        return soundId;
    }

    public static void clearEffect(String filePath) {
        int soundId = INVALID_SOUND_ID;
        if (m_soundPoolMap.get(filePath) != null) {
            soundId = m_soundPoolMap.get(filePath);
        } else {
            soundId = loadEffect(filePath);
        }
        if (soundId != INVALID_SOUND_ID) {
            m_soundPool.stop(soundId);
            m_soundPoolMap.remove(filePath);
            m_soundPool.unload(soundId);
        }
    }

    public static void playEffect(String filePath) {
        int soundId = INVALID_SOUND_ID;
        if (m_soundPoolMap.get(filePath) != null) {
            soundId = m_soundPoolMap.get(filePath);
        } else {
            // The first play of a path loads and caches it, and later plays reuse the cached id.
            soundId = loadEffect(filePath);
        }
        if (soundId != INVALID_SOUND_ID) {
            AudioManager mgr = (AudioManager) m_activity
                    .getSystemService(Context.AUDIO_SERVICE);
            float streamVolumeCurrent = mgr
                    .getStreamVolume(AudioManager.STREAM_MUSIC);
            float streamVolumeMax = mgr
                    .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Volume follows the music stream level: level 6 of 15 gives 0.4 for both channels.
            float volume = streamVolumeCurrent / streamVolumeMax;
            // Priority 1, loop 0 (no repeats) and rate 1.0.
            m_soundPool.play(m_soundPoolMap.get(filePath), volume, volume, 1, 0,
                    1.0f);
        }
    }

    private static int loadEffectFromAssets(String filePath) {
        int soundID = INVALID_SOUND_ID;
        try {
            if (filePath.startsWith("/")) {
                // Absolute paths load straight from the file system. Asset paths need a
                // descriptor, which is closed right after load is called.
                soundID = m_soundPool.load(filePath, 0);
            } else {
                AssetFileDescriptor fileDes = m_activity.getApplicationContext()
                        .getAssets().openFd(filePath);
                soundID = m_soundPool.load(fileDes, 0);
                fileDes.close();
            }

        } catch (Exception err) {
            NHelper.log(err.toString());
        }
        return soundID;
    }

    private static void loadBgmFromAssets(String filePath) {
        try {
            // Closes the previous track's descriptor first, so at most one asset descriptor stays
            // open.
            if (m_bgmFileDes != null) {
                m_bgmFileDes.close();
                m_bgmFileDes = null;
            }
            if (filePath.startsWith("/")) {
                m_bgmInPack = false;
            } else {
                m_bgmInPack = true;
                m_bgmFileDes = m_activity.getApplicationContext().getAssets()
                        .openFd(filePath);
            }
        } catch (Exception err) {
            NHelper.log(err.toString());
            m_bgmFileDes = null;
        }
    }
}
