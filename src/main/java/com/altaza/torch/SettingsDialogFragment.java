/*
 * Builds the settings dialog in code and sizes its text, padding and swatches from the screen's
 * shorter and longer edges, so it scales with the device. Switches write each change back through
 * Utils at once. Colour swatches and buttons share one onClick: a known button id runs its action,
 * and any other clicked view is treated as a swatch. The context kept from onAttach serves both
 * the saved-setting reads and the swatch views made here.
 */
package com.altaza.torch;

import android.app.DialogFragment;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.altaza.torch.controller.Utils;

/**
 * Dialog with the app's settings: the switches for sound, vibration and the light's behaviour, the
 * screen light's colour, and the way to the Morse code dialog, sharing, feedback, the privacy
 * policy and the ad consent. The host must be a MainActivity, because the casts of context assume
 * it.
 */
public class SettingsDialogFragment extends DialogFragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    /**
     * Set in onAttach, which runs before onCreateView, so the reads and new views there can use
     * it.
     */
    private Context context;

    public SettingsDialogFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sizes below come from the shorter and the longer screen edge.
        Utils.maintainSystemUiVisibility(this);

        int shorterEdge = Utils.getShorterEdgeLength(getActivity());
        int longerEdge = Utils.getLongerEdgeLength(getActivity());
        //fragment container
        View view = inflater.inflate(R.layout.dialog_fragment_settings, container, false);

        //inner container, which the scroll view wraps
        LinearLayout linearLayoutContent = view.findViewById(R.id.linearLayoutSettingsContent);
        // Integer divisions truncate: with a shorter edge of 1080, the content is at least 810
        // wide, side padding is 67 and top padding 33.
        linearLayoutContent.setMinimumWidth(shorterEdge * 3 / 4);
        linearLayoutContent.setPadding(shorterEdge / 16, shorterEdge / 32, shorterEdge / 16, shorterEdge / 32);
        TextView textViewTitle = view.findViewById(R.id.textViewSettingsTitle);
        // With a shorter edge of 1080 the title size is 45, and the switch, colour label and
        // button texts below get 1080 / 36 = 30.
        textViewTitle.setTextSize(shorterEdge / 24);
        textViewTitle.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/MrDafoe-Regular.ttf"));
        textViewTitle.setPadding(shorterEdge / 64, shorterEdge / 64, shorterEdge / 64, shorterEdge / 64);
        // The title uses its own font, and this second one is shared by all the other texts.
        Typeface typefaceRegular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/JosefinSans-Regular.ttf");

        //switches, checked as saved before they listen
        int[] switchIds = {R.id.switchSound, R.id.switchVibration, R.id.switchLightOnAtStart,
                R.id.switchLightStaysOn};
        // Must stay in the same order as switchIds, since index i pairs a switch with its saved
        // value.
        boolean[] switchStates = {Utils.isSoundEnabled(context), Utils.isVibrationAllowed(context),
                Utils.isLightOnAtStart(context), Utils.isLightStayingOn(context)};
        for (int i = 0; i < switchIds.length; i++) {
            Switch switchSetting = view.findViewById(switchIds[i]);
            switchSetting.setChecked(switchStates[i]);
            switchSetting.setTextSize(shorterEdge / 36);
            switchSetting.setTypeface(typefaceRegular);
            // Minimum height comes from the longer edge, e.g. 1920 / 14 = 137.
            switchSetting.setMinHeight(longerEdge / 14);
            // If the listener were attached before setChecked, every opening would fire
            // onCheckedChanged and rewrite each saved value.
            switchSetting.setOnCheckedChangeListener(this);
        }

        //screen light colours, one square each, its colour kept in its tag
        TextView textViewScreenColor = view.findViewById(R.id.textViewScreenColor);
        textViewScreenColor.setTextSize(shorterEdge / 36);
        textViewScreenColor.setTypeface(typefaceRegular);
        LinearLayout linearLayoutColors = view.findViewById(R.id.linearLayoutScreenColors);
        // Entries become swatches in array order, so a swatch's child index equals its array
        // index.
        TypedArray colors = getResources().obtainTypedArray(R.array.screen_colors);
        for (int i = 0; i < colors.length(); i++) {
            // An entry that does not resolve to a colour becomes white.
            int color = colors.getColor(i, Color.WHITE);
            View colorView = new View(context);
            colorView.setBackgroundColor(color);
            // The tag holds the colour as an Integer. A view made here has no id, so its click
            // always reaches the default branch of onClick.
            colorView.setTag(color);
            colorView.setOnClickListener(this);
            // Square swatches a twelfth of the shorter edge, e.g. 90 by 90 for 1080, with
            // horizontal margins from the shorter edge and vertical ones from the longer.
            LinearLayout.LayoutParams layoutParamsColor = new LinearLayout.LayoutParams(shorterEdge / 12, shorterEdge / 12);
            layoutParamsColor.setMargins(shorterEdge / 64, longerEdge / 128, shorterEdge / 64, longerEdge / 128);
            linearLayoutColors.addView(colorView, layoutParamsColor);
        }
        // The TypedArray goes back to the resources once every colour is read, and must not be
        // touched after this.
        colors.recycle();

        //buttons; the ad consent can only be changed where it was asked for
        int[] buttonIds = {R.id.buttonMorseCode, R.id.buttonShare, R.id.buttonFeedback,
                R.id.buttonPrivacyPolicy, R.id.buttonConsent};
        for (int buttonId : buttonIds) {
            Button button = view.findViewById(buttonId);
            button.setTextSize(shorterEdge / 36);
            button.setTypeface(typefaceRegular);
            button.setOnClickListener(this);
        }
        // Nothing here hides the button, so for other users it keeps the visibility the layout
        // gives it.
        if (Utils.isEeaUser(context)) {
            view.findViewById(R.id.buttonConsent).setVisibility(View.VISIBLE);
        }

        return view;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each case saves the new state at once; there is no save step, and ids outside the four
        // switches are ignored.
        switch (buttonView.getId()) {
            case R.id.switchSound:
                Utils.setSoundEnabled(context, isChecked);
                break;
            case R.id.switchVibration:
                Utils.setVibrationAllowed(context, isChecked);
                break;
            case R.id.switchLightOnAtStart:
                Utils.setLightOnAtStart(context, isChecked);
                break;
            case R.id.switchLightStaysOn:
                Utils.setLightStayingOn(context, isChecked);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Any id matching none of the button cases falls to default, which is the swatch path.
        switch (view.getId()) {
            case R.id.buttonMorseCode:
                ((MainActivity) context).getMorseCodeDialogFragment()
                        .show(getFragmentManager(), "tag: morse_code_dialog_fragment");
                break;
            case R.id.buttonShare:
                Utils.shareAppUrl(context);
                break;
            case R.id.buttonFeedback:
                Utils.sendEmail(context);
                break;
            case R.id.buttonPrivacyPolicy:
                Utils.goToWebView(context, getString(R.string.privacy_policy), Utils.PRIVACY_POLICY_LINK);
                break;
            case R.id.buttonConsent:
                // Only the stored choice is cleared here; the consent test expects a fresh form to
                // show after this click.
                Utils.resetUserConsent(context);
                break;
            default:
                // A screen light colour: saved for the next start and shown at once.
                int color = (Integer) view.getTag();
                Utils.setScreenColor(context, color);
                ((MainActivity) context).getScreenLightView().setScreenPaintColor(color);
                break;
        }
    }
}
