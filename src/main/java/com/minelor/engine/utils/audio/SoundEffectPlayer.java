/*
 * Keeps sound effects in a SoundPool of at most five streams, mapping each path to its sample id
 * both ways and each path to the stream ids it started. Loading is lazy and cached: play and
 * preload both go through load, which returns the cached id on later calls. The stream lists let
 * stopByPath, stopAll and setVolume reach running streams, and stop removes an id from every list.
 */
package com.minelor.engine.utils.audio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.SoundPool;

import com.minelor.engine.utils.system.DebugUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sound effects on a SoundPool. A path starting with "/" is a file, any other path an asset. Each
 * finished load is told to the engine as a finished preload.
 */
public class SoundEffectPlayer {

    private static final String TAG = "SoundEffectPlayer";

    private final Context context;
    private SoundPool pool;
    private float volume = 1.0f;
    /**
     * Holds only loads that succeeded, so a failed path is tried again on its next use.
     */
    private final Map<String, Integer> soundIds = new HashMap<>();
    /**
     * Reverse of soundIds, used by the load listener to name the finished path.
     */
    private final Map<Integer, String> paths = new HashMap<>();
    /**
     * Stream ids are added by play and removed only by stop and stopByPath.
     */
    private final Map<String, List<Integer>> streams = new HashMap<>();

    public SoundEffectPlayer(Context context) {
        this.context = context;
        pool = new SoundPool.Builder().setMaxStreams(5).build();
        pool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // Status 0 means success; only ids still in paths are reported, so unloaded
                // samples are skipped.
                if (status == 0 && paths.containsKey(sampleId)) {
                    AudioEngine.notifyPreloadFinish(paths.get(sampleId), false);
                }
            }
        });
    }

    /**
     * Returns the id of the started stream, or 0 when the sound can't be loaded or played.
     */
    public int play(String path, boolean loop) {
        int soundId = load(path);
        if (soundId == 0) {
            return 0;
        }
        // Priority 1 and normal rate; loop -1 repeats until stopped, 0 plays once.
        int streamId = pool.play(soundId, volume, volume, 1, loop ? -1 : 0, 1.0f);
        // SoundPool returns 0 when no stream started, so nothing is tracked.
        if (streamId != 0) {
            if (!streams.containsKey(path)) {
                streams.put(path, new ArrayList<Integer>());
            }
            streams.get(path).add(streamId);
        }
        return streamId;
    }

    public void stop(int streamId) {
        pool.stop(streamId);
        for (List<Integer> list : streams.values()) {
            // Integer.valueOf makes remove drop the element equal to the id instead of the element
            // at that index.
            list.remove(Integer.valueOf(streamId));
        }
    }

    public void stopByPath(String path) {
        // Removing the entry first means setVolume no longer reaches these streams.
        List<Integer> list = streams.remove(path);
        if (list != null) {
            for (int id : list) {
                pool.stop(id);
            }
        }
    }

    public void pause(int streamId) {
        pool.pause(streamId);
    }

    public void resume(int streamId) {
        pool.resume(streamId);
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float v) {
        // The clamped value goes to every tracked stream and to streams started later by play.
        volume = Math.max(0.0f, Math.min(1.0f, v));
        for (List<Integer> list : streams.values()) {
            for (int id : list) {
                pool.setVolume(id, volume, volume);
            }
        }
    }

    public void preload(String path) {
        load(path);
    }

    public void unload(String path) {
        stopByPath(path);
        Integer soundId = soundIds.remove(path);
        if (soundId != null) {
            paths.remove(soundId);
            pool.unload(soundId);
        }
    }

    public void stopAll() {
        // A copy of the keys, since stopByPath removes entries from streams during the loop.
        for (String path : new ArrayList<>(streams.keySet())) {
            stopByPath(path);
        }
    }

    public void pauseAll() {
        // Pauses all active streams at once; their ids stay tracked for resumeAll and stop.
        pool.autoPause();
    }

    public void resumeAll() {
        pool.autoResume();
    }

    public void release() {
        pool.release();
        streams.clear();
    }

    // Returns the sound id for path, loading it if needed; 0 on error.
    private int load(String path) {
        Integer known = soundIds.get(path);
        if (known != null) {
            return known;
        }
        int soundId = 0;
        try {
            if (path.startsWith("/")) {
                soundId = pool.load(path, 1);
            } else {
                AssetFileDescriptor fd = context.getAssets().openFd(path);
                soundId = pool.load(fd, 1);
                // On a throw from openFd or load, the catch logs it and soundId stays 0.
                fd.close();
            }
        } catch (Exception e) {
            DebugUtil.LogException(TAG, e);
        }
        // A sound id of 0 marks a failed load, so nothing is cached.
        if (soundId != 0) {
            soundIds.put(path, soundId);
            paths.put(soundId, path);
        }
        return soundId;
    }
}
