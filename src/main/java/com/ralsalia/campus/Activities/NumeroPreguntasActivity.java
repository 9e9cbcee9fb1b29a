/*
 * Lets the user pick how many questions an exam will have, then starts ExamenActivity with that
 * count. The exam type and the challenge flag arrive as intent extras and are forwarded unchanged,
 * together with the chosen count, so this screen is a pass-through step between choosing an exam
 * and taking it.
 */
package com.ralsalia.campus.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.ralsalia.campus.R;

public class NumeroPreguntasActivity extends AppCompatActivity {

  private Context context;
  private SharedPreferences prefs;
  private SharedPreferences.Editor editor;
  private String tipoEx;
  private int reto = 0;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_number_questions);

    context = this;

    // A value of 1 marks a challenge. Any other value, including the default 0 when the extra is
    // absent, gets the quick-exam title.
    reto = getIntent().getIntExtra("reto", 0);

    Toolbar toolbar = findViewById(R.id.toolbar);
    toolbar.setBackgroundColor(Color.parseColor("#1a237e"));
    toolbar.findViewById(R.id.toolbarImg).setVisibility(View.INVISIBLE);
    toolbar.findViewById(R.id.backBtn).setVisibility(View.VISIBLE);

    TextView toolTitle = toolbar.findViewById(R.id.toolbarTxt);
    toolTitle.setVisibility(View.VISIBLE);
    if (reto == 1) {
      toolTitle.setText("Reto");
    } else {
      toolTitle.setText("Examen Rápido");
    }

    tipoEx = getIntent().getStringExtra("tipoExamen");
  }

  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.backBtn: {
        finish();
        break;
      }
    }
  }

  public void numPregOnClick(View v) {
    // The count comes from the clicked view's tag, so each choice view must carry a tag that
    // parses as an integer, for example tag "10" gives numPreg 10. A missing or non-numeric tag
    // makes parseInt throw NumberFormatException.
    int num = Integer.parseInt(String.valueOf(v.getTag()));
    Bundle bundle = new Bundle();
    bundle.putString("tipoExamen", tipoEx);
    bundle.putInt("numPreg", num);
    bundle.putInt("reto", reto);
    Intent intent = new Intent(context, ExamenActivity.class);
    intent.putExtras(bundle);
    startActivity(intent);
  }
}
