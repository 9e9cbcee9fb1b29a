/*
 * Lists knowledge areas and opens the chosen one in WebViewActivity. onCreate only sets up the
 * toolbar, using the "urlTitle" extra as its title. onClick closes the screen for the back button;
 * for any other view it turns the view's tag into a display title and a URL path segment. It then
 * checks the network and either starts WebViewActivity with both values in a Bundle or shows a
 * no-connection dialog.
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

import com.ralsalia.campus.R;

public class AreasConocimientoActivity extends AppCompatActivity {

    private Context context;
    private Bundle bundle;
    private Intent intent;
    private String area, areaCorto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_areas_conocimiento);

        context = this;

        //! Recibir titulo de toolbar
        String urlTitle = getIntent().getStringExtra("urlTitle");

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.parseColor("#1a237e"));
        toolbar.findViewById(R.id.toolbarImg).setVisibility(View.INVISIBLE);
        toolbar.findViewById(R.id.backBtn).setVisibility(View.VISIBLE);
        TextView toolTitle = toolbar.findViewById(R.id.toolbarTxt);
        toolTitle.setVisibility(View.VISIBLE);
        toolTitle.setText(urlTitle);

    }

    public void onClick(View v) {
            switch (v.getId()) {
                case R.id.backBtn:
                    finish();
                    break;
            default:
                // Both fields are cleared first so that a tag outside "0" to "5" opens the base
                // URL with an empty title, not the previous selection.
                area = "";
                areaCorto = "";
                // String.valueOf turns a null tag into "null", which matches no case and takes the
                // cleared-values path.
                switch (String.valueOf(v.getTag())) {
                    case "0":
                        area = "Arte, Arquitectura y Diseño";
                        areaCorto = "arte";
                        break;
                    case "1":
                        area = "Ciencias Económico Administrativas";
                        areaCorto = "economicas";
                        break;
                    case "2":
                        area = "Ciencias de la Salud";
                        areaCorto = "salud";
                        break;
                    case "3":
                        area = "Ciencias Exactas e Ingeniería";
                        areaCorto = "ingenierias";
                        break;
                    case "4":
                        area = "Ciencias Sociales y Humanidades";
                        areaCorto = "sociales";
                        break;
                    case "5":
                        area = "Ciencias Biológico y Agropecuarias";
                        areaCorto = "biologicas";
                        break;
                }

                if (isNetworkAvailable()) {
                    bundle = new Bundle();
                    bundle.putString("urlTitle", area);
                    bundle.putString("url", "http://career-guide.example/" + areaCorto);
                    intent = new Intent(this, WebViewActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);

                } else {
                    showNoConnAlert();
                }
            }
    }

    /**
     * Returns true only when an active network exists and is connected; getActiveNetworkInfo
     * returns null when there is none.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connManager.getActiveNetworkInfo();
        return (activeNetInfo != null && activeNetInfo.isConnected());
    }

    /**
     * The null listener on OK just dismisses the dialog, so the user stays on this screen and can
     * tap again.
     */
    private void showNoConnAlert(){
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle("No hay conexión a Internet");
        alert.setMessage("Verifica tu red y vuelve a intentar");
        alert.setPositiveButton("OK", null);
        alert.show();
    }

}
