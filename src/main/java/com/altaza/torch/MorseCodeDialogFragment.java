/*
 * Lets the user type text, shows it as Morse code and plays it back by flashing the host
 * MainActivity's light, playing a dot or dash sound and enlarging the current symbol on screen.
 * Typed text is checked against a character map built from asset files, translated into a string
 * of '.', '-', '|' (between characters) and '~' (for each unmapped character such as whitespace),
 * and shown with '|' and '~' turned into a space and a tab. Playback schedules java.util.Timer
 * tasks for every symbol up front, and each task posts its light, sound and highlight work to the
 * UI thread. The playing, looping and currentIndex fields are shared between the buttons, the seek
 * bar and the timer tasks, so changing speed or loop mode mid-playback restarts the schedule from
 * the last highlighted symbol.
 */
package com.altaza.torch;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;
import com.altaza.torch.controller.TorchSounds;
import com.altaza.torch.controller.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The host must be a MainActivity, because context is cast to it for the light, the snackbar and
 * runOnUiThread, and onAttach must run before any of these.
 */
public class MorseCodeDialogFragment extends DialogFragment implements View.OnClickListener {

    private Context context;

    private EditText editTextInput;
    private TextView textViewMorseContent;
    private SeekBar seekBarSpeed;
    private ImageView imageViewLoop;
    private ImageView imageViewPlayStop;
    private Snackbar snackbar;
    private boolean looping = false;
    private boolean playing = false;
    /**
     * Keys are one-character uppercase strings; values are the symbol sequences read from the
     * asset files.
     */
    private HashMap<String, String> charactersToMorseCode;
    /**
     * Index into the Morse string of the last highlighted symbol, so a restart caused by a speed
     * or loop change resumes there instead of at the start.
     */
    private int currentIndex = 0;
    /**
     * Last input that contained only mappable characters, used to roll the field back when an edit
     * is rejected.
     */
    private String currentInput;
    private Typeface typefaceRegular;

    private int lightColor;
    private int accentColor;
    private String playedText = "";
    /**
     * Holds every Timer of the current schedule; null when nothing is scheduled.
     */
    private ArrayList<Timer> morseCodeTimers;

    public MorseCodeDialogFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sizes below come from the shorter and the longer screen edge. With a shorter edge of
        // 1080 the scroll view is at least 810 px wide, and the title text size is 45.
        Utils.maintainSystemUiVisibility(this);
        // The map must exist before the saved input is translated below and before the text
        // watcher can fire.
        map();

        int shorterEdge = Utils.getShorterEdgeLength(getActivity());
        int longerEdge = Utils.getLongerEdgeLength(getActivity());
        //fragment container
        View view = inflater.inflate(R.layout.dialog_fragment_morse_code, container, false);
        ScrollView scrollView = view.findViewById(R.id.scrollViewMorseCodeContainer);
        scrollView.setMinimumWidth(shorterEdge * 3 / 4);

        //inner container
        LinearLayout linearLayoutContent = view.findViewById(R.id.linearLayoutMorseCodeContent);
        linearLayoutContent.setPadding(shorterEdge / 16, shorterEdge / 32, shorterEdge / 16, shorterEdge / 32);
        TextView textViewTitle = view.findViewById(R.id.textViewMorseCodeTitle);
        textViewTitle.setTextSize(shorterEdge / 24);
        textViewTitle.setText("  " + textViewTitle.getText() + "  ");
        textViewTitle.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/MrDafoe-Regular.ttf"));
        textViewTitle.setPadding(shorterEdge / 64, shorterEdge / 64, shorterEdge / 64, shorterEdge / 64);
        LinearLayout.LayoutParams layoutParamsTitle = (LinearLayout.LayoutParams) textViewTitle.getLayoutParams();
        // With a longer edge of 2340 these margins are 18 px, and the rows sized by longerEdge / 14
        // are 167 px high.
        layoutParamsTitle.topMargin = longerEdge / 128;
        layoutParamsTitle.bottomMargin = longerEdge / 128;
        textViewTitle.setLayoutParams(layoutParamsTitle);

        //edit text to type user's text
        LinearLayout linearLayoutText = view.findViewById(R.id.linearLayoutMorseCodeText);
        LinearLayout.LayoutParams layoutParamsText = (LinearLayout.LayoutParams) linearLayoutText.getLayoutParams();
        layoutParamsText.topMargin = longerEdge / 128;
        layoutParamsText.bottomMargin = longerEdge / 128;
        layoutParamsText.height = longerEdge / 14;
        linearLayoutText.setLayoutParams(layoutParamsText);
        TextView textViewText = view.findViewById(R.id.textViewText);
        typefaceRegular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/JosefinSans-Regular.ttf");
        textViewText.setTextSize(shorterEdge / 36);
        textViewText.setTypeface(typefaceRegular);

        editTextInput = view.findViewById(R.id.editTextText);
        editTextInput.setTextSize(shorterEdge / 36);
        editTextInput.setTypeface(typefaceRegular);
        // Restores the text that play() saved, so the dialog reopens with the last played message.
        currentInput = Utils.getSavedMorseCodeInput(getActivity());
        editTextInput.setText(currentInput);
        editTextInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // Rejected characters are collected and shown in the toast; whitespace is never
                // rejected, because translation turns it into a word gap.
                String illegalCharacters = getIllegalCharacters(text);
                if (illegalCharacters.isEmpty()) {
                    textViewMorseContent.setText(replaceWithWhiteSpace(translateToMorseCode(text)));
                    // The case of the input is kept as typed; translation uppercases it itself.
                    currentInput = text;
                } else {
                    Toast.makeText(getActivity(), illegalCharacters +
                            getString(R.string.morse_code_input_error), Toast.LENGTH_LONG).show();
                    TorchSounds.playMedia(context, TorchSounds.SOUND_ERROR);
                    // Setting the text fires this watcher again with the earlier valid text, which
                    // passes the check and redraws the Morse line, so the field never keeps an
                    // unmappable character.
                    editTextInput.setText(currentInput);
                }
            }
        });

        //seek bar (playback speed)
        LinearLayout linearLayoutSpeed = view.findViewById(R.id.linearLayoutMorseCodeSpeed);
        LinearLayout.LayoutParams layoutParamsSpeed = (LinearLayout.LayoutParams) linearLayoutSpeed.getLayoutParams();
        layoutParamsSpeed.topMargin = longerEdge / 128;
        layoutParamsSpeed.bottomMargin = longerEdge / 128;
        layoutParamsSpeed.height = longerEdge / 14;
        linearLayoutSpeed.setLayoutParams(layoutParamsSpeed);
        TextView textViewSpeed = view.findViewById(R.id.textViewSpeed);
        textViewSpeed.setTextSize(shorterEdge / 36);
        textViewSpeed.setTypeface(typefaceRegular);

        seekBarSpeed = view.findViewById(R.id.seekBarSpeed);
        seekBarSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Moving the slider while playing reschedules from currentIndex with the new
                // progress, so the speed takes effect without restarting the message.
                if (playing) {
                    play();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        //text
        textViewMorseContent = view.findViewById(R.id.textViewCode);
        textViewMorseContent.setTextSize(shorterEdge / 36);
        textViewMorseContent.setText(replaceWithWhiteSpace(translateToMorseCode(currentInput.toUpperCase())));
        Typeface typefaceBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/JosefinSans-Bold.ttf");
        textViewMorseContent.setTypeface(typefaceBold);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textViewMorseContent.getLayoutParams();
        layoutParams.topMargin = longerEdge / 512;
        layoutParams.bottomMargin = longerEdge / 512;
        textViewMorseContent.setLayoutParams(layoutParams);

        //loop and play buttons
        LinearLayout linearLayoutControls = view.findViewById(R.id.linearLayoutControls);
        LinearLayout.LayoutParams layoutParamsControls = (LinearLayout.LayoutParams) linearLayoutControls.getLayoutParams();
        layoutParamsControls.topMargin = longerEdge / 128;
        layoutParamsControls.bottomMargin = longerEdge / 128;
        linearLayoutControls.setLayoutParams(layoutParamsControls);

        int sideSize = shorterEdge / 6;
        int padding = shorterEdge / 48;

        imageViewLoop = view.findViewById(R.id.imageViewLoop);
        imageViewLoop.setOnClickListener(this);
        imageViewLoop.getLayoutParams().width = sideSize;
        imageViewLoop.getLayoutParams().height = sideSize;
        imageViewLoop.setPadding(padding, padding, padding, padding);
        imageViewPlayStop = view.findViewById(R.id.imageViewPlayStop);
        imageViewPlayStop.setOnClickListener(this);
        imageViewPlayStop.getLayoutParams().width = sideSize;
        imageViewPlayStop.getLayoutParams().height = sideSize;
        imageViewPlayStop.setPadding(padding, padding, padding, padding);
        lightColor = getActivity().getColor(R.color.colorLight);
        accentColor = getActivity().getColor(R.color.colorAccent);
        // Both image setters run once here to match the default state, which also shows the
        // loop-mode toast whenever the dialog opens.
        setLoopingImage(looping);
        setPlayingImage(playing);

        return view;
    }

    /**
     * The input is uppercased first so lowercase letters match the uppercase keys; for "a#b#" it
     * returns "##", with repeats kept.
     */
    private String getIllegalCharacters(String input) {
        String illegalCharacters = "";
        String s = input.toUpperCase();
        for (int i = 0; i < s.length(); i++) {
            char current = s.charAt(i);
            String curChar = current + "";
            if (Character.isWhitespace(current)) continue;
            if (!charactersToMorseCode.keySet().contains(curChar)) illegalCharacters += current;
        }
        return illegalCharacters;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageViewLoop:
                setLooping(!looping);
                break;
            case R.id.imageViewPlayStop:
                // Only a fully empty field is refused; whitespace-only input passes and translates
                // to gaps alone.
                if (editTextInput.getText().toString().isEmpty()) {
                    Toast.makeText(getActivity(), getString(R.string.morse_code_input_error_empty),
                            Toast.LENGTH_LONG).show();
                    return;
                }
                // Playback started or stopped by the button always starts from the first symbol,
                // unlike restarts from the seek bar or loop toggle.
                currentIndex = 0;
                setPlaying(!playing);
                break;
        }
    }

    public boolean isLooping() {
        return looping;
    }

    /**
     * Toggling while playing reschedules from currentIndex so the new loop flag reaches the final
     * TurnOffEnd task.
     */
    public void setLooping(boolean looping) {
        this.looping = looping;
        setLoopingImage(looping);
        if (playing) {
            play();
        }
    }

    public void setLoopingImage(boolean looping) {
        String s;
        int image;
        if (looping) {
            s = getString(R.string.repeat);
            image = R.drawable.drawable_src_repeat_white;
        } else {
            s = getString(R.string.play_once);
            image = R.drawable.drawable_src_trending_white;
        }
        // A short toast names the new mode every time this runs, including the initial call from
        // onCreateView.
        Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
        imageViewLoop.setImageResource(image);
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
        if (playing) {
            play();
        } else {
            stop();
        }
        setPlayingImage(playing);
    }

    private void setPlayingImage(boolean playing) {
        int image;
        if (playing) {
            image = R.drawable.drawable_src_stop_white;
        } else {
            image = R.drawable.drawable_src_play_white;
        }
        imageViewPlayStop.setImageResource(image);
    }

    /**
     * Cancels the pending schedule, unlocks the input, redraws the Morse line without a highlight,
     * turns the light back on if the user had switched it on, and dismisses both this fragment's
     * snackbar and the activity's.
     */
    private void stop() {
        cancelMorseCodeTimers();
        editTextInput.setEnabled(true);
        String textInput = editTextInput.getText().toString();
        String morseCodeText = translateToMorseCode(textInput);
        textViewMorseContent.setText(replaceWithWhiteSpace(morseCodeText));
        if (((MainActivity) context).isUserSwitchedOnFlashlight()) {
            ((MainActivity) context).turnOnLight(true);
        }
        if (snackbar != null) {
            snackbar.dismiss();
        }
        Snackbar snackbarFromActivity = ((MainActivity) context).getSnackbarFromActivity();
        if (snackbarFromActivity != null && snackbarFromActivity.isShown()) {
            snackbarFromActivity.dismiss();
        }
    }

    private void play() {
        String text = editTextInput.getText().toString();
        // The input is locked during playback so the scheduled indices keep matching the displayed
        // Morse string.
        editTextInput.setEnabled(false);
        Utils.setSavedMorseCodeInput(context, text);
        String morseCodeText = translateToMorseCode(text);
        textViewMorseContent.setText(replaceWithWhiteSpace(morseCodeText));
        playMorseCode(text, morseCodeText, currentIndex, seekBarSpeed.getProgress(), looping);
    }

    /**
     * Because replaceWithWhiteSpace maps one character to one character, an index into the raw
     * Morse string addresses the same position in the displayed text; index must be below its
     * length for setSpan. The chosen symbol is drawn at double size, in the accent color while lit
     * and in the light color once off.
     */
    public void highlightMorseCodeIndex(String morseCodeText, int index, boolean flashOn) {
        // Every highlight from the timer tasks updates the resume point used by play().
        currentIndex = index;
        SpannableString spannableString = new SpannableString(replaceWithWhiteSpace(morseCodeText));
        if (flashOn) {
            spannableString.setSpan(new RelativeSizeSpan(2f), index, index + 1, 0);
            spannableString.setSpan(new ForegroundColorSpan(accentColor), index, index + 1, 0);
            textViewMorseContent.setText(spannableString);
        } else {
            spannableString.setSpan(new RelativeSizeSpan(2f), index, index + 1, 0);
            spannableString.setSpan(new ForegroundColorSpan(lightColor), index, index + 1, 0);
            textViewMorseContent.setText(spannableString);
        }
    }

    /**
     * Output has the same length as the input, which keeps highlight indices aligned: ".-|-~."
     * becomes ".- -\t.".
     */
    private String replaceWithWhiteSpace(String morseCode) {
        String temp = "";
        for (int i = 0; i < morseCode.length(); i++) {
            char c = morseCode.charAt(i);
            switch (c) {
                case '|':
                    temp += " ";
                    break;
                case '~':
                    temp += "\t";
                    break;
                default:
                    temp += c;
                    break;
            }
        }
        return temp;
    }

    /**
     * The letters file must have at least 26 lines, read in order for A to Z, and the numbers file
     * at least 10 lines, for 0 to 9; otherwise ArrayList.get throws.
     */
    private void map() {
        charactersToMorseCode = new HashMap<>();

        ArrayList<String> letterLines = Utils.getLinesFromAssetsFile(getActivity(), "morse_code/morse_code_letters.txt");
        ArrayList<String> numberLines = Utils.getLinesFromAssetsFile(getActivity(), "morse_code/morse_code_numbers.txt");
        ArrayList<String> characterLines = Utils.getLinesFromAssetsFile(getActivity(), "morse_code/morse_code_characters.txt");

        int k = 0;
        for (char i = 'A'; i <= 'Z'; i++, k++) {
            charactersToMorseCode.put(i + "", letterLines.get(k));
        }
        for (int i = 0; i < 10; i++) {
            charactersToMorseCode.put(Integer.toString(i), numberLines.get(i));
        }
        // Each line of the characters file is its key character followed directly by its code, so
        // an empty line would make charAt(0) throw; a later line with the same first character
        // replaces the earlier entry, including letters or digits.
        for (int i = 0; i < characterLines.size(); i++) {
            String s = characterLines.get(i);
            charactersToMorseCode.put(s.charAt(0) + "", s.substring(1));
        }
    }

    /**
     * Writing a and b for the codes of A and B: "AB" gives "a|b", "A B" gives "a~b" with no '|'
     * after the '~', and " A" gives "~a".
     */
    private String translateToMorseCode(String textInput) {
        String morseCode = "";
        String strUp = textInput.toUpperCase();
        for (int i = 0; i < strUp.length(); i++) {
            String curChar = strUp.charAt(i) + "";

            // A '|' separator goes only before a mapped character, only when something precedes
            // it, and never right after a '~'; so '|' never ends the string, while '~' can.
            if (i > 0 && charactersToMorseCode.containsKey(curChar)) {
                if (!morseCode.isEmpty()) {
                    if (morseCode.charAt(morseCode.length() - 1) != '~') {
                        morseCode += "|";
                    }
                }
            }
            if (charactersToMorseCode.containsKey(curChar)) {
                morseCode += charactersToMorseCode.get(curChar);
            } else {
                morseCode += "~";
            }

        }
        return morseCode;
    }

    /**
     * Schedules the whole sequence from index on at once. plainText is used only for the snackbar
     * and the getter. morseCodeText holds the symbols to play.
     */
    public void playMorseCode(String plainText, final String morseCodeText, int index, int speed, final boolean looping) {
        this.playedText = plainText;
        cancelMorseCodeTimers();

        ((MainActivity) context).turnOnLight(false);

        morseCodeTimers = new ArrayList<>();

        long maxTime = 1000;
        long speedErrorBuffer = speed * 10;
        // At progress 0 the unit is (1000 - 0 + 50) / 2 = 525 ms; at progress 50 it is (1000 - 500
        // + 50) / 2 = 275 ms; at progress 100 it is 25 ms.
        long unit = (maxTime - speedErrorBuffer + 50) / 2;
        long dotTime = unit;
        long dashTime = dotTime * 3;
        long gapTime = dotTime * 7;
        long totalTime = 0;
        // Tracing ".-" at progress 50 (unit 275): the '.' turns on at 275 and off at 550, the '-'
        // turns on at 825 and off at 1650, and TurnOffEnd also fires at 1650.
        for (int i = index; i < morseCodeText.length(); i++) {
            char c = morseCodeText.charAt(i);
            switch (c) {
                // Each dot or dash first adds one dark unit before it lights, so a '|' plus that
                // unit leaves four units of darkness between characters, and a '~' plus that unit
                // leaves eight.
                case '.':
                    totalTime += unit;
                    break;
                case '-':
                    totalTime += unit;
                    break;
                case '|':
                    totalTime += dashTime;
                    break;
                case '~':
                    totalTime += gapTime;
                    break;
            }
            // Each java.util.Timer runs its own thread, so a message starts two threads per dot or
            // dash, and one for a last gap. All are kept in morseCodeTimers so stop or a restart
            // can cancel them.
            Timer on = (c == '.' || c == '-') ? new Timer() : null;
            Timer off = (c == '.' || c == '-' || i == morseCodeText.length() - 1) ? new Timer() : null;
            if (c == '.' || c == '-') {
                // The symbol's own length is added after the gap, so the on task fires at the
                // start of the symbol and the off task at its end.
                totalTime += (c == '.') ? dotTime : dashTime;
                on.schedule(new TurnOn(morseCodeText, i), totalTime - ((c == '.') ? dotTime : dashTime));
                off.schedule(new TurnOff(morseCodeText, i), totalTime);
                morseCodeTimers.add(on);
                morseCodeTimers.add(off);
            }

            // When the last symbol is a dot or dash, off is the Timer already holding its TurnOff,
            // so TurnOffEnd runs on that same Timer at the same time, and the Timer is added to
            // the list a second time, which cancelling tolerates.
            if (i == morseCodeText.length() - 1) {
                off.schedule(new TurnOffEnd(i, plainText, morseCodeText, speed, looping), totalTime);
                morseCodeTimers.add(off);
            }
        }
        // The snackbar is made again on every call, including each loop restart, and replaces the
        // previous one in the snackbar field.
        showSnackBarFromFragment(plainText);
    }

    /**
     * Runs on a Timer thread, so the light, highlight and sound are posted to the UI thread, where
     * views may be touched.
     */
    private class TurnOn extends TimerTask {
        private final String morseText;
        private final int index;

        public TurnOn(String morseText, int index) {
            this.morseText = morseText;
            this.index = index;
        }

        @Override
        public void run() {
            ((MainActivity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((MainActivity) context).turnOnLight(true);
                    highlightMorseCodeIndex(morseText, index, true);
                    switch (morseText.charAt(index)) {
                        case '.':
                            TorchSounds.playMedia(context, TorchSounds.SOUND_DOT);
                            break;
                        case '-':
                            TorchSounds.playMedia(context, TorchSounds.SOUND_DASH);
                            break;
                    }
                }
            });
        }
    }

    /**
     * Ends one symbol: light off and highlight switched to the light color, on the UI thread like
     * TurnOn.
     */
    private class TurnOff extends TimerTask {
        private final String morseText;
        private final int index;

        public TurnOff(String morseText, int index) {
            this.morseText = morseText;
            this.index = index;
        }

        @Override
        public void run() {
            ((MainActivity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((MainActivity) context).turnOnLight(false);
                    highlightMorseCodeIndex(morseText, index, false);
                }
            });
        }
    }

    /**
     * Scheduled only for the last index, so the check in run always holds; it either starts the
     * whole message again from index 0 with a fresh set of timers or ends playback through
     * setPlaying(false), which also resets the button image.
     */
    private class TurnOffEnd extends TimerTask {
        /**
         * Shadows the fragment's currentIndex; this one is fixed to the last index of the Morse
         * string.
         */
        private final int currentIndex;
        private final String originalText;
        private final String morseCodeText;
        private final int speed;
        private final boolean loop;

        public TurnOffEnd(int currentIndex, String originalText, String morseCodeText, int speed, boolean loop) {
            this.currentIndex = currentIndex;
            this.originalText = originalText;
            this.morseCodeText = morseCodeText;
            this.speed = speed;
            this.loop = loop;
        }

        @Override
        public void run() {
            ((MainActivity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((MainActivity) context).turnOnLight(false);
                    highlightMorseCodeIndex(morseCodeText, currentIndex, false);

                    if (currentIndex == morseCodeText.length() - 1) {
                        if (loop) {
                            playMorseCode(originalText, morseCodeText, 0, speed, loop);
                        } else {
                            setPlaying(false);
                        }
                    }
                }
            });
        }
    }

    /**
     * The indefinite snackbar names the played text and offers a stop action that ends playback
     * through setPlaying(false) before dismissing itself.
     */
    private void showSnackBarFromFragment(String plainText) {
        try {
            snackbar = Snackbar.make(((MainActivity) context).findViewById(R.id.relativeLayoutContainer),
                    getString(R.string.snackbar_notif) + plainText + "'", Snackbar.LENGTH_INDEFINITE).setAction(getString(R.string.stop),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            setPlaying(false);
                            snackbar.dismiss();
                        }
                    });
            View snackbarView = snackbar.getView();

            // The action and message views are looked up by the Material library's own ids to give
            // them the dialog's regular typeface.
            Button actionButton = snackbarView.findViewById(R.id.snackbar_action);
            actionButton.setTypeface(typefaceRegular);
            TextView snackBarTextView = snackbarView.findViewById(R.id.snackbar_text);
            snackBarTextView.setTypeface(typefaceRegular);

            snackbar.show();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Timer.cancel drops every task not yet started, so stop and each reschedule leave no stale
     * flashes pending; the list is then cleared so a second call does nothing.
     */
    public void cancelMorseCodeTimers() {
        if (morseCodeTimers != null) {
            for (Timer timer : morseCodeTimers) {
                timer.cancel();
            }
        }
        morseCodeTimers = null;
    }

    /**
     * Returns the plain text last passed to playMorseCode, which stays set after playback stops.
     */
    public String getPlayedText() {
        return playedText;
    }

}
