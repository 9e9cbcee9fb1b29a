/*
 * Runs one exam session. It picks a mode from the intent extras, downloads the questions through
 * Retrofit, shows one question at a time in five answer slots looked up by resource name, and
 * scores each tap. In orientation mode each choice adds to per-area totals, and the area with the
 * highest total is handed to TestRetroActivity. In exam mode a tap is checked against the correct
 * answer and a feedback dialog is shown; nextQuestion then advances, stepping through the
 * sub-question groups of reading items with lecturaActive and lecturaIndex. index, correctCounter
 * and the one reused Dialog carry state across these methods, and "completo" progress goes to
 * SharedPreferences after every answer and is cleared at the end. The end-of-run dialogs share
 * results through the Facebook SDK, whose callbacks only fire because onActivityResult forwards
 * results to callbackManager.
 */
package com.ralsalia.campus.Activities;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.squareup.picasso.Picasso;
import com.ralsalia.campus.APIs.GuiaAPI;
import com.ralsalia.campus.Applications.ExamenApplication;
import com.ralsalia.campus.Classes.CircleTransform;
import com.ralsalia.campus.CustomViews.SquareImageViewHeight;
import com.ralsalia.campus.FbIntegration.Sharing;
import com.ralsalia.campus.Interfaces.RequestInterface;
import com.ralsalia.campus.Models.ExamenComunCuatroResp;
import com.ralsalia.campus.Models.PreguntasLect;
import com.ralsalia.campus.Models.Respuesta;
import com.ralsalia.campus.Models.TestOrientacion;
import com.ralsalia.campus.R;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * No click listeners are set for the public onClick, optionOnClick and dialogOnClick handlers in
 * this class. They take a single View, the form the layout onClick attribute calls, so the layouts
 * route taps to them.
 */
public class ExamenActivity extends AppCompatActivity {

    private ImageButton backBtn;
    private TextView titleTxt, respTxt, indexTxt;
    private ImageView titleImg, respImg;
    private Button respBul;
    private LinearLayout respBtn;
    /**
     * Zero-based position in test or examen, shown to the user as index+1. A "completo" run may
     * start it from the saved pregIndex instead of 0.
     */
    private int index = 0;
    /**
     * Questions left after the current one, computed when an answer is tapped and passed to the
     * feedback dialogs. With 10 questions at index 2 it is 10 - 3 = 7.
     */
    private int restantes;
    /**
     * tipoExamen is sent to the server and picks the end-of-run flow ("orientacion", "completo" or
     * "random"). testName picks how taps are scored: "orientacion" or "examen".
     */
    private String tipoExamen, testName;
    private List<TestOrientacion> test;
    /**
     * Six running totals. Area number n from a question's areaConocimiento list is stored at
     * position n-1.
     */
    private int[] orientacionAnswers = new int[6];
    private List<ExamenComunCuatroResp> examen;
    /**
     * Both use the preferences file "com.ralsalia.campus", which holds the keys pregIndex and
     * correctCounter for resuming a "completo" run.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    /**
     * correctCounter only counts right answers to plain questions; reading sub-questions never
     * raise it. numPreg is the question count sent to the server and the denominator in the quick
     * and reto result texts. notiFlag becomes 1 only in the single-activity-task case checked in
     * onCreate.
     */
    private int correctCounter = 0, numPreg, notiFlag = 0;
    /**
     * Shown by showProgressDialog before the request. Only the response and failure callbacks in
     * loadExamen dismiss it.
     */
    private ProgressDialog barProgressDialog;
    private Context context;
    /**
     * One Dialog reused for the whole run. It starts with the per-answer feedback layout, and the
     * end-of-run methods swap its content to the share-result layout, so later findViewById calls
     * on it search the new layout.
     */
    private Dialog dialog;
    /**
     * Overwritten on every reading-button tap and store tap. They are not kept between launches.
     */
    private Bundle bundle;
    private Intent intent;

    // Facebook
    private CallbackManager callbackManager;
    private Bitmap friendToSmashBitmap;
    private String friendToSmashFirstName;
    private Uri shareRevengeUri;
    /**
     * -1 means no friend has been picked. onCreate replaces it with a random index whenever the
     * application's friend list is non-empty.
     */
    private int friendToSmashIndex = -1;
    private ImageButton fbShareBtn;
    /**
     * Shared application object that holds the running score, the friend list and the current user
     * JSON.
     */
    private ExamenApplication application;
    /**
     * correctReto, friendIdReto and friendNameReto are read from the intent only when reto is 2.
     * finContraRetoDialog compares correctReto with correctCounter to pick win, lose or draw.
     */
    private int correctReto;
    private String friendIdReto = "", friendNameReto = "";
    private ShareDialog shareDialog;

    /**
     * True only when the application's friend list exists and has at least one entry.
     */
    private boolean isSocialMode = false;
    private String friendToSmashIDProvided = null;
    /**
     * 0 takes tipoExamen from the intent. 1 and 2 force "random" and change the title, the end
     * dialog and what the share button does. Any other value leaves tipoExamen null.
     */
    private int reto;

    // Lectura
    private LinearLayout lecturasView;
    private Button lecturaaBtn;
    private Button lecturabBtn;
    private TextView subpreguntaLabel;
    /**
     * True while the current examen item carries reading texts. The item's answers then come from
     * preguntasLec instead of the opcion fields.
     */
    private boolean lecturaActive = false;
    private String lecturaA = "";
    private String lecturaB;
    /**
     * One entry per sub-question group of the current reading item. Only the first PreguntasLect
     * of each group is ever read, and lecturaIndex picks the group.
     */
    private List<List<PreguntasLect>> preguntasLec;
    private int lecturaIndex = 0;
    TextView toolTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_examen);

        context = this;

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.parseColor("#1a237e"));
        toolbar.findViewById(R.id.toolbarImg).setVisibility(View.INVISIBLE);
        toolbar.findViewById(R.id.backBtn).setVisibility(View.VISIBLE);
        toolTitle = toolbar.findViewById(R.id.toolbarTxt);
        toolTitle.setVisibility(View.VISIBLE);

        application = ((ExamenApplication)getApplication());

        // Defaults to 0 when the extra is missing, which takes the plain path below.
        reto = getIntent().getIntExtra("reto", 0);

        JSONArray friends = ((ExamenApplication) getApplication()).getFriends();
        // The length check matters: getRandomFriendIndex passes the length to Random.nextInt,
        // which rejects a bound of 0.
        if (friends != null && friends.length() > 0) {
            isSocialMode = true;
            friendToSmashIndex = getRandomFriendIndex();
        } else {
            isSocialMode = false;
        }

        if(reto == 0){
            // A missing extra leaves tipoExamen null. The switch on it further down then throws
            // NullPointerException, because switching on a null String does.
            tipoExamen = getIntent().getStringExtra("tipoExamen");
        }else if( reto == 1){
            tipoExamen = "random";
        }else if( reto == 2){
            tipoExamen = "random";
            correctReto = getIntent().getIntExtra("correctReto", 0);
            friendIdReto = getIntent().getStringExtra("friendIdReto");
            friendNameReto = getIntent().getStringExtra("friendNameReto");
        }

        // Defaults to 0 when absent. It goes to the server unchanged as the requested question
        // count.
        numPreg = getIntent().getIntExtra("numPreg", 0);

        prefs = this.getSharedPreferences("com.ralsalia.campus", Context.MODE_PRIVATE);
        editor = prefs.edit();

        titleTxt = findViewById(R.id.titleTxt);
        titleImg = findViewById(R.id.titleImg);
        indexTxt = findViewById(R.id.pregIndexTxt);

        lecturasView = findViewById(R.id.lecturasView);
        lecturaaBtn = findViewById(R.id.lecturaaBtn);
        lecturabBtn = findViewById(R.id.lecturabBtn);
        subpreguntaLabel = findViewById(R.id.subpreguntaLabel);

        backBtn = findViewById(R.id.backBtn);

        // Flag when this activity is the only one in its task
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Entry 0 is taken as the current task. Both checks must hold: one activity in the task,
        // and that activity is this class.
        List<ActivityManager.RunningTaskInfo> taskList = manager.getRunningTasks(10);
        if (taskList.get(0).numActivities == 1 && taskList.get(0).topActivity.getClassName().equals(this.getClass().getName())) {
            notiFlag = 1;
        }

        // Facebook
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        fbShareBtn = findViewById(R.id.fbShareBtn);

        // Dialogs preparation
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so outside taps do nothing. Only the layout buttons, or the back key
        // through the listener below, close it.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.rounded_transparent_dialog);
        dialog.setContentView(R.layout.dialog_answer_retro);
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // Back closes the whole activity and not just the dialog. Returning true for every
                // key also swallows keys other than back while the dialog is showing.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    finish();
                    dialog.dismiss();
                }
                return true;
            }
        });

        // Seleccion del tipo de examen
        switch(tipoExamen){
            case "orientacion":
                toolTitle.setText( "Test" );
                testName = "orientacion";
                loadExamen();
                break;
            case "completo":
                toolTitle.setText( "Examen completo" );
                testName = "examen";
                // Resumes a saved run. pregIndex holds the index of the next question to show, and
                // the saved counter keeps the earlier correct answers.
                if(prefs.getInt("pregIndex", 0) != 0){ index = prefs.getInt("pregIndex", 0); }
                if(prefs.getInt("correctCounter", 0) != 0){ correctCounter = prefs.getInt("correctCounter", 0);}
                loadExamen();
                break;
            case "random":
                // numPreg 1 is checked first, so a single-question run gets the daily-question
                // title even when reto is set.
                if(numPreg == 1){
                    toolTitle.setText( "Pregunta del día" );
                }else if( reto == 1 ){
                    toolTitle.setText( "¡Reto!" );
                }else if( reto == 2 ){
                    toolTitle.setText( "¡Reto!\n" + friendNameReto + " acertó " + correctReto + "/"+ numPreg );
                }else{ toolTitle.setText( "Examen rápido" );
                }
                // Every "random" variant, reto or not, is scored with the "examen" rules.
                testName = "examen";
                loadExamen();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from the share and game-request dialogs come back here. Without this forwarding,
        // the callbacks registered on callbackManager would never run.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }


    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.backBtn:
                finish();
                break;
            // Each reading button opens LecturaActivity with its text under the "lectura" extra.
            // The text comes from lecturaA or lecturaB as set when the current item was rendered.
            case R.id.lecturaaBtn:
                bundle = new Bundle();
                bundle.putString("lectura", lecturaA);
                intent = new Intent(this, LecturaActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.lecturabBtn:
                bundle = new Bundle();
                bundle.putString("lectura", lecturaB);
                intent = new Intent(this, LecturaActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }

    public void optionOnClick(final View v){
        // Back is disabled while a tap is being handled. The delayed runnables, dialogOnClick and
        // nextQuestion turn it back on.
        backBtn.setClickable(false);
        switch(testName){
            // TEST DE ORIENTACION
            case "orientacion":
                // The view tag holds the slot number "1" to "5". setButtonColor also makes all
                // five slots unclickable, which blocks another tap during the one-second delay.
                setButtonColor(Integer.parseInt(v.getTag().toString()));
                // The chosen value is added to each listed area on every question, the last one
                // included. Before the last question the test then moves on; on the last one, the
                // result is computed from the totals.
                // areaConocimiento is a comma list of 1-based area numbers. For "1,3" with tag
                // 4, the code adds 4 to orientacionAnswers[0] and to orientacionAnswers[2]. A
                // non-numeric entry throws NumberFormatException, and a number outside 1..6
                // falls outside the array.
                String[] areas = test.get(index).areaConocimiento.split(",");
                int areaInt;
                for(int i=0; i<areas.length; i++){
                    areaInt = Integer.parseInt(areas[i]);
                    int tag = Integer.parseInt(v.getTag().toString());
                    orientacionAnswers[areaInt-1] += tag;
                }
                // index is advanced before the delay, so the runnable reads the new item. The 1000
                // ms pause keeps the green highlight visible before the next title replaces it.
                if(index < test.size()-1){
                    index++;
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            int j = index+1;
                            titleTxt.setText(test.get(index).titulo);
                            indexTxt.setText(j + " de " + test.size());
                            backBtn.setClickable(true);
                            restablishColor();
                        }
                    }, 1000);
                }else{
                    // Finds the highest total. Because the comparison is strict, a tie keeps the
                    // lower position: for totals [5,9,9,2,0,0] maxIndex ends at 1. areaId is
                    // therefore the area number minus one.
                    int maxIndex = 0;
                    int areaTotal;
                    for (int i = 1; i < orientacionAnswers.length; i++){
                        areaTotal = orientacionAnswers[i];
                        if ((areaTotal > orientacionAnswers[maxIndex])){
                            maxIndex = i;
                        }
                    }
                    Bundle bundle = new Bundle();
                    bundle.putInt("areaId", maxIndex);
                    Intent intent = new Intent(this, TestRetroActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    // Finishing after the launch means back from TestRetroActivity does not return
                    // to a finished test.
                    finish();
                }
                break;
            // EXAMEN COMUN
            case "examen":
                int tag = Integer.parseInt(v.getTag().toString());
                // Computed now and captured by the delayed dialog. For 10 questions at index 9 it
                // is 0.
                restantes = examen.size() - (index+1);
                int corr;
                // A plain item stores the right slot number in correcta. A reading sub-question
                // stores a 0/1 flag on each respuesta, so the tapped respuesta's own flag is read
                // instead.
                if(!lecturaActive){
                    corr = examen.get(index).correcta;
                }else{
                    List<PreguntasLect> preguntasSub = preguntasLec.get(lecturaIndex);
                    PreguntasLect pregunta = preguntasSub.get(0);
                    List<Respuesta> respuestas = pregunta.respuestas;
                    corr = respuestas.get(tag - 1).correcta;
                }
                // && binds tighter than ||, so this reads: (plain item and tapped slot equals
                // correcta) or (reading item and tapped respuesta is flagged 1).
                if(examen.get(index).correcta == tag && !lecturaActive || corr == 1 && lecturaActive)
                {
                    // Disables all five slots until nextQuestion or restablishColor turns them
                    // back on, so a second tap cannot score twice.
                    exClickable(false);
                    // v is the slot layout itself. Its first child is the round bullet button that
                    // gets recoloured.
                    LinearLayout parent = findViewById(v.getId());
                    Button curAnswer = (Button) parent.getChildAt(0);
                    curAnswer.setBackgroundResource(R.drawable.correcto_dialog_icon);
                    if(!lecturaActive){
                        correctCounter++;
                    }
                    // The application score rises on every right answer, reading sub-questions
                    // included, unlike correctCounter.
                    int curScore = application.getScore();
                    curScore++;
                    application.setScore(curScore);
                    // Reading sub-questions skip the feedback dialog and move on by themselves
                    // after one second. Plain questions wait on the dialog's siguienteBtn.
                    if(lecturaActive){
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                nextQuestion();
                            }
                        }, 1000);
                    }
                    else{
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                respuestaCorrectaDialog(restantes);
                            }
                        }, 1000);
                    }
                }else{
                    exClickable(false);
                    LinearLayout parent = findViewById(v.getId());
                    Button curAnswer = (Button) parent.getChildAt(0);
                    curAnswer.setBackgroundResource(R.drawable.cross);
                    // Marks the right answer too: the first respuesta flagged 1, in slot i+1. For
                    // a flag on the third respuesta, resp3Btn is marked.
                    if(lecturaActive) {
                        List<PreguntasLect> preguntasSub = preguntasLec.get(lecturaIndex);
                        PreguntasLect pregunta = preguntasSub.get(0);
                        List<Respuesta> respuestas = pregunta.respuestas;
                        for (int i =0; i < respuestas.size(); i++) {
                            if(respuestas.get(i).correcta == 1){
                                int id = i + 1;
                                String name = "resp" + id + "Btn";
                                int itemId = getResources().getIdentifier(name, "id", getPackageName());
                                parent = findViewById(itemId);
                                curAnswer = (Button) parent.getChildAt(0);
                                curAnswer.setBackgroundResource(R.drawable.correcto_dialog_icon);
                                break;
                            }
                        }
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                nextQuestion();
                            }
                        }, 1000);
                    }
                    else {
                        // For a plain item the right slot is named from correcta directly.
                        // correcta 3 gives "resp3Btn".
                        String name = "resp" + examen.get(index).correcta + "Btn";
                        int itemId = getResources().getIdentifier(name, "id", getPackageName());
                        parent = findViewById(itemId);
                        curAnswer = (Button) parent.getChildAt(0);
                        curAnswer.setBackgroundResource(R.drawable.correcto_dialog_icon);
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                respuestaIncorrectaDialog(restantes);
                            }
                        }, 1000);
                    }
                }
                // Full-exam progress is saved after every answer, right or wrong. It stores the
                // index of the next question and the counter, and commit writes them
                // synchronously.
                if(tipoExamen.equals("completo")){
                    // Saved before the delayed dialog runs, so leaving now resumes at the next
                    // question. For a reading item this is stored after each sub-question, but it
                    // always points at the item after the current one.
                    int i = index + 1;
                    editor.putInt("pregIndex", i);
                    editor.putInt("correctCounter", correctCounter);
                    editor.commit();
                }
                break;
        }
    }

    public void dialogOnClick(View v){
        // Back is enabled again when any dialog button is tapped.
        backBtn.setClickable(true);
        switch(v.getId()){
            case R.id.siguienteBtn:
                nextQuestion();
                break;
            case R.id.repetirBtn:
                // Closes the feedback dialog without advancing, leaving the current question on
                // screen.
                dialog.dismiss();
                break;
            case R.id.fbShareBtn:
                // reto 1 sends a game request to friends instead of posting. reto 2 and the plain
                // case both post a snapshot of the result layout, and reto 2 also tags the friend
                // from the intent.
                if( reto == 1 ){
                    onClickRequestButton();
                }else if( reto == 2 ){
                    List<String> peopleIds = Arrays.asList(friendIdReto);
                    LinearLayout background = dialog.findViewById(R.id.dialogShareLay);
                    // The drawing cache turns the result layout as currently drawn into a Bitmap
                    // for the photo share.
                    background.setDrawingCacheEnabled(true);
                    background.buildDrawingCache();
                    Bitmap bm = background.getDrawingCache();
                    SharePhoto photo = new SharePhoto.Builder().setBitmap(bm).build();
                    // Sharing only proceeds when the Facebook app package is present. Otherwise
                    // the user is sent to the store listing through a market: URI, which needs an
                    // app on the device that handles that scheme.
                    if(isFacebookAppInstalled()) {
                        if (ShareDialog.canShow(ShareLinkContent.class)) {
                            SharePhotoContent photoContent = new SharePhotoContent.Builder().addPhoto(photo).setPeopleIds(peopleIds).build();
                            shareDialog.show(photoContent);
                        }
                    }else{
                        Toast.makeText(getApplicationContext(), "Instala e inicia sesión en la aplicación de Facebook", Toast.LENGTH_LONG).show();
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.facebook.katana"));
                        startActivity(intent);
                    }
                }else{
                    LinearLayout background = dialog.findViewById(R.id.dialogShareLay);
                    background.setDrawingCacheEnabled(true);
                    background.buildDrawingCache();
                    Bitmap bm = background.getDrawingCache();
                    SharePhoto photo = new SharePhoto.Builder().setBitmap(bm).build() ;
                    if(isFacebookAppInstalled()) {
                        if (ShareDialog.canShow(ShareLinkContent.class)) {

                            SharePhotoContent photoContent = new SharePhotoContent.Builder().addPhoto(photo).build();
                            shareDialog.show(photoContent);
                        }
                    }else{
                        Toast.makeText(getApplicationContext(), "Instala e inicia sesión en la aplicación de Facebook", Toast.LENGTH_LONG).show();
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.facebook.katana"));
                        startActivity(intent);
                    }
                }
                // The callback is registered on every share tap. The share result arrives later
                // through onActivityResult, so registering right after show is still in time. A
                // successful share shows a toast and closes the activity; cancel and error do
                // nothing.
                shareDialog.registerCallback(callbackManager,
                        new FacebookCallback<Sharer.Result>() {
                            @Override
                            public void onSuccess(Sharer.Result result) {
                                Toast.makeText(context, "¡Se han compartido tus resultados!", Toast.LENGTH_LONG).show();
                                finish();
                            }
                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onError(FacebookException error) {
                            }
                        });
                break;
        }
    }

    private boolean isFacebookAppInstalled() {
        boolean installed;
        try {
            // getApplicationInfo throws NameNotFoundException when the package is not installed,
            // and that exception is the only signal used here.
            getPackageManager().getApplicationInfo("com.facebook.katana", 0);
            installed =true;
        } catch (PackageManager.NameNotFoundException e) {
            installed =false;
        }
        return installed;
    }

    private void loadExamen(){
        showProgressDialog();
        // A new OkHttp client and Retrofit instance are built for each load, both with 60-second
        // connect and read timeouts. Retrofit requires this base URL resource to end with a slash.
        String apiRestURL = getResources().getString(R.string.baseUrl);
        OkHttpClient okHttpClient = new OkHttpClient.Builder().readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS).build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(apiRestURL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();
        RequestInterface request = retrofit.create(RequestInterface.class);
        // The server receives tipoExamen and numPreg. For a reto run tipoExamen has already been
        // replaced by "random".
        Call<GuiaAPI> call = request.loadExamen(tipoExamen, numPreg);

        // Asynchronous
        call.enqueue(new Callback<GuiaAPI>() {
            @Override
            public void onResponse(Call<GuiaAPI> call, Response<GuiaAPI> response) {
                // A null body, whether from a non-2xx reply or an empty one, is treated like a
                // lost connection.
                if (response.body() != null) {
                    if (testName.equals("orientacion")) {
                        test = response.body().testOrientacionList;
                        titleTxt.setText(test.get(index).titulo);
                        indexTxt.setText("1 de " + test.size());

                        String name;
                        int itemId;

                        // Orientation questions always show slots 1 to 4; slot 5 keeps whatever
                        // visibility the layout gives it.
                        for (int i = 1; i <= 4; i++) {
                            name = "resp" + i + "Btn";
                            itemId = getResources().getIdentifier(name, "id", getPackageName());
                            respBtn = findViewById(itemId);
                            respBtn.setVisibility(View.VISIBLE);
                        }
                    } else if( testName.equals("examen") ) {

                        examen = response.body().examenComunCuatroRespList;

                        // Reads at index, which may already be the resumed position for
                        // "completo". An empty list would throw here.
                        if(!examen.get(index).titulo.isEmpty()) {
                            titleTxt.setText(examen.get(index).titulo);
                        }

                        indexTxt.setText("1 de " + examen.size());

                        if(!examen.get(index).imagen.isEmpty()) {
                            Picasso.with(context)
                                    .load(examen.get(index).imagen).centerInside().resize(1000,1000)
                                    .into(titleImg);
                        }

                        String la = examen.get(index).lacturaA;
                        String lb = examen.get(index).lacturaB;
                        // Either reading text being non-empty switches on reading mode. A null
                        // field also counts, because "".equals(null) is false.
                        if(!"".equals(la) || !"".equals(lb)){
                            lecturaActive = true;
                            lecturasView.setVisibility(View.VISIBLE);
                        }
                        if(!"".equals(la)){
                            lecturaA = la;
                            lecturaaBtn.setVisibility(View.VISIBLE);
                        }
                        if(!"".equals(lb)){
                            lecturaB = lb;
                            lecturabBtn.setVisibility(View.VISIBLE);
                        }

                        String name;
                        int itemId;

                        // Plain items fill slots 1 to 5 from the opcion/imgOpcion pairs. Text wins
                        // over image, and an option with neither keeps the slot's earlier content.
                        if(!lecturaActive) {
                            Boolean extraOpActive = false;
                            for (int i = 1; i <= 5; i++) {
                                String opTxt = "";
                                String opImg = "";
                                name = "resp" + i + "Txt";
                                itemId = getResources().getIdentifier(name, "id", getPackageName());
                                respTxt = findViewById(itemId);

                                name = "resp" + i + "Img";
                                itemId = getResources().getIdentifier(name, "id", getPackageName());
                                respImg = findViewById(itemId);

                                switch (i) {
                                    case 1:
                                        opTxt = examen.get(index).opcion1;
                                        opImg = examen.get(index).imgOpcion1;
                                        break;
                                    case 2:
                                        opTxt = examen.get(index).opcion2;
                                        opImg = examen.get(index).imgOpcion2;
                                        break;
                                    case 3:
                                        opTxt = examen.get(index).opcion3;
                                        opImg = examen.get(index).imgOpcion3;
                                        break;
                                    case 4:
                                        opTxt = examen.get(index).opcion4;
                                        opImg = examen.get(index).imgOpcion4;
                                        break;
                                    case 5:
                                        opTxt = examen.get(index).opcion5;
                                        opImg = examen.get(index).imgOpcion5;
                                        if (!opTxt.isEmpty() || !opImg.isEmpty())
                                            extraOpActive = true;
                                        break;
                                }

                                // Slot 5 is only filled when opcion5 or imgOpcion5 is non-empty.
                                // Otherwise the loop stops before resp5Btn is touched, so it keeps
                                // its layout visibility.
                                if (i == 5 && !extraOpActive) {
                                    break;
                                } else {
                                    if (!opTxt.isEmpty()) {
                                        respTxt.setVisibility(View.VISIBLE);
                                        respImg.setVisibility(View.GONE);
                                        respTxt.setText(opTxt);
                                    } else {
                                        if (!opImg.isEmpty()) {
                                            respTxt.setVisibility(View.GONE);
                                            respImg.setVisibility(View.VISIBLE);
                                            Picasso.with(context).load(opImg).centerInside().resize(400, 400)
                                                    .into(respImg);
                                        }
                                    }
                                }
                                name = "resp" + i + "Btn";
                                itemId = getResources().getIdentifier(name, "id", getPackageName());
                                respBtn = findViewById(itemId);
                                respBtn.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // Reading items start at the first group. Slots beyond the respuesta
                            // count are not made visible, and slot 5 is hidden when there are
                            // fewer than five answers.
                            preguntasLec = examen.get(index).preguntasLect;
                            List<PreguntasLect> preguntasSub = preguntasLec.get(0);
                            PreguntasLect pregunta = preguntasSub.get(0);
                            String titulo = pregunta.titulo;
                            List<Respuesta> respuestas = pregunta.respuestas;
                            subpreguntaLabel.setText(titulo);
                            subpreguntaLabel.setVisibility(View.VISIBLE);
                            for (int i = 1; i <= 5; i++) {
                                if (i <= respuestas.size()) {
                                    Respuesta respuesta = respuestas.get(i - 1);
                                    String opTxt = respuesta.opcion;
                                    name = "resp" + i + "Txt";
                                    itemId = getResources().getIdentifier(name, "id", getPackageName());
                                    respTxt = findViewById(itemId);

                                    name = "resp" + i + "Img";
                                    itemId = getResources().getIdentifier(name, "id", getPackageName());
                                    respImg = findViewById(itemId);
                                    respTxt.setVisibility(View.VISIBLE);
                                    respImg.setVisibility(View.GONE);
                                    respTxt.setText(opTxt);

                                    name = "resp" + i + "Btn";
                                    itemId = getResources().getIdentifier(name, "id", getPackageName());
                                    respBtn = findViewById(itemId);
                                    respBtn.setVisibility(View.VISIBLE);
                                }
                            }
                            if (respuestas.size() < 5) {
                                respBtn = findViewById(R.id.resp5Btn);
                                respBtn.setVisibility(View.GONE);
                            }
                        }

                        int j = index+1;
                        indexTxt.setText(j + " de " + examen.size());

                        // Resume a saved exam at the stored question
                        if(index > 0 && !lecturaActive){
                            index--;
                            nextQuestion();
                        }
                    }
                    indexTxt.setVisibility(View.VISIBLE);
                    barProgressDialog.dismiss();
                } else {
                    barProgressDialog.dismiss();
                    showNoConnAlert();
                }
            }

            @Override
            public void onFailure(Call<GuiaAPI> call, Throwable t) {
                // Any transport failure, a timeout included, ends in the same no-connection alert
                // as a null body.
                Log.d("Error", t.getMessage());
                barProgressDialog.dismiss();
                showNoConnAlert();
            }
        });
    }

    /**
     * The alert's only button closes the activity, so a failed load never leaves an empty exam
     * screen.
     */
    private void showNoConnAlert(){
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle("No hay conexión a Internet");
        alert.setMessage("Verifica tu red y vuelve a intentar");
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        alert.show();
    }

    /**
     * Not cancelable, so the user cannot reach the empty answer slots before the response arrives.
     */
    private void showProgressDialog(){
        barProgressDialog = new ProgressDialog(context);
        barProgressDialog.setMessage("Cargando examen...");
        barProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        barProgressDialog.setIndeterminate(true);
        barProgressDialog.setCancelable(false);
        barProgressDialog.show();
    }

    public void respuestaCorrectaDialog(int pregRest){
        TextView textViewUser = dialog.findViewById(R.id.dialogTitleTxt);
        textViewUser.setText("¡Respuesta correcta!");

        textViewUser = dialog.findViewById(R.id.retroTxt);
        // A single-question "random" run gets congratulation text. Every other run shows how many
        // questions remain.
        if(tipoExamen.equals("random") && numPreg == 1){
            textViewUser.setText("¡Felicidades!\nHas contestado acertadamente la pregunta del día");
        } else textViewUser.setText("Te restan " + pregRest + " preguntas para completar tu examen");
        LinearLayout background = dialog.findViewById(R.id.dialogBackLay);
        background.setBackgroundColor(Color.parseColor("#c82049cd"));
        SquareImageViewHeight img = dialog.findViewById(R.id.dialogImg);
        img.setImageResource(R.drawable.correcto_dialog_icon);
        dialog.show();
    }

    public void respuestaIncorrectaDialog(int pregRest) {
        TextView textViewUser = dialog.findViewById(R.id.dialogTitleTxt);
        textViewUser.setText("¡Respuesta incorrecta!");

        textViewUser = dialog.findViewById(R.id.retroTxt);
        // Mirrors the right-answer dialog: the single-question case asks for another try, and the
        // rest show the remaining count.
        if(tipoExamen.equals("random") && numPreg == 1){
            textViewUser.setText("Vuelve a intentar");
        } else textViewUser.setText("Te restan " + pregRest + " preguntas para completar tu examen");
        LinearLayout background = dialog.findViewById(R.id.dialogBackLay);
        background.setBackgroundColor(Color.parseColor("#9174f7"));
        SquareImageViewHeight img = dialog.findViewById(R.id.dialogImg);
        img.setImageResource(R.drawable.incorrecto_dialog_icon);
        dialog.show();
    }

    /**
     * Advances the session one step. While a reading item is active, it either moves to the next
     * sub-question group and leaves the item's other state alone, or, after the last group, clears
     * reading mode and falls through to the next item.
     */
    public void nextQuestion(){
        if(lecturaActive){
            // With three groups, lecturaIndex goes 0→1→2. At 2 the else branch ends reading mode
            // so the block below advances index.
            if(lecturaIndex < preguntasLec.size()-1){
                int j = index+1;
                indexTxt.setText(j + " de " + examen.size());
                lecturaIndex++;
                List<PreguntasLect> preguntasSub = preguntasLec.get(lecturaIndex);
                PreguntasLect pregunta = preguntasSub.get(0);
                String titulo = pregunta.titulo;
                List<Respuesta> respuestas = pregunta.respuestas;
                subpreguntaLabel.setText(titulo);
                subpreguntaLabel.setVisibility(View.VISIBLE);
                for(int i=1; i<=5; i++){
                    if(i <= respuestas.size()){
                        Respuesta respuesta = respuestas.get(i-1);
                        String opTxt = respuesta.opcion;
                        String name = "resp" + i + "Txt";
                        int itemId = getResources().getIdentifier(name, "id", getPackageName());
                        respTxt = findViewById(itemId);
                        respImg = findViewById(getResources().getIdentifier("resp" + i + "Img", "id", getPackageName()));
                        respTxt.setVisibility(View.VISIBLE);
                        respImg.setVisibility(View.GONE);
                        respTxt.setText(opTxt);
                        name = "resp" + i + "Btn";
                        itemId = getResources().getIdentifier(name, "id", getPackageName());
                        respBtn = findViewById(itemId);
                        respBtn.setVisibility(View.VISIBLE);
                    }
                }
                if(respuestas.size() < 5){
                    respBtn = findViewById(R.id.resp5Btn);
                    respBtn.setVisibility(View.GONE);
                }
                // Makes the slots clickable again, since the previous tap had disabled them.
                // Reading sub-questions never pass through exClickable(true) below.
                restablishColor();
                dialog.dismiss();
            }else{
                lecturaActive = false;
                hideLecturasView();
            }
        }
        // Runs for plain items and also in the same call where a reading item has just ended.
        if(!lecturaActive) {
            // Either renders item index+1 or, when the last item has been answered, ends the run.
            if (index < examen.size() - 1) {
                index++;
                int j = index + 1;
                indexTxt.setText(j + " de " + examen.size());
                if(!examen.get(index).titulo.isEmpty()){
                    titleTxt.setText(examen.get(index).titulo);
                } else {
                    titleTxt.setText("");
                }
                if(!examen.get(index).imagen.isEmpty()) {
                    titleImg = findViewById(R.id.titleImg);
                    Picasso.with(context)
                            .load(examen.get(index).imagen).centerInside().resize(1000,1000)
                            .into(titleImg);
                } else {
                    // Resource id 0 clears the previous item's picture, so it does not stay under
                    // a question without one.
                    titleImg.setImageResource(0);
                }

                ExamenComunCuatroResp examenItem = examen.get(index);

                String la = examenItem.lacturaA;
                String lb = examenItem.lacturaB;
                // Same reading detection as loadExamen. lecturaIndex is reset so a new reading
                // item starts at its first group.
                if(!"".equals(la) || !"".equals(lb)){
                    lecturaActive = true;
                    lecturaIndex = 0;
                    lecturasView.setVisibility(View.VISIBLE);
                }
                if(!"".equals(la)){
                    lecturaA = la;
                    lecturaaBtn.setVisibility(View.VISIBLE);
                }
                if(!"".equals(lb)){
                    lecturaB = lb;
                    lecturabBtn.setVisibility(View.VISIBLE);
                }

                Boolean extraOpActive = false;
                String name;
                int itemId;
                if(!lecturaActive) {
                    for (int i = 1; i <= 5; i++) {
                        String opTxt = "";
                        String opImg = "";
                        name = "resp" + i + "Txt";
                        itemId = getResources().getIdentifier(name, "id", getPackageName());
                        respTxt = findViewById(itemId);

                        name = "resp" + i + "Img";
                        itemId = getResources().getIdentifier(name, "id", getPackageName());
                        respImg = findViewById(itemId);

                        switch (i) {
                            case 1:
                                opTxt = examen.get(index).opcion1;
                                opImg = examen.get(index).imgOpcion1;
                                break;
                            case 2:
                                opTxt = examen.get(index).opcion2;
                                opImg = examen.get(index).imgOpcion2;
                                break;
                            case 3:
                                opTxt = examen.get(index).opcion3;
                                opImg = examen.get(index).imgOpcion3;
                                break;
                            case 4:
                                opTxt = examen.get(index).opcion4;
                                opImg = examen.get(index).imgOpcion4;
                                break;
                            case 5:
                                opTxt = examen.get(index).opcion5;
                                opImg = examen.get(index).imgOpcion5;
                                if (!opTxt.isEmpty() || !opImg.isEmpty())
                                    extraOpActive = true;
                                break;
                        }

                        // Each pass for slots 1 to 4 also makes resp5Btn visible. At slot 5 it
                        // becomes INVISIBLE when the item has no fifth option, and the loop stops
                        // before resp5Bul is reset.
                        if (i == 5 && !extraOpActive) {
                            respBtn = findViewById(R.id.resp5Btn);
                            respBtn.setVisibility(View.INVISIBLE);
                            break;
                        } else {
                            respBtn = findViewById(R.id.resp5Btn);
                            respBtn.setVisibility(View.VISIBLE);
                            respImg.setVisibility(View.GONE);
                            if (!opTxt.isEmpty()) {
                                respTxt.setVisibility(View.VISIBLE);
                                respImg.setVisibility(View.GONE);
                                respTxt.setText(opTxt);
                            } else {
                                if (!opImg.isEmpty()) {
                                    respTxt.setVisibility(View.GONE);
                                    respImg.setVisibility(View.VISIBLE);
                                    Picasso.with(context).load(opImg).centerInside().resize(400, 400)
                                            .into(respImg);
                                }
                            }
                        }

                        // Bullets are reset to white for every slot drawn, clearing the green,
                        // tick or cross marks from the last answer.
                        name = "resp" + i + "Bul";
                        itemId = getResources().getIdentifier(name, "id", getPackageName());
                        respBul = findViewById(itemId);
                        respBul.setBackgroundResource(R.drawable.circle_button_white);
                    }
                }else{
                    // Enters a reading item at its first group, filling slots as loadExamen does
                    // and also resetting their bullets.
                    preguntasLec = examenItem.preguntasLect;
                    List<PreguntasLect> preguntasSub = preguntasLec.get(0);
                    PreguntasLect pregunta = preguntasSub.get(0);
                    String titulo = pregunta.titulo;
                    List<Respuesta> respuestas = pregunta.respuestas;
                    subpreguntaLabel.setText(titulo);
                    subpreguntaLabel.setVisibility(View.VISIBLE);
                    for(int i=1; i<=5; i++){
                        if(i <= respuestas.size()){
                            Respuesta respuesta = respuestas.get(i-1);
                            String opTxt = respuesta.opcion;
                            name = "resp" + i + "Txt";
                            itemId = getResources().getIdentifier(name, "id", getPackageName());
                            respTxt = findViewById(itemId);
                            respImg = findViewById(getResources().getIdentifier("resp" + i + "Img", "id", getPackageName()));
                            respTxt.setVisibility(View.VISIBLE);
                            respImg.setVisibility(View.GONE);
                            respTxt.setText(opTxt);
                            name = "resp" + i + "Btn";
                            itemId = getResources().getIdentifier(name, "id", getPackageName());
                            respBtn = findViewById(itemId);
                            respBtn.setVisibility(View.VISIBLE);
                            name = "resp" + i + "Bul";
                            itemId = getResources().getIdentifier(name, "id", getPackageName());
                            respBul = findViewById(itemId);
                            respBul.setBackgroundResource(R.drawable.circle_button_white);
                        }
                    }
                    if(respuestas.size() < 5){
                        respBtn = findViewById(R.id.resp5Btn);
                        respBtn.setVisibility(View.GONE);
                    }
                    lecturasView.setVisibility(View.VISIBLE);
                }
                // Re-enables the slots disabled in optionOnClick.
                exClickable(true);
                dialog.dismiss();
            }
            else{
                dialog.dismiss();
                // Only "completo" and "random" reach this point. An orientation run ends inside
                // optionOnClick.
                switch (tipoExamen) {
                    case "completo":
                        // The saved keys are removed and written synchronously before the result
                        // is shown, so the next "completo" run starts from the first question.
                        editor.remove("pregIndex").remove("correctCounter").commit();
                        finExamenCompletoDialog();
                        break;
                    case "random":
                        // A single-question run closes with no result dialog. Other "random" runs
                        // choose their dialog from reto.
                        if (numPreg == 1){
                            finish();
                        } else{
                            if(reto == 1){
                                finRetoDialog();
                            }else if(reto == 2){
                                finContraRetoDialog();
                            }
                            else{
                                finExamenRapidoDialog();
                            }
                        }
                        break;
                }
            }
        }
        // Runs on every path, including the mid-reading step that returns early from the first
        // block.
        backBtn.setClickable(true);
    }

    private void hideLecturasView(){
        lecturasView.setVisibility(View.GONE);
        lecturaaBtn.setVisibility(View.INVISIBLE);
        lecturabBtn.setVisibility(View.INVISIBLE);
        subpreguntaLabel.setVisibility(View.GONE);
    }

    /**
     * Swaps the dialog to the share-result layout and reports correctCounter out of the downloaded
     * list size. Html.fromHtml renders the <b> tags as bold.
     */
    public void finExamenCompletoDialog(){
        dialog.setContentView(R.layout.dialog_share_result);
        TextView textViewUser = dialog.findViewById(R.id.dialogTitleTxt);
        textViewUser.setText("¡Has finalizado tu examen completo!");

        textViewUser = dialog.findViewById(R.id.retroTxt);
        String sourceString = "¡Has respondido <b>" + correctCounter + " de " + examen.size() + " preguntas</b> de forma correcta!";
        textViewUser.setText(Html.fromHtml(sourceString));

        LinearLayout background = dialog.findViewById(R.id.dialogBackLay);
        background.setBackgroundColor(Color.parseColor("#234bce"));
        background = dialog.findViewById(R.id.dialogShareLay);
        background.setBackgroundColor(Color.parseColor("#234bce"));
        ImageView imageView = dialog.findViewById(R.id.dialogImg);
        imageView.setImageResource(R.drawable.completo_ex_badge);
        dialog.show();
    }

    /**
     * Unlike the full exam, the denominator is the requested numPreg and not the list size.
     */
    public void finExamenRapidoDialog(){
        dialog.setContentView(R.layout.dialog_share_result);
        TextView textViewUser = dialog.findViewById(R.id.dialogTitleTxt);
        textViewUser.setText("¡Has completado el examen rápido!");

        textViewUser = dialog.findViewById(R.id.retroTxt);
        String sourceString = "¡Has respondido <b>" + correctCounter + " de " + numPreg + " preguntas</b> de forma correcta!";
        textViewUser.setText(Html.fromHtml(sourceString));

        LinearLayout background = dialog.findViewById(R.id.dialogBackLay);
        background.setBackgroundColor(Color.parseColor("#36a5aa"));
        background = dialog.findViewById(R.id.dialogShareLay);
        background.setBackgroundColor(Color.parseColor("#36a5aa"));
        ImageView imageView = dialog.findViewById(R.id.dialogImg);
        imageView.setImageResource(R.drawable.rapido_ex_badge);
        dialog.show();
    }
    /**
     * Same result layout plus an extra prompt line. With reto 1 the share button in this layout
     * sends a game request.
     */
    public void finRetoDialog() {
        dialog.setContentView(R.layout.dialog_share_result);
        TextView textViewUser = dialog.findViewById(R.id.dialogTitleTxt);
        textViewUser.setText("¡Has completado el reto!");

        textViewUser = dialog.findViewById(R.id.retroTxt);
        String sourceString = "¡Has respondido <b>" + correctCounter + " de " + numPreg + " preguntas</b> de forma correcta!";
        textViewUser.setText(Html.fromHtml(sourceString));

        textViewUser = dialog.findViewById(R.id.dialogRetaOtrosTxt);
        textViewUser.setText("Ahora reta a tus amigos:");

        LinearLayout background = dialog.findViewById(R.id.dialogBackLay);
        background.setBackgroundColor(Color.parseColor("#7e60fc"));
        background = dialog.findViewById(R.id.dialogShareLay);
        background.setBackgroundColor(Color.parseColor("#7e60fc"));
        ImageView imageView = dialog.findViewById(R.id.dialogImg);
        imageView.setImageResource(R.drawable.pregdia_ex_badge);
        dialog.show();
    }
    /**
     * correctCounter equal to 1 selects the success text; any other value gives the try-again
     * text.
     */
    public void finExamenPregDiaDialog(){
        dialog.setContentView(R.layout.dialog_share_result);
        if(correctCounter == 1) {
            TextView textViewUser = dialog.findViewById(R.id.dialogTitleTxt);
            textViewUser.setText("¡Has respondido correctamente!");

            textViewUser = dialog.findViewById(R.id.retroTxt);
            String sourceString = "¡Has respondido <b>la pregunta del día</b> de forma correcta!";
            textViewUser.setText(Html.fromHtml(sourceString));
        }else{
            TextView textViewUser = dialog.findViewById(R.id.dialogTitleTxt);
            textViewUser.setText("Has respondido incorrectamente");

            textViewUser = dialog.findViewById(R.id.retroTxt);
            String sourceString = "No respondiste <b>la pregunta del día</b> de forma correcta. Intenta de nuevo.";
            textViewUser.setText(Html.fromHtml(sourceString));
        }
        LinearLayout background = dialog.findViewById(R.id.dialogBackLay);
        background.setBackgroundColor(Color.parseColor("#7e60fc"));
        background = dialog.findViewById(R.id.dialogShareLay);
        background.setBackgroundColor(Color.parseColor("#7e60fc"));
        ImageView imageView = dialog.findViewById(R.id.dialogImg);
        imageView.setImageResource(R.drawable.pregdia_ex_badge);
        dialog.show();
    }

    /**
     * Compares the player's correctCounter with the friend's correctReto. The profile picture URLs
     * are built from the two ids with the Graph API picture endpoint.
     */
    public void finContraRetoDialog() {
        dialog.setContentView(R.layout.dialog_share_result);
        TextView textViewUser = dialog.findViewById(R.id.dialogTitleTxt);
        String myProfile = "https://graph.facebook.com/" + Profile.getCurrentProfile().getId() + "/picture?type=large";
        String friendProfile = "https://graph.facebook.com/" + friendIdReto + "/picture?type=large";
        // Winner and loser pictures swap places between the win and lose branches. For 7 right
        // against 5, the player's picture fills the winner slot.
        if (correctCounter > correctReto) {
            textViewUser.setText("¡Ganaste el reto!");
            ImageView mainImg = dialog.findViewById(R.id.dialogImg);
            mainImg.setVisibility(View.GONE);
            LinearLayout revengeLay = dialog.findViewById(R.id.dialogRevengeLay);
            revengeLay.setVisibility(View.VISIBLE);
            Picasso.with(context).load(myProfile).transform(new CircleTransform())
                    .into((ImageView) dialog.findViewById(R.id.dialogRetoWinnerImg));
            Picasso.with(context).load(friendProfile).transform(new CircleTransform())
                    .into((ImageView) dialog.findViewById(R.id.dialogRetoLoserImg));
            textViewUser = dialog.findViewById(R.id.retroTxt);
            String sourceString = Profile.getCurrentProfile().getFirstName() + ": <b>" + correctCounter + "</b><br> VS <br>"
                    + friendNameReto + ": <b>" + correctReto + "</b><br>Cada uno contestó " + numPreg + " preguntas<br>";
            textViewUser.setText(Html.fromHtml(sourceString));
        } else if (correctCounter < correctReto) {
            textViewUser.setText("¡Perdiste el reto!");
            ImageView mainImg = dialog.findViewById(R.id.dialogImg);
            mainImg.setVisibility(View.GONE);
            LinearLayout revengeLay = dialog.findViewById(R.id.dialogRevengeLay);
            revengeLay.setVisibility(View.VISIBLE);
            Picasso.with(context).load(myProfile).transform(new CircleTransform())
                    .into((ImageView) dialog.findViewById(R.id.dialogRetoLoserImg));
            Picasso.with(context).load(friendProfile).transform(new CircleTransform())
                    .into((ImageView) dialog.findViewById(R.id.dialogRetoWinnerImg));
            textViewUser = dialog.findViewById(R.id.retroTxt);
            String sourceString = friendNameReto + ": <b>" + correctReto + "</b><br> VS <br>"
                    + Profile.getCurrentProfile().getFirstName() + ": <b>" + correctCounter + "</b><br>Cada uno contestó " + numPreg + " preguntas<br>";
            textViewUser.setText(Html.fromHtml(sourceString));
        } else if (correctCounter == correctReto) {
            textViewUser.setText("¡Empate!");
            ImageView mainImg = dialog.findViewById(R.id.dialogImg);
            mainImg.setVisibility(View.GONE);
            LinearLayout revengeLay = dialog.findViewById(R.id.dialogRetoDrawLay);
            revengeLay.setVisibility(View.VISIBLE);
            Picasso.with(context).load(friendProfile).transform(new CircleTransform())
                    .into((ImageView) dialog.findViewById(R.id.dialogRetoFriendImg1));
            Picasso.with(context).load(myProfile).transform(new CircleTransform())
                    .into((ImageView) dialog.findViewById(R.id.dialogRetoFriendImg2));
            TextView textViewUser1 = dialog.findViewById(R.id.retroTxt);
            String sourceString = friendNameReto + " VS " + Profile.getCurrentProfile().getFirstName() + "<br>Ambos obtuvieron <b>" + correctCounter + "/" + numPreg + " preguntas</b> correctas";
            textViewUser1.setText(Html.fromHtml(sourceString));
        }
        LinearLayout background = dialog.findViewById(R.id.dialogBackLay);
        background.setBackgroundColor(Color.parseColor("#7e60fc"));
        background = dialog.findViewById(R.id.dialogShareLay);
        background.setBackgroundColor(Color.parseColor("#7e60fc"));
        dialog.show();
    }

    /**
     * Saves the bitmap into the shared image store through MediaStore.insertImage and returns the
     * content URI string it reports, parsed into a Uri.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Slots inside buttonsLay are found by the tags "1" to "5", the same tags optionOnClick
     * parses. All slots are whitened and locked, then only the chosen bullet is turned green.
     */
    public void setButtonColor(int tag){
        LinearLayout layout;
        Button btn;
        View v = findViewById(R.id.buttonsLay);
        layout = v.findViewWithTag("1");
        btn = (Button)layout.getChildAt(0);
        btn.setBackgroundResource(R.drawable.circle_button_white);
        for(int i = 1; i <= 5; i++){
            layout = v.findViewWithTag(String.valueOf(i));
            layout.setClickable(false);
            btn = (Button)layout.getChildAt(0);
            btn.setBackgroundResource(R.drawable.circle_button_white);
        }
        layout = v.findViewWithTag(String.valueOf(tag));
        layout.setClickable(false);
        Button b = (Button)layout.getChildAt(0);
        b.setBackgroundResource(R.drawable.circle_button_green);
    }

    /**
     * Undoes setButtonColor: every bullet goes back to white and every slot becomes clickable
     * again.
     */
    public void restablishColor(){
        LinearLayout layout;
        Button btn;
        View v = findViewById(R.id.buttonsLay);
        layout = v.findViewWithTag("1");
        btn = (Button)layout.getChildAt(0);
        btn.setBackgroundResource(R.drawable.circle_button_white);
        for(int i = 1; i <= 5; i++){
            layout = v.findViewWithTag(String.valueOf(i));
            layout.setClickable(true);
            btn = (Button)layout.getChildAt(0);
            btn.setBackgroundResource(R.drawable.circle_button_white);
        }
    }

    /**
     * Locks or unlocks the five tagged slots without changing their colours.
     */
    public void exClickable(Boolean clickable){
        LinearLayout layout;
        View v = findViewById(R.id.buttonsLay);
        for(int i = 1; i <= 5; i++){
            layout = v.findViewWithTag(String.valueOf(i));
            layout.setClickable(clickable);
        }
    }

    private void setSmashPlayerNameTextView() {
        if (reto == 1 && friendToSmashFirstName == null) {
        }
    }

    /**
     * Returns a value from 0 to the friend count minus one. The generator is seeded with the
     * current time.
     */
    private int getRandomFriendIndex() {
        Random randomGenerator = new Random(System.currentTimeMillis());
        int friendIndex = randomGenerator.nextInt(((ExamenApplication) getApplication()).getFriends().length());
        return friendIndex;
    }

    /**
     * Adds the current user's id to the link when a user JSON is present. The description is
     * formatted with the application's running score.
     */
    private void sendBrag() {
        JSONObject currentFBUser = application.getCurrentFBUser();
        String link = "https://apps.facebook.com/friendsmashsample/?challenge_brag=";

        if (currentFBUser != null) {
            link += currentFBUser.optString("id");
        }
        String name = getString(R.string.brag_share_name);
        String description = getString(R.string.brag_share_description, String.valueOf(application.getScore()));
        String picture = getString(R.string.brag_share_picture);

        Sharing.shareViaDialog((Activity) context, name, description, picture, link);
    }

    private void onClickRequestButton() {
        // The request data packs four comma-separated fields: profile id, first name, numPreg and
        // correctCounter. For 10 questions with 7 right it ends in ",10,7", and a comma inside the
        // first name would shift the fields.
        GameRequestContent content = new GameRequestContent.Builder()
                .setTitle("¡Reta a tus amigos!")
                .setMessage("¡Te reto a vencerme en el examen!")
                .setData(Profile.getCurrentProfile().getId() + "," +Profile.getCurrentProfile().getFirstName() +","+ numPreg + "," + correctCounter)
                .build();

        GameRequestDialog requestDialog = new GameRequestDialog((Activity) context);
        requestDialog.registerCallback(callbackManager,
                new FacebookCallback<GameRequestDialog.Result>() {
                    @Override
                    public void onSuccess(GameRequestDialog.Result result) {
                        Toast.makeText(context, "¡Se ha retado a tus amigos!", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(context, HomeActivity.class);
                        // NEW_TASK with CLEAR_TOP brings up HomeActivity and removes activities
                        // above it. NO_HISTORY keeps it out of the back stack once the user leaves
                        // it.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException error) {
                    }
                });
        // The result reaches the callback above through callbackManager, which depends on
        // onActivityResult forwarding it.
        requestDialog.show(content);
    }
}
