/*
 * Asks whether to resume an exam in progress or restart it, for the exam type passed in the
 * "tipoExamen" extra. Both paths open ExamenActivity with that same type and then finish this
 * screen. Restarting first asks for confirmation. Once confirmed, it zeroes the saved "pregIndex"
 * and "correctCounter" preferences before launching, which resets the stored progress.
 */
package com.ralsalia.campus.Activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.ralsalia.campus.R;

public class ContinueExamnActivity extends AppCompatActivity {

    private Context context;
    private String tipoExamen;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private Bundle bundle;
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_continue_examn);

        context = this;

        // Kept in a field and forwarded unchanged to ExamenActivity; it is null if the extra is
        // missing.
        tipoExamen = getIntent().getStringExtra("tipoExamen");

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.parseColor("#1a237e"));
        toolbar.findViewById(R.id.toolbarImg).setVisibility(View.INVISIBLE);
        toolbar.findViewById(R.id.backBtn).setVisibility(View.VISIBLE);
        TextView toolTitle = toolbar.findViewById(R.id.toolbarTxt);
        toolTitle.setVisibility(View.VISIBLE);
        toolTitle.setText("Examen Completo");

        prefs = getSharedPreferences("com.ralsalia.campus", MODE_PRIVATE);
        editor = prefs.edit();
        
    }

    public void onClick(View v){
        switch (v.getId()){
            case R.id.backBtn:
                finish();
                break;
            case R.id.continuarBtn:
                //! Enviar a pregunta
                bundle = new Bundle();
                bundle.putString("tipoExamen", tipoExamen);
                intent = new Intent(context, ExamenActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                // Calling finish after startActivity drops this screen from the back stack, so
                // going back from the exam does not return here.
                finish();
                break;
            case R.id.reiniciarBtn:
                confirmRestartAlert();
                break;
        }
    }

    /**
     * Only the positive button changes anything; Cancelar dismisses the dialog and leaves the
     * saved progress untouched.
     */
    private void confirmRestartAlert(){
        //! Reiniciando el Examen
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle("¿Reiniciar el examen?");
        alert.setPositiveButton("Aceptar", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Both counters are committed synchronously, so the writes are complete before
                // ExamenActivity is launched.
                editor.putInt("pregIndex", 0);
                editor.putInt("correctCounter", 0);
                editor.commit();

                //! Enviar tipo de examen como parametro a la sig. activity
                bundle = new Bundle();
                bundle.putString("tipoExamen", tipoExamen);
                intent = new Intent(context, ExamenActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();

            }
        });
        alert.setNegativeButton("Cancelar", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alert.show();
    }
}
