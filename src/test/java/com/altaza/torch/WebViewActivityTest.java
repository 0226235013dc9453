/*
 * Checks WebViewActivity as it is reached from the privacy-policy button in the settings dialog:
 * its title and loaded page, the up button, back navigation through history, and the progress bar
 * and error toast. Every test first calls openPrivacyPolicy, so each one also proves that the
 * button sends the intent that opens the page. Callbacks are invoked directly on the WebViewClient
 * and WebChromeClient that the activity installed, reached through Robolectric's ShadowWebView.
 */
package com.altaza.torch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.altaza.torch.activities.WebViewActivity;
import com.altaza.torch.controller.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    private static WebViewActivity openPrivacyPolicy() {
        MainActivity main = Host.launch().get();
        Host.click(main, R.id.imageViewSettings);
        Host.click(Host.dialog(main, "tag: settings_dialog_fragment"), R.id.buttonPrivacyPolicy);
        // getNextStartedActivity gives the intent that the click fired, or null if the click
        // started nothing; the activity is built from that intent, just as the system would build
        // it.
        return Robolectric.buildActivity(WebViewActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
    }

    @Test
    public void privacyPolicyShowsItsTitleAndPageAndUpLeaves() {
        WebViewActivity activity = openPrivacyPolicy();

        assertEquals("Privacy policy", activity.getSupportActionBar().getTitle());
        // ShadowWebView records the last URL passed to loadUrl, so this proves that the activity
        // loads the policy link itself.
        assertEquals(Utils.PRIVACY_POLICY_LINK, shadowOf(activity.webView).getLastLoadedUrl());

        // android.R.id.home is the up button in the action bar; isFinishing is the sign that the
        // activity closed.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backWalksTheHistoryOfTheLinksFollowedBeforeLeaving() {
        WebViewActivity activity = openPrivacyPolicy();
        ShadowWebView webView = shadowOf(activity.webView);
        // A false return means the WebView follows the link in place instead of handing it to
        // another app.
        assertFalse(webView.getWebViewClient().shouldOverrideUrlLoading(activity.webView, "https://policy.example/more"));
        // Robolectric's WebView keeps no real history, so the two pages are pushed by hand: the
        // policy page, then the link that was followed.
        webView.pushEntryToHistory(Utils.PRIVACY_POLICY_LINK);
        webView.pushEntryToHistory("https://policy.example/more");

        // With two entries the WebView can go back, so back calls goBack once and stays open; with
        // one entry left, the second back finishes the activity.
        activity.onBackPressed();
        assertEquals(1, webView.getGoBackInvocations());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void progressShowsWhileLoadingAndErrorsShowInAToast() {
        WebViewActivity activity = openPrivacyPolicy();
        WebView webView = activity.webView;
        // progress_horizontal is not public in android.R, so it is resolved by name in the android
        // package.
        View progress = activity.getWindow().getDecorView().findViewById(
                activity.getResources().getIdentifier("progress_horizontal", "id", "android"));

        // 50 is mid-load, so the bar must show; 100 means done, so it must be gone.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 50);
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.GONE, progress.getVisibility());

        // The request is passed as null, so this passes only if the error handler reads nothing
        // from it; the description alone must reach the toast.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, null, new WebResourceError() {
            @Override
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            @Override
            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        });
        assertEquals("net::ERR_NAME_NOT_RESOLVED", ShadowToast.getTextOfLatestToast());
    }
}
