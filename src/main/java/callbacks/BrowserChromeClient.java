/*
 * Mirrors a WebView's load progress onto the window progress features of its activity. Each
 * callback scales the value up to the window's range and shows both the bar and the spinner until
 * the page reaches 100.
 */
package callbacks;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Drives the progress features of the activity that shows the WebView: progress is shown while a
 * page loads, and hidden once it is done.
 */
public class BrowserChromeClient extends WebChromeClient {

    private final Activity activity;

    public BrowserChromeClient(Activity activity, Context context) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // The window's progress runs from 0 to 10000, the WebView's from 0 to 100.
        activity.setProgress(newProgress * 100);
        // Only exactly 100 counts as done, so 0 at the start of a load also shows both indicators.
        boolean loading = newProgress < 100;
        activity.setProgressBarIndeterminateVisibility(loading);
        activity.setProgressBarVisibility(loading);
    }
}
