package com.ralsalia.campus;

import static com.ralsalia.campus.TestSupport.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralsalia.campus.Activities.AreasConocimientoActivity;
import com.ralsalia.campus.Activities.HomeActivity;
import com.ralsalia.campus.Activities.OfertaAcademicaActivity;
import com.ralsalia.campus.Activities.SeleccionarExamenActivity;
import com.ralsalia.campus.Activities.TestSelectActivity;
import com.ralsalia.campus.Activities.WebViewActivity;

import backend.BackendStandIn;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Web entries opening WebViewActivity, the offline alert, the study-guide download. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    /** Clicks the view, then opens the WebViewActivity it started and checks title and page. */
    static void opens(Activity from, int id, String title, String url) {
        // The id is looked up on the activity that starts the page, so it must belong to that
        // activity's layout; otherwise the click below fails on a null view.
        opens(from, from.findViewById(id), title, url);
    }

    static void opens(Activity from, View button, String title, String url) {
        button.performClick();
        // getNextStartedActivity removes the recorded Intent, so each call checks the next
        // activity started. If the click started nothing, it returns null and getComponent throws.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        // setup runs create, start and resume, so the activity has already set its toolbar text
        // and loaded its URL when the assertions run.
        Activity web = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
        assertEquals(title, text(web, R.id.toolbarTxt));
        // getLastLoadedUrl reports only the most recent load, so a redirect or second load in the
        // activity would replace the URL checked here.
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void everyWebEntryOpensItsPage() {
        TestSupport.backend();
        // Per TestSupport, the package gets a signing certificate and INTERNET is granted before
        // HomeActivity is built further down, since that screen logs the certificate hash.
        TestSupport.prepareDevice();
        Activity oferta = Robolectric.buildActivity(OfertaAcademicaActivity.class).setup().get();
        oferta.findViewById(R.id.areaBtn).performClick();
        // The areas screen is built from the exact Intent the area button started, so it receives
        // whatever extras the oferta screen put in it.
        Activity areas = Robolectric.buildActivity(AreasConocimientoActivity.class,
                shadowOf(oferta).getNextStartedActivity()).setup().get();
        assertEquals("Área de Conocimiento", text(areas, R.id.toolbarTxt));
        String[][] areaPages = {{"Arte, Arquitectura y Diseño", "arte"},
                {"Ciencias Económico Administrativas", "economicas"},
                {"Ciencias de la Salud", "salud"}, {"Ciencias Exactas e Ingeniería", "ingenierias"},
                {"Ciencias Sociales y Humanidades", "sociales"},
                {"Ciencias Biológico y Agropecuarias", "biologicas"}};
        // The six area buttons are found by the tags "0" to "5" in the order of areaPages. For
        // example, tag "2" must open "Ciencias de la Salud" at .../salud.
        for (int tag = 0; tag < 6; tag++) {
            opens(areas, areas.getWindow().getDecorView().findViewWithTag(String.valueOf(tag)), areaPages[tag][0], "http://career-guide.example/" + areaPages[tag][1]);
        }
        // Oferta's queue of started Intents is empty here, because building the areas screen
        // already took the area button's Intent. The area pages were read from the areas screen's
        // own shadow.
        opens(oferta, R.id.comparaBtn, "Compara Carreras", "http://imco.org.mx/comparacarreras");
        opens(oferta, R.id.indiceBtn, "Índice Alfabético", "http://guiadecarreras.udg.mx/indice/");
        opens(oferta, R.id.otroBtn, "Otro Criterio", "http://guiadecarreras.udg.mx/calidad/");
        opens(oferta, R.id.sedeBtn, "Sede", "http://guiadecarreras.udg.mx/sede/");
        opens(oferta, R.id.tsuBtn, "TSU y Nivelación", "http://guiadecarreras.udg.mx/tsu/");
        opens(Robolectric.buildActivity(HomeActivity.class).setup().get(), R.id.pregBtn,
                "Preguntas", "http://career-guide.example/faq/");
        opens(Robolectric.buildActivity(TestSelectActivity.class).setup().get(), R.id.test2Btn,
                "Test", "http://test-guide.example/test/");
    }

    @Test
    public void offlineShowsTheAlertAndOpensNothing() {
        // A null active network makes any check of the connectivity service see the device as
        // offline.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        Activity oferta = Robolectric.buildActivity(OfertaAcademicaActivity.class).setup().get();
        oferta.findViewById(R.id.comparaBtn).performClick();
        assertNull(shadowOf(oferta).getNextStartedActivity());
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals("No hay conexión a Internet",
                ((TextView) alert.findViewById(R.id.alertTitle)).getText().toString());
    }

    @Test
    public void studyGuideIsSavedToDownloadsAndOpenedOrFailsWithAMessage() throws Exception {
        TestSupport.backend();
        // As on a device, the public Downloads folder lies in the external storage root, which
        // FileProvider's external-path resolves against (Robolectric keeps the two apart).
        java.nio.file.Path sdcard = RuntimeEnvironment.getTempDirectory().create("sdcard");
        ShadowEnvironment.setExternalStorageDirectory(sdcard);
        ShadowEnvironment.setExternalStoragePublicDirectory(sdcard);
        SeleccionarExamenActivity aptitud =
                Robolectric.buildActivity(SeleccionarExamenActivity.class).setup().get();
        aptitud.descargar(BackendStandIn.URL + "guia_estudios.pdf", "guia_udg.pdf");
        // peekNextStartedActivity does not remove the Intent, so the next line still receives it.
        // The download finishes off the main thread, hence the polling.
        TestSupport.idleUntil(() -> shadowOf(aptitud).peekNextStartedActivity() != null);
        Intent view = shadowOf(aptitud).getNextStartedActivity();
        File saved = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS), "guia_udg.pdf");
        assertArrayEquals(Files.readAllBytes(BackendStandIn.defaultDataDir()
                .resolve("guia_estudios.pdf")), Files.readAllBytes(saved.toPath()));
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The expected URI is the provider authority, then the download path name, then the saved
        // file name.
        assertEquals("content://com.ralsalia.campus.provider/download/guia_udg.pdf",
                view.getData().toString());
        // Without the read grant, the app that handles the view Intent could not open the content
        // URI.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        aptitud.findViewById(R.id.descargaPdfBtn).performClick();
        TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No se pudo descargar el archivo", ShadowToast.getTextOfLatestToast());
        // The earlier viewer Intent was already taken, so any Intent found here would come from
        // the failed click.
        assertNull(shadowOf(aptitud).getNextStartedActivity());
    }
}
