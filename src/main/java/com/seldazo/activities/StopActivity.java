/*
 * Posts an alarm notification and closes at once without showing anything lasting. onCreate reads
 * the alarm sound setting, the Id extra (1 when absent) and the Title extra. showNotification then
 * builds a notification with that title, the chosen raw sound and a tap action that opens
 * AlarmPop. The notification is posted under the Id extra.
 */
package com.seldazo.activities;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.view.View;

import com.lorvirio.reciever.AlarmPop;
import com.calveto.SettingsPrefs;
import com.lornetro.nevermissprayer.R;

public class StopActivity extends Activity {

    SettingsPrefs settings;
    int soundLevel = 0;
    int alarmId = 1;
    String title = "";
    Context context = this;

    public void showNotification() {

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setSmallIcon(R.drawable.app_icon);
        mBuilder.setContentTitle("Never Miss Prayer");
        mBuilder.setContentText(title);

        mBuilder.setSound(Uri.parse("android.resource://com.lornetro.nevermissprayer/"
                + getResources().getIdentifier("sound" + soundLevel, "raw", getPackageName())));

        Intent resultIntent = new Intent(this, AlarmPop.class);

        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        mBuilder.setContentIntent(resultPendingIntent);

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        mBuilder.setAutoCancel(true);

        // Posting under alarmId means a later notification with the same id replaces this one
        // instead of adding a second.
        mNotificationManager.notify(alarmId, mBuilder.build());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.trigger_stop_layout);

        settings = new SettingsPrefs(context);
        // The setting is 0-based while resource names start at 1.
        soundLevel = settings.getAlarm() + 1;

        alarmId = getIntent().getIntExtra("Id", 1);
        title = getIntent().getStringExtra("Title");

        showNotification();

        this.finish();
    }

    public void openClick(View view) {
        this.finish();
    }
}
