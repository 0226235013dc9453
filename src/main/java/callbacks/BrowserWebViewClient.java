/*
 * Keeps every link navigation inside the WebView rather than handing the URL elsewhere. Each load
 * error it is told of becomes a long toast built from the error's description.
 */
package callbacks;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

/**
 * Keeps the links of the page inside the WebView, so that Back walks its history, and shows a load
 * error in a toast.
 */
public class BrowserWebViewClient extends WebViewClient {

    private final Context context;

    public BrowserWebViewClient(Activity activity, Context context) {
        this.context = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // false lets the WebView load the link itself.
        return false;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Uses the context saved at construction, and the description CharSequence goes straight
        // into the toast.
        Toast.makeText(context, error.getDescription(), Toast.LENGTH_LONG).show();
    }
}
