/*
 * Robolectric tests that drive the exam screens end to end: the orientation test and its result,
 * the full exam with readings and saved progress, the quick exam, and the question of the day.
 * Each test builds activities from the intents they start, using open and exam, taps answer rows
 * through pick, and reads feedback from the latest dialog. Titles and correct answers come from
 * examen.json, loaded in setUp; counts such as 17 de 20 are fixed to that data.
 */
package com.ralsalia.campus;

import static com.ralsalia.campus.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralsalia.campus.Activities.ContinueExamnActivity;
import com.ralsalia.campus.Activities.ExamenActivity;
import com.ralsalia.campus.Activities.LecturaActivity;
import com.ralsalia.campus.Activities.NumeroPreguntasActivity;
import com.ralsalia.campus.Activities.SeleccionarExamenActivity;
import com.ralsalia.campus.Activities.TestInfoActivity;
import com.ralsalia.campus.Activities.TestRetroActivity;
import com.ralsalia.campus.Activities.TestSelectActivity;
import com.ralsalia.campus.Activities.WebViewActivity;

import backend.BackendStandIn;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Orientation test, full exam (readings, resume), quick exam and question of the day. */
@RunWith(RobolectricTestRunner.class)
public class ExamsTest {

    /**
     * Question bank in file order. The loops and answerRight match the screen to an entry by title
     * or by index.
     */
    private JsonArray bank;

    @Before
    public void setUp() throws Exception {
        // Reset before each test. The question-of-the-day test calls it again in finally after
        // starting a one-question bank.
        TestSupport.backend();
        TestSupport.prepareDevice();
        // Read from BackendStandIn.defaultDataDir, so the expectations follow that same
        // examen.json.
        bank = new Gson().fromJson(new String(Files.readAllBytes(
                BackendStandIn.defaultDataDir().resolve("examen.json")), "UTF-8"), JsonArray.class);
    }

    @Test
    public void orientationTestShowsTheWinningAreaAndItsCareers() {
        Activity select = Robolectric.buildActivity(TestSelectActivity.class).setup().get();
        select.findViewById(R.id.test1Btn).performClick();
        Activity info = open(select, TestInfoActivity.class);
        info.findViewById(R.id.startTestBtn).performClick();
        Activity exam = exam(info);
        // Starting the test finishes the info screen.
        assertTrue(info.isFinishing());
        assertEquals("Test", text(exam, R.id.toolbarTxt));
        assertEquals("1 de 8", text(exam, R.id.pregIndexTxt));
        // Orientation questions show a fourth answer row.
        assertTrue(exam.findViewById(R.id.resp4Btn).isShown());
        // Area 6 wins only through question 7 ("3,6"), which adds its answer to both areas.
        Activity retro = orientation(exam, 1, 1, 1, 1, 1, 3, 2, 1);
        assertEquals("Ciencias Biológico y Agropecuarias", text(retro, R.id.areaTxt));
        assertEquals(R.drawable.biologicas_icon, res(((ImageView) retro.findViewById(R.id.retroImg)).getDrawable()));

        retro.findViewById(R.id.verCarrerasBtn).performClick();
        // The careers button opens WebViewActivity on the winning area's page.
        Activity web = open(retro, WebViewActivity.class);
        assertEquals("http://guiadecarreras.udg.mx/biologicas",
                shadowOf((android.webkit.WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());

        // With no active network, the same button starts nothing and shows a message dialog
        // instead.
        shadowOf((ConnectivityManager) retro.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        retro.findViewById(R.id.verCarrerasBtn).performClick();
        assertNull(shadowOf(retro).getNextStartedActivity());
        assertEquals("Verifica tu red y vuelve a intentar", text(dialog(), android.R.id.message));
    }

    @Test
    public void orientationSumsEveryListedAreaTheLastAnswerIncludedAndBreaksTiesLow() {
        // Starts the exam directly with the orientation type, skipping the select and info
        // screens.
        Activity exam = exam(new Intent(RuntimeEnvironment.getApplication(), ExamenActivity.class)
                .putExtra("tipoExamen", "orientacion"));
        // Area 3 (2 + 2 from "3,6") leads at 4 until the last answer (3 on areas 1 and 4) brings
        // areas 1 and 4 to 4 as well; the three-way tie goes to the lowest, area 1.
        Activity retro = orientation(exam, 1, 1, 2, 1, 1, 1, 2, 3);
        assertEquals("Arte, Arquitectura y Diseño", text(retro, R.id.areaTxt));
    }

    @Test
    public void fullExamRunsThroughItsReadingsToTheScore() throws Exception {
        Activity menu = menu();
        menu.findViewById(R.id.exCompletoBtn).performClick();
        Activity exam = exam(menu);
        assertEquals("Examen completo", text(exam, R.id.toolbarTxt));
        assertEquals("1 de 20", text(exam, R.id.pregIndexTxt));
        // The first bank question has no fifth option, so its row is hidden.
        assertFalse(exam.findViewById(R.id.resp5Btn).isShown());
        // Row 1 is wrong here: its bullet turns into a cross and row 2 is marked as the right one.
        pick(exam, 1);
        assertEquals(R.drawable.cross, bullet(exam, 1));
        assertEquals(R.drawable.correcto_dialog_icon, bullet(exam, 2));
        assertEquals("¡Respuesta incorrecta!", text(dialog(), R.id.dialogTitleTxt));
        // 20 questions minus the one answered leaves 19.
        assertEquals("Te restan 19 preguntas para completar tu examen", text(dialog(), R.id.retroTxt));
        assertEquals(1, prefs().getInt("pregIndex", 0)); // a wrong answer moves the resume point too
        siguiente();
        // Starts at bank index 1, screen 2 of 20, since the first question was answered above.
        // Each step checks the screen against the bank entry with the same index.
        for (int i = 1; i < 20; i++) {
            JsonObject q = bank.get(i).getAsJsonObject();
            assertEquals((i + 1) + " de 20", text(exam, R.id.pregIndexTxt));
            assertEquals(str(q, "titulo"), text(exam, R.id.titleTxt));
            // The fifth-row check applies only to questions without reading sub-questions.
            if (q.getAsJsonArray("preguntas_lect").size() == 0) {
                assertEquals(!str(q, "opcion5").isEmpty(), exam.findViewById(R.id.resp5Btn).isShown());
            }
            // A reading after image options (15, 16) shows its sub-answers as text only.
            assertEquals(!str(q, "img_opcion1").isEmpty(), exam.findViewById(R.id.resp1Img).isShown());
            // A non-empty reading text shows its button, and tapping it opens LecturaActivity with
            // that same text; an empty text hides the button.
            int[] buttons = {R.id.lecturaaBtn, R.id.lecturabBtn};
            String[] texts = {str(q, "lactura_a"), str(q, "lactura_b")};
            for (int k = 0; k < 2; k++) {
                assertEquals(!texts[k].isEmpty(), exam.findViewById(buttons[k]).isShown());
                if (!texts[k].isEmpty()) {
                    exam.findViewById(buttons[k]).performClick();
                    Activity reading = open(exam, LecturaActivity.class);
                    assertEquals(texts[k], text(reading, R.id.lecturaTxt));
                }
            }
            answerRight(exam);
            // After the second question the resume point is 2 and only one answer is counted,
            // because the first was wrong.
            if (i == 1) {
                assertEquals(2, prefs().getInt("pregIndex", 0));
                assertEquals(1, prefs().getInt("correctCounter", 0));
            }
        }
        assertEquals("¡Has finalizado tu examen completo!", text(dialog(), R.id.dialogTitleTxt));
        assertEquals("¡Has respondido 17 de 20 preguntas de forma correcta!", text(dialog(), R.id.retroTxt));
        assertEquals(0, prefs().getInt("pregIndex", 0)); // a finished exam leaves nothing to resume
    }

    @Test
    public void readingSubQuestionsAdvanceWithinOneQuestion() {
        // Resume point 15 makes the exam open on question 16, which has two reading texts.
        prefs().edit().putInt("pregIndex", 15).commit();
        Activity exam = exam(new Intent(RuntimeEnvironment.getApplication(), ExamenActivity.class)
                .putExtra("tipoExamen", "completo"));
        assertEquals("16 de 20", text(exam, R.id.pregIndexTxt));
        assertTrue(exam.findViewById(R.id.lecturaaBtn).isShown() && exam.findViewById(R.id.lecturabBtn).isShown());
        assertEquals("¿Qué ventaja de la lectura en papel menciona el texto A?", text(exam, R.id.subpreguntaLabel));
        // A sub-question answer keeps the question number, moves to the next sub-question and
        // resets that row's bullet to its default.
        pick(exam, 2);
        assertEquals("¿Qué afirma el texto B sobre los libros electrónicos?", text(exam, R.id.subpreguntaLabel));
        assertEquals("16 de 20", text(exam, R.id.pregIndexTxt));
        assertEquals(R.drawable.circle_button_white, bullet(exam, 2));
        // Row 1 is wrong on the last sub-question, so row 1 gets the cross and row 2 is marked
        // right.
        exam.findViewById(R.id.resp1Btn).performClick();
        assertEquals(R.drawable.cross, bullet(exam, 1));
        assertEquals(R.drawable.correcto_dialog_icon, bullet(exam, 2));
        // After the one-second pause the exam moves on to question 17 by itself, with no dialog
        // button tapped, and hides the sub-question label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("17 de 20", text(exam, R.id.pregIndexTxt));
        assertEquals(str(bank.get(16), "titulo"), text(exam, R.id.titleTxt));
        assertFalse(exam.findViewById(R.id.subpreguntaLabel).isShown());
    }

    @Test
    public void savedProgressResumesOrRestartsTheFullExam() {
        // Resume point 19 with 3 correct opens at 20 de 20; one more right answer gives 4 de 20.
        prefs().edit().putInt("pregIndex", 19).putInt("correctCounter", 3).commit();
        Activity menu = menu();
        menu.findViewById(R.id.exCompletoBtn).performClick();
        Activity cont = open(menu, ContinueExamnActivity.class);
        cont.findViewById(R.id.continuarBtn).performClick();
        Activity exam = exam(cont);
        assertEquals("20 de 20", text(exam, R.id.pregIndexTxt));
        answerRight(exam);
        assertEquals("¡Has respondido 4 de 20 preguntas de forma correcta!", text(dialog(), R.id.retroTxt));

        // A non-zero resume point makes the menu offer continue or restart again.
        prefs().edit().putInt("pregIndex", 5).commit();
        menu.findViewById(R.id.exCompletoBtn).performClick();
        cont = open(menu, ContinueExamnActivity.class);
        cont.findViewById(R.id.reiniciarBtn).performClick();
        AlertDialog ask = (AlertDialog) dialog();
        assertEquals("¿Reiniciar el examen?", text(ask, R.id.alertTitle));
        // Nothing starts until the restart is confirmed.
        assertNull(shadowOf(cont).getNextStartedActivity());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the queued main-thread work so the confirm handler finishes before the preferences
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        // The default of -1 shows that the restart stored 0 rather than removing the key.
        assertEquals(0, prefs().getInt("pregIndex", -1));
        exam = exam(cont);
        assertEquals("1 de 20", text(exam, R.id.pregIndexTxt));
        assertEquals(str(bank.get(0), "titulo"), text(exam, R.id.titleTxt));
    }

    @Test
    public void quickExamAsksTheChosenNumberOfQuestions() {
        Activity menu = menu();
        menu.findViewById(R.id.exRapidoBtn).performClick();
        Activity count = open(menu, NumeroPreguntasActivity.class);
        // Question-count buttons are tagged with their number; tag "5" asks for five questions.
        count.findViewById(android.R.id.content).findViewWithTag("5").performClick();
        Activity exam = exam(count);
        assertEquals("Examen rápido", text(exam, R.id.toolbarTxt));
        int plain = 0;
        for (int i = 1; i <= 5; i++) {
            assertEquals(i + " de 5", text(exam, R.id.pregIndexTxt));
            // Only plain questions add to the expected score, so the assertion fits whatever mix
            // of questions the quick exam drew.
            plain += answerRight(exam) ? 1 : 0;
        }
        assertEquals("¡Has completado el examen rápido!", text(dialog(), R.id.dialogTitleTxt));
        assertEquals("¡Has respondido " + plain + " de 5 preguntas de forma correcta!", text(dialog(), R.id.retroTxt));
    }

    @Test
    public void questionOfTheDayClosesAfterItsFeedback() throws Exception {
        // A temporary bank holding only the first question, so the question of the day is known.
        Path one = Files.createTempDirectory("qotd");
        Files.write(one.resolve("examen.json"), ("[" + bank.get(0) + "]").getBytes("UTF-8"));
        BackendStandIn.start(one);
        try {
            Activity menu = menu();
            menu.findViewById(R.id.pregDiaBtn).performClick();
            Activity exam = exam(menu);
            assertEquals("Pregunta del día", text(exam, R.id.toolbarTxt));
            assertEquals("1 de 1", text(exam, R.id.pregIndexTxt));
            // Row 2 is the right answer to the first bank question, as the full-exam test also
            // shows.
            pick(exam, 2);
            assertEquals("¡Respuesta correcta!", text(dialog(), R.id.dialogTitleTxt));
            assertEquals("¡Felicidades!\nHas contestado acertadamente la pregunta del día",
                    text(dialog(), R.id.retroTxt));
            // The exam stays open until the feedback dialog's button is tapped, then finishes.
            assertFalse(exam.isFinishing());
            siguiente();
            assertTrue(exam.isFinishing());
        } finally {
            // Restores the default bank even when an assertion above fails.
            TestSupport.backend();
        }
    }

    private static String str(JsonElement q, String key) {
        return q.getAsJsonObject().get(key).getAsString();
    }

    private static Activity menu() {
        return Robolectric.buildActivity(SeleccionarExamenActivity.class).setup().get();
    }

    private static Dialog dialog() {
        // Returns the most recent dialog shown anywhere, so each call must come right after the
        // action that showed it.
        return ShadowDialog.getLatestDialog();
    }

    private static Intent started(Activity from, Class<?> expected) {
        // Takes the next started intent off the queue, so each started screen can be checked only
        // once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static <T extends Activity> T open(Activity from, Class<T> screen) {
        // Builds the started screen from its real intent so the extras reach it.
        return Robolectric.buildActivity(screen, started(from, screen)).setup().get();
    }

    private static Activity exam(Activity from) {
        return exam(started(from, ExamenActivity.class));
    }

    /** Builds the exam as the top of a task of three screens and waits for its questions. */
    private static Activity exam(Intent intent) {
        TestSupport.currentTask(ExamenActivity.class, 3);
        Activity exam = Robolectric.buildActivity(ExamenActivity.class, intent).setup().get();
        // The index label becomes visible once questions are on screen; waiting for it covers the
        // time the backend takes to answer.
        TestSupport.idleUntil(() -> exam.findViewById(R.id.pregIndexTxt).getVisibility() == View.VISIBLE);
        return exam;
    }

    /** Answers every orientation question with the given tags and returns the result screen. */
    private static Activity orientation(Activity exam, int... tags) {
        for (int i = 0; i < tags.length; i++) {
            // Each of the 8 questions must appear in order; pick waits out the pause before the
            // next one.
            assertEquals((i + 1) + " de 8", text(exam, R.id.pregIndexTxt));
            pick(exam, tags[i]);
        }
        // The last answer finishes the exam and starts TestRetroActivity.
        assertTrue(exam.isFinishing());
        return open(exam, TestRetroActivity.class);
    }

    /** Answers the question on screen right (each reading sub-question in turn); true when plain. */
    private boolean answerRight(Activity exam) {
        // Finds the bank entry by the title on screen, taking the first match.
        for (JsonElement e : bank) {
            JsonObject q = e.getAsJsonObject();
            if (!str(q, "titulo").equals(text(exam, R.id.titleTxt))) continue;
            JsonArray subs = q.getAsJsonArray("preguntas_lect");
            if (subs.size() == 0) {
                // A plain question's right row is its "correcta" value; the feedback dialog then
                // needs siguiente.
                pick(exam, q.get("correcta").getAsInt());
                siguiente();
                return true;
            }
            for (JsonElement s : subs) {
                // Each sub-question sits in a one-element array. The right row is the index of the
                // answer whose correcta is 1, plus one because rows are tagged from 1: answers
                // marked 0, 1, 0 give row 2.
                JsonObject sub = s.getAsJsonArray().get(0).getAsJsonObject();
                assertEquals(str(sub, "titulo"), text(exam, R.id.subpreguntaLabel));
                JsonArray answers = sub.getAsJsonArray("respuestas");
                int right = 0;
                while (answers.get(right).getAsJsonObject().get("correcta").getAsInt() != 1) right++;
                // No siguiente here, because reading sub-questions advance on their own after the
                // pause.
                pick(exam, right + 1);
            }
            return false;
        }
        throw new AssertionError("not in the bank: " + text(exam, R.id.titleTxt));
    }

    /** Taps answer row {@code row} and lets the one-second pause pass. */
    private static void pick(Activity exam, int row) {
        // Rows are the children of buttonsLay, tagged "1" upward.
        exam.findViewById(R.id.buttonsLay).findViewWithTag(String.valueOf(row)).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void siguiente() {
        // Taps the next button on the most recent dialog, which must be the feedback dialog.
        dialog().findViewById(R.id.siguienteBtn).performClick();
    }

    private static int bullet(Activity exam, int row) {
        View rowView = exam.findViewById(R.id.buttonsLay).findViewWithTag(String.valueOf(row));
        // The bullet is the row's first child; the resource id of its background tells its state.
        return res(((ViewGroup) rowView).getChildAt(0).getBackground());
    }

    private static int res(android.graphics.drawable.Drawable d) {
        // Robolectric's shadow records which resource id the drawable was created from.
        return shadowOf(d).getCreatedFromResId();
    }

    private static android.content.SharedPreferences prefs() {
        // The preferences file where the exam stores pregIndex and correctCounter.
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.ralsalia.campus", Context.MODE_PRIVATE);
    }
}
