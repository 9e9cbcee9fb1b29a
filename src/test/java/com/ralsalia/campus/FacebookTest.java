/*
 * Checks the app's Facebook features under Robolectric, starting from the state a finished login
 * leaves in the SDK, since Facebook's servers cannot be reached. Each test starts a local backend
 * with a one-question exam bank, whose right answer is option 1. Small helpers open HomeActivity,
 * simulate a login, find the login dialog, read what the app passed to the SDK's FacebookActivity,
 * and answer an exam. Tests cover the challenge flow through the button, through a deep link and
 * through a game request, as well as win, loss and tie results, Graph errors, restoring saved
 * state, and sharing by web or through an installed Facebook app.
 */
package com.ralsalia.campus;

import static com.ralsalia.campus.TestSupport.text;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.internal.DialogPresenter;
import com.facebook.internal.NativeAppCallAttachmentStore;
import com.facebook.internal.NativeProtocol;
import com.facebook.share.internal.ShareDialogFeature;
import com.ralsalia.campus.Activities.ExamenActivity;
import com.ralsalia.campus.Activities.HomeActivity;
import com.ralsalia.campus.Activities.NumeroPreguntasActivity;
import com.ralsalia.campus.Activities.TestRetroActivity;
import com.ralsalia.campus.Applications.ExamenApplication;

import backend.BackendStandIn;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Facebook's servers are out of reach: a run starts where a finished login leaves the SDK. */
@RunWith(RobolectricTestRunner.class)
public class FacebookTest {

    /**
     * The application under test; its logged-in flag, current user and friends list are the shared
     * state that several tests read and set.
     */
    private final ExamenApplication app = (ExamenApplication) RuntimeEnvironment.getApplication();
    /**
     * Every HomeActivity controller built by home(), kept so tearDown can shut each one down.
     */
    private final List<ActivityController<HomeActivity>> homes = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestSupport.prepareDevice();
        // A fresh data directory per test: the default exam date is copied in, and the exam bank
        // is replaced by one question whose correct option is 1.
        Path data = Files.createTempDirectory("fb");
        Files.copy(BackendStandIn.defaultDataDir().resolve("fecha.json"), data.resolve("fecha.json"));
        Files.writeString(data.resolve("examen.json"),
                "[{\"id\":\"1\",\"titulo\":\"2+2\",\"correcta\":1,\"opcion1\":\"4\",\"opcion2\":\"5\"}]");
        BackendStandIn.start(data);
        FacebookSdk.sdkInitialize(app);
        AccessToken.setCurrentAccessToken(null); // the SDK's state outlives a test
    }

    @After
    public void tearDown() {
        // Each controller goes through pause, stop and destroy in that order, so no HomeActivity
        // built here stays alive into the next test.
        for (ActivityController<HomeActivity> c : homes) c.pause().stop().destroy();
    }

    private HomeActivity home(Intent intent, Bundle saved) {
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class, intent);
        // With a saved Bundle, setup(saved) creates the activity from that state, which is how the
        // saved-state test stands in for a recreated process.
        c = saved == null ? c.setup() : c.setup(saved);
        homes.add(c);
        return c.get();
    }

    /** What a finished login leaves: the SDK's current token and profile. */
    private static void login() {
        AccessToken.setCurrentAccessToken(new AccessToken("token", "100000000000000", "10001",
                Arrays.asList("public_profile", "user_friends"), null,
                AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null));
        Profile.setCurrentProfile(new Profile("10001", "Ana", null, "Díaz", "Ana Díaz", null));
        // Running the main looper lets the app's token and profile change callbacks react before
        // the caller checks anything.
        shadowOf(getMainLooper()).idle();
    }

    private static DialogFragment loginDialog(Activity home) {
        // The looper is run first so a pending fragment transaction commits; null means no login
        // dialog is showing.
        shadowOf(getMainLooper()).idle();
        // The login dialog is found by its fragment tag.
        return (DialogFragment) home.getFragmentManager().findFragmentByTag("Facebook Login");
    }

    /** The arguments the app handed to an SDK web dialog (FacebookActivity). */
    private static Bundle sdkArgs(Intent facebook, String action) {
        // Both the class of the started activity and the dialog action are asserted before the
        // nested "params" bundle is returned.
        assertEquals(FacebookActivity.class.getName(), facebook.getComponent().getClassName());
        Bundle args = facebook.getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS");
        assertEquals(action, args.getString("action"));
        return args.getBundle("params");
    }

    private static ExamenActivity exam(Intent intent) {
        TestSupport.currentTask(ExamenActivity.class, 2);
        ExamenActivity exam = Robolectric.buildActivity(ExamenActivity.class, intent).setup().get();
        // Waits until the question index is visible, meaning the question bank has loaded from the
        // backend.
        TestSupport.idleUntil(() -> exam.findViewById(R.id.pregIndexTxt).getVisibility() == View.VISIBLE);
        return exam;
    }

    /** Answers the bank's only question (option 1 is right) and returns the result card. */
    private static Dialog answer(ExamenActivity exam, int option) {
        exam.findViewById(option).performClick();
        // One second of main-looper time lets the work queued by the answer click run before the
        // newest dialog is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Pressing next on the only question ends the exam; the same dialog object is returned so
        // callers read its title and buttons.
        dialog.findViewById(R.id.siguienteBtn).performClick();
        return dialog;
    }

    private void waitForProfileError() {
        String error = app.getString(R.string.error_fetching_profile);
        // Returns once the FbError tag has logged exactly the error_fetching_profile text.
        TestSupport.idleUntil(() -> ShadowLog.getLogsForTag("FbError").stream().anyMatch(l -> l.msg.equals(error)));
    }

    private static Object requestId(HomeActivity home) throws Exception {
        // Read by reflection because the test has no other access to it; null means no request id
        // has been taken from a link.
        Field id = HomeActivity.class.getDeclaredField("retoRequestId"); // the id loadRequestData asks for
        id.setAccessible(true);
        return id.get(home);
    }

    /** ExamenActivity as loadRequestData starts it. */
    private static Intent answerChallenge(int friendScore) {
        // Here correctReto is the friend's score that the player must beat; the exam has five
        // questions against the friend Luis with id 20002.
        return new Intent(RuntimeEnvironment.getApplication(), ExamenActivity.class)
                .putExtra("tipoExamen", "random").putExtra("friendIdReto", "20002")
                .putExtra("friendNameReto", "Luis").putExtra("numPreg", 5)
                .putExtra("correctReto", friendScore).putExtra("reto", 2);
    }

    @Test
    public void challengeWithoutSessionLogsInThroughTheDialog() {
        HomeActivity home = home(new Intent(), null);
        home.findViewById(R.id.retaBtn).performClick();
        DialogFragment dialog = loginDialog(home);
        // A login dialog opened from the challenge button carries reto=false; one opened from a
        // deep link carries true.
        assertFalse(dialog.getArguments().getBoolean("reto"));
        dialog.getDialog().findViewById(R.id.login_button).performClick();
        Intent facebook = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(FacebookActivity.class.getName(), facebook.getComponent().getClassName());
        // The login request is written to a Parcel and read back from position 0 to inspect the
        // permissions it asks for.
        Parcel request = Parcel.obtain();
        ((Parcelable) facebook.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request"))
                .writeToParcel(request, 0);
        request.setDataPosition(0);
        request.readString(); // login behaviour, then the permissions
        // Compared as sets, so the order in which the permissions are written does not matter.
        assertEquals(new HashSet<>(Arrays.asList("public_profile", "user_friends")),
                new HashSet<>(request.createStringArrayList()));
        dialog.getDialog().findViewById(R.id.cancelarBtn).performClick();
        // Cancel removes the dialog fragment.
        assertNull(loginDialog(home));

        home.findViewById(R.id.retaBtn).performClick();
        assertNotNull(loginDialog(home));
        login();
        // Setting a token while the dialog is open closes it and goes on to the question-count
        // screen, titled "Reto".
        assertNull(loginDialog(home));
        Activity count = Robolectric.buildActivity(NumeroPreguntasActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("Reto", text(count, R.id.toolbarTxt));
    }

    @Test
    public void finishedChallengeIsSentAsGameRequest() {
        HomeActivity home = home(new Intent(), null);
        login();
        home.findViewById(R.id.retaBtn).performClick();
        Activity count = Robolectric.buildActivity(NumeroPreguntasActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // The question-count option tagged "5" picks a five-question challenge.
        count.getWindow().getDecorView().findViewWithTag("5").performClick();
        ExamenActivity exam = exam(shadowOf(count).getNextStartedActivity());
        assertEquals("¡Reto!", text(exam, R.id.toolbarTxt));
        Dialog result = answer(exam, R.id.resp1Btn);
        assertEquals("¡Has completado el reto!", text(result, R.id.dialogTitleTxt));
        result.findViewById(R.id.fbShareBtn).performClick();
        Bundle request = sdkArgs(shadowOf(exam).getNextStartedActivityForResult().intent, "apprequests");
        // The game request data carries the user id 10001 and the name Ana from login(), then the
        // 5 questions chosen and the 1 right answer given.
        assertEquals("10001,Ana,5,1", request.getString("data"));
    }

    @Test
    public void challengeLinkWithoutSessionLogsInAndLoadsTheLastRequest() throws Exception {
        HomeActivity home = home(new Intent(Intent.ACTION_VIEW,
                Uri.parse("guiadecarreras://deeplink?request_ids=111,222")), null);
        DialogFragment dialog = loginDialog(home);
        assertTrue(dialog.getArguments().getBoolean("reto"));
        // For request_ids=111,222 the home screen keeps only "222".
        assertEquals("222", requestId(home)); // the last of the link's request ids
        login();
        assertNull(loginDialog(home));
        // loadRequestData asks graph.facebook.com, unreachable here: its no-connection alert.
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("Verifica tu red y vuelve a intentar", text(ShadowDialog.getLatestDialog(), android.R.id.message));

        // With the friend at 0/5, answering the only question correctly (1 against 0) wins.
        ExamenActivity exam = exam(answerChallenge(0));
        assertEquals("¡Reto!\nLuis acertó 0/5", text(exam, R.id.toolbarTxt));
        assertEquals("¡Ganaste el reto!", text(answer(exam, R.id.resp1Btn), R.id.dialogTitleTxt));
    }

    @Test
    public void challengeLinkWithSessionWaitsForTheProfile() throws Exception {
        login();
        HomeActivity home = home(new Intent(Intent.ACTION_VIEW,
                Uri.parse("guiadecarreras://deeplink?request_ids=111,222")), null);
        // The profile never arrives (graph.facebook.com is unreachable), so the link stays unread.
        waitForProfileError();
        // Without a profile the link's request ids are never read, so no id is kept, no login
        // dialog is shown and no activity is started.
        assertNull(requestId(home));
        assertNull(loginDialog(home));
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void answeredChallengeIsLostBelowAndTiedAtTheFriendsScore() {
        login();
        // The friend scored 1 and option 2 is wrong, so 0 against 1 loses and the revenge layout
        // is shown.
        Dialog lost = answer(exam(answerChallenge(1)), R.id.resp2Btn);
        assertEquals("¡Perdiste el reto!", text(lost, R.id.dialogTitleTxt));
        assertEquals(View.VISIBLE, lost.findViewById(R.id.dialogRevengeLay).getVisibility());
        // Option 1 is right, so 1 against 1 is a tie and the draw layout is shown.
        Dialog tie = answer(exam(answerChallenge(1)), R.id.resp1Btn);
        assertEquals("¡Empate!", text(tie, R.id.dialogTitleTxt));
        assertEquals(View.VISIBLE, tie.findViewById(R.id.dialogRetoDrawLay).getVisibility());
    }

    @Test
    public void tokenChangeFetchesTheUserAndReportsGraphErrors() {
        home(new Intent(), null);
        login();
        waitForProfileError(); // the batch fails: UnknownHostException for graph.facebook.com
        // me/friends, me and me/scores each report their Graph error, then the batch the missing
        // profile (HomeActivities left open by other tests may add batches of their own).
        List<String> errors = new ArrayList<>();
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("FbError")) errors.add(log.msg);
        // Each failed batch logs three Graph errors and one profile error. Comparing the two
        // counts, for example 2 profile errors to 6 Graph errors, keeps the check valid however
        // many batches ran.
        assertEquals(3 * Collections.frequency(errors, app.getString(R.string.error_fetching_profile)),
                errors.stream().filter(e -> e.startsWith("{HttpStatus: -1")).count());
        // After the failure no Facebook user is stored.
        assertNull(app.getCurrentFBUser());
    }

    @Test
    public void userAndFriendsComeBackFromTheSavedState() throws Exception {
        home(new Intent(), null);
        app.setLoggedIn(true);
        app.setCurrentFBUser(new JSONObject("{\"id\":\"10001\",\"first_name\":\"Ana\"}"));
        // The friend name "Eva, Ruiz" contains a comma, so the check at the end shows that names
        // survive the save and restore whole.
        app.setFriends(new JSONArray("[{\"id\":\"20002\",\"name\":\"Luis\"},{\"id\":\"30003\",\"name\":\"Eva, Ruiz\"}]"));
        Bundle saved = new Bundle();
        // Saves the first HomeActivity's state into the bundle while the app still holds the user
        // and friends.
        homes.get(0).saveInstanceState(saved);
        app.setLoggedIn(false); // the process is gone, the saved state is not
        app.setCurrentFBUser(null);
        app.setFriends(null);
        home(new Intent(), saved);
        // The second HomeActivity, created from the bundle, puts the logged-in flag, the user and
        // both friends back into the application.
        assertTrue(app.isLoggedIn());
        assertEquals("Ana", app.getCurrentFBUser().getString("first_name"));
        assertEquals(2, app.getFriends().length());
        assertEquals("Eva, Ruiz", app.getFriends().getJSONObject(1).getString("name"));
    }

    @Test
    public void areaAndExamResultAreShared() throws Exception {
        Activity retro = Robolectric.buildActivity(TestRetroActivity.class,
                new Intent().putExtra("areaId", 2)).setup().get();
        retro.findViewById(R.id.fbShareBtn).performClick();
        Bundle link = sdkArgs(shadowOf(retro).getNextStartedActivityForResult().intent, "feed");
        assertEquals("Perfil Profesional: Ciencias de la Salud", link.getString("name"));
        assertEquals("http://guiadecarreras.udg.mx/app_guiacarrera/download_app?areaImg=salud&areaTitle=Ciencias%20de%20la%20Salud",
                link.getString("link"));
        assertEquals("http://guiadecarreras.udg.mx/app_guiacarrera/download_app/img/salud.png", link.getString("picture"));

        ExamenActivity exam = exam(new Intent().putExtra("tipoExamen", "random").putExtra("numPreg", 5));
        Dialog result = answer(exam, R.id.resp1Btn);
        assertEquals("¡Has completado el examen rápido!", text(result, R.id.dialogTitleTxt));
        result.findViewById(R.id.fbShareBtn).performClick();
        // With no com.facebook.katana package installed, sharing the exam result shows a toast and
        // opens the store page for the Facebook app.
        assertEquals("Instala e inicia sesión en la aplicación de Facebook", ShadowToast.getTextOfLatestToast());
        assertEquals("market://details?id=com.facebook.katana", shadowOf(exam).getNextStartedActivity().getDataString());

        PackageInfo katana = new PackageInfo();
        katana.packageName = "com.facebook.katana";
        // Installing only the package is not enough for the native share: with a session, the web
        // share is used and its one media entry is a content uri.
        shadowOf(exam.getPackageManager()).installPackage(katana);
        login();
        result.findViewById(R.id.fbShareBtn).performClick();
        // With the app and a session, the SDK's web share gets the card as its one photo.
        String[] media = sdkArgs(shadowOf(exam).getNextStartedActivityForResult().intent, "share")
                .getStringArray("media");
        assertEquals(1, media.length);
        assertTrue(media[0].startsWith("content://com.facebook.app.FacebookContentProvider100000000000000/"));

        // A Facebook app that the SDK accepts, as on an emulator: its share opens with the card's photo.
        ShadowBuild.setBrand("generic");
        FacebookSdk.getApplicationContext().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE; // as the SDK checks
        // Registers the platform provider under katana's package so the SDK's version query
        // reaches KatanaVersions.
        ProviderInfo platform = new ProviderInfo();
        platform.packageName = "com.facebook.katana";
        platform.name = KatanaVersions.class.getName();
        platform.authority = "com.facebook.katana.provider.PlatformProvider";
        shadowOf(exam.getPackageManager()).addOrUpdateProvider(platform);
        // Creates the provider instance that actually answers that query.
        Robolectric.buildContentProvider(KatanaVersions.class).create(platform);
        ComponentName katanaShare = new ComponentName("com.facebook.katana", "com.facebook.katana.ShareActivity");
        // The share activity gets the platform action with the default category so the SDK's share
        // intent resolves to it.
        shadowOf(exam.getPackageManager()).addActivityIfNotPresent(katanaShare);
        IntentFilter platformActivity = new IntentFilter("com.facebook.platform.PLATFORM_ACTIVITY");
        platformActivity.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(exam.getPackageManager()).addIntentFilterForActivity(katanaShare, platformActivity);
        TestSupport.idleUntil(() -> { // the SDK reads the app's versions in the background
            // Each poll asks again for the versions and stops once the SDK reports that a native
            // photo share can be presented.
            NativeProtocol.updateAllAvailableProtocolVersionsAsync();
            return DialogPresenter.canPresentNativeDialogWithFeature(ShareDialogFeature.PHOTOS);
        });
        result.findViewById(R.id.fbShareBtn).performClick();
        Intent share = shadowOf(exam).getNextStartedActivityForResult().intent;
        // The share intent must resolve to katana's ShareActivity, not to the SDK's own
        // FacebookActivity.
        assertEquals(katanaShare, share.resolveActivity(exam.getPackageManager()));
        List<String> photos = NativeProtocol.getMethodArgumentsFromIntent(share).getStringArrayList("PHOTOS");
        assertEquals(1, photos.size());
        // The Facebook app reads the stored card through the provider that the photo's uri names.
        Uri photo = Uri.parse(photos.get(0));
        assertNotNull(exam.getPackageManager().resolveContentProvider(photo.getAuthority(), 0));
        // The photo uri's path gives the call's UUID and then the attachment name; the file stored
        // under them must be non-empty.
        assertTrue(NativeAppCallAttachmentStore.openAttachment(UUID.fromString(photo.getPathSegments().get(0)),
                photo.getPathSegments().get(1)).length() > 0);
    }

    /** The Facebook app's list of the share protocol versions it speaks. */
    public static class KatanaVersions extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // Answers every query the same way: one "version" column with two rows, whatever the
            // uri or arguments.
            MatrixCursor versions = new MatrixCursor(new String[] {"version"});
            versions.addRow(new Object[] {20140204});
            versions.addRow(new Object[] {20160327});
            return versions;
        }
        /**
         * The other provider operations do nothing, as the SDK only queries this provider.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
