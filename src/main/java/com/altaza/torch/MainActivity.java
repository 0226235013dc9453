package com.altaza.torch;

import android.content.Context;
import android.graphics.Typeface;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.snackbar.Snackbar;
import com.altaza.torch.controller.TorchSounds;
import com.altaza.torch.controller.Utils;
import com.altaza.torch.views.ScreenLightView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener,
        View.OnClickListener, ConfirmDialogFragment.ConfirmDialogFragmentListener{

    /**
     * Seekbar progress up to this value means a steady light, and anything above starts a strobe.
     * The value also feeds the interval formula in startStrobe.
     */
    private static final int STROBE_THRESHOLD = 10;

    // Objects which modify the UI
    private ImageView imageViewLight;
    private ImageView imageViewPower;
    private SeekBar seekBarStrobe;
    private Snackbar snackbar;
    private MorseCodeDialogFragment morseCodeDialogFragment;

    // Utility Objects to help run strobe effects
    private Timer strobeTimer;

    // Flashlight state data
    private boolean userSwitchedOnFlashlight = false;
    /**
     * Set in onPause when Morse playback is stopped, so that onResume can restart it.
     */
    private boolean morseCodeActive = false;
    private boolean hasFlash = false;

    // Camera2 objects used to control the flash unit
    private CameraManager cameraManager;
    private String mainCameraId;
    private CameraManager.TorchCallback torchCallback;

    // Strobe effect implementation for the Screen Light
    private ScreenLightView screenLightView;

    // GDPR implementation objects
    private ConsentForm form;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // Get Consent information from users
        // and initialize the Mobile Ads SDK accordingly
        requestAdConsentInfoUpdate();

        // Get the views from the layout
        RelativeLayout relativeLayoutContainer = findViewById(R.id.relativeLayoutContainer);
        imageViewLight = findViewById(R.id.imageViewLight);
        imageViewPower = findViewById(R.id.imageViewPower);
        ImageView imageViewScreen = findViewById(R.id.imageViewScreen);
        ImageView imageViewSettings = findViewById(R.id.imageViewSettings);
        seekBarStrobe = findViewById(R.id.seekBarStrobe);
        seekBarStrobe.setOnSeekBarChangeListener(this);

        // Get the size of different parts of the screen
        int shorterEdge = Utils.getShorterEdgeLength(this);
        int longerEdge = Utils.getLongerEdgeLength(this);

        // Resize the views so that they better fit varying screen sizes

        // This part fills out the paddings in the Relative Layout container view
        int layoutPadding = shorterEdge / 32;
        relativeLayoutContainer.setPadding(layoutPadding, layoutPadding, layoutPadding, layoutPadding);

        // This part resizes the power light icon
        int lightSize = 3 * shorterEdge / 4;
        imageViewLight.getLayoutParams().width = lightSize;
        imageViewLight.getLayoutParams().height = lightSize;

        // This part resizes and adds paddings to the power button icon
        int powerSize = shorterEdge / 2;
        imageViewPower.getLayoutParams().width  = powerSize;
        imageViewPower.getLayoutParams().height = powerSize;
        imageViewPower.setPadding(powerSize / 4, powerSize / 4, powerSize / 4, powerSize / 4);

        // This part resizes, adds paddings, and modifies the margins of the screen button icon
        RelativeLayout.LayoutParams relativeLayoutLayoutParams;
        relativeLayoutLayoutParams = (RelativeLayout.LayoutParams) imageViewScreen.getLayoutParams();
        int screenSize = shorterEdge / 8;
        int screenMarginStartEnd = shorterEdge / 64;
        int screenMarginBottom = longerEdge / 6;
        relativeLayoutLayoutParams.setMarginStart(screenMarginStartEnd);
        relativeLayoutLayoutParams.bottomMargin = screenMarginBottom;
        imageViewScreen.setLayoutParams(relativeLayoutLayoutParams);
        imageViewScreen.getLayoutParams().width  = screenSize;
        imageViewScreen.getLayoutParams().height = screenSize;
        imageViewScreen.setPadding(screenSize / 4, screenSize / 4, screenSize / 4, screenSize / 4);

        // This part resizes, adds paddings, and modifies the margins of the settings button icon
        relativeLayoutLayoutParams = (RelativeLayout.LayoutParams) imageViewSettings.getLayoutParams();
        int settingsRightMargin = shorterEdge / 64;
        int settingsBottomMargin = longerEdge / 6;
        relativeLayoutLayoutParams.setMarginEnd(settingsRightMargin);
        relativeLayoutLayoutParams.bottomMargin = settingsBottomMargin;
        imageViewSettings.setLayoutParams(relativeLayoutLayoutParams);
        imageViewSettings.getLayoutParams().width  = screenSize;
        imageViewSettings.getLayoutParams().height = screenSize;
        imageViewSettings.setPadding(screenSize / 4, screenSize / 4, screenSize / 4, screenSize / 4);

        // This part resizes and modifies margins of the strobe seekbar
        relativeLayoutLayoutParams = (RelativeLayout.LayoutParams) seekBarStrobe.getLayoutParams();
        int seekBarMargin = longerEdge / 12;
        relativeLayoutLayoutParams.topMargin = seekBarMargin;
        seekBarStrobe.setLayoutParams(relativeLayoutLayoutParams);

        // Setup the onClick Listeners for the clickable UI elements
        imageViewPower.setOnClickListener(this);
        imageViewScreen.setOnClickListener(this);
        imageViewSettings.setOnClickListener(this);

        // Get the ScreenLightView which implements the strobe for the Screen light
        screenLightView = findViewById(R.id.screenLightView);

        // Do a check if this device has a flash unit
        // If this device has a flash unit then we will initialize all the flash related objects
        cameraManager = (CameraManager) getSystemService( Context.CAMERA_SERVICE );
        hasFlash = deviceHasFlashUnit();
        if(hasFlash){
            torchCallback = new CameraManager.TorchCallback() {
                @Override
                public void onTorchModeUnavailable(String cameraId) {
                    super.onTorchModeUnavailable(cameraId);
                }

                @Override
                public void onTorchModeChanged(String cameraId, boolean enabled) {
                    super.onTorchModeChanged(cameraId, enabled);
                }
            };
            // The callback is registered only when a flash exists. onDestroy unregisters it under
            // the same hasFlash check.
            cameraManager.registerTorchCallback(torchCallback, null);

            // Check if the light should be on at start
            boolean lightIsOn = Utils.isLightOnAtStart(this);
            if(lightIsOn){
                // The flag must be true before switchOnFlashlight, or the torch would not be
                // turned on.
                userSwitchedOnFlashlight = true;
                switchOnFlashlight(true);
            }
        }else{
            Toast.makeText(MainActivity.this, getString(R.string.info_flash_unavailable),
                    Toast.LENGTH_LONG).show();

            // Assuming no flash was detected immediately turn on the Screen Light
            screenLightView.setVisibility(View.VISIBLE);
        }

    }

    // Check if this device has a flash unit.
    // The id of the first camera is saved
    // so that it can be used later to switch the torch mode.
    private boolean deviceHasFlashUnit(){
        try{
            String[] cameraIdList = cameraManager.getCameraIdList();

            // Some devices have more than one camera
            // but only the first one in the list is used
            for(String cameraId: cameraIdList){
                Log.e("Camera2_Id", cameraId);
            }
            // An empty id list throws here and the method returns false, which leaves mainCameraId
            // null. Only the first camera's flash is checked.
            mainCameraId = cameraIdList[0];
            CameraCharacteristics cameraCharacteristics =
                    cameraManager.getCameraCharacteristics(mainCameraId);
            Boolean flashAvailable = cameraCharacteristics.
                    get(CameraCharacteristics.FLASH_INFO_AVAILABLE);

            // The characteristic can be null. Null is treated as no flash.
            if(flashAvailable != null){
                return flashAvailable;
            }else{
                return false;
            }
        }catch (NullPointerException nullPointerException){
            Log.e("NullPointerException", nullPointerException.getMessage());
            nullPointerException.printStackTrace();
            return false;
        }catch (ArrayIndexOutOfBoundsException outOfBoundsException){
            outOfBoundsException.printStackTrace();
            Log.e("OutOfBoundsException", outOfBoundsException.getMessage());
            return false;
        } catch (CameraAccessException e) {
            e.printStackTrace();
            Log.e("CameraAccessException", e.getMessage());
            return false;
        }catch (Exception generalException){
            generalException.printStackTrace();
            Log.e("Exception", generalException.getMessage());
            return false;
        }
    }

    // "turnOnLight" is called whenever the Strobe Seekbar is updated,
    // whenever the flashlight is switched on/off and on every strobe tick.
    // It updates the Screen Light and, if the user switched on the flashlight,
    // the torch mode and the power light icon.
    public void turnOnLight(boolean lightState){
        screenLightView.turnOn(lightState);
        // The screen light always follows lightState, but the torch and the power icon only follow
        // it once the user has switched the flashlight on. During a strobe, the icon blinks with
        // the torch.
        if(userSwitchedOnFlashlight) {
            try {
                // Failures to set the torch mode are only printed, and the power icon then keeps
                // its state.
                cameraManager.setTorchMode(mainCameraId, lightState);
                showPowerLight(lightState);
            } catch (CameraAccessException | IllegalArgumentException | SecurityException someException) {
                someException.printStackTrace();
            } catch (Exception generalException) {
                generalException.printStackTrace();
            }
        }
    }

    // Show or hide the power light icon
    private void showPowerLight(boolean visible){
        if(visible){
            imageViewLight.setVisibility(View.VISIBLE);
        }else{
            imageViewLight.setVisibility(View.GONE);
        }
    }

    // Switch on/off the flashlight
    private void switchOnFlashlight(boolean lightIsOn){
        turnOnLight(lightIsOn);
        imageViewPower.setSelected(lightIsOn);
        TorchSounds.playSwitchOnMedia(MainActivity.this, lightIsOn);
        Utils.vibrate(MainActivity.this, lightIsOn);
    }

    // Request an Ads Consent Info update from the GDPR implementation objects
    private void requestAdConsentInfoUpdate(){
        // The update is asynchronous. Ads are only set up from the callbacks, and only after
        // consent is known.
        String[] publisherIds = {getString(R.string.admob_publisher_id)};
        ConsentInformation.getInstance(MainActivity.this)
                .requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {

            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                boolean requestingUserInEeaOrUnknown = ConsentInformation.getInstance(MainActivity.this)
                        .isRequestLocationInEeaOrUnknown();
                Utils.setEeaUser(MainActivity.this, requestingUserInEeaOrUnknown);

                if(requestingUserInEeaOrUnknown){
                    if (consentStatus == ConsentStatus.PERSONALIZED) {
                        // User consents to allow for personalized advertising.
                        setupMobileAds(true);
                    }
                    if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                        // User consents to allow for non-personalized advertising.
                        setupMobileAds(false);
                    }
                    // An unknown status inside the EEA or an unknown location means the user must
                    // choose first, so no ads are loaded yet.
                    if (consentStatus == ConsentStatus.UNKNOWN) {
                        // Users must explicitly consent in GDPR zones.
                        displayConsentForm();
                    }
                }else{
                    // User is outside of EEA
                    setupMobileAds(true);
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // If the consent status cannot be fetched, personalized ads are requested.
                setupMobileAds(true);
            }
        });
    }

    // Display the consent form to users
    private void displayConsentForm(){

        // If the URL cannot be built, a null URL is passed to the builder.
        URL privacyUrl = null;
        try {
            privacyUrl = new URL("https://torch-app.example/privacy-policy");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        form = new ConsentForm.Builder(MainActivity.this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // Consent form loaded successfully.
                        form.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                        // Consent form was displayed.
                    }

                    @Override
                    public void onConsentFormClosed(
                            ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        super.onConsentFormClosed(consentStatus, userPrefersAdFree);
                        // A null preference is treated as not ad-free. If the user prefers
                        // ad-free, no ads are set up at all.
                        if (userPrefersAdFree == null || !userPrefersAdFree) {
                            if (consentStatus == ConsentStatus.PERSONALIZED) {
                                // User consents to allow for personalized advertising.
                                setupMobileAds(true);
                            }
                            if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                                // User consents to allow for non-personalized advertising.
                                setupMobileAds(false);
                            }
                            // An unknown status after closing shows the form again, so the user
                            // keeps being asked until they choose.
                            if (consentStatus == ConsentStatus.UNKNOWN) {
                                // Users must explicitly consent in GDPR zones.
                                displayConsentForm();
                            }
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        // Consent form error.
                    }
                })
                .withPersonalizedAdsOption()    // For a personalized ad
                .withNonPersonalizedAdsOption() // For a non-personalized ad
                .build();
        form.load();
    }

    // Setup for loading of Advertisements to users
    private void setupMobileAds(boolean allowPersonalizedAds){

        // Request non-personalized ads when the user did not allow personalized ones
        Bundle extras = new Bundle();
        if (!allowPersonalizedAds) {
            // The "npa" extra set to "1" asks AdMob for non-personalized ads.
            extras.putString("npa", "1");
        }

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        mAdView = findViewById(R.id.mBannerAdView);
        loadBannerAd(extras);

        // Set ad listener for banner ad
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.d("Loaded", "BANNER AD");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.d("FailedToLoad", "BANNER AD");
            }

            @Override
            public void onAdClosed() {
                // When the user is done with the ad banner
                loadBannerAd(extras);
            }

            @Override
            public void onAdClicked() { /* Do nothing. */ }

            @Override
            public void onAdOpened() { /* Do nothing. */ }
        });
    }

    private void loadInterstitialAd(Bundle extras){
    }

    // Loads a Banner Ad for this activity
    private void loadBannerAd(Bundle extras){
        AdRequest adRequest;
        // Empty extras mean personalized ads, so a plain request is used.
        if(!extras.isEmpty()){
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }else{
            adRequest = new AdRequest.Builder().build();
        }
        mAdView.loadAd(adRequest);
    }

    // Overriding the required lifecycle methods
    @Override
    protected void onResume() {
        super.onResume();

        Utils.hideStatusAndActionBar(this);

        if(userSwitchedOnFlashlight){
            // This turns the torch back on after onPause switched it off.
            turnOnLight(true);
        }

        // Strobe and Morse playback are restored only under the same setting that made onPause
        // stop them.
        if(!Utils.isLightStayingOn(MainActivity.this)) { // Only if Light Stays On setting is not set
            int seekBarProgress = seekBarStrobe.getProgress();
            // onPause cancelled the timer, so the strobe is rebuilt from the seekbar's current
            // progress. A seekbar restored after a rotation has already started one, which is
            // cancelled first.
            if (strobeIsActive(seekBarProgress)) {
                cancelStrobeTimer();
                startStrobe(seekBarProgress);
            }
            if (morseCodeActive) {
                getMorseCodeDialogFragment().setPlaying(true);
                showSnackBar(getMorseCodeDialogFragment().getPlayedText());
                // The flag only means "was playing when paused", so it is cleared once playback
                // resumes.
                morseCodeActive = false;
            }
        }

        if(!Utils.hasRated(this)){
            randomlyRequestUserRatingAndReview();
        }

        // We disable this for the next run of the app
        Utils.setMaidenRun(this, false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only if 'Light Stays On' setting is not set
        if(!Utils.isLightStayingOn(MainActivity.this)) {
            if (userSwitchedOnFlashlight) {
                turnOnLight(false);
            }
            if (strobeIsActive(seekBarStrobe.getProgress())) {
                cancelStrobeTimer();
            }
            // The getter creates the fragment on first use, so this is never null.
            MorseCodeDialogFragment morseCodeFragment = getMorseCodeDialogFragment();
            if (morseCodeFragment.isPlaying()) {
                morseCodeActive = true;
                morseCodeFragment.setPlaying(false);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Utils.hideStatusAndActionBar(this);
    }

    private void randomlyRequestUserRatingAndReview(){
        if(Utils.randomRequestUserRating(this)){
            showConfirmDialog(Utils.DIALOG_RATE_N_REVIEW);
        }
    }

    private void showConfirmDialog(int confirmDialogType){
        ConfirmDialogFragment confirmDialog = new ConfirmDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("dialog_type", confirmDialogType);
        confirmDialog.setArguments(bundle);
        confirmDialog.show(getFragmentManager(), "tag: confirm_dialog_fragment");
    }

    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.imageViewPower:
                if(userSwitchedOnFlashlight){   // If the flashlight is already switched on turn off the light
                    // The light is switched off before the flag is cleared. turnOnLight only
                    // drives the torch while userSwitchedOnFlashlight is true, so the reverse
                    // order would leave the torch lit.
                    switchOnFlashlight(false);
                    userSwitchedOnFlashlight = false;

                }else{                          // If the flashlight is switched off turn on the light
                    // The flag is set before switching on, for the same reason: turnOnLight
                    // ignores the torch while the flag is false.
                    userSwitchedOnFlashlight = true;
                    switchOnFlashlight(true);
                }
                break;
            case R.id.imageViewScreen:
                if(screenLightView.getVisibility() == View.VISIBLE){
                    screenLightView.setVisibility(View.GONE);
                }else{
                    // The light is lit before it is shown, because a stopped strobe may have left
                    // it off.
                    screenLightView.turnOn(true);
                    screenLightView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.imageViewSettings:
                SettingsDialogFragment settingsDialog = new SettingsDialogFragment();
                settingsDialog.show(getFragmentManager(), "tag: settings_dialog_fragment");
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press only hides the screen light. A later press cleans up and leaves.
        if(screenLightView.getVisibility() == View.VISIBLE){
            screenLightView.setVisibility(View.GONE);
        }else{
            cleanUp();
            super.onBackPressed();
        }
    }

    // Stops strobe, morse code and light, and releases the resources used for TorchSounds
    private void cleanUp() {
        cancelStrobeTimer();
        MorseCodeDialogFragment morseCodeFragment = getMorseCodeDialogFragment();
        if(morseCodeFragment.isPlaying()){
            morseCodeFragment.setPlaying(false);
        }
        if(userSwitchedOnFlashlight){
            turnOnLight(false);
        }
        new TorchSounds.ReleaseSoundsTask().execute();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Any running timer must be stopped before a new one is started. startStrobe overwrites
        // strobeTimer, so an old timer would be lost and keep toggling alongside the new one.
        cancelStrobeTimer();
        if (!strobeIsActive(progress)) {
            // A stopped strobe can leave the light in whichever state the last tick set. This
            // restores a steady light that matches the user's switch.
            turnOnLight(userSwitchedOnFlashlight);
        } else {
            startStrobe(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) { /* Do nothing. */ }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) { /* Do nothing. */ }

    private void startStrobe(final int progress) {
        // Each tick flips the light, so one full on/off flash takes two intervals. A higher
        // progress gives a shorter interval. For example, progress 11 gives (1000 - 110 + 50) / 2
        // = 470 ms, and progress 50 gives (1000 - 500 + 50) / 2 = 275 ms. Timer.schedule needs a
        // positive period, so this only holds for progress below 105.
        long strobeInterval = (STROBE_THRESHOLD * 100 - progress * 10 + 50) / 2;
        strobeTimer = new Timer();
        // The delay of 0 makes the first tick run at once, and that first tick turns the light on.
        strobeTimer.schedule(new ToggleLightState(), 0, strobeInterval);
    }

    private void cancelStrobeTimer(){
        if (strobeTimer != null) {
            strobeTimer.cancel();
            strobeTimer = null;
        }
    }

    private boolean strobeIsActive(int progress){
        return progress > STROBE_THRESHOLD;
    }

    public ScreenLightView getScreenLightView() {
        return screenLightView;
    }

    @Override
    protected void onDestroy() {
        if(hasFlash){
            cameraManager.unregisterTorchCallback(torchCallback);
        }
        cleanUp();
        super.onDestroy();
    }

    @Override
    public void onShowConfirmDialog() { /* Do nothing. */ }

    @Override
    public void onConfirm(int confirmDialogType) {
        if(confirmDialogType == Utils.DIALOG_RATE_N_REVIEW){
            Toast.makeText(this, getString(R.string.rate_game)+" "+
                    getString(R.string.app_name), Toast.LENGTH_LONG).show();
            Utils.goToAppPage(this, Utils.STORE_APP_LINK);
            Utils.setHasRated(this, true);
        }
    }

    @Override
    public void onDismissConfirmDialog() { /* Do nothing. */ }

    public MorseCodeDialogFragment getMorseCodeDialogFragment() {
        // Created lazily and then reused, so pause, resume, cleanup and the snackbar all act on
        // the same fragment.
        if (morseCodeDialogFragment == null){
            morseCodeDialogFragment = new MorseCodeDialogFragment();
        }
        return morseCodeDialogFragment;
    }

    public boolean isUserSwitchedOnFlashlight() {
        return userSwitchedOnFlashlight;
    }

    private void showSnackBar(String morseText){
        Typeface typefaceJosefin = Typeface.createFromAsset(getAssets(), "fonts/JosefinSans-Regular.ttf");
        // The snackbar is kept in a field so the Stop action and getSnackbarFromActivity can reach
        // it. It stays until Stop is pressed or it is dismissed elsewhere.
        snackbar = Snackbar.make(findViewById(R.id.relativeLayoutContainer),
                getString(R.string.snackbar_notif)+morseText+"'", Snackbar.LENGTH_INDEFINITE)
                .setAction(getString(R.string.stop), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MorseCodeDialogFragment morseCodeDialog = getMorseCodeDialogFragment();
                        morseCodeDialog.setPlaying(false);
                        snackbar.dismiss();
                    }
                });
        View snackbarView = snackbar.getView();
        Button actionButton = snackbarView.findViewById(R.id.snackbar_action);
        actionButton.setTypeface(typefaceJosefin);
        TextView snackbarTextView = snackbarView.findViewById(R.id.snackbar_text);
        snackbarTextView.setTypeface(typefaceJosefin);
        snackbar.show();
    }

    public Snackbar getSnackbarFromActivity(){
        return snackbar;
    }

    // This class implements TimerTask by toggling the light state "isLightOn" and in turn toggles the power light icon
    private class ToggleLightState extends TimerTask{

        /**
         * This starts true so the first tick switches the light on.
         */
        private boolean isLightOn = true;

        @Override
        public void run() {

            // TimerTask runs on the Timer's own thread, but views and the torch are updated here.
            // The work is posted to the UI thread, and isLightOn is also flipped there.
            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    turnOnLight(isLightOn);
                    isLightOn = !isLightOn;
                }
            });
        }
    }
}
