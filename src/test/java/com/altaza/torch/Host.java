/*
 * Tests call addCameraWithFlash and recordSounds before launching, since the app looks for the
 * camera and creates players as it starts. launch, click and waitFor then idle the main looper, so
 * posted work has run before the next assertion. Camera "0" is the one torch reads back.
 */
package com.altaza.torch;

import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The device's part in the tests: a camera with a flash unit, the passing of time on the main
 * thread, and the sounds that the app plays.
 */
final class Host {

    private Host() {
    }

    /**
     * Without this the camera manager lists no camera, and the app falls back to the screen light.
     */
    static void addCameraWithFlash() {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(cameraManager()).addCamera("0", characteristics);
    }

    static ActivityController<MainActivity> launch() {
        // Drives the activity through its start-up up to visible, then idles so dialogs posted
        // while starting are showing.
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class).create().start().resume().visible();
        idle();
        return controller;
    }

    static boolean torch() {
        return shadowOf(cameraManager()).getTorchMode("0");
    }

    private static CameraManager cameraManager() {
        return RuntimeEnvironment.getApplication().getSystemService(CameraManager.class);
    }

    static void idle() {
        // Runs the tasks already due on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app's timers run for the given time, then runs what they posted to the main thread. */
    static void waitFor(long milliseconds) throws InterruptedException {
        // A real sleep: timer threads keep wall-clock time, not the looper's clock.
        Thread.sleep(milliseconds);
        idle();
    }

    static Set<Thread> threads() {
        // Copies the live set so the caller holds a fixed snapshot.
        return new HashSet<>(Thread.getAllStackTraces().keySet());
    }

    /** Whether every timer thread started since {@code before} ends within a second. */
    static boolean timersEnded(Set<Thread> before) throws InterruptedException {
        for (Thread thread : threads()) {
            // Only new threads with the "Timer-" prefix are checked, and older ones are ignored.
            if (!before.contains(thread) && thread.getName().startsWith("Timer-")) {
                // Each waits up to a second, and the first one still alive fails the check at
                // once.
                thread.join(1000);
                if (thread.isAlive()) {
                    return false;
                }
            }
        }
        return true;
    }

    static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static DialogFragment dialog(MainActivity activity, String tag) {
        // Null when no fragment has the tag, which the rating tests use to tell that a dialog is
        // not showing.
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    static void click(DialogFragment dialog, int id) {
        // getView is set only once the dialog has created its view, so it must be shown first.
        View view = dialog.getView().findViewById(id);
        view.performClick();
        idle();
    }

    /** Records each sound player that the app creates from now on. */
    static List<ShadowMediaPlayer> recordSounds() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Gives every data source media info, so the shadow players accept any sound the app sets.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
        // The listener stays set after this returns, so the list keeps growing for the rest of the
        // test.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        return players;
    }

    /** The raw resources of the recorded sounds: the app starts each player that it creates. */
    static List<Integer> played(List<ShadowMediaPlayer> players) {
        List<Integer> sounds = new ArrayList<>();
        for (ShadowMediaPlayer player : players) {
            // Each player's raw resource id, in creation order.
            sounds.add(player.getSourceResId());
        }
        return sounds;
    }
}
