/*
 * Commits the settings screen's choices. On a worker thread it copies each selected value into its
 * saved field and writes all saved values to the store in one setAll call. Then it finishes the
 * activity on the main thread.
 */
package com.lornetro.nevermissprayer;

import android.os.AsyncTask;

class SettingsSaveTask extends AsyncTask {
    final Settings_Activity activity;

    SettingsSaveTask(Settings_Activity settings_Activity) {
        super();
        this.activity = settings_Activity;
    }

    protected String saveSettingsInBackground(String... params) {
        // The saved fields are assigned first because setAll reads from them. savedAlarmSound is
        // passed as it stands, since no selected value is copied into it here.
        this.activity.savedTimeFormat = this.activity.selectedTimeFormat;
        this.activity.savedShakes = this.activity.selectedShakes;
        this.activity.savedTaps = this.activity.selectedTaps;
        this.activity.savedQuestions = this.activity.selectedQuestions;
        this.activity.savedJuristic = this.activity.selectedJuristic;
        this.activity.savedCalculationMethod = this.activity.selectedCalculationMethod;
        this.activity.savedLatitudeAdjustment = this.activity.selectedLatitudeAdjustment;
        this.activity.settingsStore.setAll(this.activity.savedTimeFormat, this.activity.savedAlarmSound, this.activity.savedShakes, this.activity.savedTaps, this.activity.savedQuestions, this.activity.savedJuristic, this.activity.savedCalculationMethod, this.activity.savedLatitudeAdjustment);
        return "";
    }

    protected void onSaveDone(String result) {
        super.onPostExecute(result);
        // finish runs from onPostExecute, so the screen closes only after setAll has returned on
        // the worker thread.
        this.activity.finish();
    }

    @Override
    protected Object doInBackground(Object... params) {
        return saveSettingsInBackground((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onSaveDone((String) result);
    }
}
