/*
 * Robolectric tests of the Morse code dialog, reached through the settings dialog: translating
 * typed text, refusing characters without code and empty text, playing with flash, highlight and
 * sound, stopping, changing speed, looping with its snackbar, and pausing and resuming. Playback
 * runs on timer threads, so tests poll in short real-time waits up to a bound. The timings they
 * assume use a unit of (1050 - 10 × speed) / 2 ms: 525 at speed 0 and 25 at speed 100.
 */
package com.altaza.torch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.altaza.torch.controller.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MorseCodeDialogFragmentTest {

    /**
     * Goes from the main screen through settings, then finds the dialog by the tag its button
     * shows it under.
     */
    private static MorseCodeDialogFragment openMorseCode(MainActivity activity) {
        Host.click(activity, R.id.imageViewSettings);
        Host.click(Host.dialog(activity, "tag: settings_dialog_fragment"), R.id.buttonMorseCode);
        return (MorseCodeDialogFragment) Host.dialog(activity, "tag: morse_code_dialog_fragment");
    }

    /**
     * Both views are changed directly, and the seek bar change is what sets the time unit.
     */
    private static void type(MorseCodeDialogFragment morseCode, String text, int speed) {
        ((EditText) morseCode.getView().findViewById(R.id.editTextText)).setText(text);
        ((SeekBar) morseCode.getView().findViewById(R.id.seekBarSpeed)).setProgress(speed);
    }

    @Test
    public void typedTextShowsItsCodeAndACharacterWithoutCodeIsRefused() {
        List<ShadowMediaPlayer> players = Host.recordSounds();
        MorseCodeDialogFragment morseCode = openMorseCode(Host.launch().get());
        EditText input = morseCode.getView().findViewById(R.id.editTextText);
        TextView code = morseCode.getView().findViewById(R.id.textViewCode);
        // The default text when nothing was saved before.
        assertEquals("SOS", input.getText().toString());

        input.setText("sos a?");
        // Letters are coded regardless of case, letters are split by a space and words by a tab.
        assertEquals("... --- ...\t.- ..--..", code.getText().toString());

        input.setText("sos a?#");
        // The offending character is named, the error sound plays, and the text returns to its
        // last valid value with its code unchanged.
        assertEquals("#: no Morse code for this", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(R.raw.computer_error_alert), Host.played(players));
        assertEquals("sos a?", input.getText().toString());
        assertEquals("... --- ...\t.- ..--..", code.getText().toString());
    }

    @Test
    public void playWithoutTextIsRefused() {
        MorseCodeDialogFragment morseCode = openMorseCode(Host.launch().get());
        // Empty text at speed 0, so play must refuse to start.
        type(morseCode, "", 0);

        Host.click(morseCode, R.id.imageViewPlayStop);
        assertEquals("Type a text to play first", ShadowToast.getTextOfLatestToast());
        assertFalse(morseCode.isPlaying());
    }

    @Test
    public void playFlashesTheHighlightedSymbolWithItsSoundThenStops() throws InterruptedException {
        Host.addCameraWithFlash();
        MainActivity activity = Host.launch().get();
        Host.click(activity, R.id.imageViewPower);
        // Recording starts after the power click, so the click sound is not among the players.
        List<ShadowMediaPlayer> players = Host.recordSounds();
        MorseCodeDialogFragment morseCode = openMorseCode(activity);
        TextView code = morseCode.getView().findViewById(R.id.textViewCode);
        // Speed 0 gives a unit of (1050 - 0) / 2 = 525 ms: "E" is lit from 525 to 1050 ms.
        type(morseCode, "E", 0);

        Host.click(morseCode, R.id.imageViewPlayStop);
        // Polls every 20 ms for up to about two seconds until the dot lights the torch, expected
        // at 525 ms.
        for (int i = 0; i < 100 && !Host.torch(); i++) {
            Host.waitFor(20);
        }
        assertTrue(Host.torch());
        // The code text's first character, the dot, carries the accent colour while it plays.
        ForegroundColorSpan[] highlight = ((Spanned) code.getText()).getSpans(0, 1, ForegroundColorSpan.class);
        assertEquals(activity.getColor(R.color.colorAccent), highlight[0].getForegroundColor());

        for (int i = 0; i < 100 && morseCode.isPlaying(); i++) {
            Host.waitFor(20);
        }
        assertFalse(morseCode.isPlaying());
        // The torch ends as it was before playback, on.
        assertTrue(Host.torch());
        assertEquals(Arrays.asList(R.raw.dot), Host.played(players));
        // Playing saves the input, and a fresh launch restores it in the dialog.
        assertEquals("E", Utils.getSavedMorseCodeInput(activity));
        assertEquals("E", ((EditText) openMorseCode(Host.launch().get()).getView()
                .findViewById(R.id.editTextText)).getText().toString());
    }

    @Test
    public void stopEndsTheTimersOfACodeWithGaps() throws InterruptedException {
        Set<Thread> before = Host.threads();
        MorseCodeDialogFragment morseCode = openMorseCode(Host.launch().get());
        type(morseCode, "E E", 0);

        // Two clicks on the same button start playback and stop it before any symbol ends.
        Host.click(morseCode, R.id.imageViewPlayStop);
        Host.click(morseCode, R.id.imageViewPlayStop);
        assertTrue(Host.timersEnded(before));
    }

    @Test
    public void aFasterSpeedShortensThePlayingCode() throws InterruptedException {
        MorseCodeDialogFragment morseCode = openMorseCode(Host.launch().get());
        // Speed 0 would end "E" at 1050 ms, speed 100 at 50 ms.
        type(morseCode, "E", 0);
        Host.click(morseCode, R.id.imageViewPlayStop);

        ((SeekBar) morseCode.getView().findViewById(R.id.seekBarSpeed)).setProgress(100);
        // 300 ms is far short of the 1050 ms of speed 0 but well past the 50 ms of speed 100.
        Host.waitFor(300);
        assertFalse(morseCode.isPlaying());
    }

    @Test
    public void loopStartsOverUntilTheSnackbarStopsIt() throws InterruptedException {
        List<ShadowMediaPlayer> players = Host.recordSounds();
        MainActivity activity = Host.launch().get();
        MorseCodeDialogFragment morseCode = openMorseCode(activity);
        type(morseCode, "T", 100);
        Host.click(morseCode, R.id.imageViewLoop);
        Host.click(morseCode, R.id.imageViewPlayStop);

        // At speed 100 one dash is short, so two passes fit well within the two seconds of
        // polling.
        for (int i = 0; i < 20 && Host.played(players).size() < 2; i++) {
            Host.waitFor(100);
        }
        // One dash sound per pass, so two entries show the loop started over.
        assertEquals(Arrays.asList(R.raw.dash, R.raw.dash), Host.played(players).subList(0, 2));
        assertTrue(morseCode.isPlaying());

        TextView snackbarText = activity.findViewById(R.id.snackbar_text);
        assertEquals("Playing the Morse code of 'T'", snackbarText.getText().toString());
        activity.findViewById(R.id.snackbar_action).performClick();
        assertFalse(morseCode.isPlaying());
    }

    @Test
    public void leavingStopsPlaybackComingBackRestartsItAndBackStopsIt() {
        Host.addCameraWithFlash();
        ActivityController<MainActivity> controller = Host.launch();
        MorseCodeDialogFragment morseCode = openMorseCode(controller.get());
        type(morseCode, "SOS", 0);
        Host.click(morseCode, R.id.imageViewPlayStop);

        // Only with this setting off does pausing stop playback.
        Utils.setLightStayingOn(controller.get(), false);
        controller.pause();
        assertFalse(morseCode.isPlaying());
        controller.resume();
        // Resuming restarts the same code and shows its snackbar again.
        assertTrue(morseCode.isPlaying());
        TextView snackbarText = controller.get().getSnackbarFromActivity().getView().findViewById(R.id.snackbar_text);
        assertEquals("Playing the Morse code of 'SOS'", snackbarText.getText().toString());

        controller.get().onBackPressed();
        assertFalse(morseCode.isPlaying());
    }
}
