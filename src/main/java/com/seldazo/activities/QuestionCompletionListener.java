/*
 * Restarts the question activity's timeout when media playback completes, but only while the
 * activity is active and correctCount is below targetCount.
 */
package com.seldazo.activities;

import android.media.MediaPlayer;

class QuestionCompletionListener implements MediaPlayer.OnCompletionListener {
    final QuestionActivity activity;

    QuestionCompletionListener(QuestionActivity questionActivity) {
        activity = questionActivity;
    }

    public void onCompletion(MediaPlayer mediaPlayer) {
        if (activity.correctCount < activity.targetCount && activity.active)
            activity.runTimeout();
    }
}
