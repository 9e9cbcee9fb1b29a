/*
 * Shows a countdown to the entrance exam and that exam date written out with its weekday, plus
 * buttons that open calendar and documentation pages in WebViewActivity. The exam date comes from
 * the "fecha_exa" entry in the app's private preferences, with a fixed default as fallback. Both
 * today and the exam date are handled as yyyy-MM-dd strings. DaysToDate computes the day count,
 * and that count decides which of three messages is shown.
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

import com.ralsalia.campus.Classes.DaysToDate;
import com.ralsalia.campus.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class RecordatoriosActivity extends AppCompatActivity {

  private Context context;
  private Bundle bundle;
  private Intent intent;
  private SharedPreferences prefs;
  private SharedPreferences.Editor editor;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_recordatorios);

    context = this;

    Toolbar toolbar = findViewById(R.id.toolbar);
    toolbar.setBackgroundColor(Color.parseColor("#1a237e"));
    toolbar.findViewById(R.id.toolbarImg).setVisibility(View.INVISIBLE);
    toolbar.findViewById(R.id.backBtn).setVisibility(View.VISIBLE);

    TextView toolTitle = toolbar.findViewById(R.id.toolbarTxt);
    toolTitle.setVisibility(View.VISIBLE);
    toolTitle.setText("Recordatorios");

    // Same preferences file name that SeleccionarExamenActivity opens, so both screens read one
    // shared store.
    prefs = getSharedPreferences("com.ralsalia.campus", MODE_PRIVATE);
    editor = prefs.edit();

    //Fecha de hoy
    Calendar cal = Calendar.getInstance();
    // Uses the same yyyy-MM-dd pattern as the stored exam date, so DaysToDate receives two strings
    // in one format.
    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
    String formattedDate = df.format(cal.getTime());

    //Fecha del evento
    String fecha = "2016-11-05";
    // An empty string keeps the fixed fallback date. This covers both a stored empty value and the
    // default returned when the key is missing.
    if (!prefs.getString("fecha_exa", "").isEmpty()) {
      fecha = prefs.getString("fecha_exa", "");
    }

    //Calculo de días restantes
    String daysCount = (new DaysToDate()).get_count_of_days(formattedDate ,fecha);

    //Texto de los días
    TextView daysTxt = findViewById(R.id.daysTxt);
    // DaysToDate returns a string: "0" means the exam is today and a negative number means it has
    // passed. Both of those cases clear the number, replace the label and hide the second label.
    // Otherwise only the count is shown, for example "12". parseInt throws if the string is not an
    // integer.
    if (daysCount.equals("0")) {
      daysTxt.setText("");
      TextView daysTxt1 = findViewById(R.id.daysLabelTxt);
      daysTxt1.setText("Hoy es el examen de ingreso");
      daysTxt = findViewById(R.id.daysLabel2Txt);
      daysTxt.setVisibility(View.GONE);
    } else if (Integer.parseInt(daysCount) < 0) {
      daysTxt.setText("");
      TextView daysTxt1 = findViewById(R.id.daysLabelTxt);
      daysTxt1.setText("Ya pasó la fecha de examen de ingreso");
      daysTxt = findViewById(R.id.daysLabel2Txt);
      daysTxt.setVisibility(View.GONE);
    } else {
      daysTxt.setText(daysCount);
    }

    //Texto de la fecha
    try {
      // Reuses the calendar that held today's date, now set to the exam date so its weekday can be
      // read. If parsing fails, the calendar still holds today and shows today's weekday.
      cal.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(fecha));
    } catch (ParseException e) {
      e.printStackTrace();
    }
    int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
    String day = "";
    // Maps Calendar's weekday constants to Spanish names; day stays empty only if none of them
    // match.
    switch(dayOfWeek){
      case Calendar.SUNDAY:
        day = "Domingo";
        break;
      case Calendar.MONDAY:
        day = "Lunes";
        break;
      case Calendar.TUESDAY:
        day = "Martes";
        break;
      case Calendar.WEDNESDAY:
        day = "Miércoles";
        break;
      case Calendar.THURSDAY:
        day = "Jueves";
        break;
      case Calendar.FRIDAY:
        day = "Viernes";
        break;
      case Calendar.SATURDAY:
        day = "Sábado";
        break;
    }
    SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd");
    // The month name from "dd MMMM yyyy" follows the device's default locale, so it may not be in
    // Spanish like the weekday above.
    SimpleDateFormat targetFormat = new SimpleDateFormat("dd MMMM yyyy");
    Date date = null;
    try {
      date = originalFormat.parse(fecha);
    } catch (ParseException e) {
      e.printStackTrace();
    }
    String dateTxt = targetFormat.format(date);

    TextView fechaTxt = findViewById(R.id.fechaTxt);
    fechaTxt.setText(day + "\n" + dateTxt);
  }

  public void onClick(View v) {
    switch (v.getId()){
      case R.id.backBtn: {
        finish();
        break;
      }
      // Both buttons open fixed pages without the connectivity check that the academic-offer menu
      // performs.
      case R.id.calendarioBtn: {
        bundle = new Bundle();
        bundle.putString("urlTitle", "Calendario");
        bundle.putString("url", "http://www.escolar.udg.mx/aspirantes/calendarios");
        intent = new Intent(this, WebViewActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        break;
      }
      case R.id.docReqBtn: {
        bundle = new Bundle();
        bundle.putString("urlTitle", "Documentación");
        bundle.putString("url", "http://escolar.udg.mx/aspirantes/documentacion");
        intent = new Intent(this, WebViewActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        break;
      }
    }
  }
}
