/*
 * Checks HomeActivity against the local backend: the countdown to the exam date, the messages
 * shown on the exam day and after it, DaysToDate's day counting, and that the launcher opens
 * HomeActivity and each main-menu button opens its screen. The exam-date tests open HomeActivity
 * and wait until it has stored the backend's date in shared preferences before reading the views.
 */
package com.ralsalia.campus;

import static com.ralsalia.campus.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.TextView;

import backend.BackendStandIn;

import org.robolectric.RuntimeEnvironment;

import com.ralsalia.campus.Activities.ConfiguracionActivity;
import com.ralsalia.campus.Activities.HomeActivity;
import com.ralsalia.campus.Activities.OfertaAcademicaActivity;
import com.ralsalia.campus.Activities.RecordatoriosActivity;
import com.ralsalia.campus.Activities.SeleccionarExamenActivity;
import com.ralsalia.campus.Activities.TestSelectActivity;
import com.ralsalia.campus.Classes.DaysToDate;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @After
    public void restoreBackendData() {
        // Tests that point the backend at a temporary data directory would otherwise leave it
        // there for later tests.
        BackendStandIn.start(BackendStandIn.defaultDataDir());
    }

    /** Opens HomeActivity and waits until the exam date from the backend has been handled. */
    private static Activity homeShowingExamDate() {
        TestSupport.prepareDevice();
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The date arrives asynchronously; it has been handled once "fecha_exa" is set in the
        // app's preferences.
        TestSupport.idleUntil(() -> home.getSharedPreferences("com.ralsalia.campus", Context.MODE_PRIVATE)
                .getString("fecha_exa", null) != null);
        return home;
    }

    @Test
    public void homeCountsTheDaysToTheBackendsExamDate() {
        TestSupport.backend();
        Activity home = homeShowingExamDate();
        assertEquals("2027-06-12", home.getSharedPreferences("com.ralsalia.campus", Context.MODE_PRIVATE)
                .getString("fecha_exa", null));
        // The expected text is today's distance to the date, for example 2 if today were
        // 2027-06-10.
        long days = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse("2027-06-12"));
        assertEquals(String.valueOf(days), text(home, R.id.daysTxt));
        assertEquals(View.GONE, home.findViewById(R.id.outdatedExamnTxt).getVisibility());
    }

    @Test
    public void examDayAndPastExamReplaceTheCountdown() throws Exception {
        Path data = Files.createTempDirectory("backend");
        // Two cases: the exam is today, or it was three days ago. Both hide the countdown and its
        // label and show a message instead.
        for (Object[] exam : new Object[][] {{LocalDate.now(), "Hoy es el examen de ingreso"},
                {LocalDate.now().minusDays(3), "Ya pasó la fecha de examen de ingreso"}}) {
            Files.writeString(data.resolve("fecha.json"), "{\"fecha\":\"" + exam[0] + "\"}");
            // The backend is restarted on the rewritten fecha.json before each new HomeActivity is
            // opened.
            BackendStandIn.start(data);
            Activity home = homeShowingExamDate();
            assertEquals(View.GONE, home.findViewById(R.id.daysTxt).getVisibility());
            assertEquals(View.GONE, home.findViewById(R.id.daysLabelTxt).getVisibility());
            assertEquals(View.VISIBLE, home.findViewById(R.id.outdatedExamnTxt).getVisibility());
            assertEquals(exam[1], text(home, R.id.outdatedExamnTxt));
        }
    }

    @Test
    public void daysToDateCountsWholeDaysEitherWay() {
        DaysToDate daysToDate = new DaysToDate();
        assertEquals("0", daysToDate.get_count_of_days("2027-06-12", "2027-06-12"));
        // The end date comes second; one day before it counts 1.
        assertEquals("1", daysToDate.get_count_of_days("2027-06-11", "2027-06-12"));
        // Across a daylight-saving change and a leap day, every day still counts once.
        assertEquals("366", daysToDate.get_count_of_days("2027-12-31", "2028-12-31"));
        // With the dates in reverse order, the count is negative.
        assertEquals("-3", daysToDate.get_count_of_days("2027-06-15", "2027-06-12"));
    }

    @Test
    public void launcherOpensEveryMainMenuScreen() throws Exception {
        TestSupport.backend();
        TestSupport.prepareDevice();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.ralsalia.campus");
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        // Exactly one launcher activity is declared, and it must be HomeActivity.
        assertEquals(1, launchers.size());
        Class<?> launcher = Class.forName(launchers.get(0).activityInfo.name);
        assertEquals(HomeActivity.class, launcher);

        Activity home = Robolectric.buildActivity(HomeActivity.class, main).setup().get();
        // Each row holds a menu button id, the activity it must start and that screen's toolbar
        // title.
        Object[][] menu = {
                {R.id.configBtn, ConfiguracionActivity.class, "Configuración"},
                {R.id.testBtn, TestSelectActivity.class, "Test"},
                {R.id.recorBtn, RecordatoriosActivity.class, "Recordatorios"},
                {R.id.ofertaBtn, OfertaAcademicaActivity.class, "Oferta Académica"},
                {R.id.aptitudBtn, SeleccionarExamenActivity.class, "Prueba de Aptitud"},
        };
        for (Object[] item : menu) {
            home.findViewById((Integer) item[0]).performClick();
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(((Class<?>) item[1]).getName(), started.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Activity screen = Robolectric.buildActivity((Class<Activity>) item[1], started).setup().get();
            assertEquals(item[2], ((TextView) screen.findViewById(R.id.toolbarTxt)).getText().toString());
        }
    }
}
