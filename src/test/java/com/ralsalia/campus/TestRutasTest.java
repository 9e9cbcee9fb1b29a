/*
 * Robolectric tests follow the vocational test from start to finish: choosing it, registering the
 * student and school, answering the three questionnaire pages, stepping through the three radar
 * charts, and the final tabbed screen with its PDF send button. Before each test, setUp starts the
 * backend and prepares the device, and tests that need a registered student write it into "MyPref"
 * first. Requests finish asynchronously, so the helpers idle the main looper until a condition
 * holds. They also lay the window out on a tall canvas so that every RecyclerView row is bound
 * before it is read. The score arrays and chart expectations at the top tie the input scores to
 * the charts and rows the tests expect.
 */
package com.ralsalia.campus;

import static java.util.Arrays.asList;
import static android.view.View.MeasureSpec.*;
import static org.junit.Assert.*;
import static com.ralsalia.campus.TestSupport.idleUntil;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;
import com.google.gson.Gson;
import com.ralsalia.campus.APIs.ApiClient;
import com.ralsalia.campus.Activities.*;
import com.ralsalia.campus.Interfaces.ApiInterface;
import com.ralsalia.campus.Models.*;

import backend.BackendStandIn;

import java.nio.file.Files;
import java.util.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class TestRutasTest {

    /**
     * Personality keys, in the same order as the scores in PV and the test cases.
     */
    private static final String[] P = {"Realista", "Investigador", "Artístico", "Social", "Emprendedor", "Convencional"};
    /**
     * Scores for the three charts; AV has five entries to match the five workplace keys. In PV,
     * Realista 4, Artístico 3, then Investigador and Convencional tie at 2, and the earlier index
     * wins, which gives the top three REALISTA, ARTÍSTICO, INVESTIGADOR.
     */
    private static final int[] PV = {4, 2, 3, 0, 1, 2}, IV = {1, 4, 3, 0, 2, 0}, AV = {2, 0, 4, 1, 3};
    /** The three charts of PV, IV, AV, then the results rows their top three give. */
    private static final String[][] CHARTS = {
            {"Personalidad[4.0, 2.0, 3.0, 0.0, 1.0, 2.0]", "Personalidad", "REALISTA", "ARTÍSTICO", "INVESTIGADOR"},
            {"Inteligencias Múltiples[1.0, 4.0, 3.0, 0.0, 2.0, 0.0]", "Inteligencias Múltiples", "LÓGICO-MATEMÁTICA", "ESPACIAL", "MUSICAL"},
            {"Ambiente Laboral[2.0, 0.0, 4.0, 1.0, 3.0]", "Ambiente Laboral", "LABORATORIO", "CLÍNICO", "OFICINA"}};
    /** Careers whose three topics are all among those tops: the group between the two headers. */
    private static final List<String> FULL = asList("Carreras recomendadas", "Diseño Gráfico", "Medicina",
            "Químico Farmacéutico Biólogo", "Biología", "Ingeniería en Computación", "Otras carreras afines");

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The registration screen keeps studentName, studentCode and studentPrepa in this file.
     */
    private final SharedPreferences pref = app.getSharedPreferences("MyPref", Context.MODE_PRIVATE);

    @Before
    public void setUp() {
        TestSupport.backend();
        TestSupport.prepareDevice();
    }

    @Test
    public void registrationStoresStudentAndOpensTest() {
        // The select screen's third button starts registration; that started intent is the one
        // handed to the registration activity.
        Activity select = Robolectric.buildActivity(TestSelectActivity.class).setup().get();
        click(select, R.id.test3Btn);
        TestRutasRegActivity reg = Robolectric.buildActivity(TestRutasRegActivity.class, shadowOf(select).getNextStartedActivity()).setup().get();
        // schools waits until all 11 schools have loaded.
        RecyclerView list = schools(reg);
        // "Yes" reveals the data fields.
        click(reg, R.id.buttonYes);
        assertEquals(View.VISIBLE, reg.findViewById(R.id.layout_data).getVisibility());
        TextView prepa = reg.findViewById(R.id.editTextPrepa);
        // Typing filters the list regardless of case; "regional de t" keeps the two names that
        // contain it.
        prepa.requestFocus();
        prepa.setText("regional de t");
        assertEquals(asList("Preparatoria Regional de Tlaquepaque", "Preparatoria Regional de Tonalá"), rows(reg, list));
        // Tapping a row copies its name into the field.
        list.getChildAt(1).performClick();
        assertEquals("Preparatoria Regional de Tonalá", prepa.getText().toString());
        fill(reg, "Ana", "López", "A123");
        click(reg, R.id.buttonAccept);
        // Accept saves the first and last names joined by a space, the code and the school, then
        // opens the questionnaire.
        assertEquals("Ana López|A123|Preparatoria Regional de Tonalá", student());
        assertStarted(reg, TestRutasActivity.class);
    }

    @Test
    public void registrationFilterChecksAndOfflineRetry() {
        // A student saved beforehand shows that the refused attempts below overwrite nothing.
        register();
        TestRutasRegActivity reg = Robolectric.buildActivity(TestRutasRegActivity.class).setup().get();
        RecyclerView list = schools(reg);
        click(reg, R.id.buttonYes);
        TextView prepa = reg.findViewById(R.id.editTextPrepa);
        prepa.setText("PREPARATORIA R");
        assertEquals(asList("Preparatoria Regional de Tlaquepaque", "Preparatoria Regional de Tonalá", "Preparatoria Regional de Chapala"), rows(reg, list));
        // Clearing the text brings back all 11 schools.
        prepa.setText("");
        assertEquals(11, list.getAdapter().getItemCount());
        prepa.setText("Preparatoria 5");
        // With the name fields still empty, Accept is refused with the missing-data toast.
        click(reg, R.id.buttonAccept);
        assertEquals("Por favor ingresa tus datos", ShadowToast.getTextOfLatestToast());
        fill(reg, "Luis", "Pérez", "B7");
        // The same school in lower case is refused as invalid, so this check is stricter about
        // case than the filter.
        prepa.setText("preparatoria 5");
        click(reg, R.id.buttonAccept);
        assertEquals("Selecciona una opción de prepa válida", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(reg).getNextStartedActivity());
        assertEquals("Ana López|A123|Preparatoria 5", student());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the device look offline; the previous info is kept so it can
        // be restored.
        shadowOf(cm).setActiveNetworkInfo(null);
        // "No" clears the saved student to empty strings (hence "||") and, while offline, shows
        // the retry alert instead of starting the questionnaire.
        click(reg, R.id.buttonNo);
        assertEquals("||", student());
        Dialog retry = ShadowDialog.getLatestDialog();
        assertEquals("No se ha detectado niguna conexión a Internet", ((TextView) retry.findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(reg).getNextStartedActivity());
        // Back online, the retry button starts the questionnaire once the looper idles.
        shadowOf(cm).setActiveNetworkInfo(online);
        ((AlertDialog) retry).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertStarted(reg, TestRutasActivity.class);
    }

    @Test
    public void questionnairePagesTotalEachTopic() {
        TestRutasActivity test = loadTest();
        RecyclerView page = page(test, R.id.container, 0);
        // The page title sits in the RecyclerView's parent layout.
        assertEquals("Personalidad", ((TextView) ((View) page.getParent()).findViewById(R.id.title)).getText().toString());
        // A fully answered page moves on; after going back, page 0 can move on again without being
        // answered a second time.
        next(test, answerAll(test, page));
        assertEquals(1, TestRutasActivity.mViewPager.getCurrentItem());
        click(test, R.id.backBtn);
        assertEquals(0, TestRutasActivity.mViewPager.getCurrentItem());
        next(test, page);
        next(test, answerAll(test, page(test, R.id.container, 1)));
        assertEquals(2, TestRutasActivity.mViewPager.getCurrentItem());
        page = answerAll(test, page(test, R.id.container, 2));
        // Page 2 has ten questions, so its button row is position 10.
        assertEquals("OBTENER RESULTADO", holder(page, 10).button.getText().toString());
        next(test, page);
        next(test, page); // a second tap before the first totals are done counts the same answers
        List<Intent> started = new ArrayList<>();
        // Each of the two taps starts the chart screen, so both intents are collected.
        idleUntil(() -> {
            Intent next = shadowOf(test).getNextStartedActivity();
            if (next != null) started.add(next);
            return started.size() == 2;
        });
        // totals() sorts each topic by key, so the order in which the screen sends its keys does
        // not matter.
        for (Intent chart : started) {
            assertEquals(TestRutasChartActivity.class.getName(), chart.getComponent().getClassName());
            // Row i answered with option i % 3 + 1, worth 2, 1, 0; each topic has two rows.
            assertEquals("{Artístico=0, Convencional=0, Emprendedor=2, Investigador=2, Realista=4, Social=4}"
                    + "{Corporal-kinestésica=4, Espacial=0, Interpersonal=0, Lingüística=4, Lógico-matemática=2, Musical=2}"
                    + "{Aire libre=3, Clínico=3, Laboratorio=1, Oficina=2, Taller=2}",
                    totals(chart, "personalidad") + totals(chart, "inteligencias") + totals(chart, "ambiente"));
        }
    }

    @Test
    public void failedRequestsCloseTheLoadingAndRetry() throws Exception {
        register();
        // Restarting the backend on an empty directory makes the next request fail;
        // retryOnceServed then brings the data back and taps retry.
        BackendStandIn.start(Files.createTempDirectory("empty"));
        try {
            TestRutasRegActivity reg = Robolectric.buildActivity(TestRutasRegActivity.class).setup().get();
            // The first failure is the school list.
            retryOnceServed();
            schools(reg);

            BackendStandIn.start(Files.createTempDirectory("empty"));
            // The second is the questionnaire load.
            Robolectric.buildActivity(TestRutasActivity.class).setup();
            retryOnceServed();
            idleUntil(() -> TestRutasActivity.mViewPager.getAdapter() != null);

            BackendStandIn.start(Files.createTempDirectory("empty"));
            // The third is the chart screen's first request; before the third arrow tap the
            // backend is emptied again, so the career search fails as well.
            TestRutasChartActivity charts = Robolectric.buildActivity(TestRutasChartActivity.class, chartIntent(TestRutasChartActivity.class, PV)).setup().get();
            View arrow = charts.findViewById(R.id.nextArrow);
            retryOnceServed();
            for (int c = 0; c < 3; c++) {
                idleUntil(() -> arrow.getVisibility() == View.VISIBLE);
                if (c == 2) BackendStandIn.start(Files.createTempDirectory("empty"));
                arrow.performClick();
            }
            retryOnceServed(); // the career search
            idleUntil(() -> shadowOf(charts).peekNextStartedActivity() != null);
            assertStarted(charts, TestRutasFinalChartActivity.class);
        } finally {
            TestSupport.backend();
        }
    }

    @Test
    public void incompletePageIsHighlightedAndHeld() {
        TestRutasActivity test = loadTest();
        RecyclerView page = page(test, R.id.container, 0);
        // Answers ten of page 0's twelve rows, leaving rows 3 and 7 blank.
        for (int i = 0; i < 12; i++) {
            if (i != 3 && i != 7) holder(page, i).option_2_layout.performClick();
        }
        next(test, page);
        assertEquals("Por favor, responde todas las preguntas", ShadowToast.getTextOfLatestToast());
        assertEquals(0, TestRutasActivity.mViewPager.getCurrentItem());
        // Lays the page out so the highlighted rows are bound before their backgrounds are read.
        layout(test);
        for (int i = 0; i < 12; i++) {
            assertEquals("row " + i, i == 3 || i == 7 ? R.drawable.highlight : R.drawable.unhighlight, background(holder(page, i)));
        }
        // Answering a highlighted row clears its highlight at once; tapping the option itself
        // (option_3) counts the same as tapping its layout.
        holder(page, 3).option_1_layout.performClick();
        assertEquals(R.drawable.unhighlight, background(holder(page, 3)));
        holder(page, 7).option_3.performClick();
        next(test, page);
        assertEquals(1, TestRutasActivity.mViewPager.getCurrentItem());
    }

    @Test
    public void chartsListTopResultsThenPostCareers() throws Exception {
        register();
        TestRutasChartActivity charts = Robolectric.buildActivity(TestRutasChartActivity.class, chartIntent(TestRutasChartActivity.class, PV)).setup().get();
        RecyclerView list = charts.findViewById(R.id.recyclerView);
        View arrow = charts.findViewById(R.id.nextArrow);
        // Each step waits for the arrow, checks the chart's label and values and the four rows
        // (the header, then the top three), and taps on.
        for (String[] step : CHARTS) {
            idleUntil(() -> arrow.getVisibility() == View.VISIBLE);
            assertEquals(step[0], chart(charts.findViewById(R.id.chart)));
            assertEquals(asList(step).subList(1, 5), rows(charts, list));
            arrow.performClick();
        }
        idleUntil(() -> shadowOf(charts).peekNextStartedActivity() != null);
        Intent fin = assertStarted(charts, TestRutasFinalChartActivity.class);
        // The final screen receives 12 result items and the careers list, which starts with the
        // "Carreras recomendadas" header.
        assertEquals(12, ((List<?>) fin.getSerializableExtra("results")).size());
        assertEquals(FULL.get(0), ((ItemCareer) ((List<?>) fin.getSerializableExtra("careers")).get(0)).getNombre());

        // The backend's results file ends with the latest posted form as JSON, and its "fields"
        // map is checked.
        List<String> posted = Files.readAllLines(TestSupport.backend().resultsFile());
        Map<?, ?> f = (Map<?, ?>) new Gson().fromJson(posted.get(posted.size() - 1), Map.class).get("fields");
        // The scores come from the inputs: Realista_per 4 is PV[0], Lógico_matemática_im 4 is
        // IV[1] with the hyphen turned into an underscore, and Clínico_amb 3 is AV[4]. ambiente_3
        // is Oficina, the third after Laboratorio 4 and Clínico 3. Top names are posted in title
        // case although the rows show them in upper case.
        assertEquals(asList("Ana López", "A123", "Preparatoria 5", "Realista", "Lógico-matemática", "Oficina", FULL.subList(1, 6), "4", "4", "3"),
                asList(f.get("nombre"), f.get("codigo"), f.get("prepa"), f.get("personalidad_1"), f.get("inteligencias_1"),
                        f.get("ambiente_3"), f.get("carreras[]"), f.get("Realista_per"), f.get("Lógico_matemática_im"), f.get("Clínico_amb")));
    }

    @Test
    public void topThreeKeepsEarlierIndexOnTies() {
        // Ties keep index order: in {9, 1, 9, 9, 0, 0}, indices 0, 2 and 3 give REALISTA ARTÍSTICO
        // SOCIAL, and with all scores equal the first three keys win.
        int[][] cases = {{9, 1, 9, 9, 0, 0}, {5, 9, 1, 1, 1, 1}, {1, 5, 9, 5, 5, 0}, {3, 3, 3, 3, 3, 3}};
        String[] tops = {"REALISTA ARTÍSTICO SOCIAL", "INVESTIGADOR REALISTA ARTÍSTICO", "ARTÍSTICO INVESTIGADOR SOCIAL", "REALISTA INVESTIGADOR ARTÍSTICO"};
        TestRutasChartActivity charts = Robolectric.buildActivity(TestRutasChartActivity.class, chartIntent(TestRutasChartActivity.class, cases[0])).setup().get();
        RecyclerView list = charts.findViewById(R.id.recyclerView);
        for (int c = 0; c < cases.length; c++) {
            // createChart installs a new adapter, so waiting for one different from the current
            // adapter means the new rows are in.
            RecyclerView.Adapter<?> before = c == 0 ? null : list.getAdapter();
            if (c > 0) charts.createChart(P, cases[c], charts.findViewById(R.id.chart), 0);
            idleUntil(() -> list.getAdapter() != before);
            assertEquals("case " + c, "Personalidad " + tops[c], String.join(" ", rows(charts, list)));
        }
    }

    @Test
    public void finalScreenShowsTabsChartsAndAsksToSend() throws Exception {
        // Results and careers are fetched straight from the backend through the app's ApiClient,
        // using the top three of each chart as CHARTS lists them.
        ApiInterface api = ApiClient.getClient().create(ApiInterface.class);
        ArrayList<ItemResult> results = new ArrayList<>();
        String[] t = new String[9], tables = {"result_personalidad", "result_inteligencias", "result_ambiente"};
        for (int c = 0; c < 3; c++) {
            // t collects nine top names: indices 0–2 for personality, 3–5 for intelligences and
            // 6–8 for environment.
            System.arraycopy(CHARTS[c], 2, t, 3 * c, 3);
            results.addAll(api.getResults(tables[c], t[3 * c], t[3 * c + 1], t[3 * c + 2]).execute().body());
        }
        ArrayList<ItemCareer> careers = api.getCareers(t[0], t[1], t[2], t[3], t[4], t[5], t[6], t[7], t[8]).execute().body();
        TestRutasFinalChartActivity fin = Robolectric.buildActivity(TestRutasFinalChartActivity.class,
                chartIntent(TestRutasFinalChartActivity.class, PV).putExtra("results", results).putExtra("careers", careers)).setup().get();
        // Opening the screen shows an alert with final_message.
        assertEquals(app.getString(R.string.final_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        int[] chartIds = {R.id.chart, R.id.chart_2, R.id.chart_3};
        for (int c = 0; c < 3; c++) assertEquals(CHARTS[c][0], chart(fin.findViewById(chartIds[c])));

        TabLayout tabs = fin.findViewById(R.id.tabs);
        assertEquals("Resultados|Carreras", tabs.getTabAt(0).getText() + "|" + tabs.getTabAt(1).getText());
        assertEquals(asList(CHARTS[0]).subList(1, 5), rows(fin, page(fin, R.id.pager, 0)).subList(0, 4));
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        assertEquals(1, fin.mViewPager.getCurrentItem());
        assertEquals(FULL, rows(fin, page(fin, R.id.pager, 1)).subList(0, 7));

        // Robolectric records the permission request as a started activity with the
        // REQUEST_PERMISSIONS action.
        click(fin, R.id.buttonSend);
        Intent ask = shadowOf(fin).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", ask.getAction());
        assertEquals(asList(Manifest.permission.WRITE_EXTERNAL_STORAGE), asList(shadowOf(fin).getLastRequestedPermission().requestedPermissions));
        // Denied once: the next tap gives the reason and asks again.
        shadowOf(fin).receiveResult(ask, Activity.RESULT_CANCELED, null);
        // After one denial, the rationale flag makes the next tap show the reason before asking
        // again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        click(fin, R.id.buttonSend);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(fin).getNextStartedActivity().getAction());
        assertEquals("Se necesita acceso al almacenamiento para guardar el PDF", ShadowToast.getTextOfLatestToast());
        // With the permission granted, the third tap skips the request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(fin, R.id.buttonSend);
        // With the permission the PDF task starts (its progress dialog, no new request) and goes no
        // further under Robolectric: android.graphics.pdf.PdfDocument gets no native document, so
        // its first startPage (preparePdf's doInBackground) throws "document is closed!".
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(fin).getNextStartedActivity());

        // Both back and restart return to the questionnaire.
        click(fin, R.id.backBtn);
        assertStarted(fin, TestRutasActivity.class);
        click(fin, R.id.buttonRestart);
        assertStarted(fin, TestRutasActivity.class);
    }

    // ---- helpers

    /** The open request has failed: its loading is closed and the alert offers a retry, which the served data answers. */
    private static void retryOnceServed() {
        // Waits for the failure alert, then checks that no progress dialog is still showing.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("No se ha podido conectar con el servidor", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d instanceof ProgressDialog && d.isShowing());
        // The backend is restored before retry is tapped so that the repeated request succeeds.
        TestSupport.backend();
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private void register() {
        // apply writes in the background, but the new values are readable at once.
        pref.edit().putString("studentName", "Ana López").putString("studentCode", "A123").putString("studentPrepa", "Preparatoria 5").apply();
    }

    private String student() {
        // A missing value prints as "null", and an empty one leaves nothing between the bars.
        return pref.getString("studentName", null) + "|" + pref.getString("studentCode", null) + "|" + pref.getString("studentPrepa", null);
    }

    private static RecyclerView schools(Activity reg) {
        RecyclerView list = reg.findViewById(R.id.recyclerViewPrepa);
        // Waits until the adapter holds all 11 schools.
        idleUntil(() -> list.getAdapter().getItemCount() == 11);
        return list;
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static void fill(Activity a, String... values) {
        int[] ids = {R.id.editTextName, R.id.editTextLastName, R.id.editTextCode};
        // Values go in order: first name, last name, code; fewer than three throws.
        for (int i = 0; i < 3; i++) ((TextView) a.findViewById(ids[i])).setText(values[i]);
    }

    private static Intent assertStarted(Activity from, Class<?> screen) {
        // getNextStartedActivity consumes the intent, so each start can be asserted only once; if
        // nothing was started, reading its component throws.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return started;
    }

    /** Lays the whole screen out on a tall window, so every list row exists. */
    private static void layout(Activity a) {
        View root = a.getWindow().getDecorView();
        // Exact 1080×6000 px measure specs make the lists tall enough to bind every row.
        root.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(6000, EXACTLY));
        root.layout(0, 0, 1080, 6000);
    }

    private static List<String> rows(Activity a, RecyclerView list) {
        layout(a);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only rows that are laid out are children, hence the layout call first; each row must
            // have an R.id.name text.
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString());
        }
        return out;
    }

    private static TestRutasActivity loadTest() {
        TestRutasActivity test = Robolectric.buildActivity(TestRutasActivity.class).setup().get();
        // mViewPager is static, and its adapter being set marks the questions as loaded.
        idleUntil(() -> TestRutasActivity.mViewPager.getAdapter() != null);
        layout(test);
        return test;
    }

    private static RecyclerView page(AppCompatActivity a, int pager, int n) {
        // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its
        // pages; only pages already created are found.
        return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager + ":" + n).getView().findViewById(R.id.recyclerView);
    }

    private static ItemQuestionHolders holder(RecyclerView page, int position) {
        // Returns null for rows that are not bound, so callers lay the screen out first.
        return (ItemQuestionHolders) page.findViewHolderForAdapterPosition(position);
    }

    /** Answers row i with option i % 3 + 1 (Mucho, Algo, Poco, Mucho, ...). */
    private static RecyclerView answerAll(Activity a, RecyclerView page) {
        layout(a);
        // The last item is the button row, so it is left unanswered.
        for (int i = 0; i < page.getAdapter().getItemCount() - 1; i++) {
            ItemQuestionHolders h = holder(page, i);
            (i % 3 == 0 ? h.option_1_layout : i % 3 == 1 ? h.option_2_layout : h.option_3_layout).performClick();
        }
        return page;
    }

    /** Taps the button row at the end of the page. */
    private static void next(Activity a, RecyclerView page) {
        layout(a);
        holder(page, page.getAdapter().getItemCount() - 1).button.performClick();
    }

    private static int background(ItemQuestionHolders h) {
        return shadowOf(h.layout.getBackground()).getCreatedFromResId();
    }

    private static String totals(Intent chart, String test) {
        // Keys and values pair up by index.
        String[] keys = chart.getStringArrayExtra(test + "Keys");
        int[] values = chart.getIntArrayExtra(test + "Values");
        Map<String, Integer> m = new TreeMap<>();
        for (int i = 0; i < keys.length; i++) m.put(keys[i], values[i]);
        return m.toString();
    }

    private static Intent chartIntent(Class<?> screen, int[] p) {
        // Only the personality scores vary; the intelligences and environment always get IV and AV
        // with fixed keys.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("personalidadKeys", P).putExtra("personalidadValues", p)
                .putExtra("inteligenciasKeys", new String[] {"Lingüística", "Lógico-matemática", "Espacial", "Corporal-kinestésica", "Musical", "Interpersonal"})
                .putExtra("inteligenciasValues", IV).putExtra("ambienteKeys", new String[] {"Oficina", "Aire libre", "Laboratorio", "Taller", "Clínico"})
                .putExtra("ambienteValues", AV);
    }

    private static String chart(RadarChart chart) {
        // Reads the first data set only, giving its label followed by the values in entry order,
        // such as "Personalidad[4.0, 2.0, ...]".
        IRadarDataSet set = chart.getData().getDataSets().get(0);
        List<Float> values = new ArrayList<>();
        for (int i = 0; i < set.getEntryCount(); i++) values.add(set.getEntryForIndex(i).getValue());
        return set.getLabel() + values;
    }
}
