/*
 * Resets the stored settings to defaults on an AsyncTask worker thread, then finishes the settings
 * screen from onPostExecute on the main thread. The raw Object overrides cast the params to
 * String[] and the result to String before calling the typed helpers.
 */
package com.lornetro.nevermissprayer;

import android.os.AsyncTask;

class SettingsClearDataTask extends AsyncTask {
    final Settings_Activity activity;

    SettingsClearDataTask(Settings_Activity settings_Activity) {
        super();
        this.activity = settings_Activity;
    }

    protected String clearSettingsInBackground(String... params) {
        this.activity.settingsStore.resetDefaults();
        // The empty string carries no data; it only satisfies the String result that onClearDone
        // casts and receives.
        return "";
    }

    protected void onClearDone(String result) {
        super.onPostExecute(result);
        this.activity.finish();
    }

    @Override
    protected Object doInBackground(Object... params) {
        return clearSettingsInBackground((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onClearDone((String) result);
    }
}
