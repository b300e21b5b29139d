/*
 * Calls the splash activity's copyDatabase on an AsyncTask worker thread and returns an empty
 * string whether it succeeds or throws. onPostExecute then calls onLoadDone, whose body is empty,
 * so finishing the copy changes nothing on screen.
 */
package com.lornetro.nevermissprayer;

import android.os.AsyncTask;

class SplashLoadTask extends AsyncTask {
    final SplashActivity activity;

    SplashLoadTask(SplashActivity splashActivity) {
        super();
        this.activity = splashActivity;
    }

    protected String loadInBackground(String... params) {
        String result = "";
        try {
            this.activity.copyDatabase();
            return result;
        } catch (Exception e) {
            // Catching Exception here keeps any failure in copyDatabase from ending the worker
            // thread; the result is the same empty string either way.
            e.printStackTrace();
            return result;
        }
    }

    protected void onLoadDone(String result) {
    }

    @Override
    protected Object doInBackground(Object... params) {
        return loadInBackground((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onLoadDone((String) result);
    }
}
