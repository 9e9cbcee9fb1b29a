/*
 * Robolectric tests drive the settings screen, the daily reminder alarm and its notification, and
 * the exam countdown screens. Each test builds its activities with
 * Robolectric.buildActivity(...).setup(), works their views, and then reads the effects back from
 * the "com.ralsalia.campus" preferences and from the shadow AlarmManager and NotificationManager.
 * Preferences last for the whole test, so an activity built later restores what an earlier one
 * saved. The private helpers at the end read the single alarm's time, fetch notification id 1,
 * drive the time picker, and check which question-count button is marked.
 */
package com.ralsalia.campus;

import static com.ralsalia.campus.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.ralsalia.campus.Activities.ConfiguracionActivity;
import com.ralsalia.campus.Activities.ExamenActivity;
import com.ralsalia.campus.Activities.RecordatoriosActivity;
import com.ralsalia.campus.Classes.Alarm;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

/** Settings screen, the daily reminder and its notification, the exam countdown. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    /**
     * Application context used both for the preferences and for looking up the alarm and
     * notification services.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The screens write their settings (notiPush, notiTitle, notiTime, notiNumPreg, fecha_exa) to
     * this file, and the tests read them back from it; mode 0 is Context.MODE_PRIVATE.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("com.ralsalia.campus", 0);

    @Test
    public void settingsAreSavedScheduleTheReminderAndComeBack() {
        // With no saved settings, the count button "1" is the one marked.
        Activity config = Robolectric.buildActivity(ConfiguracionActivity.class).setup().get();
        assertCountMarked(config, "1");
        // Turning push on schedules exactly one alarm at the default 8:00 and stores notiPush as
        // true.
        config.findViewById(R.id.pushBtn).performClick();
        assertEquals("8:00", alarmTime());
        assertTrue(prefs.getBoolean("notiPush", false));
        ((EditText) config.findViewById(R.id.msjNotiEdit)).setText("A repasar");
        // Setting the text alone is enough for notiTitle to be saved, so the assertion relies on
        // the screen saving while the text changes.
        assertEquals("A repasar", prefs.getString("notiTitle", ""));
        // Picking 7:05 while push is on moves the single alarm and stores the time as an unpadded
        // hour with two-digit minutes.
        pickTime(config, 7, 5);
        assertEquals("7:05", text(config, R.id.timeTxt));
        assertEquals("7:05", prefs.getString("notiTime", ""));
        assertEquals("7:05", alarmTime());
        // Count buttons are found by tag, which is the count as text; tapping one stores it as an
        // int and moves the mark to it.
        config.findViewById(R.id.buttonsLay).findViewWithTag("10").performClick();
        assertEquals(10, prefs.getInt("notiNumPreg", 0));
        assertCountMarked(config, "10");

        // A second instance restores every setting from preferences and leaves the 7:05 alarm as
        // it was.
        Activity again = Robolectric.buildActivity(ConfiguracionActivity.class).setup().get();
        assertTrue(((CompoundButton) again.findViewById(R.id.pushBtn)).isChecked());
        assertEquals("A repasar", text(again, R.id.msjNotiEdit));
        assertEquals("7:05", text(again, R.id.timeTxt));
        assertCountMarked(again, "10");
        assertEquals("7:05", alarmTime());
        // Turning push off removes the alarm and stores notiPush as false.
        again.findViewById(R.id.pushBtn).performClick();
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        assertFalse(prefs.getBoolean("notiPush", true));
    }

    @Test
    public void reminderPostsTheSavedMessageAndOpensARandomExam() {
        // The exam opened from the notification loads its questions, so the backend and device
        // setup from TestSupport come first.
        TestSupport.backend();
        TestSupport.prepareDevice();
        Activity config = Robolectric.buildActivity(ConfiguracionActivity.class).setup().get();
        ((EditText) config.findViewById(R.id.msjNotiEdit)).setText("Hora del repaso");
        config.findViewById(R.id.buttonsLay).findViewWithTag("5").performClick();
        config.findViewById(R.id.pushBtn).performClick();
        // Firing the pending alarm runs its receiver; idling the main looper lets the notification
        // be posted before it is read.
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();

        Notification n = notification();
        assertEquals("Hora del repaso", shadowOf(n).getContentTitle().toString());
        // The tap intent is taken out of the notification's PendingIntent and used to build
        // ExamenActivity directly.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(ExamenActivity.class.getName(), tap.getComponent().getClassName());
        TestSupport.currentTask(ExamenActivity.class, 1);
        Activity exam = Robolectric.buildActivity(ExamenActivity.class, tap).setup().get();
        // The count 5 chosen earlier reaches the exam as "1 de 5"; loading is asynchronous, so the
        // test idles until the text appears.
        TestSupport.idleUntil(() -> text(exam, R.id.pregIndexTxt).equals("1 de 5"));
        assertEquals("Examen rápido", text(exam, R.id.toolbarTxt));
    }

    @Test
    public void alarmIsAtTheNextSuchTimeWithSecondsZeroAndRepeatsDaily() {
        ConfiguracionActivity config = Robolectric.buildActivity(ConfiguracionActivity.class).setup().get();
        // A time picked while push is off is saved but schedules nothing.
        pickTime(config, 6, 30);
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        // crearNotificacion is called directly; after two calls one alarm remains, so the second
        // call replaces the first.
        config.crearNotificacion(0, 0);
        config.crearNotificacion(0, 1);
        assertEquals(1, alarms().getScheduledAlarms().size());
        ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        // The first reminder comes at the next 00:01: tomorrow's, once today's has passed.
        assertEquals(LocalTime.of(0, 1), Instant.ofEpochMilli(alarm.triggerAtTime)
                .atZone(java.time.ZoneId.systemDefault()).toLocalTime().withNano(0));
        // The trigger lies within the next day; for example, at 14:00 the next 00:01 is 10 h 1 min
        // ahead.
        long ahead = alarm.triggerAtTime - System.currentTimeMillis();
        assertTrue(ahead > 0 && ahead <= 86_400_000L);
        // A wake-up alarm repeating every 86,400,000 ms, which is 24 hours.
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(86_400_000L, alarm.interval);
    }

    @Test
    public void notificationDefaultsToTheStudyMessageAndOneQuestion() {
        // Running the receiver directly with nothing saved in preferences shows the default title
        // and count.
        new Alarm().onReceive(app, new Intent(app, Alarm.class));
        Notification n = notification();
        assertEquals("Es tiempo de estudiar", shadowOf(n).getContentTitle().toString());
        // Auto-cancel removes the notification once it is tapped.
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        // The tap asks for a random exam of one question.
        assertEquals("random", tap.getStringExtra("tipoExamen"));
        assertEquals(1, tap.getIntExtra("numPreg", 0));
    }

    @Test
    public void recordatoriosCountsDownAndOpensItsPages() {
        // commit writes synchronously, so the activity built next already sees the date.
        prefs.edit().putString("fecha_exa", "2027-06-12").commit();
        Activity recor = Robolectric.buildActivity(RecordatoriosActivity.class).setup().get();
        // The expected count uses the same day difference; for example, from 2027-06-10 it would
        // be 2.
        long left = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.of(2027, 6, 12));
        assertEquals(String.valueOf(left), text(recor, R.id.daysTxt));
        // The date text puts the capitalized weekday on one line and the day, month and year on
        // the next.
        assertEquals("Sábado\n12 June 2027", text(recor, R.id.fechaTxt));
        // Each button is checked to open its page through the shared check in WebPagesTest.
        WebPagesTest.opens(recor, R.id.calendarioBtn, "Calendario",
                "http://www.escolar.udg.mx/aspirantes/calendarios");
        WebPagesTest.opens(recor, R.id.docReqBtn, "Documentación",
                "http://escolar.udg.mx/aspirantes/documentacion");
    }

    @Test
    public void countdownSaysExamDayOrPast() {
        // Day offsets from today paired with the label expected for each: exam day and one day
        // after.
        String[][] cases = {{"0", "Hoy es el examen de ingreso"},
                {"-1", "Ya pasó la fecha de examen de ingreso"}};
        // Both screens show the same countdown, so each screen runs the same cases.
        for (Class<? extends Activity> screen : java.util.List.of(RecordatoriosActivity.class,
                ConfiguracionActivity.class)) {
            for (String[] c : cases) {
                prefs.edit().putString("fecha_exa",
                        LocalDate.now().plusDays(Integer.parseInt(c[0])).toString()).commit();
                Activity a = Robolectric.buildActivity(screen).setup().get();
                // On exam day and after it, the number is blank and the second label is hidden.
                assertEquals("", text(a, R.id.daysTxt));
                assertEquals(c[1], text(a, R.id.daysLabelTxt));
                assertEquals(View.GONE, a.findViewById(R.id.daysLabel2Txt).getVisibility());
            }
        }
    }


    /**
     * Shadow of the app's AlarmManager, looked up again on each call.
     */
    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /** The one scheduled alarm's time of day, as "H:mm". */
    private String alarmTime() {
        // The helper also fails unless exactly one alarm is scheduled; the hour and minute are
        // read in the default time zone, so 07:05 gives "7:05".
        assertEquals(1, alarms().getScheduledAlarms().size());
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(alarms().peekNextScheduledAlarm().triggerAtTime);
        return String.format("%d:%02d", cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
    }

    /**
     * The reminder is looked up by id 1, so these checks hold only if the receiver posts under
     * that id.
     */
    private Notification notification() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(1);
    }

    /**
     * Tapping the time text opens a TimePickerDialog; the helper sets the time, presses OK, and
     * idles the looper so the listener's effects land before the caller asserts.
     */
    private static void pickTime(Activity config, int hour, int minute) {
        config.findViewById(R.id.timeTxt).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Exactly the marked button is unclickable and has the green background; the other four are
     * clickable and white. getCreatedFromResId tells which drawable resource each background came
     * from.
     */
    private static void assertCountMarked(Activity config, String tag) {
        View lay = config.findViewById(R.id.buttonsLay);
        for (String t : new String[] {"1", "5", "10", "15", "20"}) {
            View b = lay.findViewWithTag(t);
            assertEquals(!t.equals(tag), b.isClickable());
            assertEquals(t.equals(tag) ? R.drawable.circle_button_green : R.drawable.circle_button_white,
                    shadowOf(b.getBackground()).getCreatedFromResId());
        }
    }
}
