/*
 * Restarts the shake activity's timeout when playback completes, but only while the activity is
 * active and shakeCount is below targetCount.
 */
package com.seldazo.activities;

import android.media.MediaPlayer;

class ShakeCompletionListener implements MediaPlayer.OnCompletionListener {
    final ShakeActivity activity;

    ShakeCompletionListener(ShakeActivity shakeActivity) {
        activity = shakeActivity;
    }

    public void onCompletion(MediaPlayer mediaPlayer) {
        if (activity.shakeCount < activity.targetCount && activity.active)
            activity.runTimeout();
    }
}
