/*
 * Robolectric tests of the settings dialog opened from the main screen. The four switches change
 * sound, vibration, light at start and light staying on. A colour swatch changes the screen light
 * at once and after a restart, each button reaches its target, and the consent button stays hidden
 * for users outside the EEA.
 */
package com.altaza.torch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;

import com.altaza.torch.activities.WebViewActivity;
import com.altaza.torch.controller.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsDialogFragmentTest {

    private static DialogFragment openSettings(MainActivity activity) {
        Host.click(activity, R.id.imageViewSettings);
        return Host.dialog(activity, "tag: settings_dialog_fragment");
    }

    @Test
    public void switchesChangeWhatTheMainScreenDoes() {
        Host.addCameraWithFlash();
        List<ShadowMediaPlayer> players = Host.recordSounds();
        ActivityController<MainActivity> controller = Host.launch();
        MainActivity activity = controller.get();
        DialogFragment settings = openSettings(activity);
        // Each click flips a switch away from its default, and the dialog saves it at once: sound
        // and vibration go off, light at start on, light staying on off.
        Host.click(settings, R.id.switchSound);
        Host.click(settings, R.id.switchVibration);
        Host.click(settings, R.id.switchLightOnAtStart);
        Host.click(settings, R.id.switchLightStaysOn);

        Host.click(activity, R.id.imageViewPower);
        assertTrue(Host.torch());
        // With sound and vibration off, the power click plays nothing and vibrates nothing.
        assertTrue(players.isEmpty());
        assertNull(shadowOf(activity.getSystemService(Vibrator.class)).getPattern());

        // Since the light no longer stays on, leaving turns the torch off. Since it now lights at
        // start, the next launch switches it on again.
        controller.pause().stop().destroy();
        assertFalse(Host.torch());
        Host.launch();
        assertTrue(Host.torch());
    }

    @Test
    public void colourChangesTheScreenLightAtOnceAndAfterARestart() {
        MainActivity activity = Host.launch().get();
        DialogFragment settings = openSettings(activity);
        ViewGroup colors = settings.getView().findViewById(R.id.linearLayoutScreenColors);

        // Child index 2 is the third entry of the screen colour array, as swatches follow array
        // order.
        colors.getChildAt(2).performClick();
        assertEquals(0xFFF44336, activity.getScreenLightView().screenPaint.getColor());
        // A new launch reads the saved colour.
        assertEquals(0xFFF44336, Host.launch().get().getScreenLightView().screenPaint.getColor());
    }

    @Test
    public void buttonsReachTheirTargets() {
        MainActivity activity = Host.launch().get();
        DialogFragment settings = openSettings(activity);

        Host.click(settings, R.id.buttonMorseCode);
        assertTrue(Host.dialog(activity, "tag: morse_code_dialog_fragment").getDialog().isShowing());

        Host.click(settings, R.id.buttonShare);
        // Share goes through a chooser, so the real intent is the one inside EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(Utils.STORE_APP_LINK));
        assertEquals("Torch", share.getCharSequenceExtra(Intent.EXTRA_SUBJECT).toString());

        Host.click(settings, R.id.buttonFeedback);
        // Feedback is wrapped the same way.
        Intent email = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("feedback@mail.example", email.getData().getSchemeSpecificPart());
        assertEquals("Feedback - Torch", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("Torch 1.1.3 ("));

        Host.click(settings, R.id.buttonPrivacyPolicy);
        // The privacy policy opens the app's own web page activity with title and url extras.
        Intent webPage = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), webPage.getComponent().getClassName());
        assertEquals("Privacy policy", webPage.getStringExtra("title"));
        assertEquals(Utils.PRIVACY_POLICY_LINK, webPage.getStringExtra("url"));
    }

    @Test
    public void consentChangeIsOfferedOnlyToEeaUsers() {
        MainActivity activity = Host.launch().get();
        // Set after launch but before settings opens, since the dialog checks it while building
        // its view.
        Utils.setEeaUser(activity, false);

        DialogFragment settings = openSettings(activity);
        assertEquals(View.GONE, settings.getView().findViewById(R.id.buttonConsent).getVisibility());
    }
}
