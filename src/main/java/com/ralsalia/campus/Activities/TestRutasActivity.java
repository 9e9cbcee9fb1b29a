/*
 * Loads three question lists (personalidad, inteligencias, ambiente) from the API one after
 * another, appends a trailing "BUTTON" item to each and wraps each list in an adapter kept in a
 * public static field. Once the third list arrives, a three-page pager of TestFragment pages is
 * attached and the loading dialog is closed. The button sums each list's real values per topic on
 * a background thread and passes the totals as parallel key and value arrays to
 * TestRutasChartActivity. The back button steps the pager back one page, or closes the screen on
 * the first page.
 */
package com.ralsalia.campus.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralsalia.campus.APIs.ApiClient;
import com.ralsalia.campus.Classes.AppHelper;
import com.ralsalia.campus.Classes.NonSwipeableViewPager;
import com.ralsalia.campus.Fragments.TestFragment;
import com.ralsalia.campus.Interfaces.ApiInterface;
import com.ralsalia.campus.Models.ItemQuestion;
import com.ralsalia.campus.Models.ItemQuestionAdapter;
import com.ralsalia.campus.R;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Implements the navigation listener, but its handler only returns false, so no menu item is ever
 * shown as selected.
 */
public class TestRutasActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private Context context;
    private ProgressDialog barProgressDialog;
    /**
     * Start as empty lists and are replaced by the response bodies as each request succeeds.
     */
    private ArrayList<ItemQuestion> ambienteQuestions;
    private ArrayList<ItemQuestion> inteligenciasQuestions;
    private ArrayList<ItemQuestion> personalidadQuestions;
    /**
     * Each adapter stays null until its list has arrived, and is reset to null in onDestroy when
     * the screen is finishing.
     */
    public static ItemQuestionAdapter ambienteAdapter;
    public static ItemQuestionAdapter inteligenciasAdapter;
    public static ItemQuestionAdapter personalidadAdapter;
    private ViewPagerAdapter mViewPagerAdapter;
    /**
     * Static so the pager and button can be reached without an instance; onCreate reassigns them
     * each time the activity is created.
     */
    public static NonSwipeableViewPager mViewPager;
    public static Button button;
    private static final int PERMISSION_REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_rutas);
        // context must be set before showProgressBar, which builds the dialog from it.
        context = this;
        showProgressBar();
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.parseColor("#1a237e"));
        toolbar.findViewById(R.id.toolbarImg).setVisibility(View.INVISIBLE);
        toolbar.findViewById(R.id.backBtn).setVisibility(View.VISIBLE);
        TextView toolTitle = toolbar.findViewById(R.id.toolbarTxt);
        toolTitle.setVisibility(View.VISIBLE);
        toolTitle.setText("Test RUTAS");

        mViewPager = findViewById(R.id.container);
        button = findViewById(R.id.button);
        // Created now but attached to the pager only after the ambiente list succeeds.
        mViewPagerAdapter = new TestRutasActivity.ViewPagerAdapter(getSupportFragmentManager());
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        // Not final because it is enqueued directly here rather than from inside a callback.
        Call<ArrayList<ItemQuestion>> personalidadCall = apiService.getTable("test_personalidad");
        // inteligenciasCall and ambienteCall are final because the anonymous callbacks that enqueue
        // them capture them.
        final Call<ArrayList<ItemQuestion>> inteligenciasCall = apiService.getTable("test_inteligencias");
        final Call<ArrayList<ItemQuestion>> ambienteCall = apiService.getTable("test_ambiente");
        personalidadQuestions = new ArrayList<>();
        inteligenciasQuestions = new ArrayList<>();
        ambienteQuestions = new ArrayList<>();

        // The requests are chained: each success enqueues the next, so the order is always
        // personalidad, inteligencias, ambiente, and a failure halts the chain at that step.
        personalidadCall.enqueue(new Callback<ArrayList<ItemQuestion>>() {
            @Override
            public void onResponse(Call<ArrayList<ItemQuestion>> call, Response<ArrayList<ItemQuestion>> response) {
                if (!response.isSuccessful()) {
                    // A non-2xx response is wrapped in an HttpException and sent through the same
                    // failure path as a network error, so both end in the retry alert.
                    onFailure(call, new HttpException(response));
                    return;
                }
                personalidadQuestions = response.body();
                // The extra item is built from the list size plus one, so 20 questions give 21,
                // with "BUTTON" and the test's own marker "1"; the results task later strips it by
                // removing the last element.
                personalidadQuestions.add(new ItemQuestion(personalidadQuestions.size()+1, "BUTTON", "1"));
                personalidadAdapter = new ItemQuestionAdapter(TestRutasActivity.this, personalidadQuestions);
                inteligenciasCall.enqueue(new Callback<ArrayList<ItemQuestion>>() {
                    @Override
                    public void onResponse(Call<ArrayList<ItemQuestion>> call, Response<ArrayList<ItemQuestion>> response) {
                        if (!response.isSuccessful()) {
                            onFailure(call, new HttpException(response));
                            return;
                        }
                        inteligenciasQuestions = response.body();
                        inteligenciasQuestions.add(new ItemQuestion(inteligenciasQuestions.size()+1, "BUTTON", "2"));
                        inteligenciasAdapter = new ItemQuestionAdapter(TestRutasActivity.this, inteligenciasQuestions);
                        ambienteCall.enqueue(new Callback<ArrayList<ItemQuestion>>() {
                            @Override
                            public void onResponse(Call<ArrayList<ItemQuestion>> call, Response<ArrayList<ItemQuestion>> response) {
                                if (!response.isSuccessful()) {
                                    onFailure(call, new HttpException(response));
                                    return;
                                }
                                ambienteQuestions = response.body();
                                ambienteQuestions.add(new ItemQuestion(ambienteQuestions.size()+1, "BUTTON", "3"));
                                ambienteAdapter = new ItemQuestionAdapter(TestRutasActivity.this, ambienteQuestions);
                                // Attaching the adapter only here means no page is created before
                                // all three adapters exist.
                                mViewPager.setAdapter(mViewPagerAdapter);
                                // The loading dialog stays up until the third list has arrived;
                                // a failed request closes it with the retry alert.
                                barProgressDialog.dismiss();
                            }

                            @Override
                            public void onFailure(Call<ArrayList<ItemQuestion>> call, Throwable t) {
                                System.out.println(t.toString());
                                // Logs the error and hands the failed call, this same callback and
                                // the progress dialog to AppHelper.showRetryAlert.
                                AppHelper.showRetryAlert(context, barProgressDialog, call, this);
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call<ArrayList<ItemQuestion>> call, Throwable t) {
                        System.out.println(t.toString());
                        AppHelper.showRetryAlert(context, barProgressDialog, call, this);
                    }
                });
            }

            @Override
            public void onFailure(Call<ArrayList<ItemQuestion>> call, Throwable t) {
                System.out.println(t.toString());
                AppHelper.showRetryAlert(context, barProgressDialog, call, this);
            }
        });

        // The listener is attached immediately, before any of the three lists has loaded.
        button.setOnClickListener(toResultsClickListener);
    }



    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        return false;
    }

    /**
     * Always offers three pages. Each page is a new TestFragment whose "test" argument is its
     * position, 0, 1 or 2. FragmentPagerAdapter calls getItem only for pages its FragmentManager
     * does not already hold.
     */
    public class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Bundle args = new Bundle();
            args.putInt("test", position);
            TestFragment newFragment = new TestFragment();
            newFragment.setArguments(args);
            return newFragment;
        }

        @Override
        public int getCount() {
            return 3;
        }
    }

    private View.OnClickListener toResultsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The totals are computed only when AppHelper reports a connection; otherwise a
            // blocking alert offers a retry.
            if(AppHelper.thereIsConnection(TestRutasActivity.this)){
                new AsyncTask<Void, Void, Void>() {

                    // Fields of this anonymous task: the trimmed lists, per-topic totals, and the
                    // key and value arrays sent to the chart.
                    ArrayList<ItemQuestion> personalidad, inteligencias, ambiente;
                    HashMap<String, Integer> personalidadMap, inteligenciasMap, ambienteMap;
                    String[] personalidadKeys, inteligenciasKeys, ambienteKeys;
                    int[] personalidadValues, inteligenciasValues, ambienteValues;

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        // Each task has its own maps, created on the UI thread before
                        // doInBackground fills them, so each click starts from empty totals.
                        personalidadMap = new HashMap<>();
                        inteligenciasMap = new HashMap<>();
                        ambienteMap = new HashMap<>();
                        // Drop the trailing "BUTTON" item from a copy of each question list, so
                        // the lists shown stay whole for another click.
                        personalidad = new ArrayList<>(personalidadAdapter.getItemsQuestion());
                        // remove with an int argument removes by index, here the last position,
                        // where the "BUTTON" item was appended.
                        personalidad.remove(personalidad.size()-1);
                        inteligencias = new ArrayList<>(inteligenciasAdapter.getItemsQuestion());
                        inteligencias.remove(inteligencias.size()-1);
                        ambiente = new ArrayList<>(ambienteAdapter.getItemsQuestion());
                        ambiente.remove(ambiente.size()-1);
                    }

                    @Override
                    protected Void doInBackground(Void... params) {
                        // Sums getRealValue per topic: topics A, A, B with values 2, 3 and 1 give
                        // A=5 and B=1. A topic missing from the map starts at its first value
                        // rather than at zero.
                        for(ItemQuestion itemQuestion : personalidad){
                            if(personalidadMap.get(itemQuestion.getTopic()) != null){
                                personalidadMap.put(itemQuestion.getTopic(), personalidadMap.get(itemQuestion.getTopic()) + itemQuestion.getRealValue());
                            }else {
                                personalidadMap.put(itemQuestion.getTopic(), itemQuestion.getRealValue());
                            }
                        }
                        // Keys follow the HashMap's iteration order, not question order; values
                        // below are filled at the same indexes, so keys[i] always pairs with
                        // values[i].
                        personalidadKeys = personalidadMap.keySet().toArray(new String[personalidadMap.keySet().size()]);
                        personalidadValues = new int[personalidadKeys.length];
                        for(int i = 0; i < personalidadValues.length; i++){
                            // Each key came from the map, so get never returns null here and
                            // unboxing to int is sound.
                            personalidadValues[i] = personalidadMap.get(personalidadKeys[i]);
                        }

                        // Same per-topic totals for the inteligencias list.
                        for(ItemQuestion itemQuestion : inteligencias){
                            if(inteligenciasMap.get(itemQuestion.getTopic()) != null){
                                inteligenciasMap.put(itemQuestion.getTopic(), inteligenciasMap.get(itemQuestion.getTopic()) + itemQuestion.getRealValue());
                            }else {
                                inteligenciasMap.put(itemQuestion.getTopic(), itemQuestion.getRealValue());
                            }
                        }
                        inteligenciasKeys = inteligenciasMap.keySet().toArray(new String[inteligenciasMap.keySet().size()]);
                        inteligenciasValues = new int[inteligenciasKeys.length];
                        for(int i = 0; i < inteligenciasValues.length; i++){
                            inteligenciasValues[i] = inteligenciasMap.get(inteligenciasKeys[i]);
                        }

                        // Same per-topic totals for the ambiente list.
                        for(ItemQuestion itemQuestion : ambiente){
                            if(ambienteMap.get(itemQuestion.getTopic()) != null){
                                ambienteMap.put(itemQuestion.getTopic(), ambienteMap.get(itemQuestion.getTopic()) + itemQuestion.getRealValue());
                            }else {
                                ambienteMap.put(itemQuestion.getTopic(), itemQuestion.getRealValue());
                            }
                        }
                        ambienteKeys = ambienteMap.keySet().toArray(new String[ambienteMap.keySet().size()]);
                        ambienteValues = new int[ambienteKeys.length];
                        for(int i = 0; i < ambienteValues.length; i++){
                            ambienteValues[i] = ambienteMap.get(ambienteKeys[i]);
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        Intent toChart = new Intent(TestRutasActivity.this, TestRutasChartActivity.class);
                        // Runs on the UI thread after doInBackground, so all six arrays are
                        // filled; each keys array must be read with its matching values array.
                        toChart.putExtra("personalidadKeys", personalidadKeys);
                        toChart.putExtra("personalidadValues", personalidadValues);
                        toChart.putExtra("inteligenciasKeys", inteligenciasKeys);
                        toChart.putExtra("inteligenciasValues", inteligenciasValues);
                        toChart.putExtra("ambienteKeys", ambienteKeys);
                        toChart.putExtra("ambienteValues", ambienteValues);
                        startActivity(toChart);
                        // Finishing makes onDestroy see isFinishing and clear the static fields;
                        // back from the chart does not return to the test.
                        finish();
                    }
                }.execute();
            }else {
                // Not cancelable, so only the buttons close it. "Reintentar" calls
                // button.callOnClick, which runs this whole listener again, including the
                // connection check.
                AlertDialog.Builder builder = new AlertDialog.Builder(TestRutasActivity.this);
                builder.setCancelable(false)
                        .setTitle("Comprueba tu conexión")
                        .setMessage("No se ha detectado niguna conexión a Internet")
                        .setPositiveButton("Reintentar", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                button.callOnClick();
                            }})
                        .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create()
                        .show();
            }
        }
    };

    private void showProgressBar(){
        // An indeterminate, non-cancelable spinner; this activity closes it only after the third
        // list succeeds, and a failure passes it to the retry alert.
        barProgressDialog = new ProgressDialog(context);
        barProgressDialog.setMessage("Cargando...");
        barProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        barProgressDialog.setIndeterminate(true);
        barProgressDialog.setCancelable(false);
        barProgressDialog.show();
    }

    /**
     * The static pager, button and adapters are let go once the test screen closes.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // On a configuration change isFinishing is false, so the statics are left for the
        // recreated activity to reassign.
        if (isFinishing()) {
            mViewPager = null;
            button = null;
            personalidadAdapter = null;
            inteligenciasAdapter = null;
            ambienteAdapter = null;
        }
    }

    /**
     * Only backBtn is handled: from page 2 it moves to page 1 and from page 1 to page 0; on page 0
     * it finishes the activity.
     */
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.backBtn:
                if(mViewPager.getCurrentItem() > 0){
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem()-1);
                }else {
                    finish();
                }
                break;
        }
    }

}
