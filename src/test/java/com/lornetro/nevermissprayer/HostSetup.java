package com.lornetro.nevermissprayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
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
        // Without this, idling the main looper would keep drawing frames for animations that never
        // end.
        ShadowChoreographer.setPaused(true);
        // Every data source reports a 1000 ms duration and no preparation delay, so setDataSource
        // on any raw sound succeeds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // AsyncTask work runs on the calling thread, so its result is already posted when execute
        // returns and tests only need to idle the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    public static void setNetwork(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reads as offline. The connected case reports Wi-Fi.
        shadowOf(manager).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true) : null);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Draws a frame first: once a screen is shown, posted results wait behind the next frame. */
    public static void drawAndIdle() {
        // 50 ms is more than one frame period, so the paused choreographer draws at least one
        // frame before posted work runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * A server on this machine that answers every HTTP request with the body; the JVM's proxy
     * settings point the app's HTTP client at it. The requested URIs are added to requests.
     */
    public static HttpServer serveHttp(String body, List<String> requests) throws IOException {
        // Port 0 lets the system choose a free port, which is read back below for the proxy
        // setting.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // This runs on the server's thread, not on the test thread.
            requests.add(exchange.getRequestURI().toString());
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The exact body length is sent before the body is written.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return server;
    }

    public static void stopHttp(HttpServer server) {
        // The proxy settings are cleared so later tests do not route HTTP through a stopped port.
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** The app's alarms by their request code ("Id" extra). */
    public static Map<Integer, ShadowAlarmManager.ScheduledAlarm> alarms(Class<?> receiver) {
        AlarmManager manager = (AlarmManager) context().getSystemService(Context.ALARM_SERVICE);
        Map<Integer, ShadowAlarmManager.ScheduledAlarm> byId = new HashMap<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(manager).getScheduledAlarms()) {
            PendingIntent operation = alarm.operation;
            // Alarms for other receivers are skipped. If two alarms share a request code, the
            // later one replaces the earlier in the map.
            if (shadowOf(operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName())) {
                byId.put(shadowOf(operation).getRequestCode(), alarm);
            }
        }
        return byId;
    }

    /** Activities the system reports as the running tasks' base and top. */
    public static void running(Class<?>... activities) {
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        for (Class<?> activity : activities) {
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            // Each class becomes one task whose base and top are the same activity, in argument
            // order.
            task.baseActivity = task.topActivity = new ComponentName(context(), activity);
            tasks.add(task);
        }
        shadowOf((ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
    }

    /**
     * Gives the device an accelerometer or none, and forgets what the app's ShakeSensor cached
     * for the process (its support answer and its last reading).
     */
    public static Sensor accelerometer(boolean present) throws ReflectiveOperationException {
        // These are static, process-wide caches. They are reset so each test sees only the sensor
        // state it sets.
        Class<?> shakeSensor = Class.forName("com.seldazo.activities.ShakeSensor");
        ReflectionHelpers.setStaticField(shakeSensor, "isSupported", null);
        ReflectionHelpers.setStaticField(shakeSensor, "sensorListener",
                ReflectionHelpers.callConstructor(Class.forName("com.seldazo.activities.MotionDetectListener")));
        if (!present) {
            return null;
        }
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf((SensorManager) context().getSystemService(Context.SENSOR_SERVICE)).addSensor(sensor);
        return sensor;
    }
}
