/*
 * Intro screen for a test. It keeps the "tipoExamen" extra it was started with and, when the start
 * button is pressed, launches ExamenActivity with that same value and then closes itself.
 */
package com.ralsalia.campus.Activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.ralsalia.campus.R;

public class TestInfoActivity extends AppCompatActivity {

  private Context context;
  private String tipoExamen;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_test_info);

    context = this;

    // May be null if the caller passed no type; it is forwarded as it is.
    tipoExamen = getIntent().getStringExtra("tipoExamen");

    Toolbar toolbar = findViewById(R.id.toolbar);
    toolbar.setBackgroundColor(Color.parseColor("#1a237e"));
    toolbar.findViewById(R.id.toolbarImg).setVisibility(View.INVISIBLE);
    toolbar.findViewById(R.id.backBtn).setVisibility(View.VISIBLE);

    TextView toolTitle = toolbar.findViewById(R.id.toolbarTxt);
    toolTitle.setVisibility(View.VISIBLE);
    toolTitle.setText("Test");
  }

  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.backBtn: {
        finish();
        break;
      }
      case R.id.startTestBtn: {
        final Bundle bundle = new Bundle();
        bundle.putString("tipoExamen", tipoExamen);
        final Intent intent = new Intent(this, ExamenActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        // Finishing after starting the exam removes this intro from the back stack, so backing out
        // of the exam does not return here.
        this.finish();
        break;
      }
    }
  }
}
