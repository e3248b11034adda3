/*
 * Tests the static sound engine: background music through a MediaPlayer and effects through a
 * SoundPool, both read from NSoundEngine's private fields through Host.field. Music paths get
 * media info registered with ShadowMediaPlayer before they are played. Effects are cached by path
 * in m_soundPoolMap, so the sound id a playback used shows whether the effect was loaded again.
 */
package vin.nebula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import fenbevel.AppActivity;
import fenbevel.Host;

@RunWith(RobolectricTestRunner.class)
public class NSoundEngineTest {
    private static final String MUSIC = "/sdcard/music/theme.ogg";
    private static final String BROKEN = "/sdcard/music/broken.ogg";
    private static final String EFFECT = "/sdcard/sound/pop.ogg";

    private static MediaPlayer player() {
        return (MediaPlayer) Host.field(null, NSoundEngine.class, "m_player");
    }

    private static ShadowSoundPool soundPool() {
        return shadowOf((SoundPool) Host.field(null, NSoundEngine.class, "m_soundPool"));
    }

    @Test
    public void musicPlaysLoopsStopsAndClears() {
        Host.start();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MUSIC), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // The second argument picks looping: 1 plays once and 2 loops, as the asserts below show.
        NSoundEngine.playBgm(MUSIC, 1);
        assertTrue(player().isPlaying());
        assertFalse(player().isLooping());
        NSoundEngine.stopBgm();
        // Stopping keeps the same player, which is read again here and expected in STOPPED;
        // clearBgm later returns it to IDLE.
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(player()).getState());
        NSoundEngine.playBgm(MUSIC, 2);
        assertTrue(player().isLooping());
        NSoundEngine.clearBgm(MUSIC);
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(player()).getState());

        int logged = Host.log("nebula").size();
        // No media info is registered for this path, so playing it is expected to fail and log
        // something under "nebula".
        NSoundEngine.playBgm("music/missing.ogg", 1);
        assertTrue(Host.log("nebula").size() > logged);
        // An error without a message is logged with text too: Android's Log.d throws on null.
        ShadowMediaPlayer.addException(DataSource.toDataSource(BROKEN), new IOException());
        NSoundEngine.playBgm(BROKEN, 1);
        assertFalse(Host.log("nebula").contains(null));
    }

    @Test
    public void effectsAreCachedPlayedAtMusicLevelAndUnloaded() {
        AppActivity activity = Host.start().get();
        ((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0);
        NSoundEngine.playEffect(EFFECT);
        NSoundEngine.playEffect(EFFECT);
        List<ShadowSoundPool.Playback> plays = soundPool().getPathPlaybacks(EFFECT);
        // Two plays of one path share one sound id, so the second play did not load the file
        // again.
        assertEquals(2, plays.size());
        int soundId = plays.get(0).soundId;
        assertEquals(soundId, plays.get(1).soundId);
        // The effect volume is the music level over 15: 6 / 15 = 0.4.
        assertEquals(6f / 15f, plays.get(0).leftVolume, 0.001f);

        // A path that fails to load returns -1 and is left out of the cache map.
        assertEquals(-1, NSoundEngine.loadEffect("sound/missing.ogg"));
        assertFalse(((Map<?, ?>) Host.field(null, NSoundEngine.class, "m_soundPoolMap")).containsKey("sound/missing.ogg"));

        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MUSIC), new ShadowMediaPlayer.MediaInfo(60000, 0));
        NSoundEngine.playBgm(MUSIC, 1);
        NSoundEngine.stopAll();
        assertFalse(player().isPlaying());

        NSoundEngine.clearEffect(EFFECT);
        NSoundEngine.playEffect(EFFECT);
        // Index 2 is the third playback; after clearEffect it carries a new sound id, so the path
        // was loaded again.
        int reloaded = soundPool().getPathPlaybacks(EFFECT).get(2).soundId;
        assertNotEquals(soundId, reloaded);
        NSoundEngine.removeAll();
        NSoundEngine.playEffect(EFFECT);
        // removeAll drops the cache as well, so the fourth playback gets yet another id.
        assertNotEquals(reloaded, soundPool().getPathPlaybacks(EFFECT).get(3).soundId);
    }
}
