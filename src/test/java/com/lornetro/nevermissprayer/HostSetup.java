package com.lornetro.nevermissprayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.HashMap;
import java.util.Map;

/** Host set-up that the app's tests share: what Robolectric must be told, not app code. */
public final class HostSetup {
    private HostSetup() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Media the host knows, AsyncTasks run in place, and frames drawn only as the clock moves
     * (the main screen's animations repeat forever).
     */
    public static void prepare() {
        ShadowChoreographer.setPaused(true);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    public static void setNetwork(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true) : null);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app's alarms by their request code ("Id" extra). */
    public static Map<Integer, ShadowAlarmManager.ScheduledAlarm> alarms(Class<?> receiver) {
        AlarmManager manager = (AlarmManager) context().getSystemService(Context.ALARM_SERVICE);
        Map<Integer, ShadowAlarmManager.ScheduledAlarm> byId = new HashMap<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(manager).getScheduledAlarms()) {
            PendingIntent operation = alarm.operation;
            if (shadowOf(operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName())) {
                byId.put(shadowOf(operation).getRequestCode(), alarm);
            }
        }
        return byId;
    }
}
