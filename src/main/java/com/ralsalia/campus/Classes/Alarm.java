/*
 * Posts a study-review notification each time its broadcast arrives, and schedules or cancels that
 * broadcast through AlarmManager. setAlarm registers a repeating, device-waking alarm aimed back
 * at this same receiver, so every firing runs onReceive. onReceive reads the title and question
 * count from the app's shared preferences and puts them into the notification. Tapping the
 * notification opens ExamenActivity with a random exam of that many questions. cancelAlarm
 * rebuilds a PendingIntent equal to the one setAlarm registered, because AlarmManager matches on
 * that equality.
 */
package com.ralsalia.campus.Classes;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;

import com.ralsalia.campus.Activities.ExamenActivity;
import com.ralsalia.campus.R;

public class Alarm extends BroadcastReceiver {

    /**
     * Reassigned by each setAlarm and cancelAlarm call and used only within that call.
     */
    private Intent i;
    private SharedPreferences prefs;

    @Override
    public void onReceive(Context context, Intent intent) {

        // Preferences are read again on every broadcast, so changes apply to the next notification
        // without rescheduling.
        prefs = context.getSharedPreferences(
                "com.ralsalia.campus", Context.MODE_PRIVATE);

        String notiTxt = "Es tiempo de estudiar";
        // A missing or empty stored title keeps the default text.
        if (!"".equals(prefs.getString("notiTitle", "")))
            notiTxt = prefs.getString("notiTitle", "");

        int num = 1;
        // A missing or zero count falls back to one question; a stored 5 gives a five-question
        // exam.
        if (prefs.getInt("notiNumPreg", 0) != 0)
            num = prefs.getInt("notiNumPreg", 0);

        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");
        // Keeps the CPU awake while the notification is built and posted; released once notify
        // returns.
        wl.acquire();

        Bundle bundle = new Bundle();
        bundle.putString("tipoExamen", "random");
        bundle.putInt("numPreg", num);

        Intent examenIntent = new Intent(context, ExamenActivity.class);
        examenIntent.putExtras(bundle);

        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with request code
        // 0, so the latest question count is used.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, examenIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder b = new NotificationCompat.Builder(context);
        // Each setDefaults call overwrites the flags, so the later one (sound and lights) replaces
        // DEFAULT_ALL.
        b.setAutoCancel(true)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setSmallIcon(R.drawable.oferta_icon)
                .setColor(0x5760AC)
                .setTicker("Guía de Carreras")
                .setContentTitle(notiTxt)
                .setContentText("Toca para abrir el repaso.")
                .setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_LIGHTS)
                .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                .setLights(Color.BLUE, 3000, 3000)
                .setContentIntent(contentIntent)
                .setContentInfo("Info");

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 1 makes each firing replace the previous notification instead of adding
        // another.
        notificationManager.notify(1, b.build());

        wl.release();

    }

    public void setAlarm(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        i = new Intent(context, Alarm.class);
        // Request code 0 and flags 0 must match cancelAlarm so both calls refer to the same
        // PendingIntent.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0);
        // First trigger is immediate, then every 1000 * 60 * 10 = 600000 ms, i.e. ten minutes.
        am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), (1000 * 60) * 10, pi); //1000*60*x => x minutos de frecuencia
    }

    public void cancelAlarm(Context context) {
        i = new Intent(context, Alarm.class);
        // Same component, request code and flags as setAlarm, so cancel removes that repeating
        // alarm.
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, i, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(sender);
    }

}
