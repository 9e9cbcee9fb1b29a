/*
 * Runs the app's home menu screen and ties it to Facebook login and challenges. onCreate sets up
 * the Facebook SDK and its helper objects. It then either restores login, user and friends state
 * from the saved bundle, fetches the user's profile, friends and score as one Graph batch when a
 * token is valid, or checks the launching link for a challenge. A link that carries game request
 * IDs leads, once the user is logged in, to a Graph API lookup of that request. Its
 * comma-separated data then starts ExamenActivity in challenge mode. Separately, the exam date is
 * fetched from the app's REST API, stored in shared preferences and shown as a day countdown.
 */
package com.ralsalia.campus.Activities;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequestBatch;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.GameRequestDialog;
import com.ralsalia.campus.APIs.GameRequestNotification;
import com.ralsalia.campus.APIs.GuiaAPI;
import com.ralsalia.campus.Applications.ExamenApplication;
import com.ralsalia.campus.Classes.DaysToDate;
import com.ralsalia.campus.FbIntegration.FacebookLogin;
import com.ralsalia.campus.FbIntegration.FacebookLoginPermission;
import com.ralsalia.campus.FbIntegration.GameRequest;
import com.ralsalia.campus.FbIntegration.GraphAPICall;
import com.ralsalia.campus.FbIntegration.GraphAPICallback;
import com.ralsalia.campus.FbIntegration.Sharing;
import com.ralsalia.campus.Fragments.ChallengeOverFragment;
import com.ralsalia.campus.Fragments.FacebookLoginFragment;
import com.ralsalia.campus.Fragments.SendChallengeFragment;
import com.ralsalia.campus.Interfaces.RequestInterface;
import com.ralsalia.campus.R;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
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

public class HomeActivity extends AppCompatActivity {

    /**
     * Preferences file and its editor are created in onCreate; the editor is written from the
     * exam-date callback, which can only run after onCreate has set it.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private Context context;
    private Intent intent;
    private Bundle bundle;
    private FacebookLoginFragment loginDialogFragment;
    public static ImageButton fbLoginBtn;
    private GameRequestDialog requestDialog;
    private ChallengeOverFragment challengeOverDialogFragment;
    private FacebookLogin facebookLogin;
    private GameRequest gameRequest;
    private ExamenApplication application;
    private SendChallengeFragment sendChallengeFragment;
    private String challengeFriend;
    /**
     * Passed to ChallengeOverFragment as "brag"; set to true once a launching link with
     * request_ids has been handled.
     */
    private boolean brag;
    /**
     * Guard so the launching link is handled at most once per activity instance, because
     * checkForDeepLinks is reached both from onCreate and from the profile response.
     */
    private boolean gameLaunchedFromDeepLinking = false;
    /**
     * Last request ID taken from the link's request_ids parameter; loadRequestData sends it to the
     * Graph API.
     */
    private String retoRequestId;
    private ExamenActivity examenActivity = new ExamenActivity();

    public FacebookLogin getFacebookLogin() {
        return facebookLogin;
    }

    public GameRequest getGameRequest() {
        return gameRequest;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        // The SDK is initialized before the Facebook helpers are built and before any access token
        // is checked below.
        FacebookSdk.sdkInitialize(getApplicationContext());

        facebookLogin = new FacebookLogin(this);
        facebookLogin.init();
        gameRequest = new GameRequest(this);

        application = (ExamenApplication) getApplication();
        fbLoginBtn = findViewById(R.id.login_button);

        // Local variable; the intent field is a separate object used later by the click handlers.
        Intent intent = getIntent();
        Uri data = intent.getData();
        if (data != null) {
            Log.d("MARTA DEBUG", "data from facebook " + data.toString());
        }

        // After recreation, state comes back from the keys written in onSaveInstanceState and the
        // link is not checked again. On a fresh launch, a valid token fetches the profile first,
        // and the link check runs from that fetch's callback.
        if (savedInstanceState != null)
        {
            ExamenApplication app = (ExamenApplication) getApplication();
            boolean loggedInState = savedInstanceState.getBoolean("logged_in", false);
            app.setLoggedIn(loggedInState);

            // User and friends are rebuilt only when the application object no longer holds one of
            // them; otherwise its current values are kept.
            if (app.isLoggedIn() && (app.getFriends() == null || app.getCurrentFBUser() == null))
            {
                try {
                    String currentFBUserJSONString = savedInstanceState.getString("current_fb_user");
                    if (currentFBUserJSONString != null) {
                        JSONObject currentFBUser = new JSONObject(currentFBUserJSONString);
                        app.setCurrentFBUser(currentFBUser);
                    }

                    // Each friend was saved as its JSON text. A malformed entry throws
                    // JSONException, which is logged below, leaving friends unset even if the
                    // current user was already restored.
                    ArrayList<String> friendsJSONStringArrayList = savedInstanceState.getStringArrayList("friends");
                    if (friendsJSONStringArrayList != null) {
                        JSONArray friends = new JSONArray();
                        for (String current : friendsJSONStringArrayList) {
                            friends.put(new JSONObject(current));
                        }

                        app.setFriends(friends);
                    }

                } catch (JSONException e)
                {
                    Log.e("GuiaDeCarreras", e.toString());
                }
            }
        } else {
            if (FacebookLogin.isAccessTokenValid()) {
                fetchUserInformationAndLogin();
            } else {
                checkForDeepLinks();
            }
        }

        setContentView(R.layout.activity_home);
        prefs = getSharedPreferences("com.ralsalia.campus", Context.MODE_PRIVATE);
        editor = prefs.edit();

        // Asynchronous; its callback looks views up by ID, which relies on the content view set
        // just above.
        loadFechaExamen();


        //Obtener Key
        try {
            // For each signing certificate of this package, a SHA digest is Base64-encoded and
            // logged. If the package or algorithm is not found, the exception is swallowed and
            // nothing is logged.
            PackageInfo info = getPackageManager().getPackageInfo(
                    "com.ralsalia.campus",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                Log.d("Your Tag", keyHash);
            }
        } catch (PackageManager.NameNotFoundException e) {
        } catch (NoSuchAlgorithmException e) {
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Clears the current Facebook login on every start. onCreate runs before this, so its
        // token check still sees the earlier token, but isLoggedIn is false afterwards until the
        // user logs in again.
        LoginManager.getInstance().logOut();

    }

    /*
    Método para manejar los clicks del menú principal
    @param[in] View v view cliqueada
     */
    public void onClick(View v){
        // Dispatches the menu clicks by view ID; IDs not listed here do nothing.
        switch (v.getId()){
            case R.id.retaBtn:
                // A logged-out user first gets the login dialog with reto set to false, which
                // marks it as opened from the menu rather than from a received challenge.
                if (!isLoggedIn()) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("reto", false);

                    FragmentManager fm = getFragmentManager();
                    loginDialogFragment = new FacebookLoginFragment();
                    loginDialogFragment.setArguments(bundle);
                    loginDialogFragment.show(fm, "Facebook Login");

                } else {
                    openChallengeFragment();
                }
                break;
            case R.id.configBtn:
                context.startActivity(new Intent(context, ConfiguracionActivity.class));
                break;
            case R.id.testBtn:
                context.startActivity(new Intent(context, TestSelectActivity.class));
                break;
            case R.id.recorBtn:
                context.startActivity(new Intent(context, RecordatoriosActivity.class));
                break;
            case R.id.ofertaBtn:
                context.startActivity(new Intent(context, OfertaAcademicaActivity.class));
                break;
            case R.id.pregBtn:
                // The FAQ page opens in WebViewActivity only when a connected network exists;
                // otherwise the no-connection alert is shown.
                if (isNetworkAvailable()) {
                    bundle = new Bundle();
                    bundle.putString("urlTitle", "Preguntas");
                    bundle.putString("url", "http://career-guide.example/faq/");

                    intent = new Intent(this, WebViewActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    showNoConnAlert();
                }
                break;
            case R.id.backBtn:
                // Sends a directed challenge to the last friend stored in the application, then
                // pops the fragment back stack.
                sendDirectedChallenge(Arrays.asList(application.getLastFriendSmashedID()));
                FragmentManager fm = getFragmentManager();
                fm.popBackStack();

                break;
            case R.id.cancelarBtn:
                // Relies on loginDialogFragment having been created earlier by the retaBtn case or
                // by checkForDeepLinks.
                loginDialogFragment.dismiss();
                break;
            case R.id.aptitudBtn:
                startActivity(new Intent(this, SeleccionarExamenActivity.class));
                break;
            case R.id.login_button:
                // Forwards the login button to the shown login fragment, so the same precondition
                // as the cancel case applies.
                loginDialogFragment.clickFbLogin();
                break;
        }
    }
    /**
     * Starts question-count selection for a random exam with reto 1, which marks a new outgoing
     * challenge; accepting a received one uses reto 2 in loadRequestData.
     */
    public void openChallengeFragment()
    {
        bundle = new Bundle();
        bundle.putString("tipoExamen", "random");
        bundle.putInt("reto", 1);

        intent = new Intent(this, NumeroPreguntasActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }
    /*
    Método para manejar los clicks del menú de fin de examen
    @param[in] View v view cliqueada
     */
    public void dialogOnClick(View v){
        switch (v.getId()){
            case R.id.fbShareBtn:
                // Relies on challengeOverDialogFragment having been created in onActivityResult.
                challengeOverDialogFragment.onGameOverCloseButtonTouched();

                break;
        }
    }

    /*
    Método para checar la disponibilidad de la red.
    @return boolean true si hay Internet, de lo contrario false
     */
    private boolean isNetworkAvailable(){
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connManager.getActiveNetworkInfo();

        // getActiveNetworkInfo returns null when there is no default network, which counts as
        // offline here.
        if(netInfo != null && netInfo.isConnected())
            return true;
        return false;
    }

    /**
     * Shared by the offline FAQ click and by failed challenge-request loads.
     */
    private void showNoConnAlert(){
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle("No hay conexión a Internet");
        alert.setMessage("Verifica tu red y vuelve a intentar");
        alert.setPositiveButton("OK", null);
        alert.show();
    }

    /**
     * Shows the app invite dialog only when the SDK reports it can be shown; the callback just
     * logs success, cancel or error.
     */
    private void onClickInviteButton(){
        FacebookSdk.sdkInitialize(getApplicationContext());

        final CallbackManager callbackManager =
        CallbackManager.Factory.create();

        final FacebookCallback<AppInviteDialog.Result> inviteCallback =
            new FacebookCallback<AppInviteDialog.Result>() {

                @Override
                public void onSuccess(AppInviteDialog.Result result) {
                    Log.i("Home", "MainACtivity, InviteCallback - SUCCESS!" + result.getData());
                }

                @Override
                public void onCancel() {
                    Log.i("Home", "MainACtivity, InviteCallback - CANCEL!");
                }

                @Override
                public void onError(FacebookException e) {
                    Log.e("Home", "MainACtivity, InviteCallback - ERROR! " + e.getMessage());
                }
            };

        AppInviteDialog inviteDialog = new AppInviteDialog(this);
            if (AppInviteDialog.canShow()) {
                AppInviteContent.Builder builder = new AppInviteContent.Builder();
                builder.setApplinkUrl("https://fb.me/YOUR_APP_LINK_ID");
                builder.setPreviewImageUrl
                        ("https://lh4.ggpht.com/6Od2ly_gGRBBY5EaN8Y40tYeceVR5_fJQzJUWsNtiOnMYfLZVKVWk01x8GBdz2rORqYU=h900");
                AppInviteContent content = builder.build();
                inviteDialog.registerCallback(callbackManager,
                        inviteCallback);
                AppInviteDialog.show(this, content);
            }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the Facebook callback manager first so login results reach FacebookLogin.
        // Request code 0 with RESULT_OK then opens the challenge-over dialog, carrying the current
        // brag flag.
        facebookLogin.getCallbackManager().onActivityResult(requestCode, resultCode, data);

        if (requestCode == 0 && resultCode == RESULT_OK)
        {
            Bundle bundle = new Bundle();
            bundle.putBoolean("brag", brag);

            FragmentManager fm = getFragmentManager();
            challengeOverDialogFragment = new ChallengeOverFragment();
            challengeOverDialogFragment.setArguments(bundle);
            challengeOverDialogFragment.show(fm, "Reto Terminado");
        }
    }

    /**
     * Depends only on the SDK's current access token, unlike ExamenApplication.isLoggedIn, which
     * onLoginStateChanged and onSaveInstanceState use.
     */
    public boolean isLoggedIn()
    {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null;
    }

    private void logout()
    {
        LoginManager.getInstance().logOut();
        Toast.makeText(context, "LoggedOut", Toast.LENGTH_SHORT).show();
    }


    /**
     * Builds a game request whose data carries the app's deep-link URI and shows it through
     * requestDialog.
     */
    private void onClickRequestButton()
    {
        GameRequestContent content = new GameRequestContent.Builder()
                .setTitle("Title")
                .setMessage("Come play this level with me")
                .setData("guiadecarreras://deeplink")
                .build();
        requestDialog.show(content);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Event logging and the login helper are activated here and deactivated in onPause, so
        // they are only active while the screen is in the foreground.
        AppEventsLogger.activateApp(this);
        facebookLogin.activate();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        AppEventsLogger.deactivateApp(this);
        facebookLogin.deactivate();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        ExamenApplication app = (ExamenApplication) getApplication();
        // These keys and formats are exactly those read back in onCreate; friends are stored as a
        // list of JSON strings.
        outState.putBoolean("logged_in", app.isLoggedIn());

        if (app.getCurrentFBUser() != null) {
            outState.putString("current_fb_user", app.getCurrentFBUser().toString());
        }

        if (app.getFriends() != null) {
            outState.putStringArrayList("friends", app.getFriendsAsArrayListOfStrings());
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The login helper is deactivated again on destroy, after onPause has already done so.
        facebookLogin.deactivate();
    }

    private void checkForDeepLinks()
    {
        if (!gameLaunchedFromDeepLinking)
        {
            Uri target = getIntent().getData();

            if (target != null) {
                Log.d("DATA MARTA", target.toString());

                // request_ids may hold several comma-separated IDs and only the last one is used;
                // for example "111,222" gives "222". challenge_brag is kept as is and is null when
                // absent.
                String graphRequestIDsForSendingUser = target.getQueryParameter("request_ids");
                String feedPostIDForSendingUser = target.getQueryParameter("challenge_brag");
                challengeFriend = feedPostIDForSendingUser;
                if (graphRequestIDsForSendingUser != null) {
                    String[] graphRequestIDsForSendingUsers = graphRequestIDsForSendingUser.split(",");
                    String graphRequestIDForSendingUser = graphRequestIDsForSendingUsers[graphRequestIDsForSendingUsers.length - 1];
                    retoRequestId = graphRequestIDForSendingUser;

                    // A logged-in user loads the request at once. Otherwise the login dialog opens
                    // with reto set to true.
                    if (isLoggedIn()) {
                        loadRequestData();
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("reto", true);

                        FragmentManager fm = getFragmentManager();
                        loginDialogFragment = new FacebookLoginFragment();
                        loginDialogFragment.setArguments(bundle);
                        loginDialogFragment.show(fm, "Facebook Login");
                    }

                    // Set only when request_ids is present, so a link without it leaves the guard
                    // open for a later call.
                    brag = true;
                    gameLaunchedFromDeepLinking = true;
                }
            }
        }
    }

    /**
     * Compares the login state held by the application with the token's validity; the first
     * matching case wins. A permission-grant toast therefore appears only when the login state
     * itself has not changed, and friends is checked before publish actions.
     */
    public void onLoginStateChanged(AccessToken oldToken, AccessToken currentToken)
    {
        boolean isLoggedIn = ((ExamenApplication) getApplication()).isLoggedIn();
        // determine if we're logged in, then update some application state, then
        // perform an API fetch if we can (token available), or logout if we can't (no token)
        if (FacebookLogin.isAccessTokenValid() && !isLoggedIn) {
            fetchUserInformationAndLogin();
        } else if (!FacebookLogin.isAccessTokenValid() && isLoggedIn) {
            // Clears the SDK login, and the user then sees both the "LoggedOut" toast from logout
            // and this one.
            logout();
            Toast.makeText(context, "logged out", Toast.LENGTH_SHORT).show();
        } else if (FacebookLogin.testTokenHasPermission(currentToken,
                FacebookLoginPermission.USER_FRIENDS) &&
                !FacebookLogin.testTokenHasPermission(oldToken, FacebookLoginPermission.USER_FRIENDS)) {
            Toast.makeText(context, "Friends granted", Toast.LENGTH_SHORT).show();
        } else if (FacebookLogin.testTokenHasPermission(currentToken, FacebookLoginPermission.PUBLISH_ACTIONS) && !FacebookLogin.testTokenHasPermission(oldToken, FacebookLoginPermission.PUBLISH_ACTIONS)) {
            Toast.makeText(context, "publish actions granted", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds three Graph calls (friends, own profile, own scores), each storing its result in the
     * application, and runs them as one asynchronous batch. Nothing happens when the token is not
     * valid.
     */
    private void fetchUserInformationAndLogin() {
        if (FacebookLogin.isAccessTokenValid()) {
            GraphAPICall myFriendsCall = GraphAPICall.callMeFriends("name,first_name", new GraphAPICallback() {
                @Override
                public void handleResponse(GraphResponse response) {
                    // Friend names and first names replace the application's friend list.
                    JSONArray friendsData = GraphAPICall.getDataFromResponse(response);
                    ((ExamenApplication) getApplication()).setFriends(friendsData);
                    Log.d("DEBUG MARTA", friendsData.toString());
                }

                @Override
                public void handleError(FacebookRequestError error) {
                    showError(error.toString());
                }
            });

            final GraphAPICall meCall = GraphAPICall.callMe("first_name", new GraphAPICallback() {
                @Override
                public void handleResponse(GraphResponse response) {
                    JSONObject user = response.getJSONObject();
                    ((ExamenApplication) getApplication()).setCurrentFBUser(user);
                    // The link is checked only once the profile is stored, so challenge handling
                    // starts with the current user known.
                    checkForDeepLinks();
                }

                @Override
                public void handleError(FacebookRequestError error) {
                    showError(error.toString());
                }
            });

            GraphAPICall meScoresCall = GraphAPICall.callMeScores(new GraphAPICallback() {
                @Override
                public void handleResponse(GraphResponse response) {
                    // Only the first score entry is read; when the data array is empty,
                    // optJSONObject returns null and the top score keeps its old value.
                    JSONObject data = GraphAPICall.getDataFromResponse(response).optJSONObject(0);
                    if (data != null) {
                        int score = data.optInt("score");
                        ((ExamenApplication) getApplication()).setTopScore(score);
                    }
                }

                @Override
                public void handleError(FacebookRequestError error) {
                    showError(error.toString());
                }
            });

            // execute the requests as a batch
            GraphRequestBatch requestBatch = GraphAPICall.createRequestBatch(myFriendsCall, meCall, meScoresCall);
            // Runs after all three requests finish; a missing profile at that point is reported
            // through showError, which only logs.
            requestBatch.addCallback(new GraphRequestBatch.Callback() {

                @Override
                public void onBatchCompleted(GraphRequestBatch batch) {
                    // report an error if the user information couldn't be fetched;
                    // the success path is handled when the request for the user's information returns
                    if (((ExamenApplication) getApplication()).getCurrentFBUser() == null) {
                        showError(getString(R.string.error_fetching_profile));
                    }
                }
            });
            requestBatch.executeAsync();
        }
    }

    /**
     * Errors are only written to the debug log; the user sees nothing.
     */
    public void showError(String error) {
        Log.d("FbError", error);
    }

    public void sendChallenge()
    {
        // The broadcast request message uses the application's top score, while a directed
        // challenge uses its current score.
        getGameRequest().showDialogForRequests(getString(R.string.game_request_dialog_title),
                getString(R.string.request_dialog_message, String.valueOf(application.getTopScore())), context);
    }

    public void sendDirectedChallenge(List<String> recipient)
    {
        getGameRequest().showDialogForDirectedRequests(getString(R.string.game_request_dialog_title),
                getString(R.string.challenge_dialog_message, String.valueOf(application.getScore())),
                recipient);
    }

    /**
     * Shares a brag whose link ends with the user's ID. Without a current user the link ends in
     * "=", and the description shows the top score.
     */
    private void sendBrag() {
        JSONObject currentFBUser = application.getCurrentFBUser();
        String link = "https://fb.me/YOUR_APP_LINK_ID/?challenge_brag=";
        if (currentFBUser != null) {
            link += currentFBUser.optString("id");
        }

        String name = getString(R.string.brag_share_name);
        String description = getString(R.string.brag_share_description, String.valueOf(application.getTopScore()));
        String picture = getString(R.string.brag_share_picture);

        Sharing.shareViaDialog(this, name, description, picture, link);
    }

    /**
     * Only shows the final score as a toast.
     */
    public void shoutNewScore(int finalScore)
    {
        Toast.makeText(context, "finalScore: " + finalScore, Toast.LENGTH_SHORT).show();
    }

    //Método para cargar los datos de la aplicación usando el id de request de facebook,
    // el toquen de accesso y el API
    public void loadRequestData(){
        // Assumes a current access token exists. checkForDeepLinks only calls this after
        // isLoggedIn() returns true.
        String accessToken = AccessToken.getCurrentAccessToken().getToken();

        //Llamada a la API usando Retrofit
        // Inicializar el OKHttpClient y modificar los timeouts
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .build();

        // Inicializar el Retrofit y añadirle la dirección del api y el OKHttpClient
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://graph.facebook.com")
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();

        //Crea un nuevo objeto de tipo de la interfaz request
        RequestInterface request = retrofit.create(RequestInterface.class);
        // Asks the Graph API for the request stored in retoRequestId, which checkForDeepLinks must
        // have set first, using the current token. The 60-second timeouts above apply to this
        // call.
        Call<GameRequestNotification> call = request.loadGameRequestData(retoRequestId, accessToken);
        call.enqueue(new Callback<GameRequestNotification>() {
            @Override
            public void onResponse(Call<GameRequestNotification> call, Response<GameRequestNotification> response) {
                if(response.body() != null) {
                    // The request data is read as comma-separated fields with quotes stripped:
                    // friend ID, friend name, question count, correct answers. For example
                    // "\"123\",\"Amigo\",\"10\",\"7\"" gives friendIdReto 123, numPreg 10 and
                    // correctReto 7. Fewer than four fields or a non-numeric count throws inside
                    // this callback.
                    final String[] dataArr = response.body().data.split(",");
                    final String friendId = dataArr[0].replaceAll("\"", "");
                    String friendName = dataArr[1].replaceAll("\"", "");
                    String numPreg = dataArr[2].replaceAll("\"", "");
                    String correct = dataArr[3].replaceAll("\"", "");
                    Bundle myBundle = new Bundle();
                    myBundle.putString("tipoExamen", "random");
                    myBundle.putString("friendIdReto", friendId);
                    myBundle.putString("friendNameReto", friendName);
                    myBundle.putInt("numPreg", Integer.parseInt(numPreg));
                    myBundle.putInt("correctReto", Integer.parseInt(correct));
                    // reto 2 marks that the exam is answering a received challenge and carries the
                    // friend's result for comparison.
                    myBundle.putInt("reto", 2);

                    Intent myIntent = new Intent(context, ExamenActivity.class);
                    myIntent.putExtras(myBundle);
                    startActivity(myIntent);
                }else{
                    // A response without a body, which Retrofit gives for non-success HTTP codes,
                    // is treated like a connection problem.
                    showNoConnAlert();
                }
            }

            @Override
            public void onFailure(Call<GameRequestNotification> call, Throwable t) {
                Log.d("Error", t.getMessage());
                showNoConnAlert();
            }

        });
    }

    private void loadFechaExamen(){
        // The base URL comes from a string resource, so the REST host can change without touching
        // this code.
        String apiRestURL = getResources().getString(R.string.baseUrl);

        //Llamada a la API usando Retrofit
        // Inicializar el OKHttpClient y modificar los timeouts
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .build();

        // Inicializar el Retrofit y añadirle la dirección del api y el OKHttpClient
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(apiRestURL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();

        //Crea un nuevo objeto de tipo de la interfaz request
        RequestInterface request = retrofit.create(RequestInterface.class);
        // Requests the exam date with the key "fecha_exa"; the same key is used to store it in
        // preferences.
        Call<GuiaAPI> call = request.loadFechaExamen("fecha_exa");
        call.enqueue(new Callback<GuiaAPI>() {
            @Override
            public void onResponse(Call<GuiaAPI> call, Response<GuiaAPI> response) {
                if(response.body() != null) {
                    // Takes the date of the first entry only; an empty list throws inside the
                    // callback before anything is stored.
                    String fechaExamen = response.body().fechaExamenList.get(0).fecha;

                    editor.putString("fecha_exa", fechaExamen);
                    // commit writes synchronously, so the date is saved before the countdown is
                    // computed.
                    editor.commit();

                    Calendar cal = Calendar.getInstance(); // creates calendar
                    // Today is formatted as yyyy-MM-dd and passed with the server date to
                    // DaysToDate, which returns the day difference as text.
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd"); // date only, without time
                    String formattedDate = df.format(cal.getTime());
                    DaysToDate diffBw2Dates = new DaysToDate();
                    String daysCount = diffBw2Dates.get_count_of_days(formattedDate, fechaExamen);
                    TextView daysTxt = findViewById(R.id.daysTxt);
                    // "0" replaces the counter with the exam-today message, a negative count such
                    // as "-3" replaces it with the date-passed message, and any other count such
                    // as "12" is shown as is. A non-numeric result throws in parseInt.
                    if(daysCount.equals("0")){
                        daysTxt.setVisibility(View.GONE);
                        TextView daysTxt1 = findViewById(R.id.daysLabelTxt);
                        daysTxt1.setVisibility(View.GONE);
                        TextView daysTxt2 = findViewById(R.id.outdatedExamnTxt);
                        daysTxt2.setText("Hoy es el examen de ingreso");
                        daysTxt2.setVisibility(View.VISIBLE);
                    }else if(Integer.parseInt(daysCount) < 0){
                        daysTxt.setVisibility(View.GONE);
                        TextView daysTxt1 = findViewById(R.id.daysLabelTxt);
                        daysTxt1.setVisibility(View.GONE);
                        daysTxt = findViewById(R.id.outdatedExamnTxt);
                        daysTxt.setText("Ya pasó la fecha de examen de ingreso");
                        daysTxt.setVisibility(View.VISIBLE);

                    }else{
                        daysTxt.setText(daysCount);
                    }
                }
            }

            @Override
            public void onFailure(Call<GuiaAPI> call, Throwable t) {
                // A failed call is only logged, so the counter views keep their layout state.
                Log.d("Error", t.getMessage());
            }

        });
    }
}
