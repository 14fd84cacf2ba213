/*
 * Static facade that sends music calls to one MusicPlayer and effect calls to one
 * SoundEffectPlayer, and pairs them with a native side through initJNI and releaseJNI. init must
 * run before any other call, since nearly every method dereferences the player fields without a
 * null check. After purge both fields are null until init runs again. purge queues the native
 * release onto the GL view's event thread but releases the Java players at once.
 */
package com.minelor.engine.utils.audio;

import com.minelor.engine.GameActivity;
import com.minelor.engine.utils.system.DebugUtil;

public class AudioEngine {

    /**
     * Both players are null before init and again after purge.
     */
    private static MusicPlayer musicPlayer = null;
    private static SoundEffectPlayer effectPlayer = null;

    static void releaseNative() {
        releaseJNI();
    }

    public static void init() {
        musicPlayer = new MusicPlayer(GameActivity.instance);
        effectPlayer = new SoundEffectPlayer(GameActivity.instance);
        // The native side is started only after both players exist.
        initJNI();
    }

    // music
    public static void preloadBackgroundMusic(String path) {
        musicPlayer.preload(path);
    }

    public static void playBackgroundMusic(String path, boolean loop) {
        musicPlayer.play(path, loop);
    }

    public static void stopBackgroundMusic() {
        musicPlayer.stop();
    }

    public static void pauseBackgroundMusic() {
        musicPlayer.pause();
    }

    public static void resumeBackgroundMusic() {
        musicPlayer.resume();
    }

    public static void rewindBackgroundMusic() {
        musicPlayer.rewind();
    }

    public static boolean isBackgroundMusicPlaying() {
        return musicPlayer.isPlaying();
    }

    public static float getBackgroundMusicVolume() {
        return musicPlayer.getVolume();
    }

    public static void setBackgroundMusicVolume(float volume) {
        musicPlayer.setVolume(volume);
    }

    // effect
    public static int playEffect(String path, boolean loop) {
        // While the activity's notificationsStopped flag is set, nothing is played and -1 comes
        // back instead of a sound id.
        if (GameActivity.instance.notificationsStopped) {
            return -1;
        }
        int ret = effectPlayer.play(path, loop);
        DebugUtil.LogInfo("TFF-AudioEngine", "playEffect soundId:" + ret);
        return ret;
    }

    public static void stopEffect(int soundId) {
        DebugUtil.LogInfo("TFF-AudioEngine", "stopEffect soundId:" + soundId);
        effectPlayer.stop(soundId);
    }

    public static void stopEffectByPath(String path) {
        DebugUtil.LogInfo("TFF-AudioEngine", "stopEffectByPath path:" + path);
        effectPlayer.stopByPath(path);
    }

    public static void pauseEffect(int soundId) {
        effectPlayer.pause(soundId);
    }
    public static void resumeEffect(int soundId) {
        effectPlayer.resume(soundId);
    }

    public static float getEffectsVolume() {
        return effectPlayer.getVolume();
    }
    public static void setEffectsVolume(float volume) {
        effectPlayer.setVolume(volume);
    }
    public static void preloadEffect(String path) {
        effectPlayer.preload(path);
    }
    public static void unloadEffect(String path) {
        effectPlayer.unload(path);
    }
    public static void stopAllEffects() {
        effectPlayer.stopAll();
    }

    public static void pauseAllEffects() {
        effectPlayer.pauseAll();
    }

    public static void resumeAllEffects() {
        effectPlayer.resumeAll();
    }

    /**
     * Music is paused and can be resumed, but effects are stopped, so resume only restarts the
     * music.
     */
    public static void pause() {
        musicPlayer.pause();
        effectPlayer.stopAll();
    }

    public static void resume() {
        musicPlayer.resume();
    }

    public static void purge() {
        // The native release runs later on the GL thread, while the Java players are released and
        // nulled right away on the calling thread.
        GameActivity.instance.glView.queueEvent(new Runnable(){
            public void run(){
                releaseNative();
            }
        });

        musicPlayer.release();
        effectPlayer.release();
        musicPlayer = null;
        effectPlayer = null;
    }

    private static native void initJNI();

    private static native void releaseJNI();

    /**
     * Native callback that receives a preloaded path, with is_music telling a music preload apart
     * from an effect preload.
     */
    public static native void notifyPreloadFinish(String path, boolean is_music);


}
