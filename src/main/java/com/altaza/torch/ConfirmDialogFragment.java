/*
 * Shows a prompt asking the user to rate or review, sized from the screen's shorter edge, and
 * reports events back to the hosting activity. The activity must implement the listener interface;
 * onAttach casts it and loads two typefaces from assets. onCreateView first prepares the dialog
 * window so the activity's system UI flags carry over, then inflates the layout and scales padding
 * and text to the shorter edge. The confirm button reports the dialog type, every click dismisses,
 * and show and dismiss are both relayed to the listener.
 */
package com.altaza.torch;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.altaza.torch.controller.Utils;

import java.util.Random;

public class ConfirmDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Host activity cast in onAttach; onClick, the show listener and onDismiss all call it, so it
     * must be set before the dialog is shown.
     */
    private ConfirmDialogFragmentListener mListener;
    private Button buttonConfirm, buttonCancel;
    private TextView textViewCaution;
    private int type;
    private Typeface typefaceRegular, typefaceBold;
    private ViewGroup rootContainer;

    /**
     * onConfirm fires only from the confirm button, onShowConfirmDialog from the dialog's show
     * listener, and onDismissConfirmDialog from onDismiss.
     */
    interface ConfirmDialogFragmentListener {
        void onConfirm(int type);
        void onShowConfirmDialog();
        void onDismissConfirmDialog();
    }

    /**
     * Both onAttach overloads set the same three fields, so whichever one the platform calls
     * leaves identical state.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            this.mListener = (ConfirmDialogFragmentListener) context;
            this.typefaceRegular = Typeface.createFromAsset(context.getAssets(), "fonts/JosefinSans-Regular.ttf");
            this.typefaceBold = Typeface.createFromAsset(context.getAssets(), "fonts/JosefinSans-Bold.ttf");
        } catch (final ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement ConfirmDialogFragmentListener");
        }
    }


    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);

        try {
            this.mListener = (ConfirmDialogFragmentListener) activity;
            this.typefaceRegular = Typeface.createFromAsset(activity.getAssets(), "fonts/JosefinSans-Regular.ttf");
            this.typefaceBold = Typeface.createFromAsset(activity.getAssets(), "fonts/JosefinSans-Bold.ttf");
        } catch (final ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ConfirmDialogFragmentListener");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Runs before inflation; if the dialog or its window is null, the NullPointerException is
        // caught and printed and the window keeps its defaults.
        maintainSystemUiVisibility(this);
        final int shorterEdgeLength = Utils.getShorterEdgeLength(getActivity());
        Utils.getLongerEdgeLength(getActivity());

        final View view = inflater.inflate(R.layout.dialog_fragment_confirm, container, false);

        this.buttonConfirm = view.findViewById(R.id.buttonConfirm);
        // Falls back to DIALOG_RATE_N_REVIEW when the argument is absent.
        this.type = getArguments().getInt("dialog_type", Utils.DIALOG_RATE_N_REVIEW);

        String caution = getString(R.string.prompt_rate_game);
        String confirmLabel = getString(R.string.action_rate);
        String cancelLabel = getString(R.string.action_later);

        // This is rate action
        if (this.type == Utils.DIALOG_RATE_N_REVIEW) {
            caution = getString(R.string.prompt_rate_game);
            // The confirm label is picked at random on each creation, showing "rate" or "review"
            // with equal chance.
            boolean isRate = new Random().nextBoolean();
            confirmLabel = isRate ? getString(R.string.action_rate) : getString(R.string.action_review);
            cancelLabel = getString(R.string.action_later);
        }

        this.rootContainer = view.findViewById(R.id.llConfirmDialogFragment);
        // Example with a 1080 px shorter edge: minimum width 720, padding 1080/32 = 33 after
        // integer division, text size 1080/36 = 30, button padding 1080/64 = 16.
        this.rootContainer.setMinimumWidth(2 * shorterEdgeLength / 3);
        this.rootContainer.setPadding(shorterEdgeLength / 32, shorterEdgeLength / 32, shorterEdgeLength / 32, shorterEdgeLength / 32);

        this.textViewCaution = view.findViewById(R.id.textViewCaution);
        this.textViewCaution.setTypeface(this.typefaceRegular);
        this.textViewCaution.setText(caution);
        this.textViewCaution.setTextSize(shorterEdgeLength / 36);

        this.buttonCancel = view.findViewById(R.id.buttonCancel);
        this.buttonCancel.setOnClickListener(this);
        this.buttonCancel.setTypeface(this.typefaceRegular);
        this.buttonCancel.setText(cancelLabel);
        this.buttonCancel.setTextSize(shorterEdgeLength / 36);
        this.buttonCancel.setPadding(shorterEdgeLength / 64, shorterEdgeLength / 64, shorterEdgeLength / 64, shorterEdgeLength / 64);

        this.buttonConfirm.setOnClickListener(this);
        this.buttonConfirm.setTypeface(this.typefaceRegular);
        this.buttonConfirm.setText(confirmLabel);
        this.buttonConfirm.setTextSize(shorterEdgeLength / 36);
        this.buttonConfirm.setPadding(shorterEdgeLength / 64, shorterEdgeLength / 64, shorterEdgeLength / 64, shorterEdgeLength / 64);

        return view;
    }


    @Override
    public void onClick(View v) {
        // Only the confirm id is handled; the cancel button falls through to the dismiss below.
        switch (v.getId()) {
            case R.id.buttonConfirm:
                // Reads the argument again with the same default, so it always matches the type
                // field.
                this.mListener.onConfirm(getArguments().getInt("dialog_type", Utils.DIALOG_RATE_N_REVIEW));
                break;
        }

        dismiss();
    }


    private void maintainSystemUiVisibility(final DialogFragment dialogFragment) {
        try {
            final Dialog dialog = dialogFragment.getDialog();
            // Makes the window background transparent so only the inflated layout is drawn.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Keeping the window unfocusable while it is shown stops the dialog from resetting the
            // activity's system UI visibility.
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

            // Copies the activity's current system UI flags onto the dialog's decor view so
            // showing it does not change them.
            dialog.getWindow().getDecorView().setSystemUiVisibility(dialogFragment.getActivity().getWindow().getDecorView().getSystemUiVisibility());
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                public void onShow(final DialogInterface dialog) {

                    try {
                        mListener.onShowConfirmDialog();

                        // Once shown, focus is restored so the buttons can take input;
                        // updateViewLayout pushes the changed attributes to the window already
                        // added to the window manager.
                        dialogFragment.getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                        ((WindowManager) dialogFragment.getActivity().getSystemService(Context.WINDOW_SERVICE)).updateViewLayout(dialogFragment.getDialog().getWindow().getDecorView(), dialogFragment.getDialog().getWindow().getAttributes());
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }

                }
            });

        } catch (final NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
        // The listener is notified after the base dismissal has run.
        this.mListener.onDismissConfirmDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
