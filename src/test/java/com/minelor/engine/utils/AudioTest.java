/*
 * Drives the static AudioEngine API against Robolectric's media player and sound pool shadows
 * after a normal game start. The music test follows one MediaPlayer through preload, volume
 * clamping, play, pause, resume, rewind and stop. The effect test reads the private effect player,
 * its pool and its per-path stream map by reflection. That lets it finish loads by hand and check
 * stream bookkeeping. Preload completions are counted in the engine log.
 */
package com.minelor.engine.utils;

import android.media.MediaPlayer;
import android.media.SoundPool;

import com.minelor.engine.GameHost;
import com.minelor.engine.utils.audio.AudioEngine;
import com.minelor.engine.utils.audio.SoundEffectPlayer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowSoundPool.Playback;

import java.lang.reflect.Field;
import java.util.*;

import static com.minelor.engine.utils.audio.AudioEngine.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AudioTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Matches path and music flag together, so a music and an effect preload of the same path are
     * counted apart.
     */
    private static int told(String path, boolean music) throws Exception {
        return Collections.frequency(GameHost.engine(), "AudioEngine.notifyPreloadFinish(" + path + ", " + music + ")");
    }

    /**
     * Reads a private field by reflection; pass null as the object for a static field.
     */
    private static Object field(Class<?> type, String name, Object of) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(of);
    }

    @Test
    public void musicPreloadsPlaysLoopsPausesRewindsAndStops() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        List<MediaPlayer> made = new ArrayList<>();
        // Collects every MediaPlayer the shadow creates so the test can inspect the one the music
        // player uses.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> made.add(player));
        GameHost.start("gplay");
        String song = tmp.newFile("song.ogg").getPath();

        preloadBackgroundMusic(song);
        assertEquals(1, told(song, true));
        // A volume of 2 must be clamped to 1.
        setBackgroundMusicVolume(2);
        assertEquals(1, getBackgroundMusicVolume(), 0);
        setBackgroundMusicVolume(0.5f);
        playBackgroundMusic(song, true);
        MediaPlayer mp = made.get(0);
        assertTrue(isBackgroundMusicPlaying() && mp.isLooping());
        assertEquals(0.5f, shadowOf(mp).getLeftVolume(), 0);
        pauseBackgroundMusic();
        assertFalse(isBackgroundMusicPlaying());
        // Moving the shadow's position while paused shows that resume carries on from there rather
        // than restarting.
        shadowOf(mp).setCurrentPosition(3000);
        resumeBackgroundMusic();
        assertEquals(3000, mp.getCurrentPosition());
        rewindBackgroundMusic();
        GameHost.idle();
        assertEquals(0, mp.getCurrentPosition());
        stopBackgroundMusic();
        // After stop, rewind is expected to start playback again, while pause and resume after a
        // later stop must leave it stopped.
        rewindBackgroundMusic();
        assertTrue(isBackgroundMusicPlaying());
        stopBackgroundMusic();
        pauseBackgroundMusic();
        resumeBackgroundMusic();
        assertFalse(isBackgroundMusicPlaying());
        playBackgroundMusic(song, false);
        // The first player's looping flag must now be off, so the non-looping play goes through
        // that same player.
        assertTrue(isBackgroundMusicPlaying() && !mp.isLooping());

        // A compressed asset can't be opened.
        preloadBackgroundMusic("cacert.pem");
        assertEquals(0, told("cacert.pem", true));
        assertFalse(isBackgroundMusicPlaying());
    }

    @Test
    public void effectsPlayStopAndTellTheEngineOfTheirOwnFinishedLoads() throws Exception {
        GameHost.start("gplay");
        Object player = field(AudioEngine.class, "effectPlayer", null);
        ShadowSoundPool pool = shadowOf((SoundPool) field(SoundEffectPlayer.class, "pool", player));
        Map<?, ?> streams = (Map<?, ?>) field(SoundEffectPlayer.class, "streams", player);
        String boom = tmp.newFile("boom.ogg").getPath();
        String bad = tmp.newFile("bad.ogg").getPath();

        preloadEffect(boom);
        preloadEffect(bad);
        assertEquals(0, told(boom, false));
        // notifyPathLoaded fires the pool's load-complete listener by hand; only the successful
        // load may be reported to the engine.
        pool.notifyPathLoaded(boom, true);
        pool.notifyPathLoaded(bad, false);
        assertEquals(1, told(boom, false));
        assertEquals(0, told(bad, false));

        // A negative volume is clamped to 0.
        setEffectsVolume(-1);
        assertEquals(0, getEffectsVolume(), 0);
        setEffectsVolume(0.5f);
        // The first play returns stream id 1. The Playback checks show the looping play passes
        // loop -1 and the one-shot play loop 0, both at 0.5 on each side.
        assertEquals(1, playEffect(boom, true));
        playEffect(boom, false);
        assertEquals(new Playback(1, 0.5f, 0.5f, 1, -1, 1), pool.getPathPlaybacks(boom).get(0));
        assertEquals(new Playback(1, 0.5f, 0.5f, 1, 0, 1), pool.getPathPlaybacks(boom).get(1));
        pauseEffect(1);
        resumeEffect(1);
        stopEffect(1);
        // Stopping stream 1 leaves only the one-shot stream listed under boom.
        assertEquals(1, ((List<?>) streams.get(boom)).size());
        stopEffectByPath(boom);
        playEffect(bad, false);
        // stopEffectByPath drops boom's entry, and playing bad adds one even though its load
        // failed.
        assertEquals(Collections.singleton(bad), streams.keySet());
        pauseAllEffects();
        resumeAllEffects();
        stopAllEffects();
        assertTrue(streams.isEmpty());

        // After unload, a late load event for boom must not report again. Playing boom loads it
        // afresh under sound id 3, after boom's 1 and bad's 2.
        unloadEffect(boom);
        pool.notifyPathLoaded(boom, true);
        assertEquals(1, told(boom, false));
        playEffect(boom, false);
        assertEquals(3, pool.getPathPlaybacks(boom).get(2).soundId);
        // Playing an asset that cannot be opened must return 0 rather than a stream id.
        assertEquals(0, playEffect("cacert.pem", false));
    }
}
