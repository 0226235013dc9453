/*
 * Drives a flashlight screen. It sizes the controls from the screen dimensions, checks whether the
 * first camera has a flash, and then switches either the camera torch or a full-screen light view.
 * Clicks on the power, screen and settings buttons update torchOn and go through setLightState and
 * applyTorchMode to the CameraManager, while the seek bar starts or stops a Timer-driven strobe
 * above progress 10. onPause and onResume read the default SharedPreferences to decide whether the
 * torch, strobe and notification are paused and later restored. onCreate also sends a consent
 * request and, when ads may be requested, starts a one-time ad SDK initialization that ends in a
 * banner load.
 */
package com.altaza.torch.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.internal.ads.eg;
import com.google.android.gms.internal.ads.ff;
import com.google.android.gms.internal.ads.os;
import com.google.android.gms.internal.ads.xl;
import com.altaza.torch.R;
import com.altaza.torch.views.ScreenLightView;

import adbuilder.RequestBuilder;

import adclient.AdsFlags;
import adclient.AdsSettingsManager;
import adclient.InitListenerStub;
import adclient.InitRunnable;
import adclient.RequestConfigParcel;

import adlog.AdsLog;

import adrequest.BannerRequest;
import adrequest.RequestConfig;

import callbacks.AdEventListener;
import callbacks.AdInitCallback;
import callbacks.StrobeTask;
import callbacks.TorchCallback;

import compat.ClickHandler;

import consent.ConsentRegistry;
import consent.ConsentState;

import listeners.ConsentCallback;

import params.ConsentParams;

import requests.ConsentRequester;

import runnables.DispatchRunnable;

import snackbar.MessageBar;

import state.LightStateUpdater;

import tasks.TorchOffTask;

import ui.ConfirmDialogFragment;
import ui.ConfirmListener;
import ui.SettingsDialogFragment;
import ui.TorchNotificationManager;

import util.DeviceUtils;

import java.util.Random;
import java.util.Timer;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public class MainActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener, ConfirmListener
{
    public static final int ZERO = 0;
    /**
     * The user's requested torch state. applyTorchMode only touches the camera while it is true,
     * so callers set it before switching on and clear it after switching off.
     */
    public boolean torchOn = false;
    /**
     * Set by onPause when it hides an active notification; onResume reads it, shows the
     * notification again with a snackbar, and clears it.
     */
    public boolean restoreNotification = false;
    /**
     * Result of the flash check in onCreate; it decides whether the torch callback is registered
     * there and unregistered in onDestroy.
     */
    public boolean flashAvailable = false;
    public MessageBar snackbar;
    public ImageView powerButton;
    public SeekBar strobeSeekBar;
    /**
     * Timer for the running strobe, or null. startStrobe overwrites this field without cancelling
     * it, so every caller cancels the old timer first.
     */
    public Timer strobeTimer;
    public ImageView lightImageView;
    public ScreenLightView screenLightView;
    public CameraManager cameraManager;
    public TorchCallback torchCallback;
    /**
     * First id from getCameraIdList; it stays null when the camera lookup fails.
     */
    public String cameraId;
    public TorchNotificationManager notificationManager;

    /**
     * Creates a single TorchNotificationManager lazily and then reuses it, so onPause, onResume
     * and stopLight all see the same active state.
     */
    public final TorchNotificationManager getNotificationManager() {
        if (notificationManager== null) {
            notificationManager = new TorchNotificationManager();
        }
        return notificationManager;
    }

    /**
     * getAndSet returns the old value, so only the first call to initMobileAds on this instance
     * gets past its opening check.
     */
    public final AtomicBoolean adInitStarted = new AtomicBoolean(false);
    /**
     * Joins the shared AdsSettingsManager's initialization. If it is already running, the callback
     * is queued; if it is done, the banner loads at once; otherwise this call marks initializing,
     * queues the callback and performs the setup under settingsLock.
     */
    public final void initMobileAds() {
        if (adInitStarted.getAndSet(true)) return;
        AdInitCallback initCallback = new AdInitCallback(this);
        AdsSettingsManager settingsManager = AdsSettingsManager.getInstance();
        // The flags are read and initializing is set under one lock, so two callers cannot both
        // start the setup.
        synchronized (settingsManager.lock) {
            if (settingsManager.initializing) {
                settingsManager.listeners.add(initCallback);
                return;
            }
            if (settingsManager.initialized) {
                // already initialized: load the banner right away
                settingsManager.initializationStatus();
                bannerAdView = findViewById(R.id.mBannerAdView);
                initBannerAd(this);
                return;
            }
            settingsManager.initializing = true;
            settingsManager.listeners.add(initCallback);
        }
        synchronized (settingsManager.settingsLock) {
            try {
                // Remote failures in this block are only logged, and execution continues to ff.a
                // and the thread choice below.
                settingsManager.ensureService(this);
                settingsManager.service.setInitListener(new InitListenerStub(settingsManager));
                settingsManager.service.setAdapterCreator(new xl());
                RequestConfig requestConfig = settingsManager.requestConfig;
                // The configuration parcel is sent only when at least one of the two tags differs
                // from -1.
                if (requestConfig.childDirectedTag != -1 || requestConfig.underAgeTag != -1) {
                    try {
                        settingsManager.service.setRequestConfiguration(new RequestConfigParcel(requestConfig));
                    } catch (RemoteException e) {
                        AdsLog.logWarning("Unable to set request configuration parcel.", e);
                    }
                }
            } catch (RemoteException e) {
                AdsLog.logError("MobileAdsSettingManager initialization failed", e);
            }
            ff.a(this);
            // pick the thread the initialization runs on
            if ((Boolean) eg.a.k() && (Boolean) AdsFlags.instance.reader.get(ff.w9)) {
                AdsLog.logInfo("Initializing on bg thread");
                os.a.execute(new InitRunnable(settingsManager, this, 0));
            } else if ((Boolean) eg.b.k() && (Boolean) AdsFlags.instance.reader.get(ff.w9)) {
                os.b.execute(new InitRunnable(settingsManager, this, 1));
            } else {
                AdsLog.logInfo("Initializing on calling thread");
                settingsManager.startInitialization(this);
            }
        }
    }

    public ConsentState consentInfo;
    public AdView bannerAdView;
    /**
     * Expects activity.bannerAdView to be set already, as initMobileAds does just before calling
     * it. It passes a fresh BannerRequest to bannerAdView.a and attaches an AdEventListener for
     * the activity.
     */
    public static void initBannerAd(MainActivity activity) {
        RequestBuilder builder = new RequestBuilder(12);
        BannerRequest adRequest = new BannerRequest(builder);
        activity.bannerAdView.a(adRequest);
        activity.bannerAdView.setAdListener(new AdEventListener(activity));
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // UMP Consent Form
        ConsentParams paramsForUMP = new ConsentParams();
        // The configured params are copied into a second ConsentParams, and that copy is the one
        // stored and sent with the request.
        paramsForUMP.underAgeTag = false;
        ConsentParams params = new ConsentParams(paramsForUMP);
        consentInfo = (ConsentState) ConsentRegistry.from(this).provider.get();
        ConsentCallback umpConsentListener = new ConsentCallback(this);
        ConsentCallback umpErrorListener = new ConsentCallback("UMP Consent");
        // requestStarted is set under consentInfo.lock before the request is handed to the
        // requester's executor.
        synchronized (consentInfo.lock) {
            consentInfo.requestStarted = true;
        }
        // The request then runs through DispatchRunnable on the requester's executor, with this
        // activity, both callbacks and the constants 3 and 0.
        consentInfo.requestParams = params;
        ConsentRequester umpConsentInfoObject = consentInfo.requester;
        ((Executor) umpConsentInfoObject.executor).execute(new DispatchRunnable(umpConsentInfoObject, this, params, umpConsentListener, umpErrorListener, 3, 0));

        // Checked right after the request is dispatched; when it is false, no ad initialization
        // starts from here.
        if (consentInfo.canRequestAds()) {
            initMobileAds();
        }
        RelativeLayout container = findViewById(R.id.relativeLayoutContainer);
        lightImageView = findViewById(R.id.imageViewLight);
        powerButton = findViewById(R.id.imageViewPower);
        ImageView screenButton = findViewById(R.id.imageViewScreen);
        ImageView optionsButton = findViewById(R.id.imageViewSettings);
        strobeSeekBar = findViewById(R.id.seekBarStrobe);
        strobeSeekBar.setOnSeekBarChangeListener(this);
        // Integer division truncates every size. For 1080x1920 the results are padding 33, light
        // 810, power 540, buttons 135, power inner padding 135, button padding 33, seek bar top
        // 160, side margin 16 and bottom margin 320.
        final int displayWidth = DeviceUtils.getScreenWidth(this), displayHeight = DeviceUtils.getScreenHeight(this);
        final int padding = displayWidth / 32;
        final int lightSize = displayWidth * 3 / 4;
        final int powerSize = displayWidth / 2;
        final int buttonSize = displayWidth / 8;
        final int paddingPwrBtn = powerSize / 4;
        final int buttonPadding = buttonSize / 4;
        final int topSeekbar = displayHeight / 12;
        final int sideMargin = displayWidth / 64;
        final int buttonBottomMargin = displayHeight / 6;
        // 1. Set padding for all edges:
        container.setPadding(padding, padding, padding, padding);
        // 2. Set height and width, equal and reasonable:
        lightImageView.getLayoutParams().width = lightSize;
        lightImageView.getLayoutParams().height = lightSize;
        powerButton.getLayoutParams().width = powerSize;
        powerButton.getLayoutParams().height = powerSize;
        // 3. Set padding for inner images, in the button:
        powerButton.setPadding(paddingPwrBtn, paddingPwrBtn, paddingPwrBtn, paddingPwrBtn);
        screenButton.getLayoutParams().width = buttonSize;
        screenButton.getLayoutParams().height = buttonSize;
        screenButton.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
        optionsButton.getLayoutParams().width = buttonSize;
        optionsButton.getLayoutParams().height = buttonSize;
        optionsButton.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
        // 4. Adjust Vertical positioning for the buttons on their sides near the bottom:
        final RelativeLayout.LayoutParams screenParams = (RelativeLayout.LayoutParams) screenButton.getLayoutParams();
        screenParams.setMarginStart(sideMargin);
        screenParams.bottomMargin = buttonBottomMargin;
        // The modified params are set back on the view so that it lays out again with the new
        // margins.
        screenButton.setLayoutParams(screenParams);
        final RelativeLayout.LayoutParams optionsParams = (RelativeLayout.LayoutParams) optionsButton.getLayoutParams();
        optionsParams.bottomMargin = buttonBottomMargin;
        optionsParams.setMarginEnd(sideMargin);
        optionsButton.setLayoutParams(optionsParams);
        // 5. Reposition the seekbar:
        RelativeLayout.LayoutParams seekBarParams = (RelativeLayout.LayoutParams) strobeSeekBar.getLayoutParams();
        seekBarParams.topMargin = topSeekbar;
        strobeSeekBar.setLayoutParams(seekBarParams);
        // 6. Set onClickListeners:
        powerButton.setOnClickListener(this);
        screenButton.setOnClickListener(this);
        optionsButton.setOnClickListener(this);

        /** *************************  Set this device's capabilities *****************************************************/
        boolean hasFlash = false;
        // This view is both the fallback light and the target of the screenOn flag that
        // applyTorchMode sets.
        screenLightView = findViewById(R.id.screenLightView);

        cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
        try
        {
            // Every id is logged, but only the first camera is checked. An empty list throws
            // ArrayIndexOutOfBoundsException, which is caught below and leaves hasFlash false.
            String[] camIds = cameraManager.getCameraIdList();
            for (String camId : camIds) Log.e("Camera2_Id", camId);
            cameraId = camIds[0];
            CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraId);
            Boolean flashInfoAvailable = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
            hasFlash = flashInfoAvailable != null && flashInfoAvailable;
        } catch(NullPointerException e) {
            Log.e("NullPointerException",e.getMessage());
            e.printStackTrace();
        }catch(ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
            Log.e("OutOfBoundsException",e.getMessage());
        }catch(CameraAccessException e) {
            e.printStackTrace();
            Log.e("CameraAccessException",e.getMessage());
        } catch (Exception e)
        {
            e.printStackTrace();
            Log.e("Exception", e.getMessage());
        }
        this.flashAvailable = hasFlash;
        if (flashAvailable)
        {
            torchCallback = new TorchCallback();
            // This registration happens only on the flash branch, matching the flashAvailable
            // check in onDestroy.
            cameraManager.registerTorchCallback(torchCallback, null);
            // When this preference is set, the torch starts on at launch; torchOn is set first so
            // that applyTorchMode reaches the camera.
            boolean lightStartsOn = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("light_starts_on_hgfvhfgeufgeufgewtrt", false);
            if (lightStartsOn) {
                torchOn = true;
                setLightState(true);
            }
        } else {
            //show screen light instead of the torch
            Toast.makeText(this, getString(R.string.info_flash_unavailable), Toast.LENGTH_LONG).show();
            // Without a flash, the screen light is shown at once and no torch callback is
            // registered.
            screenLightView.setVisibility(View.VISIBLE);
        }
    }


    /** Switches the torch and the power button to the given state, with feedback. */
    public final void setLightState(boolean lightingOn) {
        // Torch Mode
        applyTorchMode(lightingOn);

        // Button Press Drawable
        powerButton.setSelected(lightingOn);

        // LightStateUpdater receives 2 for on and 3 for off.
        if (lightingOn) LightStateUpdater.update(this, 2);
        else LightStateUpdater.update(this, 3);

        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The preference defaults to whether the device can vibrate, and canVibrate is checked
        // again before any vibration.
        boolean vibrationEnabledInPrefs = defaultPreferences.getBoolean("vibrate_device_ugty67556rftr4e47yuyydx",
                DeviceUtils.canVibrate(this));
        if (DeviceUtils.canVibrate(this) && vibrationEnabledInPrefs) {
            if (lightingOn) {
                // Vibrator patterns alternate wait and vibrate times in ms, starting with a wait,
                // and -1 means no repeat. Switching on buzzes 20 ms, pauses 10, then buzzes 40;
                // switching off reverses the two buzz lengths.
                long on[] = {0/* Pause */, 20, 10/*wait*/, 40};
                vibrator.vibrate(on,-1);
            } else {
                long off[] = {0/* Pause */, 40, 10/*wait*/, 20};
                vibrator.vibrate(off,-1);
            }
        }
    }







    @Override
    public final void onBackPressed() {
        // A back press while the screen light is visible only hides it. A press with it hidden
        // stops strobe, notification and torch before leaving.
        if(screenLightView.getVisibility() == View.VISIBLE) {
            screenLightView.setVisibility(View.GONE);
        } else {
            stopLight();
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        // The three ids are tested with separate ifs; a click matches at most one of them.
        if (id == R.id.imageViewPower){
            // The order around setLightState keeps torchOn true whenever applyTorchMode runs, so
            // the camera is switched in both directions.
            if (torchOn) {
                setLightState(false);
                torchOn = false;
            } else {
                torchOn = true;
                setLightState(true);
            }
        }
        if (id == R.id.imageViewScreen){
            if(screenLightView.getVisibility() == View.VISIBLE) {
                screenLightView.setVisibility(View.GONE);
            } else {
                // screenOn is set before the view becomes visible.
                screenLightView.screenOn = true;
                screenLightView.setVisibility(View.VISIBLE);
            }
        }
        if (id == R.id.imageViewSettings){
            SettingsDialogFragment dialog = new SettingsDialogFragment();
            dialog.show(getFragmentManager(), "tag: settings_dialog_fragment");
        }
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        // The torch is reapplied whenever torchOn is set, whatever the light_stays_on preference
        // says.
        if (torchOn) applyTorchMode(true);

        boolean lightStaysOn = PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean("light_stays_on_jhwrg3uyferjhbferjhhftmmn", true);
        // With light_stays_on false, onPause stopped the strobe and the notification, and this
        // restores both. The strobe resumes only above progress 10, the same threshold as
        // onProgressChanged. A seek bar restored after a rotation has already started a timer
        // there, which is cancelled first.
        if(!lightStaysOn)
        {
            int strobeProgress = strobeSeekBar.getProgress();
            boolean strobing = strobeProgress > 10;
            if (strobing) {
                if (strobeTimer != null) strobeTimer.cancel();
                startStrobe(strobeProgress);
            }
            // The snackbar text ends with the notification title and a closing quote. Its action
            // is ClickHandler(3, this), and the asset font is applied to both the action and the
            // text.
            if (restoreNotification) {
                getNotificationManager().setActive(true);
                String sliderNotifTag = getNotificationManager().title;
                Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/JosefinSans-Regular.ttf");
                snackbar = MessageBar.make(findViewById(R.id.relativeLayoutContainer),
                        getString(R.string.snackbar_notif) + sliderNotifTag + "'");
                snackbar.setAction(getString(R.string.stop), new ClickHandler(3, this));
                View snackbarView = snackbar.view;
                Button actionButton = snackbarView.findViewById(R.id.snackbar_action);
                actionButton.setTypeface(typeface);
                TextView snackbarTextView = snackbarView.findViewById(R.id.snackbar_text);
                snackbarTextView.setTypeface(typeface);
                snackbar.show();
                // Cleared so the notification and snackbar are restored only once per pause.
                restoreNotification = false;
            }
        }

        boolean hasRated = PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean("rated_status_jhyfrtsderc7ityfrdt", false);
        // The rating dialog is only considered when the app is not yet rated and this is not the
        // first run. Four nextBoolean calls must all be true, which gives a 1 in 16 chance on each
        // resume, and the dialog is then shown with type 23.
        if (!hasRated) { Random rand = new Random();
        boolean rateUsOpen = !PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_maiden_run:", true) // if not the first time.
                // and random try
                    && rand.nextBoolean() && rand.nextBoolean() && rand.nextBoolean() && rand.nextBoolean();
            if (rateUsOpen) {
            ConfirmDialogFragment dialog = new ConfirmDialogFragment();
            Bundle arguments = new Bundle();
            arguments.putInt("dialog_type", 23);
            dialog.setArguments(arguments);
            dialog.show(getFragmentManager(), "tag: confirm_dialog_fragment");
            }
        }

        // The first-run flag is cleared only after the check above, so the first resume never
        // offers the rating dialog.
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putBoolean("is_maiden_run:", false).apply();
    }



    @Override
    public final void onPause()
    {
        super.onPause();
        // The default is true, so unless the user changes it, the torch, strobe and notification
        // keep running after the activity pauses.
        final boolean lightStaysOn = PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean("light_stays_on_jhwrg3uyferjhbferjhhftmmn", true);
        if(!lightStaysOn)
        {
            if (torchOn) {
                // torchOn stays true here, so onResume switches the torch back on.
                applyTorchMode(false);//Immediately off
            }
            int strobeProgress = strobeSeekBar.getProgress();
            // The timer is only cancelled above progress 10, the same threshold at which the
            // strobe starts.
            if (strobeProgress > 10) {
                if (strobeTimer != null) {
                    strobeTimer.cancel(); //Cancel strobe timer
                    strobeTimer = null;
                }
            }
            TorchNotificationManager manager = getNotificationManager();
            if (manager.active) {
                // Remembered so that onResume can show the notification again.
                restoreNotification = true;
                manager.setActive(false);
            }
        }
    }

    public final void startStrobe(int strobingProgress)
    {
        // Uses long integer arithmetic. Progress 11 gives (1000-110+50)/2 = 470 ms, and progress
        // 100 gives (1000-1000+50)/2 = 25 ms.
        long oneCycle = (1000 - (strobingProgress*10) + 50) / 2;// timer interval in ms, shorter for higher progress
        strobeTimer = new Timer();
        // StrobeTask first runs with no delay and then repeats on the Timer's background thread.
        strobeTimer.schedule(new StrobeTask(this), 0, oneCycle/*ms*/);
    }

    public final void applyTorchMode(boolean on)
    {
        // screenOn always follows on, even when torchOn is false and the camera is left alone.
        screenLightView.screenOn = on;
        // When torchOn is false, the camera is left alone and only screenOn changes.
        if (torchOn)
        {
            // Torch failures are only printed, and the light image then keeps its state.
            try
            {
                cameraManager.setTorchMode(cameraId, on);
                // The light image follows the requested state only after setTorchMode returns
                // without an exception.
                if (on) lightImageView.setVisibility(View.VISIBLE);
                else lightImageView.setVisibility(View.GONE);
            } catch (CameraAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (Exception e) {
                    e.printStackTrace();
            }
        }
    }

    public final void stopLight()
    {
        // Stops the strobe, hides any active notification, turns the torch off if torchOn is set,
        // and runs TorchOffTask. torchOn itself is left unchanged.
        if(strobeTimer != null) {
            strobeTimer.cancel(); //Cancel strobe timer
            strobeTimer = null;
        }
        if (getNotificationManager().active) getNotificationManager().setActive(false);//Cancel notification
        if (torchOn)
            applyTorchMode(false);//Turn off
        new TorchOffTask().execute(  );
    }

    @Override
    public final void onDestroy()
    {
        // The callback is unregistered before stopLight switches the torch off.
        if (flashAvailable) cameraManager.unregisterTorchCallback(torchCallback);
        stopLight();//null'd strobeTask
        super.onDestroy();
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // Any progress change cancels the running strobe. Above 10, a new strobe starts at that
        // speed; otherwise the torch goes back to torchOn, so moving from 50 to 5 stops strobing
        // and leaves the torch on if torchOn is set.
        if (strobeTimer != null) {
            strobeTimer.cancel();
            strobeTimer = null;
        }
        boolean strobing = progress > 10;
        if (strobing) startStrobe(progress);
        else {
            applyTorchMode(torchOn);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {}

}
