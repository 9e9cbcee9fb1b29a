/*
 * Entry screen for the aptitude test. It offers four things: a downloadable study guide, a full
 * exam that resumes a saved run when preferences record one, a quick exam routed through
 * NumeroPreguntasActivity to choose a question count, and a single daily question. Every exam path
 * passes its mode in the "tipoExamen" extra. Downloads are handed to DownloadFile, with this
 * activity set as its owner before it runs.
 */
package com.ralsalia.campus.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsalia.campus.Classes.DownloadFile;
import com.ralsalia.campus.R;

import java.io.File;

public class SeleccionarExamenActivity extends AppCompatActivity {

  /**
   * onRequestPermissionsResult matches this code; a permission request must use the same value for
   * the result branch below to run.
   */
  private static final int PERMISSION_REQUEST_CODE = 1;
  private Context context;
  private SharedPreferences prefs;
  private SharedPreferences.Editor editor;
  private Bundle bundle;
  private Intent intent;
  private File pdfFile;
  private File folder;
  private String fileUrl;
  private String fileName;
  private ProgressDialog barProgressDialog;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_aptitud_a);

    context = this;
    Toolbar toolbar = findViewById(R.id.toolbar);
    toolbar.setBackgroundColor(Color.parseColor("#1a237e"));
    toolbar.findViewById(R.id.toolbarImg).setVisibility(View.INVISIBLE);
    toolbar.findViewById(R.id.backBtn).setVisibility(View.VISIBLE);

    TextView toolTitle = toolbar.findViewById(R.id.toolbarTxt);
    toolTitle.setVisibility(View.VISIBLE);
    toolTitle.setText("Prueba de Aptitud");

    prefs = getSharedPreferences("com.ralsalia.campus", MODE_PRIVATE);
    editor = prefs.edit();
  }

  public void onClick(View v){
    switch (v.getId()){
      case R.id.backBtn: {
        finish();
        break;
      }
      case R.id.descargaPdfBtn: {
        fileName = "guia_udg.pdf";
        fileUrl = "http://escolar.udg.mx/sites/default/files/Guia%20de%20estudios%20PAA.pdf";
        descargar(fileUrl,fileName);
        break;
      }
      case R.id.exCompletoBtn: {
        // A nonzero "pregIndex" in preferences means a full exam is in progress, so the user goes
        // to ContinueExamnActivity instead of a fresh start. Both targets receive the same
        // "completo" type.
        if (prefs.getInt("pregIndex", 0) != 0) {
          intent = new Intent(this, ContinueExamnActivity.class);
        } else {
          intent = new Intent(this, ExamenActivity.class);
        }
        bundle = new Bundle();
        bundle.putString("tipoExamen", "completo");
        intent.putExtras(bundle);
        startActivity(intent);
        break;
      }
      case R.id.exRapidoBtn: {
        bundle = new Bundle();
        bundle.putString("tipoExamen", "random");
        intent = new Intent(this, NumeroPreguntasActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        break;
      }
      // The daily question reuses the random mode with a fixed count of 1 and goes straight to the
      // exam, skipping the count picker.
      case R.id.pregDiaBtn: {
        bundle = new Bundle();
        bundle.putString("tipoExamen", "random");
        bundle.putInt("numPreg", 1);
        intent = new Intent(this, ExamenActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        break;
      }
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode,
                                         String permissions[], int[] grantResults) {
    // Only the result for PERMISSION_REQUEST_CODE is handled. An empty grant array means the
    // request was cancelled and is treated like a denial. On a grant, the file downloaded here is
    // a different fixed file from the study guide.
    switch (requestCode) {
      case PERMISSION_REQUEST_CODE:
        // If request is cancelled, the result arrays are empty.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          Log.e("value", "Permission Granted, Now you can use local drive .");
          String fileName = "formato_canvas.pdf";
          String fileUrl = "http://comunidad.udistrital.edu.co/zascatecnologia/files/2015/06/Plantilla-Lienzo-Modelo-Negocio.pdf";
          descargar(fileUrl,fileName);
        } else {
          Log.e("value", "Permission Denied, You cannot use local drive .");
          Toast.makeText(context, "Habilita el permiso para guardar los archivos en tu dispositivo.", Toast.LENGTH_LONG).show();
        }
        break;
    }
  }

  /**
   * A new DownloadFile is made for each call. The activity reference is set before execute so the
   * task has it when it runs. The arguments go in url, then file name, order.
   */
  public void descargar(String url, String fName) {
    DownloadFile downloadFile = new DownloadFile();
    downloadFile.activity = this;
    downloadFile.execute(url, fName);
  }

}
