/*
 * Starts the game with an accelerometer registered on the sensor manager shadow, then checks how
 * sensor readings, view size changes, vibration, key and memory events and lifecycle steps reach
 * the engine log and the audio engine. The start helper stores the controller and sensor shadow in
 * fields, so each test calls it first and then drives pause, resume, stop and restart through that
 * controller.
 */
package com.minelor.engine;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.Vibrator;

import com.minelor.engine.utils.audio.AudioEngine;
import com.minelor.project.CustomGameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InputAndLifecycleTest {
    private ActivityController<CustomGameActivity> game;
    private ShadowSensorManager sensors;
    private Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

    private CustomGameActivity start() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        sensors = shadowOf(RuntimeEnvironment.getApplication().getSystemService(SensorManager.class));
        sensors.addSensor(accelerometer);
        game = GameHost.build("gplay").setup();
        GameHost.idle();
        return game.get();
    }

    /**
     * Hands one accelerometer reading straight to the listeners registered for that sensor on the
     * current thread.
     */
    private void shake(float x, float y, float z) {
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {x, y, z}).build(),
                accelerometer);
    }

    /**
     * Counts exact matches only, so calls with arguments must be spelled exactly as logged.
     */
    private long count(String call) throws Exception {
        return GameHost.engine().stream().filter(call::equals).count();
    }

    @Test
    public void fastShakeReachesTheEngineAndListensOnlyWhileResumed() throws Exception {
        CustomGameActivity activity = start();
        // Of the four readings only the second is expected in the log. The first comes at rest,
        // the third follows the second with no pause, and the fourth comes after a pause but only
        // one unit from the third; all three are left out.
        activity.enableAccelerometer(true, 5, 15);
        shake(0, 0, 0);
        Thread.sleep(350);
        shake(1, 2, 30);
        shake(50, 50, 50);
        Thread.sleep(350);
        shake(50, 50, 51);
        assertEquals(List.of("GL2JNILib.accelerometerEvent(1.0, 2.0, 30.0)"),
                GameHost.engine().stream().filter(c -> c.contains("accelerometerEvent")).toList());

        // Pausing must remove the listener and resuming must add exactly one back, while
        // enableAccelerometer(false) keeps the next resume from registering any.
        game.pause();
        assertTrue(sensors.getListeners().isEmpty());
        game.resume();
        assertEquals(1, sensors.getListeners().size());
        activity.enableAccelerometer(false, 5, 15);
        game.pause().resume();
        assertTrue(sensors.getListeners().isEmpty());
    }

    @Test
    public void glViewSizeGettersFollowItsSizeChanges() throws Exception {
        CustomGameActivity activity = start();
        int height = activity.getHeightOriginal();
        assertTrue(height > 0);
        // Shrinking the width by 10 and the height by 100 must give change values of -10 and -100,
        // while getHeightOriginal keeps the first measured height.
        activity.glView.layout(0, 0, activity.glView.getWidth() - 10, height - 100);
        assertEquals(-100, activity.getHeightChange());
        assertEquals(-10, activity.getWidthChange());
        assertEquals(height, activity.getHeightOriginal());
    }

    @Test
    public void vibratesThePatternOnce() throws Exception {
        CustomGameActivity activity = start();
        activity.vibrate();
        Vibrator vibrator = activity.getSystemService(Vibrator.class);
        // A repeat of -1 tells the vibrator to play the pattern once without looping.
        assertArrayEquals(new long[] {20, 300}, shadowOf(vibrator).getPattern());
        assertEquals(-1, shadowOf(vibrator).getRepeat());
    }

    @Test
    public void pauseResumeStopAndScreenOffReachAudioVideoAndNotifications() throws Exception {
        CustomGameActivity activity = start();
        // Every data source gets a 5000 ms duration with no preparation delay, so the music can
        // prepare and play under the shadow.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        AudioEngine.playBackgroundMusic("/music.mp3", true);
        game.pause();
        assertFalse(AudioEngine.isBackgroundMusicPlaying());
        assertEquals(1, count("VideoEngine.pause()"));
        game.resume();
        assertTrue(AudioEngine.isBackgroundMusicPlaying());
        // Both counts are 2 because setup already resumed once during start, making this the
        // second resume logged since build.
        assertEquals(2, count("VideoEngine.resume()"));
        assertEquals(2, count("NotificationUtils.resume()"));

        // While stopped, playEffect must return -1; after restart and resume it must return a real
        // stream id, and the second stop must log NotificationUtils.stop() again.
        activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        GameHost.idle();
        game.pause().stop();
        assertEquals(1, count("NotificationUtils.stop()"));
        assertEquals(-1, AudioEngine.playEffect("/effect.ogg", false));
        game.restart().resume();
        assertNotEquals(-1, AudioEngine.playEffect("/effect.ogg", false));
        game.pause().stop();
        assertEquals(2, count("NotificationUtils.stop()"));
    }

    @Test
    public void backKeyAndLowMemoryGoToTheEngine() throws Exception {
        CustomGameActivity activity = start();
        activity.onBackPressed();
        activity.onLowMemory();
        assertEquals(1, count("CommonUtils.onBackPressed()"));
        assertEquals(1, count("CommonUtils.onLowMemory()"));
        // Back goes to the engine only; the activity must not finish on its own.
        assertFalse(activity.isFinishing());
    }
}
