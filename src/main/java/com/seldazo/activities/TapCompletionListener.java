/*
 * Restarts the tap activity's timeout when playback completes, but only while the activity is
 * active and tapCount is below targetCount.
 */
package com.seldazo.activities;

import android.media.MediaPlayer;

class TapCompletionListener implements MediaPlayer.OnCompletionListener {
    final TapActivity activity;

    TapCompletionListener(TapActivity tapActivity) {
        activity = tapActivity;
    }

    public void onCompletion(MediaPlayer mediaPlayer) {
        if (activity.tapCount < activity.targetCount && activity.active)
            activity.runTimeout();
    }
}
