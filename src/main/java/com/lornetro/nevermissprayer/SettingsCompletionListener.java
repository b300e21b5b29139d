/*
 * Acts as the media player's completion callback for the settings screen; its body is empty, so
 * the end of playback causes no action here.
 */
package com.lornetro.nevermissprayer;

import android.media.MediaPlayer;

class SettingsCompletionListener implements MediaPlayer.OnCompletionListener {
    final Settings_Activity activity;

    SettingsCompletionListener(Settings_Activity settings_Activity) {
        this.activity = settings_Activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
    }
}
