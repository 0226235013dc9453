package com.altaza.torch.controller;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.AsyncTask;

import com.altaza.torch.R;

/**
 * Holds at most one MediaPlayer at a time; starting any sound first releases the previous one.
 */
public class TorchSounds {

    private static MediaPlayer mediaPlayer;

    public static final int SOUND_DOT = 0;
    public static final int SOUND_DASH = 1;
    private static final int SOUND_CLICK_ON = 2;
    private static final int SOUND_CLICK_OFF = 3;
    public static final int SOUND_ERROR = 4;

    // Resources of the sounds provided.
    private static final int[] MEDIA_RESOURCES = {R.raw.dot,
            R.raw.dash,
            R.raw.click_on,
            R.raw.click_off,
            R.raw.computer_error_alert,
    };

    /**
     * Play a specific media file.
     *
     * @param context
     * @param mediaIndex
     */
    public static void playMedia(Context context, int mediaIndex) {
        try {

            // Released before the sound check, so a call with sound disabled still stops whatever
            // is playing.
            releaseMediaPlayer();

            if (!Utils.isSoundEnabled(context)) {
                return;
            }

            // mediaIndex must be one of the SOUND_ constants (0 to 4). Any other value, or a null
            // player from create, ends in the catch below.
            mediaPlayer = MediaPlayer.create(context, MEDIA_RESOURCES[mediaIndex]);
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Play a click sound which reflects the state of the light.
     *
     * @param context
     * @param on
     */
    public static void playSwitchOnMedia(Context context, boolean on) {
        if (on) TorchSounds.playMedia(context, SOUND_CLICK_ON);
        else TorchSounds.playMedia(context, SOUND_CLICK_OFF);
    }

    private static void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        // Cleared so that a second release call does nothing.
        mediaPlayer = null;
    }

    /**
     * Task for releasing all the sounds loaded in memory.
     */
    public static class ReleaseSoundsTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            releaseMediaPlayer();
            return null;
        }
    }
}
