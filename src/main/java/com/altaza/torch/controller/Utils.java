package com.altaza.torch.controller;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.altaza.torch.R;
import com.altaza.torch.activities.WebViewActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Utils {

    /**
     * Changing any of these key strings loses the value saved under the old key, and the getter
     * returns its default again.
     */
    private static final String KEY_SOUND = "sound_kjrng4ignqejfnrjqw";
    private static final String KEY_SAVED_SCREEN_COLOR = "color_fekrngfnwfnerjf34nweer";
    private static final String KEY_LIGHT_ON_AT_START = "light_starts_on_hgfvhfgeufgeufgewtrt";
    private static final String KEY_LIGHT_STAYS_ON = "light_stays_on_jhwrg3uyferjhbferjhhftmmn";
    private static final String KEY_SAVED_VIBRATION_STATUS = "vibrate_device_ugty67556rftr4e47yuyydx";
    private static final String KEY_SAVED_MORSE_CODE_INPUT = "morse_input_fkjherifgheryugryuegyurhhj";
    private static final String RATED_STATUS = "rated_status_jhyfrtsderc7ityfrdt";

    public static final String PRIVACY_POLICY_LINK = "https://policy.example/privacy-policy";
    public static final String STORE_APP_LINK = "market://details?id=com.altaza.torch";
    public static final int DIALOG_RATE_N_REVIEW = 23;
    /**
     * Shared by all calls, so only the most recently built form is referenced.
     */
    private static ConsentForm form;

    /**
     * Hide the status bar and the action bar of the activity. A swipe from the edge shows the
     * status bar for a moment.
     *
     * @param activity
     */
    public static void hideStatusAndActionBar(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        ActionBar actionBar = activity.getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    /**
     * Return the length of the longer edge of the screen.
     *
     * @param context
     * @return
     */
    public static int getLongerEdgeLength(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        // Example: a 1080 x 1920 display gives 1920 in either orientation. Equal edges return the
        // width.
        if (height > width) {
            return height;
        } else {
            return width;
        }
    }

    /**
     * Return the length of the shorter edge of the screen.
     *
     * @param context
     * @return
     */
    public static int getShorterEdgeLength(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        // Example: a 1080 x 1920 display gives 1080. Equal edges return the height.
        if (width >= height) {
            return height;
        } else {
            return width;
        }
    }

    /**
     * Give the dialog of the specified dialogFragment the same system UI visibility as its activity.
     *
     * @param dialogFragment
     */
    public static void maintainSystemUiVisibility(final DialogFragment dialogFragment) {
        // getDialog or getActivity can be null when the fragment has no dialog or is detached.
        // That case is only logged.
        try {
            Dialog dialog = dialogFragment.getDialog();
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The window is not focusable while it is being shown, so showing the dialog does not
            // disturb the activity's current system UI visibility. Focus is given back in onShow.
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.getWindow().getDecorView().setSystemUiVisibility(dialogFragment.getActivity().getWindow().getDecorView().getSystemUiVisibility());

            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    try {
                        // Clearing the flag does not change the window that is already attached.
                        // updateViewLayout pushes the changed attributes so the dialog can take
                        // input.
                        dialogFragment.getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                        WindowManager wm = (WindowManager) dialogFragment.getActivity().getSystemService(Context.WINDOW_SERVICE);
                        wm.updateViewLayout(dialogFragment.getDialog().getWindow().getDecorView(), dialogFragment.getDialog().getWindow().getAttributes());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Go to app's page. by supplying the url.
     *
     * @param context
     * @param url
     */
    public static void goToAppPage(Context context, String url) {
        Uri uri = Uri.parse(url);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        boolean marketFound = false;

        // find all applications able to handle our goToMarket intent
        final List<ResolveInfo> otherApps = context.getPackageManager()
                .queryIntentActivities(goToMarket, 0);
        // startActivity would throw if no activity resolves the intent. So it is only started when
        // one exists, and otherwise nothing happens.
        if (otherApps.size() > 0) {
            marketFound = true;
        }

        if (marketFound) {
            context.startActivity(goToMarket);
        }
    }

    /**
     * Start a mail client app with system info.
     *
     * @param context
     */
    public static void sendEmail(Context context) {
        // create the send intent
        Intent shareIntent =
                new Intent(android.content.Intent.ACTION_SENDTO,
                        Uri.fromParts(
                                "mailto", "feedback@mail.example", null));
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.feedback) + " - " + context.getString(R.string.app_name));
        // Blank lines come before the system info so the user writes above it.
        shareIntent.putExtra(Intent.EXTRA_TEXT, "\n\n\n" + getSystemInfo(context));

        context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.send_email)));
    }

    private static String getSystemInfo(Context context) {

        String androidOS = Build.VERSION.RELEASE;
        int sdk = Build.VERSION.SDK_INT;

        // Example: "---\nApp 1.0 (Maker X1 - Android OS 9 / API-28)".
        String systemInfo = "---\n"
                + context.getString(R.string.app_name) + " "
                + Utils.getAppVersionName(context) + " ("
                + Utils.getDeviceName() + " - Android OS " + androidOS + " / " + "API-" + sdk + ")";

        return systemInfo;
    }

    /**
     * Return the app version name.
     */
    public static String getAppVersionName(Context context) {
        // Stays "" if the package info cannot be found.
        String version = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // getting app version
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    private static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Case-sensitive check that keeps the maker from being repeated. Maker "maker" with model
        // "maker X1" gives "Maker X1", and with model "X1" also gives "Maker X1".
        if (model.startsWith(manufacturer)) {
            return Utils.capitalize(model);
        } else {
            return Utils.capitalize(manufacturer) + " " + model;
        }
    }

    private static String capitalize(String s) {
        // Null or empty input gives "". Only the first character is ever changed.
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * Open a specific webPage inside a web view.
     *
     * @param context
     * @param title
     * @param url
     */
    public static void goToWebView(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * Starts an intent to share the app's link on google play.
     *
     * @param context
     */
    public static void shareAppUrl(Context context) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        String extra = "\n" + context.getString(R.string.share_app_google) + ":\n"
                + Utils.STORE_APP_LINK;
        intent.putExtra(Intent.EXTRA_TEXT, extra);
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getText(R.string.app_name));
        intent.setType("text/plain");
        String strShare = context.getResources().getText(R.string.share) + " " +
                context.getResources().getText(R.string.app_name);
        context.startActivity(Intent.createChooser(intent, strShare));
    }

    /**
     * @param context
     * @return true if sounds are allowed.
     */
    public static boolean isSoundEnabled(Context context) {
        // Sound is on until the user turns it off.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_SOUND, true);
    }

    /**
     * @param context
     * @param isSoundEnabled if true, sounds are enabled.
     */
    public static void setSoundEnabled(Context context, boolean isSoundEnabled) {
        // apply updates memory at once and writes to disk in the background, so the getter sees
        // the new value immediately.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(KEY_SOUND, isSoundEnabled).apply();
    }

    /**
     * Get the saved screen color.
     *
     * @param context
     * @return the saved screen color.
     */
    public static int getScreenColor(Context context) {
        // White until a color is saved.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY_SAVED_SCREEN_COLOR, Color.WHITE);
    }

    /**
     * Save the screen color.
     *
     * @param context
     * @param color
     */
    public static void setScreenColor(Context context, int color) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(KEY_SAVED_SCREEN_COLOR, color).apply();
    }

    /**
     * @param context
     * @return true if the light should start on.
     */
    public static boolean isLightOnAtStart(Context context) {
        // Off until the user chooses otherwise.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_LIGHT_ON_AT_START, false);
    }

    /**
     * Set if the light should start on the next time the app goes in front.
     *
     * @param context
     * @param isLightOnAtStart
     */
    public static void setLightOnAtStart(Context context, boolean isLightOnAtStart) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(KEY_LIGHT_ON_AT_START, isLightOnAtStart).apply();
    }

    /**
     * @param context
     * @return true if the light should stay on.
     */
    public static boolean isLightStayingOn(Context context) {
        // On until the user chooses otherwise.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_LIGHT_STAYS_ON, true);
    }

    /**
     * @param context
     * @param isLightStayingOn if the light should stay on.
     */
    public static void setLightStayingOn(Context context, boolean isLightStayingOn) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(KEY_LIGHT_STAYS_ON, isLightStayingOn).apply();
    }

    /**
     * @param context
     * @return true if vibration allowed.
     */
    public static boolean isVibrationAllowed(Context context) {
        // When nothing was saved, this follows whether the hardware can vibrate.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_SAVED_VIBRATION_STATUS, hasVibration(context));
    }

    /**
     * Save the status of vibration.
     *
     * @param context
     * @param vibrationStatus
     */
    public static void setVibrationAllowed(Context context, boolean vibrationStatus) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(KEY_SAVED_VIBRATION_STATUS, vibrationStatus).apply();
    }

    /**
     * @param context
     * @return true if the device can vibrate
     */
    public static boolean hasVibration(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        return vibrator != null && vibrator.hasVibrator();
    }

    /**
     * Vibrate with a longer "on" duration if short is false.
     *
     * @param context
     * @param isShortVibration if true the vibration lasts a short period of time.
     */
    public static void vibrate(Context context, boolean isShortVibration) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        long[] pattern;
        if (isShortVibration) {
            // Times alternate off and on in ms, starting with off: no delay, buzz 20, pause 10,
            // buzz 40. Both patterns last 70 ms, and -1 plays them once without repeating.
            pattern = new long[]{0, 20, 10, 40};
        } else {
            pattern = new long[]{0, 40, 10, 20};
        }
        // hasVibration also covers a null vibrator from getSystemService.
        if (hasVibration(context) && isVibrationAllowed(context)) {
            vibrator.vibrate(pattern, -1);
        }
    }

    /**
     * @param context
     * @param filePath
     * @return all the lines of this asset file in an array list.
     */
    public static ArrayList<String> getLinesFromAssetsFile(Context context, String filePath) {

        ArrayList<String> lines = new ArrayList<>();
        BufferedReader br = getBufferedReaderFromAssetsFile(context, filePath);
        // A missing or unopenable asset gives an empty list, never null.
        if (br == null) return lines;

        String readLine = null;
        while (true) {
            try {
                readLine = br.readLine();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (readLine == null) {
                break;
            } else {
                // Lines are stored without their line terminators.
                lines.add(readLine);
            }
        }

        try {
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return lines;
    }


    private static BufferedReader getBufferedReaderFromAssetsFile(Context context, String filePath) {
        BufferedReader br = null;
        try {
            AssetManager am = context.getAssets();
            InputStream is = am.open(filePath);

            // Decodes with the platform default charset.
            InputStreamReader isr = new InputStreamReader(is);
            br = new BufferedReader(isr);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return br;
    }

    /**
     * @param context
     * @return the previous saved morse code input.
     */
    public static String getSavedMorseCodeInput(Context context) {
        // Falls back to the sos string until some input is saved.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_SAVED_MORSE_CODE_INPUT, context.getString(R.string.sos));
    }

    /**
     * Save the text that was inserted in the morse code input.
     *
     * @param context
     * @param input
     */
    public static void setSavedMorseCodeInput(Context context, String input) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(KEY_SAVED_MORSE_CODE_INPUT, input).apply();
    }

    /**
     * @param context
     * @return true if the user has given a review.
     */
    public static boolean hasRated(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(RATED_STATUS, false);
    }

    public static void setHasRated(Context context, boolean status) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(RATED_STATUS, status).apply();
    }

    /**
     * Provides a one in 16 chance of returning true, never on the maiden run.
     *
     * @return
     */
    public static boolean randomRequestUserRating(Context context) {
        Random rand = new Random();
        // All four fair coin flips must be true, so the chance is 1 in 16 (0.5^4). The maiden-run
        // check comes first, so this never returns true on that run.
        return !isMaidenRun(context) && rand.nextBoolean() && rand.nextBoolean() && rand.nextBoolean() && rand.nextBoolean();
    }

    public static boolean isMaidenRun(Context context) {
        // Reads true until setMaidenRun(context, false) is stored, so no rating request can happen
        // before then.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_maiden_run:", true);
    }

    public static void setMaidenRun(Context context, boolean status) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("is_maiden_run:", status).apply();
    }

///////////////////////////////////////////////////////////////////////////
///////////////////////////////////////////////////////////////////////////
///////////////////////////////////////////////////////////////////////////
// Consent form
///////////////////////////////////////////////////////////////////////////
///////////////////////////////////////////////////////////////////////////
///////////////////////////////////////////////////////////////////////////

    /**
     * @param context
     * @return false if user's information is unknown.
     */
    public static boolean isEeaUser(Context context) {
        // False both for a non-EEA user and when nothing was ever stored.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_EEA_User:", false);
    }

    public static void setEeaUser(Context context, boolean status) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("is_EEA_User:", status).apply();
    }

    public static void resetUserConsent(Context context) {
        // Clears the stored consent status before the form is shown again.
        ConsentInformation.getInstance(context).reset();
        displayConsentForm(context);
    }

    private static void displayConsentForm(final Context context) {
        URL privacyUrl = null;
        try {

            // If the link is malformed, the form is built with a null URL.
            privacyUrl = new URL(PRIVACY_POLICY_LINK);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // Assigned to the static field before load(), because onConsentFormLoaded shows whatever
        // form that field holds. A later call replaces it.
        form = new ConsentForm.Builder(context, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        form.show();
                    }

                    @Override
                    public void onConsentFormOpened() {

                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        super.onConsentFormClosed(consentStatus, userPrefersAdFree);
                        // The Boolean may be null, and unboxing it directly would throw.
                        if (userPrefersAdFree != null && userPrefersAdFree) {
                            return;
                        }

                        // Ask again until the user makes a choice.
                        if (consentStatus == ConsentStatus.UNKNOWN) displayConsentForm(context);
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {

                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();
        form.load();
    }
}
