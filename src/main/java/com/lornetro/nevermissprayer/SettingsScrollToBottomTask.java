/*
 * Jumps the settings scroll view so its visible top sits at the latitude selection panel's bottom;
 * a bottom of 1500 gives y = 1500.
 */
package com.lornetro.nevermissprayer;

class SettingsScrollToBottomTask implements Runnable {
    final Settings_Activity activity;

    SettingsScrollToBottomTask(Settings_Activity settings_Activity) {
        this.activity = settings_Activity;
    }

    @Override
    public void run() {
        this.activity.scrollView.scrollTo(0, this.activity.latitudeSelectionPanel.getBottom());
    }
}
