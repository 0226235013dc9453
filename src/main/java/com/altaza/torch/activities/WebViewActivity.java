/*
 * Shows a web page in a full-screen WebView. onCreate reads "title" and "url" from the launching
 * intent's extras, sets the title, turns on the window progress indicators, and loads the URL with
 * JavaScript enabled and this activity's chrome and view clients. The back key and the home button
 * both step back through the WebView's history before closing the activity.
 */
package com.altaza.torch.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import callbacks.BrowserChromeClient;
import callbacks.BrowserWebViewClient;

public class WebViewActivity extends AppCompatActivity {

    public WebView webView;

    /** Called when the activity is first created. */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, which comes later in this
        // method.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        getWindow().requestFeature(Window.FEATURE_PROGRESS);

        String title = getIntent().getExtras().getString("title");
        String urlReceived = getIntent().getExtras().getString("url");

        webView = new WebView(this);
        setContentView(webView);
        setTitle(title);
        setProgressBarIndeterminateVisibility(true);
        setProgressBarVisibility(true);
        // Any exception during setup or loading is logged and shown as a toast, and the activity
        // stays open.
        try {
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebChromeClient(new BrowserChromeClient(this, this));
            webView.setWebViewClient(new BrowserWebViewClient(this, this));
            webView.loadUrl(urlReceived);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Browser: " + e.getMessage());
            Toast.makeText(this, e.getMessage(),Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public final void onResume() {
        super.onResume();
    }


    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home button goes through onBackPressed, so it also steps back through the page
            // history first.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public final void onBackPressed() {
        // Steps back through page history while any is left, and only then closes the activity.
        if (webView.canGoBack()) webView.goBack();
        else super.onBackPressed();
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
}
