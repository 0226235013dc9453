/*
 * Robolectric tests of the ad consent flow: the form at first launch, the banner it unlocks,
 * whether the choice persists across launches, and asking again from settings. Each test answers
 * the latest alert dialog and drains the main looper before asserting.
 */
package com.altaza.torch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsConsentTest {

    /**
     * Idles after the click so the choice's posted effects are visible to the next assertion.
     */
    private static void choose(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        Host.idle();
    }

    @Test
    public void nonPersonalizedChoiceRequestsBannersWithTheNpaExtra() {
        MainActivity activity = Host.launch().get();
        TextView banner = activity.findViewById(R.id.mBannerAdView);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The banner stays hidden until a consent answer is given.
        assertEquals(View.INVISIBLE, banner.getVisibility());

        choose(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("Ad (non-personalized)", banner.getText().toString());

        // A click opens the ad, and its closing asks for a new banner.
        banner.performClick();
        Host.idle();
        // One entry per banner load logged under the tag "Loaded".
        assertEquals(2, ShadowLog.getLogsForTag("Loaded").size());
    }

    @Test
    public void personalizedChoiceIsKeptAndSkipsTheFormNextTime() {
        Host.launch();
        choose(AlertDialog.BUTTON_POSITIVE);

        MainActivity activity = Host.launch().get();
        // The only dialog shown across both launches is the first form, so the second launch asked
        // nothing.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals("Ad", ((TextView) activity.findViewById(R.id.mBannerAdView)).getText().toString());
    }

    @Test
    public void settingsConsentChangeClearsTheChoiceAndShowsTheFormAgain() {
        MainActivity activity = Host.launch().get();
        AlertDialog firstForm = ShadowAlertDialog.getLatestAlertDialog();
        choose(AlertDialog.BUTTON_POSITIVE);

        Host.click(activity, R.id.imageViewSettings);
        DialogFragment settings = Host.dialog(activity, "tag: settings_dialog_fragment");
        assertEquals(View.VISIBLE, settings.getView().findViewById(R.id.buttonConsent).getVisibility());
        Host.click(settings, R.id.buttonConsent);
        AlertDialog secondForm = ShadowAlertDialog.getLatestAlertDialog();
        // A different instance shows that the form was built anew.
        assertNotSame(firstForm, secondForm);
        assertTrue(secondForm.isShowing());

        Host.launch();
        // Another launch shows yet another form, so the earlier choice is gone and the new form is
        // still unanswered.
        assertNotSame(secondForm, ShadowAlertDialog.getLatestAlertDialog());
    }
}
