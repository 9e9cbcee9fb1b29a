/*
 * Test chooser screen: after styling the toolbar, onClick sends each button to its own screen.
 * test1Btn opens TestInfoActivity with tipoExamen "orientacion" and no network check. test2Btn
 * opens WebViewActivity with a title and URL, and test3Btn opens TestRutasRegActivity. Both of
 * these first check connectivity and show a no-connection alert when offline.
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

public class TestSelectActivity extends AppCompatActivity {

    /** Components */
    private Bundle bundle;
    private Intent intent;
    /**
     * Holds this activity so the alert builder outside onCreate has a context.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_select);
        context = this;

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.parseColor("#1a237e"));
        toolbar.findViewById(R.id.toolbarImg).setVisibility(View.INVISIBLE);
        toolbar.findViewById(R.id.backBtn).setVisibility(View.VISIBLE);
        TextView toolTitle = toolbar.findViewById(R.id.toolbarTxt);
        toolTitle.setVisibility(View.VISIBLE);
        toolTitle.setText("Test");
    }

    public void onClick(View v){
        switch (v.getId()){
            case R.id.backBtn:
                finish();
                break;
            case R.id.test1Btn:
                // A new Bundle and Intent are built on every click, so extras from an earlier tap
                // never carry over.
                bundle = new Bundle();
                bundle.putString("tipoExamen", "orientacion");
                intent = new Intent(this, TestInfoActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.test2Btn:
                if(isNetworkAvailable()){
                    bundle = new Bundle();
                    bundle.putString("urlTitle", "Test");
                    bundle.putString("url", "http://test-guide.example/test/");
                    intent = new Intent(this, WebViewActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    showNoConnAlert();
                }
                break;
            case R.id.test3Btn:
                if (isNetworkAvailable()){
                    intent = new Intent(this, TestRutasRegActivity.class);
                    startActivity(intent);
                } else {
                    showNoConnAlert();
                }
                break;
        }
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        // A null result means there is no active network; otherwise the network must also report
        // itself connected.
        return networkInfo != null && networkInfo.isConnected();
    }

    private void showNoConnAlert(){
        AlertDialog.Builder alert= new AlertDialog.Builder(context);
        alert.setTitle("No hay conexión a Internet");
        alert.setMessage("Verifica tu red y vuelve a intentar");
        // The OK button has no listener, so pressing it only dismisses the dialog.
        alert.setPositiveButton("OK", null);
        alert.show();
    }
}
