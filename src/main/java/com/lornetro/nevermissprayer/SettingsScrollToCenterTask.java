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
        // Target y is top plus bottom/2; for example, top 300 and bottom 500 give 550.
        this.activity.scrollView.scrollTo(0, this.activity.calculationMethodSelectionPanel.getTop() + (this.activity.calculationMethodSelectionPanel.getBottom() / 2));
    }
}
