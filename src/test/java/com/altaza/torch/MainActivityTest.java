/*
 * Robolectric tests of the main screen: the fallback without a flash, the hidden status bar, the
 * power button with sound and vibration, light on at start, the screen button and its colour, the
 * strobe and its timers, Back, and leaving. Tests that use the torch register the camera before
 * launch. Strobe tests wait in real time through Host.waitFor, since the strobe runs on timer
 * threads.
 */
package com.altaza.torch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Vibrator;
import android.view.View;
import android.widget.SeekBar;

import com.altaza.torch.controller.Utils;
import com.altaza.torch.views.ScreenLightView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void withoutFlashUnitTheScreenLightShows() {
        MainActivity activity = Host.launch().get();

        // With no camera added, launching alone raises this toast and shows the screen light.
        assertEquals(activity.getString(R.string.info_flash_unavailable), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.getScreenLightView().getVisibility());
    }

    @Test
    public void mainScreenAndItsDialogsHideTheStatusBar() {
        MainActivity activity = Host.launch().get();
        Host.click(activity, R.id.imageViewSettings);

        int flags = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        // The mask keeps just the two flags, so other visibility bits do not affect the
        // comparison.
        assertEquals(flags, activity.getWindow().getDecorView().getSystemUiVisibility() & flags);
        // The dialog has its own window, whose decor view must carry the same flags.
        assertEquals(flags, Host.dialog(activity, "tag: settings_dialog_fragment").getDialog()
                .getWindow().getDecorView().getSystemUiVisibility() & flags);
    }

    @Test
    public void powerButtonSwitchesTheTorchWithClickAndVibration() {
        Host.addCameraWithFlash();
        List<ShadowMediaPlayer> players = Host.recordSounds();
        MainActivity activity = Host.launch().get();
        View power = activity.findViewById(R.id.imageViewPower);
        View light = activity.findViewById(R.id.imageViewLight);
        Vibrator vibrator = activity.getSystemService(Vibrator.class);

        Host.click(activity, R.id.imageViewPower);
        assertTrue(Host.torch());
        assertTrue(power.isSelected());
        assertEquals(View.VISIBLE, light.getVisibility());
        // A vibration pattern starts with a delay, then alternates buzz and pause, so switching on
        // buzzes 20 ms, rests 10 and buzzes 40; switching off swaps the two buzzes.
        assertArrayEquals(new long[]{0, 20, 10, 40}, shadowOf(vibrator).getPattern());

        Host.click(activity, R.id.imageViewPower);
        assertFalse(Host.torch());
        assertFalse(power.isSelected());
        assertEquals(View.GONE, light.getVisibility());
        assertArrayEquals(new long[]{0, 40, 10, 20}, shadowOf(vibrator).getPattern());
        // Each click creates one player, so the list holds one sound per switch in click order.
        assertEquals(Arrays.asList(R.raw.click_on, R.raw.click_off), Host.played(players));
    }

    @Test
    public void lightOnAtStartSwitchesTheTorchOnAtLaunch() {
        Host.addCameraWithFlash();
        // Saved before launch, since the activity reads it while starting.
        Utils.setLightOnAtStart(RuntimeEnvironment.getApplication(), true);

        MainActivity activity = Host.launch().get();

        assertTrue(Host.torch());
        assertTrue(activity.findViewById(R.id.imageViewPower).isSelected());
    }

    @Test
    public void screenButtonShowsTheLitScreenLightInItsSavedColourAndHidesIt() {
        Host.addCameraWithFlash();
        Utils.setScreenColor(RuntimeEnvironment.getApplication(), Color.RED);
        MainActivity activity = Host.launch().get();
        ScreenLightView screenLight = activity.getScreenLightView();
        screenLight.turnOn(false);

        Host.click(activity, R.id.imageViewScreen);
        assertEquals(View.VISIBLE, screenLight.getVisibility());
        // screenOn and screenPaint are read directly, so they must stay visible to this package.
        assertTrue(screenLight.screenOn);
        assertEquals(Color.RED, screenLight.screenPaint.getColor());

        Host.click(activity, R.id.imageViewScreen);
        // The second click hides the view entirely.
        assertEquals(View.GONE, screenLight.getVisibility());
    }

    @Test
    public void strobeBlinksAboveTenAndIsSteadyAgainAtTen() throws InterruptedException {
        Host.addCameraWithFlash();
        MainActivity activity = Host.launch().get();
        Host.click(activity, R.id.imageViewPower);
        SeekBar strobe = activity.findViewById(R.id.seekBarStrobe);

        // Progress 11 gives (1050 - 110) / 2 = 470 ms a tick, the first one at once.
        strobe.setProgress(11);
        Set<Boolean> torchStates = new HashSet<>();
        Set<Boolean> screenStates = new HashSet<>();
        // Polls every 50 ms for at most 30 rounds (1.5 s), stopping once both lights have been
        // seen on and off; with 470 ms ticks that takes about two ticks.
        for (int i = 0; i < 30 && (torchStates.size() < 2 || screenStates.size() < 2); i++) {
            Host.waitFor(50);
            torchStates.add(Host.torch());
            screenStates.add(activity.getScreenLightView().screenOn);
        }
        assertEquals(2, torchStates.size());
        assertEquals(2, screenStates.size());

        // At 10 the blinking stops and both lights stay on, within 100 ms.
        strobe.setProgress(10);
        Host.waitFor(100);
        assertTrue(Host.torch());
        assertTrue(activity.getScreenLightView().screenOn);
    }

    @Test
    public void turningTheScreenWhileStrobingLeavesNoTimerBehind() throws InterruptedException {
        // Snapshot taken before launch, so every timer the app starts counts as new.
        Set<Thread> before = Host.threads();
        ActivityController<MainActivity> controller = Host.launch();
        // Turned off so that pausing is expected to stop the light and whatever drives it.
        Utils.setLightStayingOn(controller.get(), false);
        ((SeekBar) controller.get().findViewById(R.id.seekBarStrobe)).setProgress(11);

        // recreate mimics turning the device: timers started by the first instance must not
        // outlive it.
        controller.recreate();
        controller.pause();
        assertTrue(Host.timersEnded(before));
    }

    @Test
    public void backHidesTheScreenLightFirstThenStopsEverythingAndLeaves() throws InterruptedException {
        Host.addCameraWithFlash();
        List<ShadowMediaPlayer> players = Host.recordSounds();
        MainActivity activity = Host.launch().get();
        Host.click(activity, R.id.imageViewPower);
        Host.click(activity, R.id.imageViewScreen);
        ((SeekBar) activity.findViewById(R.id.seekBarStrobe)).setProgress(11);
        Host.waitFor(50);

        activity.onBackPressed();
        // The first Back only hides the screen light and keeps the activity open.
        assertEquals(View.GONE, activity.getScreenLightView().getVisibility());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        // A strobe still running would light the torch again on its third tick, at 940 ms.
        Host.waitFor(1200);
        assertFalse(Host.torch());
        // The first recorded player, the power click sound, has been released by the time the app
        // leaves.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingSwitchesTheTorchOffUnlessTheLightStaysOn() {
        Host.addCameraWithFlash();
        ActivityController<MainActivity> controller = Host.launch();
        Host.click(controller.get(), R.id.imageViewPower);

        controller.pause();
        // With the default settings the torch survives a pause.
        assertTrue(Host.torch());
        controller.resume();

        Utils.setLightStayingOn(controller.get(), false);
        controller.pause();
        assertFalse(Host.torch());
        controller.resume();
        // Resuming lights the torch again, since it was on when the app left.
        assertTrue(Host.torch());
    }
}
