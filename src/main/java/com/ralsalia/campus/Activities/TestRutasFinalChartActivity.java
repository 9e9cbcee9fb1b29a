/*
 * Shows the final results of a three-part test as three radar charts and a two-tab pager, and lets
 * the user send those results. onCreate reads score arrays and result and career lists from the
 * launching intent, fills the charts through createChart and setData, and publishes the list
 * adapters in static fields. The send button first passes isStoragePermissionGranted. On KitKat
 * and later, preparePdf captures the chart area, draws a multi-page PDF on a background task,
 * saves it under Downloads/TestRUTAS and hands it to sharePDF. Older versions use prepareEmail,
 * which builds HTML text that shareImage sends with a screenshot; both paths show and then dismiss
 * the dialog held in barProgressDialog.
 */
package com.ralsalia.campus.Activities;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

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
import com.ralsalia.campus.Classes.AppHelper;
import com.ralsalia.campus.Fragments.ResultFragment;
import com.ralsalia.campus.Models.ItemCareer;
import com.ralsalia.campus.Models.ItemCareerAdapter;
import com.ralsalia.campus.Models.ItemResult;
import com.ralsalia.campus.Models.ItemResultAdapter;
import com.ralsalia.campus.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * Activity behind the results screen. Button clicks go through onClick, which switches on the
 * clicked view's id, and the navigation callback is the only listener interface it implements.
 */
public class TestRutasFinalChartActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * The progress dialog currently on screen. showProgressBar replaces it on each call, and each
     * task's onPostExecute dismisses it after a null check.
     */
    private ProgressDialog barProgressDialog;
    /**
     * Result entries from the extra "results"; it stays an empty list when the intent has no
     * extras. prepareEmail reads entries 0 to 2, while the PDF reads entries 1–3, 5–7 and 9–11, so
     * the PDF path needs at least twelve entries.
     */
    private ArrayList<ItemResult> itemsResult = new ArrayList<>();
    /**
     * Careers from the extra "careers". Both send paths list them in order, followed by one
     * final-message entry that is added to a copy of this list.
     */
    private ArrayList<ItemCareer> itemsCareer = new ArrayList<>();
    /**
     * The PDF being built. preparePdf creates it on the main thread, the background task draws its
     * pages, and onPostExecute writes and closes it. Each send starts a new one, because a closed
     * document cannot be used again.
     */
    PdfDocument document;
    public ViewPager mViewPager;
    private ViewPagerAdapter mViewPagerAdapter;
    /**
     * One radar chart per test section. Chart numbers 0, 1 and 2 in setData select their look.
     */
    private RadarChart personalidadChart;
    private RadarChart inteligenciasChart;
    private RadarChart ambienteChart;
    /**
     * Private preferences read by preparePdf for the student's name and code.
     */
    private SharedPreferences pref;
    private Button buttonRestart;
    private ImageButton buttonBack;
    /**
     * Public static so other code can reach the adapters without a reference to this activity.
     * Every onCreate replaces both with adapters over the lists from the latest intent.
     */
    public static ItemCareerAdapter itemCareerAdapter;
    public static ItemResultAdapter itemResultAdapter;
    /**
     * Set to this activity in onCreate. showProgressBar and sharePDF use it as their context.
     */
    private Context context;
    /**
     * Labels and scores come in pairs for each chart. The key at index i names the spoke whose
     * score is at index i, because setData adds entries in array order.
     */
    private String[] personalidadKeys;
    private int[] personalidadValues;
    private String[] inteligenciasKeys;
    private int[] inteligenciasValues;
    private String[] ambienteKeys;
    private int[] ambienteValues;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_rutas_final_chart);

        // Shows the final message each time onCreate runs, including when the activity is
        // recreated. Its single button only closes the dialog.
        new  AlertDialog.Builder(this).setMessage(R.string.final_message).
                setPositiveButton("ACEPTAR", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();

                    }
                }).create().show();

        context = this;

        // "studentName" and "studentCode" from these preferences decide whether the PDF prints the
        // student line.
        pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);

        // Without extras the six arrays stay null and the lists stay empty. The createChart calls
        // below read valueArray[0], so the launching intent must carry non-empty score arrays for
        // all three charts.
        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            personalidadKeys = extras.getStringArray("personalidadKeys");
            personalidadValues = extras.getIntArray("personalidadValues");
            inteligenciasKeys = extras.getStringArray("inteligenciasKeys");
            inteligenciasValues = extras.getIntArray("inteligenciasValues");
            ambienteKeys = extras.getStringArray("ambienteKeys");
            ambienteValues = extras.getIntArray("ambienteValues");
            itemsResult = extras.getParcelableArrayList("results");
            itemsCareer = extras.getParcelableArrayList("careers");
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.parseColor("#1a237e"));
        toolbar.findViewById(R.id.toolbarImg).setVisibility(View.INVISIBLE);
        toolbar.findViewById(R.id.backBtn).setVisibility(View.VISIBLE);
        TextView toolTitle = toolbar.findViewById(R.id.toolbarTxt);
        toolTitle.setVisibility(View.VISIBLE);
        toolTitle.setText("Test RUTAS");

        // Tab order must match the pager positions: Resultados is position 0 and Carreras is
        // position 1.
        TabLayout tabLayout = findViewById(R.id.tabs);

        tabLayout.addTab(tabLayout.newTab().setText("Resultados"));
        tabLayout.addTab(tabLayout.newTab().setText("Carreras"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        mViewPager = findViewById(R.id.pager);
        mViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());

        // Built after the extras are read, so the adapters wrap the lists from the intent and not
        // the initial empty ones.
        itemResultAdapter = new ItemResultAdapter(itemsResult);
        itemCareerAdapter = new ItemCareerAdapter(itemsCareer);

        mViewPager.setAdapter(mViewPagerAdapter);

        // All three charts share the same web styling: grey lines of width 1 and a web alpha of
        // 100 out of 255.
        personalidadChart = findViewById(R.id.chart);
        personalidadChart.setBackgroundColor(Color.TRANSPARENT);
        personalidadChart.getDescription().setEnabled(false);
        personalidadChart.setWebLineWidth(1f);
        personalidadChart.setWebColor(getResources().getColor(R.color.material_gray_200));
        personalidadChart.setWebLineWidthInner(1f);
        personalidadChart.setWebColorInner(getResources().getColor(R.color.material_gray_200));
        personalidadChart.setWebAlpha(100);

        inteligenciasChart = findViewById(R.id.chart_2);
        inteligenciasChart.setBackgroundColor(Color.TRANSPARENT);
        inteligenciasChart.getDescription().setEnabled(false);
        inteligenciasChart.setWebLineWidth(1f);
        inteligenciasChart.setWebColor(getResources().getColor(R.color.material_gray_200));
        inteligenciasChart.setWebLineWidthInner(1f);
        inteligenciasChart.setWebColorInner(getResources().getColor(R.color.material_gray_200));
        inteligenciasChart.setWebAlpha(100);

        ambienteChart = findViewById(R.id.chart_3);
        ambienteChart.setBackgroundColor(Color.TRANSPARENT);
        ambienteChart.getDescription().setEnabled(false);
        ambienteChart.setWebLineWidth(1f);
        ambienteChart.setWebColor(getResources().getColor(R.color.material_gray_200));
        ambienteChart.setWebLineWidthInner(1f);
        ambienteChart.setWebColorInner(getResources().getColor(R.color.material_gray_200));
        ambienteChart.setWebAlpha(100);

        // The last argument selects title, colour, rotation and legend side in setData: 0 for
        // personality, 1 for multiple intelligences, 2 for work environment.
        createChart(personalidadKeys, personalidadValues, personalidadChart, 0);
        createChart(inteligenciasKeys, inteligenciasValues, inteligenciasChart, 1);
        createChart(ambienteKeys, ambienteValues, ambienteChart, 2);

        // Capture tab changes
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        // Together with the page listener above, this keeps pager and tabs in step both ways. A
        // swipe moves the tab indicator, and a tab tap sets the page at the same position.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {mViewPager.setCurrentItem(tab.getPosition());}

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

        });

        // Both buttons are kept in fields so that the retry action of the offline dialog in
        // onClick can click them again.
        buttonRestart = findViewById(R.id.buttonRestart);
        buttonBack = findViewById(R.id.backBtn);
    }

    /**
     * Fills the chart through setData, then styles the axes. The x-axis names each spoke from
     * keyArray, and the y-axis runs from 0 to the largest score. The data is set before animateXY,
     * so the animation runs over the new entries. valueArray needs at least one element, because
     * max starts at valueArray[0].
     */
    public void createChart(final String[] keyArray, int[] valueArray, RadarChart mChart, int chartNumber){

        setData(valueArray, mChart, chartNumber);

        // Animates both axes for 1400 ms with ease-in-out.
        mChart.animateXY(1400, 1400, Easing.EasingOption.EaseInOutQuad, Easing.EasingOption.EaseInOutQuad);
        mChart.setBackgroundColor(Color.TRANSPARENT);
        // Touch rotation is off, so the spokes stay at the rotation angle set in setData.
        mChart.setRotationEnabled(false);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setTypeface(Typeface.DEFAULT);
        xAxis.setTextSize(6f);
        xAxis.setYOffset(0f);
        xAxis.setXOffset(0f);
        xAxis.setValueFormatter(new IAxisValueFormatter() {

            // The formatter keeps its own reference to the chart's key array. keyArray is final so
            // the anonymous class can capture it.
            private String[] labels = keyArray;

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Each spoke's x value is its entry index. The modulo wraps larger values, so with
                // 6 labels an x value of 7 shows labels[1].
                return labels[(int) value % labels.length];
            }
        });
        xAxis.setTextColor(Color.BLACK);

        // Largest score. For values {3, 7, 5}, max is 7, so the y-axis spans 0 to 7 and the
        // highest score reaches the outer ring.
        int max = valueArray[0];
        for (int i = 1; i < valueArray.length; i++)
            if(valueArray[i] > max){max = valueArray[i];}

        YAxis yAxis = mChart.getYAxis();
        yAxis.setTypeface(Typeface.DEFAULT);
        // The labels are hidden below, but the label count still sets the y-axis steps that the
        // inner web rings follow. Passing false lets the library choose rounded steps near that
        // count.
        yAxis.setLabelCount(max, false);
        yAxis.setTextSize(9f);
        yAxis.setAxisMinimum(0f);
        yAxis.setAxisMaximum(max);
        yAxis.setDrawLabels(false);
    }

    /**
     * Builds one data set from valueArray and installs it on mChart. chartNumber picks the legend
     * title, line and fill colour, rotation angle and legend side. Any number other than 0, 1 or 2
     * leaves the title empty, the colours at the library defaults and the rotation unchanged.
     */
    public void setData(int[] valueArray, RadarChart mChart, int chartNumber) {

        String title = "";

        // The title becomes the data set's label, which is the text the legend shows.
        switch (chartNumber){
            case 0:
                title = "Personalidad";
                break;
            case 1:
                title = "Inteligencias Múltiples";
                break;
            case 2:
                title = "Ambiente Laboral";
                break;
        }

        // Adds one entry per score, in array order. An entry's index becomes its spoke position,
        // which the formatter in createChart maps to a key.
        ArrayList<RadarEntry> entries = new ArrayList<>();

        for (int value: valueArray) {
            entries.add(new RadarEntry(value));
        }

        // The legend sits below the chart, outside the drawing area, with 6-point black text. Its
        // horizontal side is set per chart further down.
        Legend legend = mChart.getLegend();
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(false);
        legend.setTypeface(Typeface.DEFAULT);
        legend.setXEntrySpace(7f);
        legend.setYEntrySpace(5f);
        legend.setTextColor(Color.BLACK);
        legend.setTextSize(6f);

        RadarDataSet set1 = new RadarDataSet(entries, title);

        // Each chart gets its own colour for both line and fill, and its legend goes to the left,
        // the centre or the right.
        switch (chartNumber) {
            case 0:
                set1.setColor(getResources().getColor(R.color.colorAccent));
                set1.setFillColor(getResources().getColor(R.color.colorAccent));
                legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
                break;
            case 1:
                set1.setColor(getResources().getColor(R.color.indigo));
                set1.setFillColor(getResources().getColor(R.color.indigo));
                // Rotates this chart's web by 22 degrees.
                mChart.setRotationAngle(22f);
                legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
                break;
            case 2:
                set1.setColor(getResources().getColor(R.color.light_green));
                set1.setFillColor(getResources().getColor(R.color.light_green));
                // Rotates this chart's web by 0.1 degrees.
                mChart.setRotationAngle(0.1f);
                legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
                break;
        }

        set1.setDrawFilled(true);
        // A fill alpha of 120 out of 255 lets the web lines show through the filled area.
        set1.setFillAlpha(120);
        set1.setLineWidth(2f);
        // A touch highlight draws a circle on the chosen point but no crosshair lines.
        set1.setDrawHighlightCircleEnabled(true);
        set1.setDrawHighlightIndicators(false);

        // Each chart holds exactly one data set.
        ArrayList<IRadarDataSet> sets = new ArrayList<>();
        sets.add(set1);

        RadarData data = new RadarData(sets);
        data.setValueTypeface(Typeface.DEFAULT);
        data.setValueTextSize(8f);
        // Values are not printed at the points. The typeface, size and colour set around this line
        // only take effect if value drawing is turned on.
        data.setDrawValues(false);
        data.setValueTextColor(Color.BLACK);

        mChart.setData(data);
        // Redraws the chart with the newly set data.
        mChart.invalidate();
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(@NonNull final MenuItem item) {
        // Handle navigation view item clicks here.
        return false;
    }

    /**
     * E-mail path used below KitKat. It shows the progress dialog and builds the result text as
     * HTML on a background thread. onPostExecute then runs on the main thread, dismisses the
     * dialog and passes the text to shareImage. itemsResult needs at least three entries.
     */
    public void prepareEmail(){

        showProgressBar();

        new AsyncTask<Void, Void, Void>() {

            String results;
            String careers;
            Spanned spanned;

            @Override
            protected Void doInBackground(Void... params) {

                // Entries 0, 1 and 2 fill the three sections in order: personality, multiple
                // intelligences, work environment. Each name is upper-cased and placed above its
                // description.
                String pres = "<p>" + itemsResult.get(0).getName().toUpperCase() + "</p>";
                String pdes = "<p>" + itemsResult.get(0).getDescription() + "</p>";
                String ires = "<p>" + itemsResult.get(1).getName().toUpperCase() + "</p>";
                String ides = "<p>" + itemsResult.get(1).getDescription() + "</p>";
                String ares = "<p>" + itemsResult.get(2).getName().toUpperCase() + "</p>";
                String ades = "<p>" + itemsResult.get(2).getDescription() + "</p>";

                // Each section is a bold title paragraph, then the upper-cased name paragraph,
                // then the description paragraph.
                results = "<p><b>Personalidad</b></p>" + pres + pdes +
                        "<p><b>Inteligencias Múltiples</b></p>" + ires + ides +
                        "<p><b>Ambiente Laboral</b></p>" + ares + ades;

                // The career names become an unordered HTML list, appended after the three
                // sections.
                StringBuilder sb = new StringBuilder();

                sb.append("<ul>");

                // Same append as in the PDF path. The final message becomes the last bullet of the
                // list; it goes to a copy, so itemsCareer and the careers tab stay as they are.
                ArrayList<ItemCareer> listedCareers = new ArrayList<>(itemsCareer);
                listedCareers.add(new ItemCareer(0L,getResources().getString(R.string.final_message), "Mensaje final", "", ""));
                for (ItemCareer career: listedCareers) {
                    sb.append("<li>" + career.getNombre() + "</li>");
                }
                sb.append("</ul>");

                // results is only read in onPostExecute, which runs after doInBackground returns,
                // so the text is complete by then.
                results += sb.toString();

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                // The dialog is dismissed before the chooser opens, so it is not left on screen
                // behind the chooser.
                if(barProgressDialog != null)
                    barProgressDialog.dismiss();

                shareImage(results);
            }
        }.execute();
    }

    /**
     * Captures the view with id relativeLayout as a bitmap and sends it together with the HTML
     * text. It reads the view's drawing cache, so it has to run on the main thread; prepareEmail
     * calls it from onPostExecute.
     */
    private void shareImage(String results) {

        ViewGroup relativeLayout = findViewById(R.id.relativeLayout);
        relativeLayout.setDrawingCacheEnabled(true);
        // The copy is taken while the drawing cache is enabled, because disabling it on the next
        // line releases the cached bitmap.
        Bitmap bitmap = Bitmap.createBitmap(relativeLayout.getDrawingCache());
        relativeLayout.setDrawingCacheEnabled(false);

        // insertImage stores the capture in the shared image store under the title "TestRUTAS".
        // Its return value is the content URI passed as EXTRA_STREAM; it is null when the image
        // could not be stored, and then nothing is shared.
        String path = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "TestRUTAS", null);
        Uri uri = path != null ? Uri.parse(path) : null;

        if(uri != null) {

            // ACTION_SEND through a chooser lets the user pick any app that accepts the text and
            // attachment.
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("text/html");
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Test RUTAS");
            // fromHtml turns the markup into styled text, so the receiving app gets bold titles
            // and a bulleted list instead of raw tags.
            emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(results));
            emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(emailIntent, "Enviar e-mail"));
        }
    }

    /**
     * Shares the file that preparePdf's onPostExecute has just written. The folder "TestRUTAS" and
     * file name "Resultados.pdf" here must match the ones used there.
     */
    private void sharePDF() {

        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/TestRUTAS/Resultados.pdf";
        File file = new File(path);
        // FileProvider maps the file to a content URI under the given authority. That authority
        // must match a provider declared for the app whose paths cover this folder; otherwise
        // getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, "com.ralsalia.campus.provider", file);

        if(uri != null) {
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("application/image");
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Test RUTAS");
            emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(emailIntent, "Enviar e-mail"));
        }
    }

    /**
     * Click handler for the back, restart and send buttons, chosen by view id. Any other id does
     * nothing.
     */
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.backBtn:


                // Back and restart behave the same. With a connection, they open TestRutasActivity
                // and finish this activity, so the results screen leaves the back stack.
                if (AppHelper.thereIsConnection(this)) {

                    Intent i = new Intent(this, TestRutasActivity.class);
                    startActivity(i);

                    finish();

                } else {
                    // Offline, a dialog appears that cannot be dismissed by tapping outside.
                    // "Reintentar" calls callOnClick on the back button, which re-enters this
                    // method and tests the connection again; "Cancelar" only closes the dialog.
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                    builder.setCancelable(false)
                            .setTitle("Comprueba tu conexión")
                            .setMessage("No se ha detectado niguna conexión a Internet")
                            .setPositiveButton("Reintentar", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    buttonBack.callOnClick();
                                }
                            })
                            .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            }).create().show();
                }

                break;
            case R.id.buttonRestart:

                if (AppHelper.thereIsConnection(this)) {

                    Intent i = new Intent(this, TestRutasActivity.class);
                    startActivity(i);

                    finish();

                } else {
                    // The same offline dialog as above, except that retry clicks buttonRestart.
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                    builder.setCancelable(false)
                            .setTitle("Comprueba tu conexión")
                            .setMessage("No se ha detectado niguna conexión a Internet")
                            .setPositiveButton("Reintentar", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    buttonRestart.callOnClick();
                                }
                            })
                            .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            }).create().show();
                }

                break;
            case R.id.buttonSend:
                // When the permission is missing, isStoragePermissionGranted asks for it and
                // returns false. This click then does nothing more, and the user has to tap send
                // again after granting.
                if(isStoragePermissionGranted()) {
                    // Below KitKat there is no PdfDocument, so the e-mail path sends a screenshot
                    // and HTML text instead.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        preparePdf();
                    } else {
                        prepareEmail();
                    }
                }
                break;
        }
    }

    /**
     * Callers must check SDK_INT >= KITKAT before calling, because PdfDocument is not available below
     * KitKat.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void preparePdf(){

        // The dialog appears before the capture and stays until the task's onPostExecute dismisses
        // it.
        showProgressBar();
        document = new PdfDocument();

        // Chart, captured here on the main thread; the task only draws the bitmap.
        ViewGroup relativeLayout = findViewById(R.id.relativeLayout);
        relativeLayout.setDrawingCacheEnabled(true);
        final Bitmap bitmap = Bitmap.createBitmap(relativeLayout.getDrawingCache());
        relativeLayout.setDrawingCacheEnabled(false);

        // The background task draws every page. Page 1 holds the header, student data, chart and
        // personality results; page 2 holds the multiple-intelligence and work-environment
        // results; page 3 onward hold the careers. It touches only the bitmap, lists and
        // preferences, not views, and saving happens in onPostExecute.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {

                // Each page is 850 by 1100 PostScript points, and the third argument is the page
                // number.
                PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(850, 1100, 1).create();
                PdfDocument.Page page = document.startPage(pageInfo);

                Canvas canvas = page.getCanvas();

                // Bold paint for headings and normal paint for body text, both black at size 16.
                Paint title = new Paint();
                title.setColor(Color.BLACK);
                title.setTextSize(16);
                title.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

                Paint paint = new Paint();
                paint.setColor(Color.BLACK);
                paint.setTextSize(16);
                paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));

                // Encabezado
                Bitmap header = BitmapFactory.decodeResource(getResources(), R.drawable.header);
                // The header image is scaled into the top band of each page, 850 wide and 170
                // high, whatever its own size.
                canvas.drawBitmap(header, new Rect(0, 0, header.getWidth(), header.getHeight()), new Rect(0, 0, 850, 170), null);

                // The chart capture is scaled into a 600 by 396 box from x 125 to 725, starting at
                // y 200.
                canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(125, 200, 725, 596), null);

                // Alumno name, code
                if(pref.getString("studentName", "").length() > 0 && pref.getString("studentCode", "").length() > 0) {
                    // The name and code are drawn only when both preferences are non-empty, at y
                    // 180 and 200 on the 50-unit left margin.
                    canvas.drawText("NOMBRE: " + pref.getString("studentName", ""), 50, 180, paint);
                    canvas.drawText("CÓDIGO: " + pref.getString("studentCode", ""), 50, 200, paint);
                }

                // Personalidad
                String stringResultadoTitulo = itemsResult.get(1).getName();
                // Page 1 takes its texts from entries 1, 2 and 3 of itemsResult.
                String stringResultado = itemsResult.get(1).getDescription();

                // Baseline of the first result name. The two headings above it sit 60 and 20 units
                // higher, at 630 and 670.
                float yAxis = 690;

                canvas.drawText("RESULTADOS", 50, yAxis - 60, title);
                canvas.drawText("Personalidad", 50, yAxis - 20, title);
                canvas.drawText(stringResultadoTitulo.toUpperCase(), 50, yAxis, paint);

                // Descriptions are cut into 105-character lines spaced 20 units apart, and yAxis
                // then moves by 60 plus 20 per line. For example, a 150-character text puts
                // characters 0–105 at yAxis+20 and 105–150 at yAxis+40, then yAxis moves by 100. A
                // length of 525 or more matches no branch, so nothing is drawn and yAxis stays
                // put.
                if(stringResultado.length() < 105){
                    canvas.drawText(stringResultado, 0, stringResultado.length(), 50, yAxis + 20, paint);
                    yAxis += 80;
                } else if(stringResultado.length() < 210) {
                    canvas.drawText(stringResultado, 0, 105, 50, yAxis + 20, paint);
                    canvas.drawText(stringResultado, 105, stringResultado.length(), 50, yAxis + 40, paint);
                    yAxis += 100;
                } else if(stringResultado.length() < 315) {
                    canvas.drawText(stringResultado, 0, 105, 50, yAxis + 20, paint);
                    canvas.drawText(stringResultado, 105, 210, 50, yAxis + 40, paint);
                    canvas.drawText(stringResultado, 210, stringResultado.length(), 50, yAxis + 60, paint);
                    yAxis += 120;
                } else if(stringResultado.length() < 420) {
                    canvas.drawText(stringResultado, 0, 105, 50, yAxis + 20, paint);
                    canvas.drawText(stringResultado, 105, 210, 50, yAxis + 40, paint);
                    canvas.drawText(stringResultado, 210, 315, 50, yAxis + 60, paint);
                    canvas.drawText(stringResultado, 315, stringResultado.length(), 50, yAxis + 80, paint);
                    yAxis += 140;
                } else if(stringResultado.length() < 525) {
                    canvas.drawText(stringResultado, 0, 105, 50, yAxis + 20, paint);
                    canvas.drawText(stringResultado, 105, 210, 50, yAxis + 40, paint);
                    canvas.drawText(stringResultado, 210, 315, 50, yAxis + 60, paint);
                    canvas.drawText(stringResultado, 315, 420, 50, yAxis + 80, paint);
                    canvas.drawText(stringResultado, 420, stringResultado.length(), 50, yAxis + 100, paint);
                    yAxis += 160;
                }

                // Entry 2 uses the same layout, starting where the previous block left yAxis.
                stringResultadoTitulo = itemsResult.get(2).getName();
                stringResultado = itemsResult.get(2).getDescription();

                canvas.drawText(stringResultadoTitulo.toUpperCase(), 50, yAxis, paint);

                if(stringResultado.length() < 105){
                    canvas.drawText(stringResultado, 0, stringResultado.length(), 50, yAxis + 20, paint);
                    yAxis += 80;
                } else if(stringResultado.length() < 210) {
                    canvas.drawText(stringResultado, 0, 105, 50, yAxis + 20, paint);
                    canvas.drawText(stringResultado, 105, stringResultado.length(), 50, yAxis + 40, paint);
                    yAxis += 100;
                } else if(stringResultado.length() < 315) {
                    canvas.drawText(stringResultado, 0, 105, 50, yAxis + 20, paint);
                    canvas.drawText(stringResultado, 105, 210, 50, yAxis + 40, paint);
                    canvas.drawText(stringResultado, 210, stringResultado.length(), 50, yAxis + 60, paint);
                    yAxis += 120;
                } else if(stringResultado.length() < 420) {
                    canvas.drawText(stringResultado, 0, 105, 50, yAxis + 20, paint);
                    canvas.drawText(stringResultado, 105, 210, 50, yAxis + 40, paint);
                    canvas.drawText(stringResultado, 210, 315, 50, yAxis + 60, paint);
                    canvas.drawText(stringResultado, 315, stringResultado.length(), 50, yAxis + 80, paint);
                    yAxis += 140;
                } else if(stringResultado.length() < 525) {
                    canvas.drawText(stringResultado, 0, 105, 50, yAxis + 20, paint);
                    canvas.drawText(stringResultado, 105, 210, 50, yAxis + 40, paint);
                    canvas.drawText(stringResultado, 210, 315, 50, yAxis + 60, paint);
                    canvas.drawText(stringResultado, 315, 420, 50, yAxis + 80, paint);
                    canvas.drawText(stringResultado, 420, stringResultado.length(), 50, yAxis + 100, paint);
                    yAxis += 160;
                }

                // Entry 3 is the last on page 1, so its branches draw without moving yAxis.
                stringResultadoTitulo = itemsResult.get(3).getName();
                stringResultado = itemsResult.get(3).getDescription();

                canvas.drawText(stringResultadoTitulo.toUpperCase(), 50, yAxis, paint);

                if(stringResultado.length() < 105){
                    canvas.drawText(stringResultado, 0, stringResultado.length(), 50, yAxis + 20, paint);
                } else if(stringResultado.length() < 210) {
                    canvas.drawText(stringResultado, 0, 105, 50, yAxis + 20, paint);
                    canvas.drawText(stringResultado, 105, stringResultado.length(), 50, yAxis + 40, paint);
                } else if(stringResultado.length() < 315) {
                    canvas.drawText(stringResultado, 0, 105, 50, yAxis + 20, paint);
                    canvas.drawText(stringResultado, 105, 210, 50, yAxis + 40, paint);
                    canvas.drawText(stringResultado, 210, stringResultado.length(), 50, yAxis + 60, paint);
                } else if(stringResultado.length() < 420) {
                    canvas.drawText(stringResultado, 0, 105, 50, yAxis + 20, paint);
                    canvas.drawText(stringResultado, 105, 210, 50, yAxis + 40, paint);
                    canvas.drawText(stringResultado, 210, 315, 50, yAxis + 60, paint);
                    canvas.drawText(stringResultado, 315, stringResultado.length(), 50, yAxis + 80, paint);
                } else if(stringResultado.length() < 525) {
                    canvas.drawText(stringResultado, 0, 105, 50, yAxis + 20, paint);
                    canvas.drawText(stringResultado, 105, 210, 50, yAxis + 40, paint);
                    canvas.drawText(stringResultado, 210, 315, 50, yAxis + 60, paint);
                    canvas.drawText(stringResultado, 315, 420, 50, yAxis + 80, paint);
                    canvas.drawText(stringResultado, 420, stringResultado.length(), 50, yAxis + 100, paint);
                }

                // PdfDocument only starts a new page after the current one is finished.
                document.finishPage(page);

                // PAGE 2
                pageInfo = new PdfDocument.PageInfo.Builder(850, 1100, 2).create();
                // Page 2 repeats the header band.
                page = document.startPage(pageInfo);

                canvas = page.getCanvas();
                canvas.drawBitmap(header, new Rect(0, 0, header.getWidth(), header.getHeight()), new Rect(0, 0, 850, 170), null);

                // Headings restart at 210, 40 units below the header band.
                yAxis = 210;

                canvas.drawText("Inteligencias Múltiples", 50, yAxis, title);

                yAxis += 20;

                // Entries 5, 6 and 7 fill the multiple-intelligence block, with the same
                // 105-character wrapping and yAxis steps as page 1.
                stringResultadoTitulo = itemsResult.get(5).getName();
                stringResultado = itemsResult.get(5).getDescription();

                canvas.drawText(stringResultadoTitulo.toUpperCase(), 50, yAxis, paint);

                if(stringResultado.length() < 105){
                    canvas.drawText(stringResultado, 0, stringResultado.length(), 50, yAxis + 20, paint);
                    yAxis += 80;
                } else if(stringResultado.length() < 210) {
                    canvas.drawText(stringResultado, 0, 105, 50, yAxis + 20, paint);
                    canvas.drawText(stringResultado, 105, stringResultado.length(), 50, yAxis + 40, paint);
                    yAxis += 100;
                } else if(stringResultado.length() < 315) {
                    canvas.drawText(stringResultado, 0, 105, 50, yAxis + 20, paint);
                    canvas.drawText(stringResultado, 105, 210, 50, yAxis + 40, paint);
                    canvas.drawText(stringResultado, 210, stringResultado.length(), 50, yAxis + 60, paint);
                    yAxis += 120;
                } else if(stringResultado.length() < 420) {
                    canvas.drawText(stringResultado, 0, 105, 50, yAxis + 20, paint);
                    canvas.drawText(stringResultado, 105, 210, 50, yAxis + 40, paint);
                    canvas.drawText(stringResultado, 210, 315, 50, yAxis + 60, paint);
                    canvas.drawText(stringResultado, 315, stringResultado.length(), 50, yAxis + 80, paint);
                    yAxis += 140;
                } else if(stringResultado.length() < 525) {
                    canvas.drawText(stringResultado, 0, 105, 50, yAxis + 20, paint);
                    canvas.drawText(stringResultado, 105, 210, 50, yAxis + 40, paint);
                    canvas.drawText(stringResultado, 210, 315, 50, yAxis + 60, paint);
                    canvas.drawText(stringResultado, 315, 420, 50, yAxis + 80, paint);
                    canvas.drawText(stringResultado, 420, stringResultado.length(), 50, yAxis + 100, paint);
                    yAxis += 160;
                }

                stringResultadoTitulo = itemsResult.get(6).getName();
                stringResultado = itemsResult.get(6).getDescription();

                canvas.drawText(stringResultadoTitulo.toUpperCase(), 50, yAxis, paint);

                if(stringResultado.length() < 105){
                    canvas.drawText(stringResultado, 0, stringResultado.length(), 50, yAxis + 20, paint);
                    yAxis += 80;
                } else if(stringResultado.length() < 210) {
                    canvas.drawText(stringResultado, 0, 105, 50, yAxis + 20, paint);
                    canvas.drawText(stringResultado, 105, stringResultado.length(), 50, yAxis + 40, paint);
                    yAxis += 100;
                } else if(stringResultado.length() < 315) {
                    canvas.drawText(stringResultado, 0, 105, 50, yAxis + 20, paint);
                    canvas.drawText(stringResultado, 105, 210, 50, yAxis + 40, paint);
                    canvas.drawText(stringResultado, 210, stringResultado.length(), 50, yAxis + 60, paint);
                    yAxis += 120;
                } else if(stringResultado.length() < 420) {
                    canvas.drawText(stringResultado, 0, 105, 50, yAxis + 20, paint);
                    canvas.drawText(stringResultado, 105, 210, 50, yAxis + 40, paint);
                    canvas.drawText(stringResultado, 210, 315, 50, yAxis + 60, paint);
                    canvas.drawText(stringResultado, 315, stringResultado.length(), 50, yAxis + 80, paint);
                    yAxis += 140;
                } else if(stringResultado.length() < 525) {
                    canvas.drawText(stringResultado, 0, 105, 50, yAxis + 20, paint);
                    canvas.drawText(stringResultado, 105, 210, 50, yAxis + 40, paint);
                    canvas.drawText(stringResultado, 210, 315, 50, yAxis + 60, paint);
                    canvas.drawText(stringResultado, 315, 420, 50, yAxis + 80, paint);
                    canvas.drawText(stringResultado, 420, stringResultado.length(), 50, yAxis + 100, paint);
                    yAxis += 160;
                }

                stringResultadoTitulo = itemsResult.get(7).getName();
                stringResultado = itemsResult.get(7).getDescription();

                canvas.drawText(stringResultadoTitulo.toUpperCase(), 50, yAxis, paint);

                if(stringResultado.length() < 105){
                    canvas.drawText(stringResultado, 0, stringResultado.length(), 50, yAxis + 20, paint);
                    yAxis += 80;
                } else if(stringResultado.length() < 210) {
                    canvas.drawText(stringResultado, 0, 105, 50, yAxis + 20, paint);
                    canvas.drawText(stringResultado, 105, stringResultado.length(), 50, yAxis + 40, paint);
                    yAxis += 100;
                } else if(stringResultado.length() < 315) {
                    canvas.drawText(stringResultado, 0, 105, 50, yAxis + 20, paint);
                    canvas.drawText(stringResultado, 105, 210, 50, yAxis + 40, paint);
                    canvas.drawText(stringResultado, 210, stringResultado.length(), 50, yAxis + 60, paint);
                    yAxis += 120;
                } else if(stringResultado.length() < 420) {
                    canvas.drawText(stringResultado, 0, 105, 50, yAxis + 20, paint);
                    canvas.drawText(stringResultado, 105, 210, 50, yAxis + 40, paint);
                    canvas.drawText(stringResultado, 210, 315, 50, yAxis + 60, paint);
                    canvas.drawText(stringResultado, 315, stringResultado.length(), 50, yAxis + 80, paint);
                    yAxis += 140;
                } else if(stringResultado.length() < 525) {
                    canvas.drawText(stringResultado, 0, 105, 50, yAxis + 20, paint);
                    canvas.drawText(stringResultado, 105, 210, 50, yAxis + 40, paint);
                    canvas.drawText(stringResultado, 210, 315, 50, yAxis + 60, paint);
                    canvas.drawText(stringResultado, 315, 420, 50, yAxis + 80, paint);
                    canvas.drawText(stringResultado, 420, stringResultado.length(), 50, yAxis + 100, paint);
                    yAxis += 160;
                }


                // Ambientes Laborales
                canvas.drawText("Ambiente Laboral", 50, yAxis, title);

                // The "Ambiente Laboral" heading is drawn at the yAxis the previous block left.
                // The first name goes 20 units lower, and entries 9, 10 and 11 follow.
                yAxis += 20;

                stringResultadoTitulo = itemsResult.get(9).getName();
                stringResultado = itemsResult.get(9).getDescription();

                canvas.drawText(stringResultadoTitulo.toUpperCase(), 50, yAxis, paint);

                if(stringResultado.length() < 105){
                    canvas.drawText(stringResultado, 0, stringResultado.length(), 50, yAxis + 20, paint);
                    yAxis += 80;
                } else if(stringResultado.length() < 210) {
                    canvas.drawText(stringResultado, 0, 105, 50, yAxis + 20, paint);
                    canvas.drawText(stringResultado, 105, stringResultado.length(), 50, yAxis + 40, paint);
                    yAxis += 100;
                } else if(stringResultado.length() < 315) {
                    canvas.drawText(stringResultado, 0, 105, 50, yAxis + 20, paint);
                    canvas.drawText(stringResultado, 105, 210, 50, yAxis + 40, paint);
                    canvas.drawText(stringResultado, 210, stringResultado.length(), 50, yAxis + 60, paint);
                    yAxis += 120;
                } else if(stringResultado.length() < 420) {
                    canvas.drawText(stringResultado, 0, 105, 50, yAxis + 20, paint);
                    canvas.drawText(stringResultado, 105, 210, 50, yAxis + 40, paint);
                    canvas.drawText(stringResultado, 210, 315, 50, yAxis + 60, paint);
                    canvas.drawText(stringResultado, 315, stringResultado.length(), 50, yAxis + 80, paint);
                    yAxis += 140;
                } else if(stringResultado.length() < 525) {
                    canvas.drawText(stringResultado, 0, 105, 50, yAxis + 20, paint);
                    canvas.drawText(stringResultado, 105, 210, 50, yAxis + 40, paint);
                    canvas.drawText(stringResultado, 210, 315, 50, yAxis + 60, paint);
                    canvas.drawText(stringResultado, 315, 420, 50, yAxis + 80, paint);
                    canvas.drawText(stringResultado, 420, stringResultado.length(), 50, yAxis + 100, paint);
                    yAxis += 160;
                }

                stringResultadoTitulo = itemsResult.get(10).getName();
                stringResultado = itemsResult.get(10).getDescription();

                canvas.drawText(stringResultadoTitulo.toUpperCase(), 50, yAxis, paint);

                if(stringResultado.length() < 105){
                    canvas.drawText(stringResultado, 0, stringResultado.length(), 50, yAxis + 20, paint);
                    yAxis += 80;
                } else if(stringResultado.length() < 210) {
                    canvas.drawText(stringResultado, 0, 105, 50, yAxis + 20, paint);
                    canvas.drawText(stringResultado, 105, stringResultado.length(), 50, yAxis + 40, paint);
                    yAxis += 100;
                } else if(stringResultado.length() < 315) {
                    canvas.drawText(stringResultado, 0, 105, 50, yAxis + 20, paint);
                    canvas.drawText(stringResultado, 105, 210, 50, yAxis + 40, paint);
                    canvas.drawText(stringResultado, 210, stringResultado.length(), 50, yAxis + 60, paint);
                    yAxis += 120;
                } else if(stringResultado.length() < 420) {
                    canvas.drawText(stringResultado, 0, 105, 50, yAxis + 20, paint);
                    canvas.drawText(stringResultado, 105, 210, 50, yAxis + 40, paint);
                    canvas.drawText(stringResultado, 210, 315, 50, yAxis + 60, paint);
                    canvas.drawText(stringResultado, 315, stringResultado.length(), 50, yAxis + 80, paint);
                    yAxis += 140;
                } else if(stringResultado.length() < 525) {
                    canvas.drawText(stringResultado, 0, 105, 50, yAxis + 20, paint);
                    canvas.drawText(stringResultado, 105, 210, 50, yAxis + 40, paint);
                    canvas.drawText(stringResultado, 210, 315, 50, yAxis + 60, paint);
                    canvas.drawText(stringResultado, 315, 420, 50, yAxis + 80, paint);
                    canvas.drawText(stringResultado, 420, stringResultado.length(), 50, yAxis + 100, paint);
                    yAxis += 160;
                }

                stringResultadoTitulo = itemsResult.get(11).getName();
                stringResultado = itemsResult.get(11).getDescription();

                canvas.drawText(stringResultadoTitulo.toUpperCase(), 50, yAxis, paint);

                // Entry 11 ends page 2, so yAxis is not advanced after it.
                if(stringResultado.length() < 105){
                    canvas.drawText(stringResultado, 0, stringResultado.length(), 50, yAxis + 20, paint);
                } else if(stringResultado.length() < 210) {
                    canvas.drawText(stringResultado, 0, 105, 50, yAxis + 20, paint);
                    canvas.drawText(stringResultado, 105, stringResultado.length(), 50, yAxis + 40, paint);
                } else if(stringResultado.length() < 315) {
                    canvas.drawText(stringResultado, 0, 105, 50, yAxis + 20, paint);
                    canvas.drawText(stringResultado, 105, 210, 50, yAxis + 40, paint);
                    canvas.drawText(stringResultado, 210, stringResultado.length(), 50, yAxis + 60, paint);
                } else if(stringResultado.length() < 420) {
                    canvas.drawText(stringResultado, 0, 105, 50, yAxis + 20, paint);
                    canvas.drawText(stringResultado, 105, 210, 50, yAxis + 40, paint);
                    canvas.drawText(stringResultado, 210, 315, 50, yAxis + 60, paint);
                    canvas.drawText(stringResultado, 315, stringResultado.length(), 50, yAxis + 80, paint);
                } else if(stringResultado.length() < 525) {
                    canvas.drawText(stringResultado, 0, 105, 50, yAxis + 20, paint);
                    canvas.drawText(stringResultado, 105, 210, 50, yAxis + 40, paint);
                    canvas.drawText(stringResultado, 210, 315, 50, yAxis + 60, paint);
                    canvas.drawText(stringResultado, 315, 420, 50, yAxis + 80, paint);
                    canvas.drawText(stringResultado, 420, stringResultado.length(), 50, yAxis + 100, paint);
                }

                document.finishPage(page);

                // PAGE 3
                pageInfo = new PdfDocument.PageInfo.Builder(850, 1100, 3).create();
                page = document.startPage(pageInfo);

                canvas = page.getCanvas();
                canvas.drawBitmap(header, new Rect(0, 0, header.getWidth(), header.getHeight()), new Rect(0, 0, 850, 170), null);

                // The career list starts with its heading at y 230.
                yAxis = 230;

                canvas.drawText("CARRERAS", 50, yAxis, title);

                // Number of the last page opened. Pages 1 to 3 exist at this point, and each page
                // break increments the count before creating the next page.
                int pageCount = 3;
                // The entry is added to a copy of itemsCareer, so the list behind the careers tab
                // is left alone and each PDF or e-mail run lists it once.
                ArrayList<ItemCareer> listedCareers = new ArrayList<>(itemsCareer);
                listedCareers.add(new ItemCareer(0L,getResources().getString(R.string.final_message), "Mensaje final", "", ""));
                // Careers are drawn in list order. Before each one is drawn, a yAxis of 1000 or
                // more closes the page and opens a new one with the header and yAxis back at 230.
                for (ItemCareer career: listedCareers) {

                    // The final-message entry gets 60 extra units of space above it. This gap can
                    // itself push yAxis past 1000 and start a new page.
                    if(career.getPersonalidad().equals("Mensaje final")) {
                        yAxis += 60;
                    }

                    if(yAxis < 1000) {

                        // Names are split at 102 and 207 characters, tighter than the 105 used for
                        // results. An entry whose personalidad is "HEADER" and whose name is under
                        // 105 characters is drawn bold with 40 units of spacing; other names take
                        // 20 units per line. Names of 315 characters or more are not drawn.
                        if(career.getNombre().length() < 105){
                            if(career.getPersonalidad().equals("HEADER")) {
                                canvas.drawText(career.getNombre(), 0, career.getNombre().length(), 50, yAxis + 40, title);
                                yAxis += 40;
                            } else {
                                canvas.drawText(career.getNombre(), 0, career.getNombre().length(), 50, yAxis + 20, paint);
                                yAxis += 20;
                            }
                        } else if(career.getNombre().length() < 210) {
                            canvas.drawText(career.getNombre(), 0, 102, 50, yAxis + 20, paint);
                            canvas.drawText(career.getNombre(), 102, career.getNombre().length(), 50, yAxis + 40, paint);
                            yAxis += 40;
                        } else if(career.getNombre().length() < 315) {
                            canvas.drawText(career.getNombre(), 0, 102, 50, yAxis + 20, paint);
                            canvas.drawText(career.getNombre(), 102, 207, 50, yAxis + 40, paint);
                            canvas.drawText(career.getNombre(), 207, career.getNombre().length(), 50, yAxis + 60, paint);
                            yAxis += 60;
                        }

                    } else {

                        // For example, a one-line name at yAxis 990 is drawn at 1010 and leaves
                        // yAxis at 1010. The next career then opens page 4, yAxis goes back to
                        // 230, and the name is drawn at 250.
                        document.finishPage(page);
                        pageCount++;

                        pageInfo = new PdfDocument.PageInfo.Builder(850, 1100, pageCount).create();
                        page = document.startPage(pageInfo);

                        canvas = page.getCanvas();
                        canvas.drawBitmap(header, new Rect(0, 0, header.getWidth(), header.getHeight()), new Rect(0, 0, 850, 170), null);

                        yAxis = 230;

                        if(career.getNombre().length() < 105){
                            if(career.getPersonalidad().equals("HEADER")) {
                                canvas.drawText(career.getNombre(), 0, career.getNombre().length(), 50, yAxis + 40, title);
                                yAxis += 40;
                            } else {
                                canvas.drawText(career.getNombre(), 0, career.getNombre().length(), 50, yAxis + 20, paint);
                                yAxis += 20;
                            }
                        } else if(career.getNombre().length() < 210) {
                            canvas.drawText(career.getNombre(), 0, 102, 50, yAxis + 20, paint);
                            canvas.drawText(career.getNombre(), 102, career.getNombre().length(), 50, yAxis + 40, paint);
                            yAxis += 40;
                        } else if(career.getNombre().length() < 315) {
                            canvas.drawText(career.getNombre(), 0, 102, 50, yAxis + 20, paint);
                            canvas.drawText(career.getNombre(), 102, 207, 50, yAxis + 40, paint);
                            canvas.drawText(career.getNombre(), 207, career.getNombre().length(), 50, yAxis + 60, paint);
                            yAxis += 60;
                        }
                    }
                }

                // The last page is still open after the loop, so it is finished here.
                document.finishPage(page);

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                // Runs on the main thread after drawing. The file goes to
                // Downloads/TestRUTAS/Resultados.pdf.
                File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString(), "TestRUTAS");
                // mkdir's result is not checked; it returns false when the folder already exists.
                // A folder that cannot be created shows up as an IOException below.
                folder.mkdir();
                File filePath = new File(folder, "Resultados.pdf");
                boolean saved = false;

                try {
                    // If Resultados.pdf already exists, opening the FileOutputStream truncates it,
                    // so each send replaces the previous file.
                    filePath.createNewFile();
                    FileOutputStream outputStream = new FileOutputStream(filePath);
                    document.writeTo(outputStream);
                    outputStream.close();
                    // saved becomes true only after writeTo and close have succeeded. An
                    // IOException skips this line and shows the error text in a short toast.
                    saved = true;
                    Toast.makeText(TestRutasFinalChartActivity.this, "El PDF se ha guardado en la carpeta de Descargas", Toast.LENGTH_LONG).show();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(TestRutasFinalChartActivity.this, "Error: "+e.toString(), Toast.LENGTH_SHORT).show();
                }

                // The document is closed whether or not the write succeeded. The next send builds
                // a new document in preparePdf.
                document.close();

                if(barProgressDialog != null)
                    barProgressDialog.dismiss();

                // Only a PDF that was written whole is shared.
                if(saved)
                    sharePDF();
            }
        }.execute();
    }

    /**
     * Supplies the two pager pages. Each is a ResultFragment whose argument "type" is its
     * position: 0 for the Resultados tab and 1 for Carreras.
     */
    public class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // FragmentPagerAdapter calls getItem only when it holds no fragment for that position,
            // so a new fragment and argument bundle are made on the first visit.
            Bundle bundle = new Bundle();
            bundle.putInt("type", position);

            ResultFragment result = new ResultFragment();
            result.setArguments(bundle);

            return result;
        }

        @Override
        public int getCount() {
            // Must match the two tabs added in onCreate, so that every tab has a page.
            return 2;
        }

    }


    /**
     * Returns true when writing to external storage may go ahead. From Android M on, a missing
     * grant triggers the system request and returns false. Below M the permission is granted at
     * install time, so it returns true.
     */
    public Boolean isStoragePermissionGranted() {

        Boolean answer = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (checkPermission()) {
                answer = true;
            } else {
                requestPermission();
            }
        }
        else {
            Log.v("Ext_Storage_Permission:","Permission is granted");
            answer = true;
        }

        return answer;

    }

    private boolean checkPermission() {
        // Compares the runtime grant for WRITE_EXTERNAL_STORAGE with PERMISSION_GRANTED.
        int result = ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {

        // After an earlier denial that calls for a rationale, the reason is shown first, and the
        // request is made again either way.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(this, "Se necesita acceso al almacenamiento para guardar el PDF", Toast.LENGTH_LONG).show();
        }
        // Request code 1 identifies this request in the permission result callback.
        ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE}, 1);
    }

    /**
     * Creates a new spinner dialog on each call and stores it in barProgressDialog. The user
     * cannot cancel it, so it stays until a task's onPostExecute dismisses it.
     */
    private void showProgressBar(){
        barProgressDialog = new ProgressDialog(context);
        barProgressDialog.setMessage("Cargando...");
        barProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        barProgressDialog.setIndeterminate(true);
        barProgressDialog.setCancelable(false);
        barProgressDialog.show();
    }
}
