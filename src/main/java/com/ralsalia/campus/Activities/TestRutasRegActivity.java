/*
 * Registration screen shown before the RUTAS test. A "No" answer blanks the saved student fields
 * and opens TestRutasActivity, while "Yes" reveals a form for name, last name, code and prepa. The
 * prepa names load asynchronously through Retrofit into prepasFinal, the master list, and are
 * copied into prepas, the filtered list the RecyclerView shows; typing in editTextPrepa narrows
 * prepas, and picking an item fills the field. Accept only saves to the "MyPref" preferences and
 * moves on when the prepa text exactly matches a loaded name, so nothing valid can be chosen until
 * the load succeeds.
 */
package com.ralsalia.campus.Activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsalia.campus.APIs.ApiClient;
import com.ralsalia.campus.Classes.AppHelper;
import com.ralsalia.campus.Interfaces.ApiInterface;
import com.ralsalia.campus.Models.ItemPrepa;
import com.ralsalia.campus.Models.PrepaAdapter;
import com.ralsalia.campus.R;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class TestRutasRegActivity extends AppCompatActivity {

    private ScrollView scrollView;
    private LinearLayout layoutQuestion;
    private LinearLayout layoutData;
    private Button buttonYes;
    private Button buttonNo;
    private EditText editTextName;
    private EditText editTextLastName;
    private EditText editTextCode;
    private EditText editTextPrepa;
    private Button buttonAccept;
    private RecyclerView recyclerViewPrepa;
    private GridLayoutManager gridLayoutManager;
    private PrepaAdapter prepaAdapter;
    /**
     * Filtered names shown by prepaAdapter; it is only cleared and refilled, each time followed by
     * notifyDataSetChanged, so the list object handed to the adapter is never replaced.
     */
    private ArrayList<String> prepas = new ArrayList<>();
    /**
     * Every name from the last successful load; used as the filter source and as the set of values
     * Accept will take.
     */
    private ArrayList<String> prepasFinal = new ArrayList<>();
    private SharedPreferences pref;
    /**
     * Reassigned from pref.edit() before every write, so each save starts a fresh batch of
     * changes.
     */
    private SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_rutas_reg_2);
        pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.parseColor("#1a237e"));
        toolbar.findViewById(R.id.toolbarImg).setVisibility(View.INVISIBLE);
        toolbar.findViewById(R.id.backBtn).setVisibility(View.VISIBLE);
        TextView toolTitle = toolbar.findViewById(R.id.toolbarTxt);
        toolTitle.setVisibility(View.VISIBLE);
        toolTitle.setText("Test RUTAS");

        scrollView              = findViewById(R.id.layout_main);
        layoutQuestion          = findViewById(R.id.layout_question);
        layoutData              = findViewById(R.id.layout_data);
        buttonYes               = findViewById(R.id.buttonYes);
        buttonNo                = findViewById(R.id.buttonNo);
        editTextName            = findViewById(R.id.editTextName);
        editTextLastName        = findViewById(R.id.editTextLastName);
        editTextCode            = findViewById(R.id.editTextCode);
        editTextPrepa           = findViewById(R.id.editTextPrepa);
        buttonAccept            = findViewById(R.id.buttonAccept);
        recyclerViewPrepa       = findViewById(R.id.recyclerViewPrepa);

        // Starts at 315 px, the same cap the filter applies below: three rows of 105 px each.
        ViewGroup.LayoutParams params = recyclerViewPrepa.getLayoutParams();
        params.height = 315;
        recyclerViewPrepa.setLayoutParams(params);

        gridLayoutManager = new GridLayoutManager(this,1);
        prepaAdapter = new PrepaAdapter(this,prepas);
        recyclerViewPrepa.setLayoutManager(gridLayoutManager);
        recyclerViewPrepa.setAdapter(prepaAdapter);

        buttonYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the yes/no question for the form; onBackPressed reverses this.
                layoutQuestion.setVisibility(View.INVISIBLE);
                layoutData.setVisibility(View.VISIBLE);
                buttonAccept.setVisibility(View.VISIBLE);
            }
        });

        buttonNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes empty strings rather than removing the keys, so data from an earlier
                // student is overwritten before the test opens.
                editor = pref.edit();
                editor.putString("studentName", "");
                editor.putString("studentCode", "");
                editor.putString("studentPrepa", "");
                editor.apply();

                if (AppHelper.thereIsConnection(TestRutasRegActivity.this)){
                    startActivity(new Intent(TestRutasRegActivity.this, TestRutasActivity.class));
                    finish();
                } else {
                    // "Reintentar" calls buttonNo.callOnClick, which reruns this whole handler,
                    // including the clearing, until a connection is found or the user cancels.
                    new AlertDialog.Builder(TestRutasRegActivity.this)
                            .setCancelable(false)
                            .setTitle("Comprueba tu conexión")
                            .setMessage("No se ha detectado niguna conexión a Internet")
                            .setPositiveButton("Reintentar", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    buttonNo.callOnClick();
                                }
                            })
                            .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            })
                            .create()
                            .show();
                }
            }
        });

        buttonAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exact, case-sensitive match against the loaded names: if the list holds "Prepa
                // Sur", typing "prepa sur" is rejected even though the filter showed it.
                if (prepasFinal.contains(editTextPrepa.getText().toString())) {
                    sendStudentData();
                } else {
                    Toast.makeText(TestRutasRegActivity.this, "Selecciona una opción de prepa válida", Toast.LENGTH_SHORT).show();
                }
            }
        });

        editTextPrepa.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // While the prepa field has focus, the suggestion list replaces the Accept button;
                // losing focus restores the button.
                if (hasFocus) {
                    recyclerViewPrepa.setVisibility(View.VISIBLE);
                    buttonAccept.setVisibility(View.INVISIBLE);

                    // The scroll runs 250 ms later, once the layout reflects the newly visible
                    // list, so the view ends at the bottom with the list in sight.
                    scrollView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.smoothScrollTo(0, scrollView.getBottom());
                        }
                    }, 250);
                } else {
                    recyclerViewPrepa.setVisibility(View.INVISIBLE);
                    buttonAccept.setVisibility(View.VISIBLE);
                }

            }
        });

        editTextPrepa.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done hides the keyboard and clears focus, which fires the focus listener above
                // and hides the list.
                if(actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    v.clearFocus();
                }

                // Returns true for every action id, so the editor treats all actions as handled,
                // not only Done.
                return true;
            }
        });

        Display display = getWindowManager().getDefaultDisplay();
        recyclerViewPrepa.measure(display.getWidth(), display.getHeight());
        recyclerViewPrepa.getMeasuredHeight();

        editTextPrepa.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each change rebuilds prepas from prepasFinal instead of filtering the current
                // list, so deleting characters widens the results again.
                if (!s.toString().equals("")) {
                    prepas.clear();
                    prepas.addAll(prepasFinal);
                    // Non-matching names are gathered first and removed after the loop, because
                    // removing while iterating with for-each would throw
                    // ConcurrentModificationException.
                    ArrayList<String> toRemove = new ArrayList<>();
                    for (String string : prepas) {
                        // Case-insensitive substring test: text "sur" keeps "Prepa Sur" and drops
                        // "Prepa Norte".
                        if (!string.toLowerCase().contains(s.toString().toLowerCase())) {
                            toRemove.add(string);
                        }
                    }
                    prepas.removeAll(toRemove);
                    prepaAdapter.notifyDataSetChanged();
                } else {
                    prepas.clear();
                    prepas.addAll(prepasFinal);
                    prepaAdapter.notifyDataSetChanged();
                }

                // Posted so the resize runs after the adapter change. With 105 px per row and a
                // 315 px cap: 5 matches gives 315, 2 gives 210, 0 gives 0 and hides the list
                // space.
                recyclerViewPrepa.post(new Runnable() {
                    @Override
                    public void run() {
                        ViewGroup.LayoutParams params = recyclerViewPrepa.getLayoutParams();
                        if (prepas.size() >= 3) {
                            params.height = 315;
                        } else if (prepas.size() > 0) {
                            params.height = 105 * prepas.size();
                        } else {
                            params.height = 0;
                        }
                        recyclerViewPrepa.setLayoutParams(params);
                    }
                });
            }
        });

        //Prepare retrofit
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);

        Call<ArrayList<ItemPrepa>> call = apiService.getPrepas();
        // The request runs off the main thread; Retrofit on Android delivers these callbacks on
        // the main thread, so the lists and adapter can be changed here directly.
        call.enqueue(new Callback<ArrayList<ItemPrepa>>() {
            @Override
            public void onResponse(Call<ArrayList<ItemPrepa>> call, Response<ArrayList<ItemPrepa>> response) {
                if (response.isSuccessful()){
                    // Names are appended without clearing, so a second successful load would
                    // duplicate them. On failure or an unsuccessful response both lists stay
                    // empty and the retry alert is shown.
                    for (ItemPrepa prepa : response.body()) {
                        prepasFinal.add(prepa.getEscuela());
                    }

                    prepas.addAll(prepasFinal);
                    prepaAdapter.notifyDataSetChanged();
                } else {
                    // A non-2xx response is wrapped in an HttpException and sent to onFailure, so
                    // it gets the same retry alert as a network error.
                    onFailure(call, new HttpException(response));
                }
            }

            @Override
            public void onFailure(Call<ArrayList<ItemPrepa>> call, Throwable t) {
                AppHelper.showRetryAlert(TestRutasRegActivity.this, null, call, this);
            }
        });
    }

    /**
     * Setting the text also fires afterTextChanged, narrowing the list to names containing the
     * chosen one. The simulated Done then hides the keyboard and clears focus, which hides the
     * list and brings back Accept.
     */
    public void getTextFromRecyclerViewItem(String text){
        editTextPrepa.setText(text);
        editTextPrepa.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    private void sendStudentData(){
        // All four fields must be non-empty; otherwise only a toast is shown.
        if (editTextName.getText().toString().length() > 0 && editTextLastName.getText().toString().length() > 0 && editTextCode.getText().toString().length() > 0 && editTextPrepa.getText().toString().length() > 0) {
            editor = pref.edit();
            // First and last name are stored joined by one space, e.g. "Ana" and "Ruiz" become
            // "Ana Ruiz".
            editor.putString("studentName", editTextName.getText().toString() + " " + editTextLastName.getText().toString());
            editor.putString("studentCode", editTextCode.getText().toString());
            editor.putString("studentPrepa", editTextPrepa.getText().toString());
            editor.apply();

            if (AppHelper.thereIsConnection(TestRutasRegActivity.this)){
                startActivity(new Intent(TestRutasRegActivity.this, TestRutasActivity.class));
                finish();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(TestRutasRegActivity.this);
                builder.setCancelable(false)
                        .setTitle("Comprueba tu conexión")
                        .setMessage("No se ha detectado niguna conexión a Internet")
                        .setPositiveButton("Reintentar", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Retry reruns the whole method, so the fields are checked and
                                // saved again before the connection test.
                                sendStudentData();
                            }
                        })
                        .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        })
                        .create()
                        .show();
            }
        } else {
            Toast.makeText(TestRutasRegActivity.this, "Por favor ingresa tus datos", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only backBtn is handled, and it goes through onBackPressed, so the toolbar arrow steps back
     * from the form the same way the system key does.
     */
    public void onClick(View v){
        switch (v.getId()){
            case R.id.backBtn:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Leaves the screen only when the form is GONE; otherwise one press collapses the form
        // back to the yes/no question, and the next press exits.
        if (layoutData.getVisibility() == View.GONE) {
            super.onBackPressed();
        } else {
            layoutData.setVisibility(View.GONE);
            buttonAccept.setVisibility(View.GONE);
            layoutQuestion.setVisibility(View.VISIBLE);
        }
    }

}
