/*
 * Configures a daily repeating reminder and shows how many days remain until an exam date.
 * onCreate restores the saved values and the day count, and it attaches the toggle and text
 * listeners only afterwards. From then on the toggle, the message field, the time picker and the
 * question-count buttons all write through one editor and commit right away. crearNotificacion
 * schedules a daily RTC_WAKEUP alarm for the Alarm receiver. Both turning the toggle on and
 * picking a new time call it, and turning the toggle off cancels the alarm through an identical
 * PendingIntent.
 */
package com.ralsalia.campus.Activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ralsalia.campus.Classes.Alarm;
import com.ralsalia.campus.Classes.DaysToDate;
import com.ralsalia.campus.CustomViews.SquareButton;
import com.ralsalia.campus.CustomViews.SquareToggleButton;
import com.ralsalia.campus.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Settings for the daily reminder: on or off, message text, time and question count (1, 5, 10, 15
 * or 20). Each change is written to the "com.ralsalia.campus" preferences at once.
 */
public class ConfiguracionActivity extends AppCompatActivity {

    private Context context;
    private EditText notiTitle;
    private TextView timeTxt;
    private SquareToggleButton toggleAlarm;
    private SharedPreferences prefs;
    /**
     * One editor is shared by every listener, and each change is committed synchronously right
     * after it is put.
     */
    private SharedPreferences.Editor editor;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config);

        context = this;

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.parseColor("#1a237e"));
        toolbar.findViewById(R.id.toolbarImg).setVisibility(View.INVISIBLE);
        toolbar.findViewById(R.id.backBtn).setVisibility(View.VISIBLE);
        TextView toolTitle = toolbar.findViewById(R.id.toolbarTxt);
        toolTitle.setVisibility(View.VISIBLE);
        toolTitle.setText("Configuración");

        notiTitle = findViewById(R.id.msjNotiEdit);
        timeTxt = findViewById(R.id.timeTxt);
        toggleAlarm = findViewById(R.id.pushBtn);
        prefs = getSharedPreferences("com.ralsalia.campus", MODE_PRIVATE);

        editor = prefs.edit();

        Calendar cal = Calendar.getInstance();
        // Today's date in yyyy-MM-dd form, the same form as the fallback literal, so both dates
        // can go to DaysToDate.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDate = df.format(cal.getTime());
        // Fallback exam date used when no "fecha_exa" has been saved.
        String fecha = "2016-11-05";

        if (prefs.getString("fecha_exa", "") != ""){
            fecha =  prefs.getString("fecha_exa", "");
        }

        // The count comes back as a String: it is compared with "0" and then parsed, so it must be
        // a numeric string or parseInt throws.
        String daysCount = new DaysToDate().get_count_of_days(formattedDate, fecha);

        TextView daysTxt = findViewById(R.id.daysTxt);

        // Zero means the exam is today and a negative count means it has passed; both blank the
        // number, replace the main label and hide the second one. Example: a count of "12" is
        // shown as is and both labels stay unchanged.
        if (daysCount.equals("0")){
            daysTxt.setText("");
            ( (TextView) findViewById(R.id.daysLabelTxt)).setText("Hoy es el examen de ingreso");
            ( (TextView) findViewById(R.id.daysLabel2Txt)).setVisibility(View.GONE);
        }else if(Integer.parseInt(daysCount) < 0){
            daysTxt.setText("");
            ( (TextView) findViewById(R.id.daysLabelTxt)).setText("Ya pasó la fecha de examen de " +
                    "ingreso");
            ( (TextView) findViewById(R.id.daysLabel2Txt)).setVisibility(View.GONE);
        }else{
            daysTxt.setText(daysCount);
        }

        // The toggle is set before its listener is attached below, so restoring the saved state
        // neither schedules nor cancels an alarm.
        if (prefs.getBoolean("notiPush", false)){
            boolean notiPush = prefs.getBoolean("notiPush", false);
            toggleAlarm.setChecked(notiPush);
        }

        if (prefs.getString("notiTitle", "") != ""){
            String notiTxt =  prefs.getString("notiTitle", "");
            notiTitle.setText(notiTxt);
        }

        if (prefs.getString("notiTime", "") != ""){
            String notiTime =  prefs.getString("notiTime", "");
            timeTxt.setText(notiTime);
        }

        // With no stored count, or a stored 0, the button tagged "1" is highlighted.
        if (prefs.getInt("notiNumPreg", 0) != 0){
            int notiNumPreg =  prefs.getInt("notiNumPreg", 0);
            setButtonColor(notiNumPreg);
        }else{
            setButtonColor(1);
        }

        toggleAlarm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    // The text is read as hour and minute around a colon, e.g. "7:05" gives hour 7
                    // and minute 5; it must have two numeric parts or parsing throws.
                    String[] time = timeTxt.getText().toString().split(":");
                    crearNotificacion(Integer.parseInt(time[0]), Integer.parseInt(time[1]));
                }else{
                    //! Cancelar alarma
                    Intent intent = new Intent(context, Alarm.class);
                    PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
                    AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                    alarmManager.cancel(sender);
                }


                // The state is saved after whichever branch ran, whether it scheduled or
                // cancelled.
                editor.putBoolean("notiPush", isChecked);
                editor.commit();
            }
        });

        notiTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Every edit writes the whole text, so the stored message tracks the field as the
                // user types.
                String notiTxt = notiTitle.getText().toString();

                editor.putString("notiTitle", notiTxt);
                editor.commit();
            }
        });
    }

    public void onClick(View v){
        switch (v.getId()){
            case R.id.backBtn:
                finish();
                break;
            case R.id.timeTxt:
                Calendar mcurrentTime = Calendar.getInstance();
                // The picker opens at the current time, not at the saved reminder time.
                int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                int minute = mcurrentTime.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        // Minutes are zero-padded but hours are not: hour 7 and minute 5 become
                        // "7:05", which the toggle listener later splits on the colon.
                        String minString = Integer.toString(selectedMinute);
                        if (selectedMinute < 10)
                            minString = "0" + selectedMinute;

                        String notiTime = selectedHour + ":" + minString;
                        timeTxt.setText(notiTime);

                        editor.putString("notiTime", notiTime);
                        editor.commit();

                        // A new time reschedules only while reminders are on; registering the same
                        // PendingIntent again replaces the earlier alarm.
                        if(toggleAlarm.isChecked()){
                            crearNotificacion(selectedHour, selectedMinute);
                        }

                    }
                }, hour, minute, true);//Yes 24 hour time
                mTimePicker.setTitle("Seleccionar Hora");
                mTimePicker.show();
                break;
        }
    }

    public void numPregOnClick(View v){

        // The tapped button's tag is the question count itself, e.g. "10"; a tag that is not
        // numeric makes parseInt throw.
        int numPreg = Integer.parseInt(v.getTag().toString());

        editor.putInt("notiNumPreg", numPreg);
        editor.commit();

        setButtonColor(numPreg);
    }

    /**
     * Builds the same Alarm broadcast PendingIntent that the toggle's cancel branch uses, then
     * schedules it to repeat every day at hora:minuto.
     */
    public void crearNotificacion(int hora, int minuto){
        //! Crear Alarma
        Intent i = new Intent(context, Alarm.class);
        PendingIntent sender =
                PendingIntent.getBroadcast(context, 0, i, 0);
        // Only hour, minute and second change on today's date. If that time has already passed,
        // the first reminder moves to the same time tomorrow.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, hora);
        cal.set(Calendar.MINUTE, minuto);
        cal.set(Calendar.SECOND, 0);
        if (cal.getTimeInMillis() < System.currentTimeMillis()) {
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }
        AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        // RTC_WAKEUP works on wall-clock time and wakes the device; INTERVAL_DAY repeats the alarm
        // every day from the first trigger.
        alarm.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, sender);
    }

    /**
     * Resets every option button to white and clickable, then marks the one tagged with the given
     * value green and unclickable so it can't be chosen again; tag must be 1, 5, 10, 15 or 20,
     * because the final lookup needs a matching view.
     */
    public void setButtonColor(int tag){
        View v = findViewById(R.id.buttonsLay);

        SquareButton btn = v.findViewWithTag("1");
        btn.setBackgroundResource(R.drawable.circle_button_white);
        btn.setClickable(true);

        // i*5 covers the tags "5", "10", "15" and "20"; "1" is handled just above.
        for(int i=1; i<=4; i++){
            SquareButton btn1 = v.findViewWithTag(String.valueOf(i*5));
            btn1.setBackgroundResource(R.drawable.circle_button_white);
            btn1.setClickable(true);
        }

        SquareButton btn1 = v.findViewWithTag(String.valueOf(tag));
        btn1.setBackgroundResource(R.drawable.circle_button_green);
        btn1.setClickable(false);
    }

}
