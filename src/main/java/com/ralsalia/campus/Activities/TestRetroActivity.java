/*
 * Shows the result of the vocational test. An area index from the "areaId" extra selects the
 * area's display name, a short slug and an icon. The slug and name are then reused by two actions:
 * a Facebook link share built from them, and a WebViewActivity page for that area that opens only
 * after a connectivity check. The Facebook SDK and the share dialog are set up in onCreate, before
 * any click can use them.
 */
package com.ralsalia.campus.Activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.ralsalia.campus.R;

public class TestRetroActivity extends AppCompatActivity {

  private Context context;
  private Bundle bundle;
  private Intent intent;
  private CallbackManager callbackManager;
  private ShareDialog shareDialog;
  private ImageButton fbShareBtn;
  private TextView areaTxt;
  private String area;
  /**
   * Short area slug used in the share and web addresses; it stays empty until the switch in
   * onCreate sets it.
   */
  private String areaCorto = "";
  private ImageView retroImg;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_test_retro);

    context = this;

    Toolbar toolbar = findViewById(R.id.toolbar);
    toolbar.setBackgroundColor(Color.parseColor("#1a237e"));
    toolbar.findViewById(R.id.toolbarImg).setVisibility(View.INVISIBLE);
    toolbar.findViewById(R.id.backBtn).setVisibility(View.VISIBLE);

    TextView toolTitle = toolbar.findViewById(R.id.toolbarTxt);
    toolTitle.setVisibility(View.VISIBLE);
    toolTitle.setText("Test");

    // The SDK is set up before the callback manager and share dialog are created from it.
    FacebookSdk.sdkInitialize(getApplicationContext());
    callbackManager = CallbackManager.Factory.create();
    shareDialog = new ShareDialog(this);

    fbShareBtn = findViewById(R.id.fbShareBtn);
    areaTxt = findViewById(R.id.areaTxt);
    retroImg = findViewById(R.id.retroImg);

    // Ids 0 to 5 each pick an area, and a missing extra defaults to 0, the first area. Any other
    // value matches no case, which leaves the name and slug empty and imgId at 0.
    int id = getIntent().getIntExtra("areaId", 0);
    int imgId = 0;
    area = "";
    switch (id) {
      case 0: {
        area = "Arte, Arquitectura y Diseño";
        areaCorto = "arte";
        imgId = R.drawable.arte_icon;
        break;
      }
      case 1: {
        area = "Ciencias Económico Administrativas";
        areaCorto = "economicas";
        imgId = R.drawable.economicas_icon;
        break;
      }
      case 2: {
        area = "Ciencias de la Salud";
        areaCorto = "salud";
        imgId = R.drawable.salud_icon;
        break;
      }
      case 3: {
        area = "Ciencias Exactas e Ingeniería";
        areaCorto = "ingenierias";
        imgId = R.drawable.ingenierias_icon;
        break;
      }
      case 4: {
        area = "Ciencias Sociales y Humanidades";
        areaCorto = "sociales";
        imgId = R.drawable.sociales_icon;
        break;
      }
      case 5: {
        area = "Ciencias Biológico y Agropecuarias";
        areaCorto = "biologicas";
        imgId = R.drawable.biologicas_icon;
        break;
      }
    }

    retroImg.setImageResource(imgId);
    areaTxt.setText(area);
  }

  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.backBtn: {
        finish();
        break;
      }
      case R.id.fbShareBtn: {
        // canShow checks whether the dialog can present link content; if it cannot, the click does
        // nothing. The link and image addresses carry the slug. The title is encoded with
        // Uri.encode because it has spaces and accents, for example "Ciencias de la Salud" becomes
        // "Ciencias%20de%20la%20Salud".
        if (ShareDialog.canShow(ShareLinkContent.class)) {
          ShareLinkContent linkContent = new ShareLinkContent.Builder()
                  .setContentTitle("Perfil Profesional: " + area)
                  .setContentDescription(
                          "Haz tu test de orientación vocacional con Guía de Carreras en tu móvil. Descarga la App aquí.")
                  .setContentUrl(Uri.parse("http://guiadecarreras.udg.mx/app_guiacarrera/download_app?areaImg="
                  + areaCorto + "&areaTitle=" + Uri.encode(area)))
                  .setImageUrl(Uri.parse("http://guiadecarreras.udg.mx/app_guiacarrera/download_app/img/" + areaCorto + ".png"))
                  .build();

          shareDialog.show(linkContent);
        }
        break;
      }
      case R.id.verCarrerasBtn: {
        // Opens the area's careers page, formed by appending the slug to a fixed base address,
        // only when a network is connected; otherwise it shows the no-connection alert.
        if (isNetworkAvailable()) {
          bundle = new Bundle();
          bundle.putString("urlTitle", "Test");
          bundle.putString("url", "http://guiadecarreras.udg.mx/" + areaCorto);
          intent = new Intent(this, WebViewActivity.class);
          intent.putExtras(bundle);
          startActivity(intent);
        } else {
          showNoConnAlert();
        }
      }
    }
  }

  /**
   * True only for an active network that reports itself connected; false when there is no active
   * network.
   */
  private boolean isNetworkAvailable() {
    ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo activeNetInfo = connManager.getActiveNetworkInfo();
    return (activeNetInfo != null && activeNetInfo.isConnected());
  }

  /**
   * The OK button has no listener and only dismisses the alert.
   */
  private void showNoConnAlert() {
    AlertDialog.Builder alert = new AlertDialog.Builder(context);
    alert.setTitle("No hay conexión a Internet");
    alert.setMessage("Verifica tu red y vuelve a intentar");
    alert.setPositiveButton("OK", null);
    alert.show();
  }
}
