/*
 * Runs one quiz session. It fetches a question list from the REST service through Retrofit, shows
 * one question at a time in five reusable answer slots looked up by resource name, and grades each
 * tap. The mode comes from intent extras: "orientacion" adds tap values per knowledge area and
 * opens a result screen for the top area; "completo" resumes from saved progress; "random" serves
 * quick exams, the question of the day and friend challenges. Control runs from onCreate to
 * loadExamen, then optionOnClick, a feedback dialog, dialogOnClick and nextQuestion, ending in a
 * result dialog whose share button posts to Facebook or sends a game request. The fields index,
 * correctCounter, lecturaActive and lecturaIndex, and one reused Dialog, carry the session state
 * between these steps.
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
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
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
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The public methods onClick, optionOnClick and dialogOnClick take a View, the shape Android
 * requires for handlers named in a layout's onClick attribute. This class sets no listener for
 * them in code.
 */
public class ExamenActivityCopy extends AppCompatActivity {
    private TextView titleTxt;
    private ImageView titleImg;
    private Button respBul;
    private TextView indexTxt;
    private TextView respTxt;
    private ImageView respImg;
    private LinearLayout respBtn;
    private LinearLayout lecturasView;
    private Button lecturaaBtn;
    private Button lecturabBtn;
    private TextView subpreguntaLabel;

    /**
     * Orientation questions from the service. Filled only when testName is "orientacion", and
     * indexed by index.
     */
    private List<TestOrientacion> test;
    /**
     * Exam questions from the service. Filled only when testName is "examen". index points at the
     * question on screen.
     */
    private List<ExamenComunCuatroResp> examen;
    /**
     * Sub-question groups of the current reading question. Only the first PreguntasLect of each
     * group is ever read, and lecturaIndex selects the group.
     */
    private List<List<PreguntasLect>> preguntasLec;
    private Bundle bundle;
    private Intent intent;

    private Context context;
    private ProgressDialog barProgressDialog;
    private Dialog dialog;
    private ImageButton backBtn;
    /**
     * Position of the current question in test or examen. A "completo" exam may start it at the
     * saved pregIndex instead of 0.
     */
    private int index = 0;
    /**
     * Running totals for six knowledge areas. Area number n adds into slot n-1, so area numbers
     * from the service must lie between 1 and 6 or the array index goes out of range.
     */
    private int[] orientacionAnswers = new int[6];
    /**
     * Number of plain, non-reading questions answered right. It feeds the end dialogs and the
     * challenge data, and for "completo" it is saved after every answer.
     */
    private int correctCounter = 0;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    /**
     * Question count sent to the service, 0 when the extra is absent. In "random" mode a value of
     * 1 marks the question of the day and changes titles, dialog texts and the ending.
     */
    private int numPreg;
    /**
     * Questions still to come after the current one. It is computed in optionOnClick and read by
     * the delayed feedback-dialog runnables.
     */
    private int restantes;
    /**
     * Set to 1 in onCreate when this activity is the only activity in the top task.
     */
    private int notiFlag = 0;
    /**
     * Random position in the application's friends array when social mode is on, otherwise -1.
     */
    private int friendToSmashIndex = -1;
    private boolean isSocialMode = false;
    private String friendToSmashIDProvided = null;
    private String friendToSmashFirstName = null;
    /**
     * Exam type sent to the service: "orientacion", "completo" or "random". It also picks the
     * ending in nextQuestion.
     */
    private String tipoExamen;
    /**
     * Branch selector for parsing and grading. "orientacion" uses test and area totals, "examen"
     * uses examen and right/wrong marking; "completo" and "random" both map to "examen".
     */
    private String testName;
    /**
     * Challenge mode from the intent: 0 is a normal exam, 1 starts a challenge, 2 answers a
     * friend's challenge. Values 1 and 2 force "random" mode.
     */
    private int reto = 0;
    /**
     * The friend's score for reto 2. finContraRetoDialog compares correctCounter with it to decide
     * win, loss or draw.
     */
    private int correctReto = 0;
    private String friendIdReto = "";
    private String friendNameReto = "";

    /**
     * True while the current question has a reading and its sub-questions are being asked. While
     * it holds, grading uses preguntasLec and taps skip the feedback dialog.
     */
    private boolean lecturaActive = false;
    /**
     * Reading texts passed to LecturaActivity. lecturaA starts as "" and lecturaB as null, and
     * each changes only when a question supplies a non-empty value.
     */
    private String lecturaA = "";
    private String lecturaB;
    /**
     * Group of preguntasLec on screen. nextQuestion resets it to 0 whenever a new reading question
     * starts.
     */
    private int lecturaIndex = 0;

    //FACEBOOK
    private ShareDialog shareDialog;
    /**
     * Receives activity results forwarded from onActivityResult, so the share, login and
     * game-request callbacks registered on it can fire.
     */
    private CallbackManager callbackManager;
    private Bitmap friendToSmashBitmap;
    private ImageButton fbShareBtn;
    private Uri shareRevengeUri;

    /**
     * Application object that holds the friends list, the running score and the current Facebook
     * user.
     */
    private ExamenApplication application;

    /**
     * Toolbar title. It is set per mode in onCreate, and in reto 2 it also shows the friend's
     * score.
     */
    TextView toolTitle;
    /**
     * Sets up the toolbar, reads the intent extras, prepares the reusable dialog and Facebook
     * helpers, then starts loading questions for the chosen mode. tipoExamen must be known before
     * the switch at the end.
     */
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

            application = (ExamenApplication) getApplication();
            // A missing "reto" extra means 0, a normal exam.
            reto = getIntent().getIntExtra("reto", 0);
            JSONArray friends = ((ExamenApplication) getApplication()).getFriends();
            // Social mode is on only when the application holds at least one friend.
            // getRandomFriendIndex needs that, because it draws from the friends array's length.
            if (friends != null && friends.length() > 0) {
                isSocialMode = true;
                friendToSmashIndex = getRandomFriendIndex();
            } else {
                isSocialMode = false;
            }


            // For reto 0 the intent must carry tipoExamen, since a null String in the switch below
            // throws NullPointerException. Any reto value other than 0, 1 or 2 also leaves it
            // null.
            if (reto == 0) {
                tipoExamen = getIntent().getStringExtra("tipoExamen"); //Puede ser "orientacion", "completo", o "random"
            } else if (reto == 1) {
                tipoExamen = "random"; //Puede ser "orientacion", "completo", o "random"
            } else if (reto == 2) {
                tipoExamen = "random"; //Puede ser "orientacion", "completo", o "random"
                correctReto = getIntent().getIntExtra("correctReto", 0);
                friendIdReto = getIntent().getStringExtra("friendIdReto");
                friendNameReto = getIntent().getStringExtra("friendNameReto");
            }

            // Defaults to 0 when the intent has no numPreg extra. The value is still sent to the
            // service as is.
            numPreg = getIntent().getIntExtra("numPreg",
                    0);

            // Private preferences file that keeps a "completo" exam's pregIndex and correctCounter
            // between sessions.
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

            //ACTIVIDAD EXTERNA?
            ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

            // Reads up to ten running tasks and sets notiFlag when the top task holds just this
            // activity. taskList.get(0) expects the list to be non-empty.
            List<ActivityManager.RunningTaskInfo> taskList = manager.getRunningTasks(10);
            if (taskList.get(0).numActivities == 1 &&
                    taskList.get(0).topActivity.getClassName().equals(this.getClass().getName())) {
                notiFlag = 1;
            }

            //INICIA FACEBOOK
            FacebookSdk.sdkInitialize(getApplicationContext());

            // The Facebook SDK is initialized on the line above, before the CallbackManager and
            // ShareDialog are created.
            callbackManager = CallbackManager.Factory.create();
            shareDialog = new ShareDialog(this);

            fbShareBtn = findViewById(R.id.fbShareBtn);
            //FIN FACEBOOK

            dialog = new Dialog(context);
            // The same Dialog shows the right/wrong feedback after every answer. It cannot be
            // cancelled by touch and starts with the dialog_answer_retro layout; the end-of-exam
            // methods later replace its content with dialog_share_result.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.getWindow()
                    .setBackgroundDrawableResource(R.drawable.rounded_transparent_dialog);
            dialog.setContentView(R.layout.dialog_answer_retro);

            // With the dialog open, Back closes the whole activity, not just the dialog. Returning
            // true for every key means no key reaches the dialog's default handling.
            dialog.setOnKeyListener(new Dialog.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                     KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        finish();
                        dialog.dismiss();
                    }
                    return true;
                }
            });


            // Each mode sets the toolbar title and testName before loadExamen, because the
            // response callback branches on testName.
            switch (tipoExamen) {
                case "orientacion":
                    toolTitle.setText("Test");
                    testName = "orientacion";
                    loadExamen();
                    break;
                case "completo":
                    toolTitle.setText("Examen Completo");
                    testName = "examen";
                    // Saved progress is applied only when non-zero. A zero would equal the
                    // defaults anyway, so both paths give the same values.
                    if (prefs.getInt("pregIndex", 0) != 0) {
                        index = prefs.getInt("pregIndex", 0);
                    }
                    if (prefs.getInt("correctCounter", 0) != 0) {
                        correctCounter = prefs.getInt("correctCounter", 0);
                    }
                    loadExamen();
                    break;
                case "random":
                    // One requested question titles the screen as the question of the day,
                    // whatever reto is. Otherwise reto picks the title; reto 2 shows the friend's
                    // score, for example "acertó 6/10".
                    if (numPreg == 1) {
                        toolTitle.setText("Pregunta del día");
                    } else {
                        if (reto == 1) {
                            toolTitle.setText("¡Reto!");
                        } else if (reto == 2) {
                            toolTitle.setText("¡Reto!\n" + friendNameReto + " acertó " + correctReto + "/" + numPreg);
                        } else {
                            toolTitle.setText("Examen Rápido");
                        }
                    }
                    testName = "examen";
                    loadExamen();
                    break;
            }
        }

    /**
     * Forwards every activity result to callbackManager, so the Facebook share, login and
     * game-request callbacks receive their outcomes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private void askPublishPermissions() {
    }


    /**
     * Handles the toolbar back button and the two reading buttons. Each reading button opens
     * LecturaActivity with its text under the "lectura" extra.
     */
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.lecturaaBtn:
                bundle = new Bundle();
                bundle.putString("lectura", lecturaA);
                intent = new Intent(this, LecturaActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.lecturabBtn:
                bundle = new Bundle();
                // lecturaB is null here until some question has supplied a non-empty second
                // reading.
                bundle.putString("lectura", lecturaB);
                intent = new Intent(this, LecturaActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            default:
                break;
        }
    }


    /**
     * Grades a tapped answer slot. The slot's tag is its option number, 1 to 5, as a string. The
     * back button stays disabled until the next question is drawn or a dialog button is pressed,
     * so the session cannot be left halfway through the delayed steps.
     */
    public void optionOnClick(final View view) {
        backBtn.setClickable(false);
        switch (testName) {
            case "orientacion":
                // Highlights the chosen slot green and makes all five slots unclickable until
                // restablishColor runs.
                setButtonColor(Integer.parseInt(view.getTag().toString()));
                // Every question, the last one included, adds its tag to the area totals. Before
                // the last question the test then advances; the last one goes to the result
                // screen.
                String[] areas = test.get(index).areaConocimiento.split(",");
                // Each area listed for the question receives the tapped value. Example:
                // areaConocimiento "2,5" and tag 3 add 3 to orientacionAnswers[1] and
                // orientacionAnswers[4].
                for (int i = 0; i < areas.length; i++) {
                    int areaInt = Integer.parseInt(areas[i]);
                    int tag = Integer.parseInt(view.getTag().toString());
                    orientacionAnswers[areaInt - 1] += tag;
                }
                if (index < test.size() - 1) {
                    index++;
                    // The one-second delay keeps the green highlight visible before the next title
                    // replaces it and the colours and clickability are reset.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            int i = index + 1;
                            titleTxt.setText(test.get(index).titulo);
                            indexTxt.setText(i + " de " + test.size());
                            backBtn.setClickable(true);
                            restablishColor();
                        }
                    }, 1000);
                } else {
                    // Picks the area with the largest total. Only a strictly larger value replaces
                    // the current best, so ties go to the lower area. Example: totals
                    // {4,7,7,2,0,1} give maxIndex 1.
                    int maxIndex = 0;
                    for (int i = 1; i < orientacionAnswers.length; i++) {
                        int answer = orientacionAnswers[i];
                        if (answer > orientacionAnswers[maxIndex]) {
                            maxIndex = i;
                        }
                    }

                    // areaId is zero-based, one less than the area number used in the service's
                    // comma lists.
                    Bundle bundle = new Bundle();
                    bundle.putInt("areaId", maxIndex);
                    Intent intent = new Intent(this, TestRetroActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }
                break;
            case "examen":
                // The tapped option number, compared against the question's correcta for plain
                // questions.
                int tag = Integer.parseInt(view.getTag().toString());
                // Example: with 10 questions and index 3, restantes is 10 - 4 = 6.
                restantes = examen.size() - (index + 1);

                // For a plain question, corr is the number of the right option. For a reading
                // sub-question it is the tapped answer's correcta flag, where 1 means right, and
                // tag-1 turns the 1-based slot into a list position.
                int corr;
                if(!lecturaActive) {
                    corr = examen.get(index).correcta;
                }else{
                    List<PreguntasLect> grupo = preguntasLec.get(lecturaIndex);
                    PreguntasLect pregunta = grupo.get(0);
                    List<Respuesta> respuestas = pregunta.respuestas;
                    corr = respuestas.get(tag-1).correcta;
                }

                // Plain questions compare the tapped number with the right option number.
                // Sub-questions check the tapped answer's flag instead.
                if ((examen.get(index).correcta == tag && !lecturaActive) ||( corr == 1 && lecturaActive)) {
                    // All slots become unclickable at once, so a second tap cannot grade the same
                    // question again during the delay.
                    exClickable(false);
                    // The tapped layout's first child is the round bullet button, and that is what
                    // gets the mark.
                    LinearLayout parent = findViewById(view.getId());
                    Button curAnswer = (Button) parent.getChildAt(0);
                    curAnswer.setBackgroundResource(R.drawable.correcto_dialog_icon);

                    // Only plain questions count toward correctCounter. The application score
                    // below rises for right answers of both kinds.
                    if(!lecturaActive) {
                        correctCounter++;
                    }

                    int curScore = application.getScore();
                    curScore = curScore + 1;
                    application.setScore(curScore);

                    // Sub-questions move on after one second without a feedback dialog. Plain
                    // questions show the dialog with the remaining count and wait for its buttons.
                    if(lecturaActive){
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                nextQuestion();
                            }
                        }, 1000);
                    }else {

                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                respuestaCorrectaDialog(restantes);
                            }
                        }, 1000);
                    }
                } else {
                    // On a wrong answer the tapped bullet gets a cross and the right slot is
                    // marked as well.
                    exClickable(false);
                    LinearLayout parent = findViewById(view.getId());
                    Button curAnswer = (Button) parent.getChildAt(0);
                    curAnswer.setBackgroundResource(R.drawable.cross);

                    if(lecturaActive){
                        List<PreguntasLect> grupo = preguntasLec.get(lecturaIndex);
                        PreguntasLect pregunta = grupo.get(0);
                        List<Respuesta> respuestas = pregunta.respuestas;
                        // The first answer flagged correcta == 1 is the one marked. Its list
                        // position plus one names the slot, so position 2 gives "resp3Btn". With
                        // no flagged answer, nothing is marked.
                        for(int i=0; i<respuestas.size(); i++){
                            Respuesta r =  respuestas.get(i);
                            if(r.correcta==1){
                                int correctAnswer = i + 1;
                                String name = "resp" + correctAnswer + "Btn";
                                int itemId = getResources().getIdentifier(name, "id", getPackageName());
                                LinearLayout parentLay = findViewById(itemId);
                                Button answerBtn = (Button) parentLay.getChildAt(0);
                                answerBtn.setBackgroundResource(R.drawable.correcto_dialog_icon);

                                break;
                            }
                        }
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                nextQuestion();
                            }
                        }, 1000);

                    }else {
                        // correcta names the right slot directly. Example: correcta 4 gives
                        // "resp4Btn", found by resource name.
                        String name = "resp" + examen.get(index).correcta + "Btn";
                        int itemId = getResources().getIdentifier(name, "id", getPackageName());
                        LinearLayout parentLay = findViewById(itemId);
                        Button answerBtn = (Button) parentLay.getChildAt(0);
                        answerBtn.setBackgroundResource(R.drawable.correcto_dialog_icon);


                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                respuestaIncorrectaDialog(restantes);
                            }
                        }, 1000);
                    }
                }
                // A "completo" exam saves its resume point, the next index and the tally, after
                // every answer, right or wrong.
                if (tipoExamen.equals("completo")) {
                    // The saved index points past the answered question, so a resumed exam starts
                    // at the next one.
                    int i = index + 1;
                    editor.putInt("pregIndex", i);
                    editor.putInt("correctCounter", correctCounter);
                    editor.commit();
                }
                break;

        }
    }

    /**
     * Handles the buttons inside the reusable dialog: sharing or challenging from the result
     * dialog, closing the feedback dialog, and moving to the next question.
     */
    public void dialogOnClick(final View view) {
        backBtn.setClickable(true);
        switch (view.getId()) {
            case R.id.fbShareBtn:
                // reto 1 turns the share button into a Facebook game request that carries this
                // score.
                if(reto==1){
                    onClickRequestButton();
                }else if(reto==2){
                    // The friend who sent the challenge is tagged in the shared photo.
                    List<String> peopleIds = Arrays.asList(friendIdReto);
                    LinearLayout background = dialog.findViewById(R.id.dialogShareLay);
                    // The share layout is captured as a bitmap through its drawing cache, so the
                    // shared photo is the result card as it appears on screen.
                    background.setDrawingCacheEnabled(true);
                    background.buildDrawingCache();
                    Bitmap bm = background.getDrawingCache();
                    SharePhoto photo = new SharePhoto.Builder()
                            .setBitmap(bm)
                            .build();
                    // Sharing goes ahead only when the Facebook app is installed and
                    // ShareDialog.canShow(ShareLinkContent.class) holds. Without the app a toast
                    // asks for it.
                    if (isFacebookAppInstalled()) {
                        if (ShareDialog.canShow (ShareLinkContent.class)) {
                            SharePhotoContent photoContent = new SharePhotoContent.Builder()
                                    .addPhoto(photo)
                                    .setPeopleIds(peopleIds)
                                    .build();
                            shareDialog.show(photoContent);
                        }
                    }else{
                        Toast.makeText(getApplicationContext(), "Se requiere la aplicación de Facebook", Toast.LENGTH_LONG).show();
                    }
                }else {
                    // A plain exam result is posted as a photo to the feed, with no one tagged.
                    LinearLayout background;
                    background = dialog.findViewById(R.id.dialogShareLay);
                    background.setDrawingCacheEnabled(true);
                    background.buildDrawingCache();
                    Bitmap bm = background.getDrawingCache();
                    if (isFacebookAppInstalled()) {
                        SharePhoto photo = new SharePhoto.Builder()
                                .setBitmap(bm)
                                .build();
                        if (ShareDialog.canShow (ShareLinkContent.class)) {
                            SharePhotoContent photoContent = new SharePhotoContent.Builder()
                                    .addPhoto(photo)
                                    .build();
                            shareDialog.show(photoContent, ShareDialog.Mode.FEED);
                        }
                    }else{
                        Toast.makeText(getApplicationContext(), "Se requiere la aplicación de Facebook", Toast.LENGTH_LONG).show();
                    }
                }

                // A successful share shows a toast and closes the activity. Cancel and error leave
                // the dialog open so the user can try again.
                shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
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
            // Closes the feedback dialog without moving on to another question.
            case R.id.repetirBtn:
                dialog.dismiss();
                break;
            // Advances to the next question or sub-question. nextQuestion also dismisses the
            // dialog.
            case R.id.siguienteBtn:
                nextQuestion();
                break;
        }
    }

    /**
     * Reports whether the Facebook app package is on the device. A NameNotFoundException from the
     * package manager means it is not.
     */
    private boolean isFacebookAppInstalled() {
        boolean appInstalled = false;

        try {
            getPackageManager().getApplicationInfo("com.facebook.katana", 0);
            appInstalled = true;
        }catch (PackageManager.NameNotFoundException e) {
            appInstalled = false;
        }

        return appInstalled;
    }


    private void fbLogin() {
        // Asks for publish permission. The login result arrives through onActivityResult and
        // callbackManager and reaches the callback registered on the next line.
        LoginManager.getInstance().logInWithPublishPermissions(this, Arrays.asList("publish_actions"));
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.e("dd", "SUCCESS");


                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(
                                    JSONObject json,
                                    GraphResponse response) {
                                // On success the /me response fields are read. A missing field
                                // throws JSONException, which is caught and printed.
                                if (response.getError() != null) {
                                    System.out.println("ERROR");
                                } else {
                                    System.out.println("Success");
                                    try {
                                        String jsonresult = String.valueOf(json);
                                        System.out.println("JSON Result" + jsonresult);

                                        String str_email = json.getString("email");
                                        String str_id = json.getString("id");
                                        String str_firstname = json.getString("first_name");
                                        String str_lastname = json.getString("last_name");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                request.executeAsync();

            }

            @Override
            public void onCancel() {
                Log.e("dd", "facebook login canceled");
            }

            @Override
            public void onError(FacebookException e) {
                Log.e("dd", "facebook login failed error");

            }

        });
    }

    /**
     * Downloads the question list for tipoExamen and numPreg and draws the first question, or the
     * saved one for a resumed "completo" exam. A spinner stays up until the call ends, and any
     * failure or empty body ends in the no-connection alert.
     */
    private void loadExamen() {
        showProgressBar();

        // The base URL comes from the baseUrl string resource. Reading and connecting each get up
        // to 60 seconds before the call fails.
        final String apiRestURL = getResources().getString(R.string.baseUrl);
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(apiRestURL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();

        //Creating object for our interface
        RequestInterface request = retrofit.create(RequestInterface.class);
        Call<GuiaAPI> call = request.loadExamen(tipoExamen, numPreg);

        // Retrofit on Android delivers these callbacks on the main thread, so they can touch the
        // views directly.
        call.enqueue(new Callback<GuiaAPI>() {
            @Override
            public void onResponse(Call<GuiaAPI> call, Response<GuiaAPI> response) {
                // A null body, as on a non-success HTTP status, is treated like a network failure.
                if (response.body() != null) {
                    if (testName.equals("orientacion")) {
                        test = response.body().testOrientacionList;
                        titleTxt.setText(test.get(index).titulo);
                        indexTxt.setText("1 de " + test.size());

                        // Orientation answers always use the first four slots. The fifth slot's
                        // visibility is left as the layout defines it.
                        for (int i = 1; i <= 4; i++) {
                            String name = "resp" + i + "Btn";
                            int itemId = getResources().getIdentifier(name, "id", getPackageName());
                            respBtn = findViewById(itemId);
                            respBtn.setVisibility(View.VISIBLE);
                        }


                    } else if (testName.equals("examen")) {
                        examen = response.body().examenComunCuatroRespList;

                        // An empty title or image leaves the layout's own content in place.
                        if (!examen.get(index).titulo.isEmpty()) {
                            titleTxt.setText(examen.get(index).titulo);
                        }

                        indexTxt.setText("1 de " + examen.size());

                        if (!examen.get(index).imagen.isEmpty()) {
                            Picasso.with(context).load(examen.get(index).imagen).centerInside().resize(1000, 1000).into(titleImg);
                        }

                        // A question counts as a reading question when either reading field
                        // differs from "". A null field also passes this test, so plain questions
                        // must carry empty strings, not nulls.
                        String la = examen.get(index).lacturaA;
                        String lb = examen.get(index).lacturaB;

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

                        if(!lecturaActive) {

                            // Fills slots 1 to 5 from opcion1..5 and imgOpcion1..5. Text wins over
                            // image when both are present. Option 5 is shown only if it has text
                            // or an image; otherwise the loop stops before touching resp5Btn.
                            Boolean extraOpActive = false;
                            for (int i = 1; i <= 5; i++) {
                                String opTxt = "";
                                String opImg = "";
                                String name = "resp" + i + "Txt";
                                int itemId = getResources().getIdentifier(name, "id", getPackageName());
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

                                        if (!(opTxt.isEmpty() && opImg.isEmpty())) {
                                            extraOpActive = true;
                                        }
                                        break;
                                }

                                if (i == 5 && !extraOpActive) {
                                    break;
                                } else {
                                    if (!opTxt.isEmpty()) {
                                        respTxt.setVisibility(View.VISIBLE);
                                        respImg.setVisibility(View.GONE);
                                        respTxt.setText(opTxt);
                                    } else if (!opImg.isEmpty()) {
                                        respTxt.setVisibility(View.GONE);
                                        respImg.setVisibility(View.VISIBLE);
                                        Picasso.with(context).load(opImg).centerInside().resize(400, 400).into(respImg);
                                    }
                                }

                                name = "resp" + i + "Btn";
                                itemId = getResources().getIdentifier(name, "id", getPackageName());
                                respBtn = findViewById(itemId);
                                respBtn.setVisibility(View.VISIBLE);
                            }
                        }else{
                            // Reading questions start with the first sub-question of the first
                            // group. Its answers fill slots 1 to n as text only.
                            preguntasLec = examen.get(index).preguntasLect;
                            List<PreguntasLect> grupo = preguntasLec.get(0);
                            PreguntasLect pregunta = grupo.get(0);
                            String tituloPreg = pregunta.titulo;
                            List<Respuesta> respuestas = pregunta.respuestas;

                            subpreguntaLabel.setText(tituloPreg);
                            subpreguntaLabel.setVisibility(View.VISIBLE);

                            for(int i=1; i<=5; i++){
                                if(i<=respuestas.size()){
                                    Respuesta respuesta = respuestas.get(i-1);
                                    String opTxt = respuesta.opcion;

                                    String name = "resp" + i + "Txt";
                                    int itemId = getResources().getIdentifier(name, "id", getPackageName());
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

                            // With fewer than five answers, slot 5 is removed. Slots 2 to 4 keep
                            // whatever visibility they already had.
                            if(respuestas.size()<5){
                                respBtn = findViewById(R.id.resp5Btn);
                                respBtn.setVisibility(View.GONE);
                            }
                        }

                        // Example: a resume at saved index 4 shows "5 de 20". This replaces the "1
                        // de" text set above.
                        int j = index+1;
                        indexTxt.setText(j + " de " + examen.size());

                        // For a resumed plain question, index is stepped back so nextQuestion
                        // steps forward again and redraws the same question through the regular
                        // path, which also sets slot 5 and the bullet colours. A resumed reading
                        // question is not redrawn this way.
                        if (index > 0 && !lecturaActive) {
                            index--;
                            nextQuestion();
                        }
                    }


                    indexTxt.setVisibility(View.VISIBLE);




                    // The spinner closes only after all views are filled. An exception above
                    // leaves it open.
                    barProgressDialog.dismiss();
                } else {
                    barProgressDialog.dismiss();
                    showNoConnAlert();
                }
            }

            @Override
            public void onFailure(Call<GuiaAPI> call, Throwable t) {
                // Network and conversion failures both end in the same alert, which closes the
                // activity.
                Log.d("Error", t.getMessage());
                barProgressDialog.dismiss();
                showNoConnAlert();
            }
        });
    }

    /**
     * Shows a no-connection alert whose only button closes the activity, so the exam cannot
     * continue without questions.
     */
    private void showNoConnAlert() {
        AlertDialog.Builder alert = new AlertDialog.Builder(
                context);
        alert.setTitle("No hay conexión a Internet");
        alert.setMessage("Verifica tu red y vuelve a intentar");
        alert.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        alert.show();
    }

    private void showProgressBar() {
        // Each call builds a new non-cancellable spinner and stores it in barProgressDialog, which
        // the response callbacks dismiss.
        barProgressDialog = new ProgressDialog(context);

        barProgressDialog.setMessage("Cargando examen...");
        barProgressDialog.setProgressStyle(
                ProgressDialog.STYLE_SPINNER);
        barProgressDialog.setIndeterminate(true);
        barProgressDialog.setCancelable(false);
        barProgressDialog.show();
    }

    /**
     * Fills the feedback layout for a right answer and shows it. Example: pregRest 6 reads "Te
     * restan 6 preguntas". The question of the day shows a congratulation instead, because no
     * questions remain.
     */
    public void respuestaCorrectaDialog(int pregRest) {
        TextView textViewUser = dialog.findViewById(R.id.dialogTitleTxt);
        textViewUser.setText("¡Respuesta Correcta!");
        textViewUser = dialog.findViewById(R.id.retroTxt);
        if (tipoExamen.equals("random") && numPreg == 1) {
            textViewUser.setText("¡Felicidades!\nHas contestado acertadamente la pregunta del día");
        } else {
            textViewUser.setText("Te restan " + pregRest + " preguntas para completar tu examen");
        }

        // Right and wrong answers use different background colours and icons on the same dialog
        // views.
        LinearLayout background = dialog.findViewById(R.id.dialogBackLay);
        background.setBackgroundColor(Color.parseColor("#c82049cd"));

        SquareImageViewHeight mainImg = dialog.findViewById(R.id.dialogImg);
        mainImg.setImageResource(R.drawable.correcto_dialog_icon);

        dialog.show();
    }

    /**
     * Same layout as the right-answer dialog, with the failure title, colour and icon. The
     * question of the day asks the user to try again instead of showing a count.
     */
    public void respuestaIncorrectaDialog(int pregRest) {
        TextView textViewUser = dialog.findViewById(R.id.dialogTitleTxt);
        textViewUser.setText("¡Respuesta Incorrecta!");
        textViewUser = dialog.findViewById(R.id.retroTxt);
        if (tipoExamen.equals("random") && numPreg == 1) {
            textViewUser.setText("Vuelve a intentar");
        } else {
            textViewUser.setText("Te restan " + pregRest + " preguntas para completar tu examen");
        }

        LinearLayout background = dialog.findViewById(R.id.dialogBackLay);
        background.setBackgroundColor(Color.parseColor("#9174f7"));

        SquareImageViewHeight mainImg = dialog.findViewById(R.id.dialogImg);
        mainImg.setImageResource(R.drawable.incorrecto_dialog_icon);

        dialog.show();
    }

    /**
     * Moves to the next reading sub-question or to the next exam question, or ends the exam after
     * the last one. The reading branch can clear lecturaActive and then fall through to the plain
     * branch in the same call, so the next question loads at once.
     */
    public void nextQuestion() {

        if (lecturaActive) {
            // While groups remain, the next group's first sub-question fills the slots. The main
            // question number stays the same, because sub-questions share their parent's number.
            if(lecturaIndex < preguntasLec.size()-1){
                int j = index+1;
                indexTxt.setText(j + " de " + examen.size());

                lecturaIndex+=1;
                List<PreguntasLect> grupo = preguntasLec.get(lecturaIndex);
                PreguntasLect pregunta = grupo.get(0);
                String tituloPreg = pregunta.titulo;
                List<Respuesta> respuestas = pregunta.respuestas;

                subpreguntaLabel.setText(tituloPreg);
                subpreguntaLabel.setVisibility(View.VISIBLE);

                for(int i=1; i<=5; i++){
                    if(i<=respuestas.size()){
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

                if(respuestas.size()<5){
                    respBtn = findViewById(R.id.resp5Btn);
                    respBtn.setVisibility(View.GONE);
                }

                // restablishColor also makes all five slots clickable again, replacing the lock
                // set when the previous sub-question was answered.
                restablishColor();
                dialog.dismiss();

            }else{
                // After the last sub-question the reading panel is hidden. The check below then
                // runs because lecturaActive is now false.
                lecturaActive = false;
                hideLecturasView();
            }

        }

        if(!lecturaActive){

            // Below the last index it draws examen[index+1]; at the last index it ends the exam.
            if (index < examen.size() - 1) {
                index++;
                int j = index+1;
                indexTxt.setText(j + " de " + examen.size());
                if (!examen.get(index).titulo.isEmpty()) {
                    titleTxt.setText(examen.get(index).titulo);
                } else {
                    titleTxt.setText("");
                }

                // An empty image clears titleImg with resource 0, so the previous question's
                // picture does not carry over.
                if (!examen.get(index).imagen.isEmpty()) {
                    titleImg = findViewById(R.id.titleImg);
                    Picasso.with(context).load(examen.get(index).imagen).centerInside().resize(1000, 1000).into(titleImg);
                } else {
                    titleImg.setImageResource(0);
                }


                ExamenComunCuatroResp examenActual = examen.get(index);
                String la = examenActual.lacturaA;
                String lb = examenActual.lacturaB;


                // Same reading test as in loadExamen: any value other than "", null included,
                // switches on reading mode.
                if(!"".equals(la) || !"".equals(lb)){
                    lecturaActive = true;
                    // A new reading question always starts at its first group.
                    lecturaIndex = 0;

                    lecturasView.setVisibility(View.VISIBLE);
                }

                if(!"".equals(la)){
                    lecturaA = la;
                    lecturaaBtn.setVisibility(View.VISIBLE);
                }

                if(!"".equals(lb)) {
                    lecturaB = lb;
                    lecturabBtn.setVisibility(View.VISIBLE);
                }


                // Unlike the first draw in loadExamen, slot 5 is set explicitly here. It becomes
                // INVISIBLE, keeping its space, when option 5 has neither text nor image, and
                // VISIBLE otherwise.
                Boolean extraOpActive = false;

                if(!lecturaActive) {
                    for (int i = 1; i <= 5; i++) {
                        String opTxt = "";
                        String opImg = "";
                        String name = "resp" + i + "Txt";
                        int itemId = getResources().getIdentifier(name, "id", getPackageName());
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

                                if (!(opTxt.isEmpty() && opImg.isEmpty())) {
                                    extraOpActive = true;
                                }
                                break;
                        }

                        if (i == 5 && !extraOpActive) {
                            respBtn = findViewById(R.id.resp5Btn);
                            respBtn.setVisibility(View.INVISIBLE);

                            break;
                        } else {
                            respBtn = findViewById(R.id.resp5Btn);
                            respBtn.setVisibility(View.VISIBLE);

                            // The image view is hidden first. If an option has neither text nor
                            // image, its text view keeps the previous question's visibility and
                            // text.
                            respImg.setVisibility(View.GONE);
                            if (!opTxt.isEmpty()) {
                                respTxt.setVisibility(View.VISIBLE);
                                respImg.setVisibility(View.GONE);
                                respTxt.setText(opTxt);
                            } else if (!opImg.isEmpty()) {
                                respTxt.setVisibility(View.GONE);
                                respImg.setVisibility(View.VISIBLE);
                                Picasso.with(context).load(opImg).centerInside().resize(400, 400).into(respImg);
                            }
                        }

                        // Each used slot's bullet goes back to white, clearing the green, correct
                        // and cross marks of the previous answer.
                        name = "resp" + i + "Bul";
                        itemId = getResources().getIdentifier(name, "id", getPackageName());
                        respBul = findViewById(itemId);
                        respBul.setBackgroundResource(R.drawable.circle_button_white);

                    }
                }else{
                    // Starts the new reading at group 0, with text answers and white bullets, and
                    // shows the reading panel again.
                    preguntasLec = examenActual.preguntasLect;
                    List<PreguntasLect> grupo = preguntasLec.get(0);
                    PreguntasLect pregunta = grupo.get(0);
                    String tituloPreg = pregunta.titulo;
                    List<Respuesta> respuestas = pregunta.respuestas;

                    subpreguntaLabel.setText(tituloPreg);
                    subpreguntaLabel.setVisibility(View.VISIBLE);

                    for(int i=1; i<=5; i++){
                        if(i<=respuestas.size()){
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

                            name = "resp" + i + "Bul";
                            itemId = getResources().getIdentifier(name, "id", getPackageName());
                            respBul = findViewById(itemId);
                            respBul.setBackgroundResource(R.drawable.circle_button_white);
                        }
                    }

                    if(respuestas.size()<5){
                        respBtn = findViewById(R.id.resp5Btn);
                        respBtn.setVisibility(View.GONE);
                    }

                    lecturasView.setVisibility(View.VISIBLE);
                }

                // Re-enables the five slots locked in optionOnClick before the feedback dialog
                // closes.
                exClickable(true);
                dialog.dismiss();
            } else {
                // The end of the list leads to a result dialog per mode. "orientacion" never
                // reaches here, because optionOnClick opens the result screen itself.
                dialog.dismiss();
                switch(tipoExamen){
                    case "completo":
                        // A finished exam removes its saved progress, so the next one starts
                        // anew.
                        editor.remove("pregIndex").remove("correctCounter").commit();
                        finExamenCompletoDialog();
                        break;
                    case "random":
                        // The question of the day simply closes. A challenge ends in finRetoDialog
                        // (reto 1) or finContraRetoDialog (reto 2), and any other quick exam in
                        // finExamenRapidoDialog.
                        if (numPreg == 1) {
                            finish();
                        } else {
                            if (reto == 1) {
                                finRetoDialog();
                            } else {
                                if (reto == 2) {
                                    finContraRetoDialog();
                                } else {
                                    finExamenRapidoDialog();
                                }
                            }
                        }
                        break;
                }
            }
        }
        // Runs on every path, including after a sub-question, so the back button works again once
        // the next content or dialog is up.
        backBtn.setClickable(true);
    }

    /**
     * Reading buttons become INVISIBLE rather than GONE. The next reading question makes only the
     * buttons for its non-empty readings visible.
     */
    private void hideLecturasView() {
        lecturasView.setVisibility(View.GONE);
        lecturaaBtn. setVisibility(View.INVISIBLE);
        lecturabBtn. setVisibility(View.INVISIBLE);
        subpreguntaLabel.setVisibility(View.GONE);
    }

    /**
     * Swaps the reusable dialog to the share layout and reports the score against the full list
     * size. Example: 7 right of 20 reads "7 de 20 preguntas" in bold.
     */
    public void finExamenCompletoDialog() {

        dialog.setContentView(R.layout.dialog_share_result);
        TextView textViewUser = dialog.findViewById(R.id.dialogTitleTxt);

        textViewUser.setText("¡Has finalizado tu Examen Completo!");
        textViewUser = dialog.findViewById(R.id.retroTxt);
        // After a resume, correctCounter includes the count restored from preferences, so the
        // total covers the whole exam.
        String sourceString = "¡Has respondido <b>" + correctCounter + " de " + examen.size() + " preguntas</b> de forma correcta!";
        textViewUser.setText(Html.fromHtml(sourceString));

        LinearLayout background = dialog.findViewById(R.id.dialogBackLay);
        background.setBackgroundColor(Color.parseColor("#234bce"));

        background = dialog.findViewById(R.id.dialogShareLay);
        background.setBackgroundColor(Color.parseColor("#234bce"));

        ImageView mainImg = dialog.findViewById(R.id.dialogImg);
        mainImg.setImageResource(R.drawable.completo_ex_badge);

        dialog.show();
    }

    /**
     * Result dialog for a quick exam. The denominator is the requested numPreg, not the list size,
     * for example "8 de 10".
     */
    public void finExamenRapidoDialog() {

        dialog.setContentView(R.layout.dialog_share_result);
        TextView textViewUser = dialog.findViewById(R.id.dialogTitleTxt);

        textViewUser.setText("¡Has completado el Examen Rápido!");

        textViewUser = dialog.findViewById(R.id.retroTxt);
        String sourceString = "¡Has respondido <b>" + correctCounter + " de " + numPreg + " preguntas</b> de forma correcta!";
        textViewUser.setText(Html.fromHtml(sourceString));

        LinearLayout background = dialog.findViewById(R.id.dialogBackLay);
        background.setBackgroundColor(Color.parseColor("#36a5aa"));

        background = dialog.findViewById(R.id.dialogShareLay);
        background.setBackgroundColor(Color.parseColor("#36a5aa"));

        ImageView mainImg = dialog.findViewById(R.id.dialogImg);
        mainImg.setImageResource(R.drawable.rapido_ex_badge);

        dialog.show();
    }

    /**
     * Result dialog for a new challenge. It adds the invitation line, and its share button sends
     * the game request because reto is 1.
     */
    public void finRetoDialog() {

        dialog.setContentView(R.layout.dialog_share_result);
        TextView textViewUser = dialog.findViewById(R.id.dialogTitleTxt);

        textViewUser.setText("¡Has completado el Reto!");

        textViewUser = dialog.findViewById(R.id.retroTxt);
        String sourceString = "¡Has respondido <b>" + correctCounter + " de " + numPreg + " preguntas</b> de forma correcta!";
        textViewUser.setText(Html.fromHtml(sourceString));

        textViewUser = dialog.findViewById(R.id.dialogRetaOtrosTxt);
        textViewUser.setText("Ahora reta a tus amigos:");

        LinearLayout background = dialog.findViewById(R.id.dialogBackLay);
        background.setBackgroundColor(Color.parseColor("#7e60fc"));

        background = dialog.findViewById(R.id.dialogShareLay);
        background.setBackgroundColor(Color.parseColor("#7e60fc"));

        ImageView mainImg = dialog.findViewById(R.id.dialogImg);
        mainImg.setImageResource(R.drawable.pregdia_ex_badge);

        dialog.show();
    }

    /**
     * Result for the question of the day, chosen by whether correctCounter equals 1.
     */
    public void finExamenPregDiaDialog() {

        dialog.setContentView(R.layout.dialog_share_result);
        TextView textViewUser = dialog.findViewById(R.id.dialogTitleTxt);
        if (correctCounter == 1) {
            textViewUser.setText("¡Has respondido correctamente!");
            textViewUser = dialog.findViewById(R.id.retroTxt);
            String sourceString = "¡Has respondido <b>la pregunta del día</b> de forma correcta!";
            textViewUser.setText(Html.fromHtml(sourceString));
        } else {
            textViewUser.setText("Has respondido incorrectamente");
            textViewUser = dialog.findViewById(R.id.retroTxt);
            String sourceString = "No respondiste <b>la pregunta del día</b> de forma correcta. Intenta de nuevo.";
            textViewUser.setText(Html.fromHtml(sourceString));
        }

        LinearLayout background = dialog.findViewById(R.id.dialogBackLay);
        background.setBackgroundColor(Color.parseColor("#7e60fc"));

        background = dialog.findViewById(R.id.dialogShareLay);
        background.setBackgroundColor(Color.parseColor("#7e60fc"));

        ImageView mainImg = dialog.findViewById(R.id.dialogImg);
        mainImg.setImageResource(R.drawable.pregdia_ex_badge);

        dialog.show();
    }

    /**
     * Compares the user's correctCounter with the friend's correctReto and shows both profile
     * pictures, circle-cropped, in winner and loser slots or in the draw layout. A Facebook
     * profile must be current, since Profile.getCurrentProfile() is read without a null check.
     */
    public void finContraRetoDialog() {

        dialog.setContentView(R.layout.dialog_share_result);
        LinearLayout background;
        ImageView mainImg;
        LinearLayout revengeLay;
        TextView textViewUser = dialog.findViewById(R.id.dialogTitleTxt);

        // Profile pictures are loaded from the Graph API picture endpoint in large size, one for
        // the user and one for friendIdReto.
        String myProfile = "https://graph.facebook.com/" + Profile.getCurrentProfile().getId() + "/picture?type=large";
        String friendProfile = "https://graph.facebook.com/" + friendIdReto + "/picture?type=large";

        // Example: 7 against the friend's 5 is a win, with the user's picture in the winner slot;
        // 4 against 5 swaps the slots; 5 against 5 uses the draw layout.
        if (correctCounter > correctReto) {
            textViewUser.setText("¡Ganaste el Reto!");
            mainImg = dialog.findViewById(R.id.dialogImg);
            mainImg.setVisibility(View.GONE);

            revengeLay = dialog.findViewById(R.id.dialogRevengeLay);
            revengeLay.setVisibility(View.VISIBLE);

            Picasso.with(context).
                    load(myProfile)
                    .transform(new CircleTransform())
                    .into((ImageView) dialog.findViewById(R.id.dialogRetoWinnerImg));

            Picasso.with(context).
                    load(friendProfile)
                    .transform(new CircleTransform())
                    .into((ImageView) dialog.findViewById(R.id.dialogRetoLoserImg));

            textViewUser = dialog.findViewById(R.id.retroTxt);
            String sourceString = Profile.getCurrentProfile().getFirstName() + ": <b>"+correctCounter+"</b><br> VS <br>" + friendNameReto +": <b>"+correctReto+"</b><br>Cada uno contestó "+numPreg + " preguntas<br>";
            textViewUser.setText(Html.fromHtml(sourceString));
        }else if(correctCounter < correctReto){
            textViewUser.setText("¡Perdiste el Reto!");
            mainImg = dialog.findViewById(R.id.dialogImg);
            mainImg.setVisibility(View.GONE);

            revengeLay = dialog.findViewById(R.id.dialogRevengeLay);
            revengeLay.setVisibility(View.VISIBLE);

            Picasso.with(context).
                    load(myProfile)
                    .transform(new CircleTransform())
                    .into((ImageView) dialog.findViewById(R.id.dialogRetoLoserImg));

            Picasso.with(context).
                    load(friendProfile)
                    .transform(new CircleTransform())
                    .into((ImageView) dialog.findViewById(R.id.dialogRetoWinnerImg));

            textViewUser = dialog.findViewById(R.id.retroTxt);
            String sourceString = friendNameReto +": <b>"+correctReto+"</b><br> VS <br>" + Profile.getCurrentProfile().getFirstName() + ": <b>"+correctCounter+"</b><br>Cada uno contestó "+numPreg + " preguntas<br>";
            textViewUser.setText(Html.fromHtml(sourceString));
        }else if(correctCounter == correctReto){
            textViewUser.setText("¡Empate!");
            mainImg = dialog.findViewById(R.id.dialogImg);
            mainImg.setVisibility(View.GONE);

            revengeLay = dialog.findViewById(R.id.dialogRetoDrawLay);
            revengeLay.setVisibility(View.VISIBLE);

            Picasso.with(context).
                    load(friendProfile)
                    .transform(new CircleTransform())
                    .into((ImageView) dialog.findViewById(R.id.dialogRetoFriendImg1));
            Picasso.with(context).
                    load(myProfile)
                    .transform(new CircleTransform())
                    .into((ImageView) dialog.findViewById(R.id.dialogRetoFriendImg2));

            textViewUser = dialog.findViewById(R.id.retroTxt);
            String sourceString = friendNameReto+" VS "+ Profile.getCurrentProfile().getFirstName() + "<br>Ambos obtuvieron <b>"+correctCounter+"/"+numPreg+" preguntas</b> correctas";
            textViewUser.setText(Html.fromHtml(sourceString));
        }
        // Both backgrounds are coloured after the branch, so the result card shares the same
        // colour in every outcome.
        background = dialog.findViewById(R.id.dialogBackLay);
        background.setBackgroundColor(Color.parseColor("#7e60fc"));

        background = dialog.findViewById(R.id.dialogShareLay);
        background.setBackgroundColor(Color.parseColor("#7e60fc"));

        dialog.show();
    }

    /**
     * Stores the bitmap in the device's MediaStore image collection under the title "Title" and
     * returns the path it reports, parsed as a Uri.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Marks the orientation answer with option number tag. All five slots, found by tags "1" to
     * "5" inside buttonsLay, turn white and unclickable, then the chosen one turns green. tag must
     * be 1 to 5, or findViewWithTag finds nothing.
     */
    public void setButtonColor(int tag) {
        View v = findViewById(R.id.buttonsLay);
        LinearLayout layout = v.findViewWithTag("1");
        Button btn = (Button) layout.getChildAt(0);
        btn.setBackgroundResource(R.drawable.circle_button_white);
        // Every slot is disabled, so no second answer can be given during the one-second delay
        // before the next question.
        for (int i = 1; i <= 5; i++) {
            LinearLayout layout1 = v.findViewWithTag(String.valueOf(i));
            layout1.setClickable(false);
            Button btn1 = (Button) layout1.getChildAt(0);
            btn1.setBackgroundResource(R.drawable.circle_button_white);
        }
        LinearLayout layout1 = v.findViewWithTag(String.valueOf(tag));
        layout1.setClickable(false);
        Button btn1 = (Button) layout1.getChildAt(0);
        btn1.setBackgroundResource(R.drawable.circle_button_green);
    }

    /**
     * Whitens all five bullets and makes their slots clickable again. It undoes setButtonColor and
     * the exam-mode locks.
     */
    public void restablishColor() {
        View v = findViewById(R.id.buttonsLay);
        LinearLayout layout = v.findViewWithTag("1");
        Button btn = (Button) layout.getChildAt(0);
        btn.setBackgroundResource(R.drawable.circle_button_white);
        for (int i = 1; i <= 5; i++) {
            LinearLayout layout1 = v.findViewWithTag(String.valueOf(i));
            layout1.setClickable(true);
            Button btn1 = (Button) layout1.getChildAt(0);
            btn1.setBackgroundResource(R.drawable.circle_button_white);
        }
    }

    /**
     * Toggles only clickability of the five tagged slots, leaving colours alone. Exam grading
     * locks with it, and nextQuestion unlocks with it.
     */
    public void exClickable(Boolean clickable) {
        View v = findViewById(R.id.buttonsLay);
        for (int i = 1; i <= 5; i++) {
            LinearLayout layout1 = v.findViewWithTag(String.valueOf(i));
            layout1.setClickable(clickable);
        }
    }

    private void setSmashPlayerNameTextView() {

        if (reto == 1) {
            if (friendToSmashFirstName == null) {
            }
        }
    }

    /**
     * Returns a position from 0 to friends length - 1, seeded from the current time. The friends
     * array must be non-empty, because nextInt(0) throws; onCreate calls this only after checking
     * the length.
     */
    private int getRandomFriendIndex() {
        Random randomGenerator = new Random(System.currentTimeMillis());
        int friendIndex = randomGenerator.nextInt(((ExamenApplication) this.getApplication()).getFriends().length());
        return friendIndex;
    }

    /**
     * Shares a brag post through Sharing.shareViaDialog. The description is formatted with the
     * application's current score.
     */
    private void sendBrag() {
        String picture;
        String description;
        String name;
        String link;
        JSONObject currentFBUser;

        currentFBUser = application.getCurrentFBUser();

        link = "https://apps.facebook.com/friendsmashsample/?challenge_brag=";
        // The user's Facebook id is appended to the link only when a current user object is held.
        if (currentFBUser != null) {
            link += currentFBUser.optString("id");
        }

        name = getString(R.string.brag_share_name);
        description = getString(R.string.brag_share_description,
                String.valueOf(application.getScore()));
        picture = getString(R.string.brag_share_picture);

        Sharing.shareViaDialog((Activity)context, name, description, picture, link);
    }

    /**
     * Opens a Facebook game-request dialog. The request data carries the user's id, first name,
     * numPreg and correctCounter joined by commas, for example "<id>,<first name>,10,7". Success
     * shows a toast and returns to HomeActivity.
     */
    private void onClickRequestButton() {
        GameRequestContent content = new GameRequestContent.Builder()
                .setTitle("¡Reta a tus amigos!")
                .setMessage("¡Te reto a vencerme en el examen!")
                .setData(Profile.getCurrentProfile().getId() +","+Profile.getCurrentProfile().getFirstName()+","+numPreg + ","+ correctCounter)
                .build();

        GameRequestDialog requestDialog = new GameRequestDialog((Activity) context);
        requestDialog.registerCallback(callbackManager,new FacebookCallback<GameRequestDialog.Result>() {

            public void onSuccess(GameRequestDialog.Result result) {
                Toast.makeText(context, "¡Se ha retado a tus amigos!", Toast.LENGTH_LONG).show();
                // The flags start HomeActivity in a new task and clear the activities above it,
                // and this activity finishes too, so the finished exam cannot be reached with
                // Back.
                Intent intent = new Intent(context, HomeActivity.class);
                intent.addFlags(
                        Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }

            public void onCancel() {

            }

            public void onError(FacebookException error) {
            }

        });
        requestDialog.show(content);
    }



}
