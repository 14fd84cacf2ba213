/*
 * Plays one music track at a time on a single MediaPlayer, loading a file path (leading "/") or an
 * asset path and reusing the player while the same path is asked for again. The paused and stopped
 * flags follow the MediaPlayer states: a stopped player must be prepared again before it can
 * start. Every load releases the previous player first, and a preload that succeeds is reported to
 * AudioEngine.
 */
package com.minelor.engine.utils.audio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.minelor.engine.utils.system.DebugUtil;

public class MusicPlayer {

    private static final String TAG = "MusicPlayer";

    private final Context context;
    private MediaPlayer player = null;
    private String currentPath = null;
    private boolean paused = false;
    private boolean stopped = false;
    private float volume = 1.0f;

    public MusicPlayer(Context context) {
        this.context = context;
    }

    public void preload(String path) {
        // When the same path is already loaded, load is skipped and success is still reported; a
        // failed load reports nothing.
        if ((player != null && path.equals(currentPath)) || load(path)) {
            AudioEngine.notifyPreloadFinish(path, true);
        }
    }

    public void play(String path, boolean loop) {
        try {
            // A different path or no player means a fresh load; load has already prepared the
            // player, so start can follow directly.
            if (player == null || !path.equals(currentPath)) {
                if (!load(path)) {
                    return;
                }
            } else if (stopped) {
                // After stop, MediaPlayer must be prepared again before start; if prepare throws,
                // the catch below logs it and nothing plays.
                player.prepare();
                stopped = false;
            } else if (player.isPlaying() || paused || player.getCurrentPosition() != 0) {
                player.seekTo(0);
            }
            player.setLooping(loop);
            player.start();
            paused = false;
        } catch (Exception e) {
            DebugUtil.LogException(TAG, e);
        }
    }

    public void stop() {
        if (player != null && !stopped) {
            player.stop();
            stopped = true;
            paused = false;
        }
    }

    public void pause() {
        if (player != null && !stopped && player.isPlaying()) {
            player.pause();
            paused = true;
        }
    }

    public void resume() {
        if (player != null && paused) {
            player.start();
            paused = false;
        }
    }

    public void rewind() {
        try {
            if (player != null) {
                if (stopped) {
                    player.prepare();
                    stopped = false;
                }
                player.seekTo(0);
                player.start();
                paused = false;
            }
        } catch (Exception e) {
            DebugUtil.LogException(TAG, e);
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float v) {
        // Clamped to 0..1, so 1.5 gives 1.0 and -0.2 gives 0.0; load also applies the stored value
        // to players made later.
        volume = Math.max(0.0f, Math.min(1.0f, v));
        if (player != null) {
            player.setVolume(volume, volume);
        }
    }

    public void release() {
        if (player != null) {
            player.release();
        }
        // Cleared even when player was null, so the next play or preload always loads afresh.
        player = null;
        currentPath = null;
        paused = false;
        stopped = false;
    }

    private boolean load(String path) {
        // Releasing first keeps a single player; if the new load fails, no track stays loaded and
        // currentPath is null.
        release();
        MediaPlayer mp = new MediaPlayer();
        try {
            if (path.startsWith("/")) {
                mp.setDataSource(path);
            } else {
                AssetFileDescriptor fd = context.getAssets().openFd(path);
                try {
                    mp.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                } finally {
                    // The descriptor is closed once the data source is set, even when
                    // setDataSource throws.
                    fd.close();
                }
            }
            mp.prepare();
            mp.setVolume(volume, volume);
        } catch (Exception e) {
            DebugUtil.LogErr(TAG, "cannot load " + path + ": " + e);
            // The half-built player is released on failure, and the state cleared by release stays
            // cleared.
            mp.release();
            return false;
        }
        player = mp;
        currentPath = path;
        return true;
    }
}
