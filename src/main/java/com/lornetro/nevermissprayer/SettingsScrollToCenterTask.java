package com.lornetro.nevermissprayer;

/**
 * Scrolls the settings view so that the middle of the calculation method panel is in sight.
 */
class SettingsScrollToCenterTask implements Runnable {
    final Settings_Activity activity;

    SettingsScrollToCenterTask(Settings_Activity settings_Activity) {
        this.activity = settings_Activity;
    }

    @Override
    public void run() {
        // Target y is the panel's middle; for example, top 300 and bottom 500 give 400.
        this.activity.scrollView.scrollTo(0, (this.activity.calculationMethodSelectionPanel.getTop() + this.activity.calculationMethodSelectionPanel.getBottom()) / 2);
    }
}
