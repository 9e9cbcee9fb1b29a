/*
 * Walks a student through three radar charts built from test scores passed in as intent extras:
 * personality, multiple intelligences and work environment. createChart draws one chart from a key
 * array and a parallel value array. It then finds the indices of the three highest values and asks
 * the API for the matching result rows, which it shows in the list and appends to itemsResult. The
 * next arrow's view tag holds the current step, and the first two clicks move it on to the next
 * chart. The third click sends nine collected result names to the career search, posts the student
 * data, careers and score maps, then opens the final chart screen.
 */
package com.ralsalia.campus.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;
import com.ralsalia.campus.APIs.ApiClient;
import com.ralsalia.campus.Classes.AppHelper;
import com.ralsalia.campus.Interfaces.ApiInterface;
import com.ralsalia.campus.Models.ItemCareer;
import com.ralsalia.campus.Models.ItemResult;
import com.ralsalia.campus.Models.ItemResultAdapter;
import com.ralsalia.campus.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Step state lives in the next arrow's tag rather than in a field, so the click handler and the
 * chart loading stay in step only through that tag and through itemsResult.
 */
public class TestRutasChartActivity extends AppCompatActivity{

    /**
     * Read only at the career step, for the student name, code and school, each falling back to
     * "Invitado" when absent.
     */
    private SharedPreferences pref;

    // ONCLICK
    private ImageButton nextArrow, buttonBack;

    // RECYCLER VIEW
    private RecyclerView recyclerView;
    /**
     * Rebuilt from each chart's response; the list shows only the latest chart's rows.
     */
    private ItemResultAdapter itemResultAdapter;
    private GridLayoutManager gridLayoutManager;
    /**
     * Holds only the latest getResults body, whereas itemsResult accumulates all of them.
     */
    private ArrayList<ItemResult> results;

    // RADAR CHART
    private RadarChart radarChart;
    /**
     * Each key at index i labels the radar spoke whose score is at the same index of the matching
     * values array, so each pair must have equal length and order.
     */
    private String[] personalidadKeys;
    private int[] personalidadValues;
    private String[] inteligenciasKeys;
    private int[] inteligenciasValues;
    private String[] ambienteKeys;
    private int[] ambienteValues;
    /**
     * These three maps are filled only after the career search answers, just before the result is
     * posted.
     */
    private HashMap<String, Integer> personalidadMap;
    private HashMap<String, Integer> inteligenciasMap;
    private HashMap<String, Integer> ambienteMap;

    // PROGRESS BAR
    private Context context;
    /**
     * Points to the most recently shown dialog; showProgressBar replaces it, so only the latest
     * one can be dismissed through this field.
     */
    private ProgressDialog barProgressDialog;

    // RETROFIT
    private ApiInterface apiService;
    /**
     * Replaced by the career search response and later sent on to the final chart screen.
     */
    private ArrayList<ItemCareer> itemsCareer = new ArrayList<>();
    /**
     * Grows by one response per chart, in the order the charts were shown; the career step reads
     * fixed positions from it.
     */
    private ArrayList<ItemResult> itemsResult = new ArrayList<>();

    /**
     * Order matters: context must be set before showProgressBar, which builds the dialog from it,
     * and the chart must be configured before the first createChart call starts the personality
     * request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_rutas_chart);

        pref = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);

        // Without extras the key and value arrays stay null and are still handed to createChart
        // below.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            personalidadKeys = extras.getStringArray("personalidadKeys");
            personalidadValues = extras.getIntArray("personalidadValues");
            inteligenciasKeys = extras.getStringArray("inteligenciasKeys");
            inteligenciasValues = extras.getIntArray("inteligenciasValues");
            ambienteKeys = extras.getStringArray("ambienteKeys");
            ambienteValues = extras.getIntArray("ambienteValues");
        }

        /* INICIALIZAMOS EL CONTEXTO */
        context = this;

        // Covers the first getResults request started by createChart; its success handler
        // dismisses this dialog.
        showProgressBar();

        /* ASIGNACION */
        Toolbar mToolbar = findViewById(R.id.toolbar);
        mToolbar.setBackgroundColor(Color.parseColor("#1a237e"));
        mToolbar.findViewById(R.id.toolbarImg).setVisibility(View.INVISIBLE);
        mToolbar.findViewById(R.id.backBtn).setVisibility(View.VISIBLE);
        TextView toolBarTitle = mToolbar.findViewById(R.id.toolbarTxt);
        toolBarTitle.setVisibility(View.VISIBLE);
        toolBarTitle.setText("Test RUTAS");
        nextArrow = findViewById(R.id.nextArrow);
        recyclerView = findViewById(R.id.recyclerView);
        // A span count of 1 lays the result rows out as a single column.
        gridLayoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(gridLayoutManager);
        radarChart = findViewById(R.id.chart);
        radarChart.setBackgroundColor(Color.WHITE);
        radarChart.getDescription().setEnabled(false);
        radarChart.setWebLineWidth(1f);
        radarChart.setWebColor(Color.LTGRAY);
        radarChart.setWebLineWidthInner(1f);
        radarChart.setWebColorInner(Color.LTGRAY);
        radarChart.setWebAlpha(100);
        // Chart 0 is personality; later charts reuse the same RadarChart and replace its data.
        createChart(personalidadKeys, personalidadValues, radarChart, 0);

        /* BOTON DE SIGUIENTE GRAFICA Y BUSQUEDA DE CARRERAS */
        nextArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The connection check runs on every click, including the retry from the
                // no-connection dialog below.
                if (AppHelper.thereIsConnection(TestRutasChartActivity.this)){
                    // The tag is the step counter: "0" loads the intelligences chart, "1" the
                    // environment chart, "2" runs the career search and posting.
                    switch (v.getTag().toString()) {
                        case "0": // INTELIGENCIAS MULTIPLES
                            // Hiding the arrow until the next getResults response arrives stops a
                            // second click from starting another chart early, which keeps the
                            // responses appended to itemsResult in chart order.
                            nextArrow.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.GONE);
                            showProgressBar();
                            v.setTag("1");
                            createChart(inteligenciasKeys, inteligenciasValues, radarChart, 1);
                            break;
                        case "1": // AMBIENTE LABORAL
                            nextArrow.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.GONE);
                            showProgressBar();
                            v.setTag("2");
                            createChart(ambienteKeys, ambienteValues, radarChart, 2);
                            break;
                        // This branch leaves the tag at "2", so a later click repeats the search
                        // and post.
                        case "2": // BUSQUEDA DE CARRERAS
                            showProgressBar();
                            // A fresh service is created here and reused by the nested postResult
                            // call.
                            apiService = ApiClient.getClient().create(ApiInterface.class);
                            // Positions 1–3, 5–7 and 9–11 assume each chart's result list has four
                            // rows and skip the first row of each; the names are normalized before
                            // the search but sent raw to postResult.
                            Call<ArrayList<ItemCareer>> call = apiService.getCareers(
                                    normalized(itemsResult.get(1).getName()), // PERSONALIDAD
                                    normalized(itemsResult.get(2).getName()),
                                    normalized(itemsResult.get(3).getName()),
                                    normalized(itemsResult.get(5).getName()), // INTELIGENCIAS MULTIPLES
                                    normalized(itemsResult.get(6).getName()),
                                    normalized(itemsResult.get(7).getName()),
                                    normalized(itemsResult.get(9).getName()), // AMBIENTE LABORAL
                                    normalized(itemsResult.get(10).getName()),
                                    normalized(itemsResult.get(11).getName()));
                            call.enqueue(new Callback<ArrayList<ItemCareer>>() {
                                @Override
                                public void onResponse(Call<ArrayList<ItemCareer>> call, Response<ArrayList<ItemCareer>> response) {
                                    if (!response.isSuccessful()) {
                                        // Routing a non-2xx reply into onFailure gives one path
                                        // for both network errors and HTTP errors.
                                        onFailure(call, new HttpException(response));
                                        return;
                                    }
                                    itemsCareer = response.body();
                                    ArrayList<String> effectiveCareers = new ArrayList<>();

                                    // OBTENEMOS NOMBRES DE LAS CARRERAS
                                    if (itemsCareer.size() > 0){
                                        for (int i = 1; i < itemsCareer.size(); i++){
                                            if (!itemsCareer.get(i).getPersonalidad().equals("HEADER")){
                                                effectiveCareers.add(itemsCareer.get(i).getNombre());
                                            }else{
                                                break;
                                            }
                                        }
                                    }

                                    // OBTENEMOS LOS VALORES DE CADA CHART
                                    personalidadMap = new HashMap<>();
                                    // Each key gets a suffix naming its chart ("_per", "_im",
                                    // "_amb") so the three maps cannot collide; intelligences keys
                                    // also have "-" turned into "_", so "a-b" becomes "a_b_im".
                                    for (int i = 0; i < personalidadKeys.length; i++){
                                        personalidadMap.put(personalidadKeys[i] + "_per", personalidadValues[i]);
                                    }
                                    inteligenciasMap = new HashMap<>();
                                    for (int i = 0; i < inteligenciasKeys.length; i++){
                                        inteligenciasMap.put(inteligenciasKeys[i].replace("-", "_") + "_im", inteligenciasValues[i]);
                                    }
                                    ambienteMap = new HashMap<>();
                                    for (int i = 0; i < ambienteKeys.length; i++){
                                        ambienteMap.put(ambienteKeys[i] + "_amb", ambienteValues[i]);
                                    }

                                    // Runs only after the career search succeeds, because it needs
                                    // effectiveCareers from that response.
                                    Call<ResponseBody> postResult = apiService.postResult(
                                            pref.getString("studentName", "Invitado"),
                                            pref.getString("studentCode", "Invitado"),
                                            pref.getString("studentPrepa", "Invitado"),
                                            itemsResult.get(1).getName(),
                                            itemsResult.get(2).getName(),
                                            itemsResult.get(3).getName(),
                                            itemsResult.get(5).getName(),
                                            itemsResult.get(6).getName(),
                                            itemsResult.get(7).getName(),
                                            itemsResult.get(9).getName(),
                                            itemsResult.get(10).getName(),
                                            itemsResult.get(11).getName(),
                                            effectiveCareers,
                                            personalidadMap,
                                            inteligenciasMap,
                                            ambienteMap);
                                    postResult.enqueue(new Callback<ResponseBody>() {
                                        @Override
                                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                            if (!response.isSuccessful()) {
                                                onFailure(call, new HttpException(response));
                                                return;
                                            }
                                            try {
                                                // Reading the body with string() consumes it; the
                                                // output is only printed.
                                                System.out.println(response.body().string());
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                            // The screen is finished only on this path; a failed
                                            // post closes the dialog with the retry alert.
                                            Intent toFinalChart = new Intent(TestRutasChartActivity.this, TestRutasFinalChartActivity.class);
                                            toFinalChart.putExtra("personalidadKeys", personalidadKeys);
                                            toFinalChart.putExtra("personalidadValues", personalidadValues);
                                            toFinalChart.putExtra("inteligenciasKeys", inteligenciasKeys);
                                            toFinalChart.putExtra("inteligenciasValues", inteligenciasValues);
                                            toFinalChart.putExtra("ambienteKeys", ambienteKeys);
                                            toFinalChart.putExtra("ambienteValues", ambienteValues);
                                            // The accumulated result rows and the career list
                                            // travel as extras together with the raw score arrays.
                                            toFinalChart.putExtra("results", itemsResult);
                                            toFinalChart.putExtra("careers", itemsCareer);
                                            startActivity(toFinalChart);
                                            // The dialog is dismissed before finish so it is not
                                            // left attached to a closing activity.
                                            barProgressDialog.dismiss();
                                            finish();
                                        }

                                        @Override
                                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                                            System.out.println(t.toString());
                                            // The dialog, the failed call and this callback are
                                            // handed to AppHelper.showRetryAlert, so a retry
                                            // reuses this same success handler.
                                            AppHelper.showRetryAlert(context, barProgressDialog, call, this);
                                        }
                                    });
                                }

                                @Override
                                public void onFailure(Call<ArrayList<ItemCareer>> call, Throwable t) {
                                    System.out.println(t.toString());
                                    // Failure of the career search goes to the same retry helper,
                                    // with its own callback, so a retried search still leads into
                                    // the post.
                                    AppHelper.showRetryAlert(context, barProgressDialog, call, this);
                                }
                            });
                            break;
                    }
                } else {
                    // Without a connection nothing advances. Reintentar re-runs this same listener
                    // with the unchanged tag, and Cancelar just closes the alert.
                    new AlertDialog.Builder(TestRutasChartActivity.this).setCancelable(false).setTitle("Comprueba tu conexión").setMessage(
                            "No se ha detectado niguna conexión a Internet").setPositiveButton("Reintentar", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            nextArrow.callOnClick();
                        }
                    }).setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
                }
            }
        });

        /* BOTON DE REGRESO */
        buttonBack = findViewById(R.id.backBtn);
    }

    /**
     * IMPLEMENTACION DE LA GRAFICA
     */

    public void createChart(final String[] keyArray, int[] valueArray, RadarChart mChart, final int chartNumber) {
        // IMPLEMENTACION DE LA GRAFICA
        setData(valueArray, mChart, chartNumber);
        // Both axes animate over 1400 ms with the same ease-in-out curve.
        mChart.animateXY(1400, 1400, Easing.EasingOption.EaseInOutQuad, Easing.EasingOption.EaseInOutQuad);

        // ETIQUETAS DE EJES
        XAxis xAxis = mChart.getXAxis();
        xAxis.setTypeface(Typeface.DEFAULT);
        xAxis.setTextSize(9f);
        xAxis.setYOffset(0f);
        xAxis.setXOffset(0f);
        // Radar entries carry x positions in array order, so the spoke at position i shows
        // keyArray[i]; the modulo wraps any position past the end back into range.
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            private String[] labels = keyArray;
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return labels[(int) value % labels.length];
            }
        });
        xAxis.setTextColor(Color.BLACK);

        // OBTENEMOS LOS INDICES DE LOS TRES VALORES MAS ALTOS
        int maximum;
        // All three indices default to 0 and are overwritten by the passes below, which need at
        // least three values.
        int top_1 = 0;
        int top_2 = 0;
        int top_3 = 0;

        // First pass: strict ">" keeps the earliest index on ties, so for {3,7,7,2,5} top_1
        // becomes 1.
        maximum = valueArray[0];
        for (int i = 1; i < valueArray.length; i++) {
            if (valueArray[i] > maximum ){
                maximum = valueArray[i];
                top_1 = i;
            }
        }

        // The second pass needs a seed other than top_1: index 1 if the top is at 0, otherwise
        // index 0, where top_2 already defaults to 0. For {3,7,7,2,5} it seeds 3 at index 0 and
        // then finds index 2.
        if (top_1 == 0){
            maximum = valueArray[1];
            top_2 = 1;
        }else{
            maximum = valueArray[0];
        }
        // The loop can start at 1 because index 0 is always either the seed or top_1.
        for (int i = 1; i < valueArray.length; i++){
            if (valueArray[i] > maximum && i != top_1){
                maximum = valueArray[i];
                top_2 = i;
            }
        }

        // The third seed is the lowest index not already taken: 2 when the top two are {0,1}, 1
        // when one of them is 0, otherwise 0. For {3,7,7,2,5} it seeds 3 at index 0 and then picks
        // index 4 (value 5).
        if ((top_1 == 0 && top_2 == 1) || (top_1 == 1 && top_2 == 0)){
            maximum = valueArray[2];
            top_3 = 2;
        }else if (top_1 == 0 || top_2 == 0){
            maximum = valueArray[1];
            top_3 = 1;
        }else{
            maximum = valueArray[0];
        }
        for (int i = 1; i < valueArray.length; i++){
            if (valueArray[i] > maximum && i != top_1 && i != top_2){
                maximum = valueArray[i];
                top_3 = i;
            }
        }

        // Picks the result table for this chart; any other chartNumber leaves the table from the
        // previous call.
        switch (chartNumber) {
            case 0:
                table = "result_personalidad";
                break;
            case 1:
                table = "result_inteligencias";
                break;
            case 2:
                table = "result_ambiente";
                break;
        }

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        // The request carries the keys of the three highest scores, highest first.
        Call<ArrayList<ItemResult>> call = apiService.getResults(table, keyArray[top_1], keyArray[top_2], keyArray[top_3]);
        call.enqueue(new Callback<ArrayList<ItemResult>>() {
            @Override
            public void onResponse(Call<ArrayList<ItemResult>> call, Response<ArrayList<ItemResult>> response) {
                if (!response.isSuccessful()) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // On success the list shows this chart's rows and the arrow reappears, which is
                // what allows the next step.
                results = response.body();
                switch (chartNumber) {
                    case 0:
                        // All three cases build the same adapter from the same list.
                        itemResultAdapter = new ItemResultAdapter(results);
                        break;
                    case 1:
                        itemResultAdapter = new ItemResultAdapter(results);
                        break;
                    case 2:
                        itemResultAdapter = new ItemResultAdapter(results);
                        break;
                }
                recyclerView.setAdapter(itemResultAdapter);
                recyclerView.setVisibility(View.VISIBLE);
                nextArrow.setVisibility(View.VISIBLE);

                // Appending here is what places each chart's rows at the positions the career step
                // reads.
                itemsResult.addAll(response.body());

                // The null check covers a response arriving with no dialog ever created.
                if (barProgressDialog != null){
                    barProgressDialog.dismiss();
                }
            }
            @Override
            public void onFailure(Call<ArrayList<ItemResult>> call, Throwable t) {
                System.out.println(t.toString());
                AppHelper.showRetryAlert(context, barProgressDialog, call, this);
            }
        });
        YAxis yAxis = mChart.getYAxis();
        yAxis.setTypeface(Typeface.DEFAULT);
        // maximum still holds the third-highest value from the last pass, so that value sets the
        // label count; labels are hidden below anyway.
        yAxis.setLabelCount(maximum, false);
        yAxis.setTextSize(9f);
        yAxis.setAxisMinimum(0f);
        // Scaling the axis from 0 to the highest score makes the largest spoke reach the outer web
        // ring.
        yAxis.setAxisMaximum(valueArray[top_1]);
        yAxis.setDrawLabels(false);

        Legend legend = mChart.getLegend();
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(false);
        legend.setTypeface(Typeface.DEFAULT);
        legend.setXEntrySpace(7f);
        legend.setYEntrySpace(5f);
        legend.setTextColor(Color.BLACK);
    }

    private String table = "";
    /**
     * Turns the scores into one filled data set whose name, color and rotation depend on the chart
     * number, then redraws.
     */
    public void setData(int[] valueArray, RadarChart mChart, int chartNumber) {
        String type = "";

        switch (chartNumber) {
            case 0:
                type = "Personalidad";
                break;
            case 1:
                type = "Inteligencias Múltiples";
                break;
            case 2:
                type = "Ambiente Laboral";
                break;
        }

        ArrayList<RadarEntry> entries = new ArrayList<>();
        // Entries are added in array order, which is what lines them up with keyArray in the axis
        // formatter.
        for (int valEntry : valueArray) {
            entries.add(new RadarEntry(valEntry));
        }
        RadarDataSet set1 = new RadarDataSet(entries, type);
        switch (chartNumber) {
            case 0:
                // Chart 0 sets no rotation, so it keeps whatever angle the chart already has.
                set1.setColor(getResources().getColor(R.color.colorAccent));
                set1.setFillColor(getResources().getColor(R.color.colorAccent));
                break;
            case 1:
                set1.setColor(getResources().getColor(R.color.indigo));
                set1.setFillColor(getResources().getColor(R.color.indigo));
                // CAMBIA LA ROTACION DE LA GRAFICA
                mChart.setRotationAngle(22f);
                break;
            case 2:
                set1.setColor(getResources().getColor(R.color.light_green));
                set1.setFillColor(getResources().getColor(R.color.light_green));
                // CAMBIA LA ROTACION DE LA GRAFICA
                mChart.setRotationAngle(0.1f);
                break;
        }
        set1.setDrawFilled(true);
        // 120 out of 255 leaves the fill partly see-through over the web lines.
        set1.setFillAlpha(120);
        set1.setLineWidth(2f);
        set1.setDrawHighlightCircleEnabled(true);
        set1.setDrawHighlightIndicators(false);
        ArrayList<IRadarDataSet> sets = new ArrayList<>();
        sets.add(set1);
        RadarData data = new RadarData(sets);
        data.setValueTypeface(Typeface.DEFAULT);
        data.setValueTextSize(8f);
        data.setDrawValues(false);
        data.setValueTextColor(Color.BLACK);
        mChart.setData(data);
        // Invalidating forces the chart to redraw with the new data right away.
        mChart.invalidate();
    }

    // NORMALIZA LOS VALORES PARA LA BUSQUEDA DE CARRERAS
    public String normalized(String input) {
        // Lowercases first, so capital accented vowels are also caught by the lowercase
        // replacements, then strips those accents and turns hyphens into spaces. For example
        // "Lógico-Matemática" becomes "logico matematica".
        return input.toLowerCase().replace("á", "a").replace("é", "e").replace("í", "i")
                .replace("ó", "o").replace("ú", "u").replace("ü", "u").replace("-", " ");
    }

    /**
     * Each call creates and shows a new dialog the user cannot cancel; context must already be
     * set.
     */
    private void showProgressBar() {
        barProgressDialog = new ProgressDialog(context);
        barProgressDialog.setMessage("Cargando...");
        barProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        barProgressDialog.setIndeterminate(true);
        barProgressDialog.setCancelable(false);
        barProgressDialog.show();
    }

    /**
     * ONCLICK METHOD
     */

    public void onClick(View v) {
        // Only the back button is handled. With a connection it returns to TestRutasActivity and
        // finishes this screen; without one it shows the retry alert.
        switch (v.getId()) {

            /* REGRESAR */
            case R.id.backBtn:
                if (AppHelper.thereIsConnection(TestRutasChartActivity.this)) {
                    Intent intent = new Intent(this, TestRutasActivity.class);
                    startActivity(intent);
                    finish();
                }else{
                    new AlertDialog.Builder(TestRutasChartActivity.this)
                            .setCancelable(false)
                            .setTitle("Comprueba tu conexión")
                            .setMessage(
                                    "No se ha detectado niguna conexión a Internet")
                            .setPositiveButton("Reintentar", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Retrying triggers the back button's click again so the
                                    // connection check repeats.
                                    buttonBack.callOnClick();
                                }
                            }).setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();

                }
                break;
        }
    }
}
