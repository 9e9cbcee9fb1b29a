/*
 * Shows one reading passage, passed in by the caller under the "lectura" extra, below a toolbar
 * titled "Lectura" that has a back button. The back button finishes the screen.
 */
package com.ralsalia.campus.Activities;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.ralsalia.campus.R;

public class LecturaActivity extends AppCompatActivity {

  private Context context;
  private String lecturaString;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_lecturas);

    context = this;

    // Null when the starting intent carries no "lectura" extra.
    lecturaString = getIntent().getStringExtra("lectura");

    Toolbar toolbar = findViewById(R.id.toolbar);
    toolbar.setBackgroundColor(Color.parseColor("#1a237e"));
    toolbar.findViewById(R.id.toolbarImg).setVisibility(View.INVISIBLE);
    toolbar.findViewById(R.id.backBtn).setVisibility(View.VISIBLE);

    TextView toolTitle = toolbar.findViewById(R.id.toolbarTxt);
    toolTitle.setVisibility(View.VISIBLE);
    toolTitle.setText("Lectura");

    TextView lectura = findViewById(R.id.lecturaTxt);
    lectura.setText(lecturaString);
  }

  /**
   * Only the back button id is handled; clicks from any other view do nothing.
   */
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.backBtn: {
        finish();
        break;
      }
    }
  }
}
