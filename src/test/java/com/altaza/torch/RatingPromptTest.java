/*
 * Robolectric tests of the rating prompt that a resume may show: confirming opens the store page
 * and keeps the prompt away for good, and cancelling only closes it. A null lookup by the prompt's
 * tag means it is not showing.
 */
package com.altaza.torch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.altaza.torch.controller.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RatingPromptTest {

    private static final String TAG = "tag: confirm_dialog_fragment";

    /** Resumes the app until the one-in-16 draw shows the prompt, or gives up after 300 tries. */
    private static DialogFragment resumeUntilPrompt(ActivityController<MainActivity> controller) {
        // At 1 in 16 per resume, all 300 tries miss with a chance of (15/16)^300, about 4 in a
        // billion.
        for (int i = 0; i < 300 && Host.dialog(controller.get(), TAG) == null; i++) {
            controller.pause().resume();
            Host.idle();
        }
        return Host.dialog(controller.get(), TAG);
    }

    @Test
    public void confirmOpensTheStorePageAndThePromptDoesNotComeBack() {
        ActivityController<MainActivity> controller = Host.launch();
        MainActivity activity = controller.get();
        for (int i = 0; i < 100; i++) {
            // Marking every resume as a maiden run keeps the prompt away, as the null check after
            // 100 resumes confirms.
            Utils.setMaidenRun(activity, true);
            controller.pause().resume();
            Host.idle();
        }
        assertNull(Host.dialog(activity, TAG));
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse(Utils.STORE_APP_LINK));
        ResolveInfo storeApp = new ResolveInfo();
        storeApp.activityInfo = new ActivityInfo();
        storeApp.activityInfo.packageName = "store.example";
        storeApp.activityInfo.name = "StoreActivity";
        // Registers an activity that resolves the store link, so opening it can succeed here.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(store, storeApp);

        Host.click(resumeUntilPrompt(controller), R.id.buttonConfirm);
        assertEquals("Thank you for rating Torch", ShadowToast.getTextOfLatestToast());
        // The started intent carries the store link as its data.
        assertEquals(Uri.parse(Utils.STORE_APP_LINK), shadowOf(activity).getNextStartedActivity().getData());
        assertNull(Host.dialog(activity, TAG));
        assertTrue(Utils.hasRated(activity));

        // After rating, 300 more resumes never bring the prompt back.
        assertNull(resumeUntilPrompt(controller));
    }

    @Test
    public void laterClosesThePrompt() {
        ActivityController<MainActivity> controller = Host.launch();

        DialogFragment prompt = resumeUntilPrompt(controller);
        assertNotNull(prompt);
        Host.click(prompt, R.id.buttonCancel);
        assertNull(Host.dialog(controller.get(), TAG));
        // Cancelling leaves the rated flag unset.
        assertFalse(Utils.hasRated(controller.get()));
    }
}
