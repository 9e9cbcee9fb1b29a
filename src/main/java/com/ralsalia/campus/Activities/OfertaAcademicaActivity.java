/*
 * Menu of academic-offer options. One button opens the knowledge-area screen directly. The other
 * content buttons each first check for a connected network, then open WebViewActivity with a title
 * and a page address in a bundle; when there is no connection they show an alert instead. The back
 * button finishes the activity. The bundle and intent fields are shared by every click, and each
 * click replaces them.
 */
package com.ralsalia.campus.Activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.share.widget.GameRequestDialog;
import com.ralsalia.campus.R;

public class OfertaAcademicaActivity extends AppCompatActivity {

  private Context context;
  /**
   * Rebuilt on each click, so it holds only the extras for the most recent navigation.
   */
  private Bundle bundle;
  private Intent intent;
  private CallbackManager callbackManager;
  private GameRequestDialog requestDialog;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_oferta);

    context = this;

    Toolbar toolbar = findViewById(R.id.toolbar);
    toolbar.setBackgroundColor(Color.parseColor("#1a237e"));
    toolbar.findViewById(R.id.toolbarImg).setVisibility(View.INVISIBLE);
    toolbar.findViewById(R.id.backBtn).setVisibility(View.VISIBLE);

    TextView toolTitle = toolbar.findViewById(R.id.toolbarTxt);
    toolTitle.setVisibility(View.VISIBLE);
    toolTitle.setText("Oferta Académica");
  }

  public void onClick(View v) {
    switch (v.getId()){
      // The areas screen receives only a title and no address. It is opened without the
      // connectivity check that the web-page buttons below use.
      case R.id.areaBtn: {
        bundle = new Bundle();
        bundle.putString("urlTitle", "Área de Conocimiento");
        intent = new Intent(this, AreasConocimientoActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        break;
      }
      case R.id.backBtn: {
        finish();
        break;
      }
      // Each web button follows the same pattern: check the network, put the toolbar title under
      // "urlTitle" and the page under "url", then start WebViewActivity. Those two extras are the
      // only data handed to that activity.
      case R.id.comparaBtn: {
        if (isNetworkAvailable()) {
          bundle = new Bundle();
          bundle.putString("urlTitle", "Compara Carreras");
          bundle.putString("url", "http://imco.org.mx/comparacarreras");
          intent = new Intent(this, WebViewActivity.class);
          intent.putExtras(bundle);
          startActivity(intent);
        } else {
          showNoConnAlert();
        }
        break;
      }
      case R.id.indiceBtn: {
        if (isNetworkAvailable()) {
          bundle = new Bundle();
          bundle.putString("urlTitle", "Índice Alfabético");
          bundle.putString("url", "http://guiadecarreras.udg.mx/indice/");
          intent = new Intent(this, WebViewActivity.class);
          intent.putExtras(bundle);
          startActivity(intent);
        } else {
          showNoConnAlert();
        }
        break;
      }
      case R.id.otroBtn: {
        if (isNetworkAvailable()) {
          bundle = new Bundle();
          bundle.putString("urlTitle", "Otro Criterio");
          bundle.putString("url", "http://guiadecarreras.udg.mx/calidad/");
          intent = new Intent(this, WebViewActivity.class);
          intent.putExtras(bundle);
          startActivity(intent);
        } else {
          showNoConnAlert();
        }
        break;
      }
      case R.id.sedeBtn: {
        if (isNetworkAvailable()) {
          bundle = new Bundle();
          bundle.putString("urlTitle", "Sede");
          bundle.putString("url", "http://guiadecarreras.udg.mx/sede/");
          intent = new Intent(this, WebViewActivity.class);
          intent.putExtras(bundle);
          startActivity(intent);
        } else {
          showNoConnAlert();
        }
        break;
      }
      case R.id.tsuBtn: {
        if (isNetworkAvailable()) {
          bundle = new Bundle();
          bundle.putString("urlTitle", "TSU y Nivelación");
          bundle.putString("url", "http://guiadecarreras.udg.mx/tsu/");
          intent = new Intent(this, WebViewActivity.class);
          intent.putExtras(bundle);
          startActivity(intent);
        } else {
          showNoConnAlert();
        }
        break;
      }
    }
  }

  /**
   * Returns true only when an active network exists and reports itself connected. When there is no
   * active network, getActiveNetworkInfo returns null and the result is false. It does not test
   * whether the page itself can be reached.
   */
  private boolean isNetworkAvailable() {
    ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo activeNetInfo = connManager.getActiveNetworkInfo();
    return (activeNetInfo != null && activeNetInfo.isConnected());
  }

  /**
   * The OK button has no listener, so pressing it only dismisses the dialog and the user stays on
   * this screen to try again.
   */
  private void showNoConnAlert() {
    AlertDialog.Builder alert = new AlertDialog.Builder(context);
    alert.setTitle("No hay conexión a Internet");
    alert.setMessage("Verifica tu red y vuelve a intentar");
    alert.setPositiveButton("OK", null);
    alert.show();
  }
}
