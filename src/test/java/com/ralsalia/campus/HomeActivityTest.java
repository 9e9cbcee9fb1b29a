package com.ralsalia.campus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.ralsalia.campus.Activities.ConfiguracionActivity;
import com.ralsalia.campus.Activities.HomeActivity;
import com.ralsalia.campus.Activities.OfertaAcademicaActivity;
import com.ralsalia.campus.Activities.RecordatoriosActivity;
import com.ralsalia.campus.Activities.SeleccionarExamenActivity;
import com.ralsalia.campus.Activities.TestSelectActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void launcherOpensEveryMainMenuScreen() throws Exception {
        TestSupport.backend();
        TestSupport.prepareDevice();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.ralsalia.campus");
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        assertEquals(1, launchers.size());
        Class<?> launcher = Class.forName(launchers.get(0).activityInfo.name);
        assertEquals(HomeActivity.class, launcher);

        Activity home = Robolectric.buildActivity(HomeActivity.class, main).setup().get();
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
