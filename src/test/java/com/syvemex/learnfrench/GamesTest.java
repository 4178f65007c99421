/*
 * Drives QuizActivity's three game tabs under Robolectric on category 1 and checks scores, the
 * game-over dialog, toasts and the stored high score. setUp builds answer keys from
 * PhraseDatabase, one from English text to French and one from voice name plus _m to French. With
 * these a test finds the right or a wrong button from the question shown, without knowing the
 * order of the choices. Each click or speech result is followed by idling the main looper so its
 * effects land before the asserts, and timers run by advancing the looper clock, so no real time
 * passes.
 */
package com.syvemex.learnfrench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import codepro.PhraseDatabase;
import codepro.ScoreStore;
import codepro.TitledFragmentAdapter;

import com.syvemex.learnfrench.activity.QuizActivity;
import com.unisoftaps.LearnFrenchSpeaking.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The reading, listening and speaking games of QuizActivity, on the Greetings category. */
@RunWith(RobolectricTestRunner.class)
public class GamesTest {

    /**
     * Both the reading and the listening tab are searched with these four ids, so the listening
     * game shows its choices on the same button ids.
     */
    private static final int[] ANSWERS = {R.id.btn_test_reading_answer_1, R.id.btn_test_reading_answer_2,
            R.id.btn_test_reading_answer_3, R.id.btn_test_reading_answer_4};

    private QuizActivity quiz;
    /**
     * Keyed by the English question text; a repeated English text would keep only the last
     * phrase's French.
     */
    private final Map<String, String> frenchOfEnglish = new HashMap<>();
    /**
     * Keyed by the voice column plus _m, the form of the sound names that the listening test
     * registers and looks up.
     */
    private final Map<String, String> frenchOfSound = new HashMap<>();

    @Before
    public void setUp() {
        AppTestSupport.runTasksInPlace();
        startQuiz("Greetings", "1");

        Cursor cursor = new PhraseDatabase(quiz).getPhrasesByCategory("1");
        while (cursor.moveToNext()) {
            String french = cursor.getString(cursor.getColumnIndex("france"));
            frenchOfEnglish.put(cursor.getString(cursor.getColumnIndex("english")), french);
            frenchOfSound.put(cursor.getString(cursor.getColumnIndex("voice")) + "_m", french);
        }
        cursor.close();
    }

    private void startQuiz(String categoryName, String categoryId) {
        Intent intent = new Intent();
        intent.putExtra("category_name", categoryName);
        intent.putExtra("category_id", categoryId);
        // setup() takes the activity through create, start and resume, and idling then lets posted
        // work finish before views are read; each call replaces quiz.
        quiz = Robolectric.buildActivity(QuizActivity.class, intent).setup().get();
        AppTestSupport.idle();
    }

    private View game(int tab) {
        ViewPager pager = quiz.findViewById(R.id.viewpager);
        // Tab 0 is the reading game, 1 listening and 2 speaking, as the tests use them; getView is
        // non-null only if getItem hands back the fragment already attached.
        return ((TitledFragmentAdapter) pager.getAdapter()).getItem(tab).getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void click(View root, int id) {
        // Idling after the click makes sure whatever the click scheduled on the main looper has
        // run before the caller asserts.
        root.findViewById(id).performClick();
        AppTestSupport.idle();
    }

    private static void wait(int millis) {
        // Advances the main looper's clock by millis and runs every task that falls due in that
        // span, so the game timers fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The answer button showing that text, or with right false, one that does not. */
    private static int answer(View game, String french, boolean right) {
        // Returns the first button whose text equals french when right is true, or the first whose
        // text differs when it is false; with buttons Merci, Bonjour, Salut, Oui and french
        // Bonjour, true gives the second id and false the first.
        for (int id : ANSWERS) {
            if (text(game, id).equals(french) == right) {
                return id;
            }
        }
        // fail throws, so the return below only satisfies the compiler; with right false this is
        // reached only when all four buttons show the translation.
        fail("no such answer");
        return 0;
    }

    private int readingAnswer(View game, boolean right) {
        // A question text missing from the map gives null, which no button text equals, so right
        // true then fails and right false takes the first button.
        return answer(game, frenchOfEnglish.get(text(game, R.id.tv_test_reading_ques_en)), right);
    }

    private static View gameOverDialog() {
        // The newest dialog must be showing; its decor view is returned so text() can read the
        // score fields inside it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog.getWindow().getDecorView();
    }

    @Test
    public void readingRightAnswerScoresAndAWrongOneEndsWithTheHighScore() {
        View game = game(0);
        click(game, R.id.btn_test_reading_start);

        click(game, readingAnswer(game, true));
        assertEquals("Score: 1", text(game, R.id.tv_test_reading_score));

        // A wrong answer ends the round, and the dialog shows score 1 as the high score, which
        // ScoreStore also holds.
        click(game, readingAnswer(game, false));
        View dialog = gameOverDialog();
        assertEquals("Score: 1", text(dialog, R.id.dialog_score));
        assertEquals("High score: 1", text(dialog, R.id.dialog_high_score));
        assertEquals(1, new ScoreStore(quiz).getHighScore());

        // With the dialog gone the round is over, so a further answer, even a right one, only
        // gives the not-started toast and leaves the score at 1.
        ShadowDialog.getLatestDialog().cancel();
        click(game, readingAnswer(game, true));
        assertEquals(quiz.getString(R.string.btn_start_not_click), ShadowToast.getTextOfLatestToast());
        assertEquals("Score: 1", text(game, R.id.tv_test_reading_score));
    }

    @Test
    public void listeningPlaysTheQuestionsSoundAndItsTextIsTheRightAnswer() {
        View game = game(1);
        // Sounds are registered before start because the start click already plays the first
        // question's sound.
        List<ShadowMediaPlayer> players = AppTestSupport.registerSounds(quiz, frenchOfSound.keySet());
        click(game, R.id.btn_test_reading_start);

        // The sound the newest player is playing identifies the question, and its French is the
        // right answer.
        click(game, answer(game, frenchOfSound.get(played(players)), true));
        assertEquals("Score: 1", text(game, R.id.tv_test_reading_score));
        // Two players so far: one for the first question and one for the question that followed
        // the right answer.
        assertEquals(2, players.size());

        click(game, answer(game, frenchOfSound.get(played(players)), false));
        assertEquals("Score: 1", text(gameOverDialog(), R.id.dialog_score));
    }

    /** The name of the sound that the latest player is playing. */
    private String played(List<ShadowMediaPlayer> players) {
        // Only the newest player counts and it must be STARTED; its data source is compared with
        // each known sound name's source.
        ShadowMediaPlayer player = players.get(players.size() - 1);
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        for (String name : frenchOfSound.keySet()) {
            if (AppTestSupport.soundSource(quiz, name).equals(player.getDataSource())) {
                return name;
            }
        }
        throw new AssertionError("an unknown sound played");
    }

    private static void say(String text) {
        // The game must already have created a recognizer; the shadow then delivers the end of
        // speech and a result list holding only text, and idling lets the game handle it.
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        shadowOf(recognizer).triggerOnEndOfSpeech();
        Bundle results = new Bundle();
        ArrayList<String> texts = new ArrayList<>();
        texts.add(text);
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, texts);
        shadowOf(recognizer).triggerOnResults(results);
        AppTestSupport.idle();
    }

    @Test
    public void speakingTextInsideTheTranslationScoresAndOtherTextEndsTheGame() {
        View game = game(2);
        click(game, R.id.btn_test_reading_start);

        String shown = text(game, R.id.tv_test_reading_ques_chinese);
        assertEquals(frenchOfEnglish.get(text(game, R.id.tv_test_reading_ques_en)), shown);
        // Only the first three characters are said, so a score shows that speech contained in the
        // translation is enough; for a shown Bonjour this says Bon, and a shown text under three
        // characters would throw here.
        say(shown.substring(0, 3));
        assertEquals("Score: 1", text(game, R.id.tv_test_reading_score));

        say("Guten Tag");
        assertEquals("Score: 1", text(gameOverDialog(), R.id.dialog_score));
    }

    @Test
    public void theTimeoutEndsTheGame() {
        View game = game(0);
        click(game, R.id.btn_test_reading_start);

        wait(11000);
        assertEquals(quiz.getString(R.string.time_up), text(game, R.id.tv_test_reading_time));
        assertEquals("Score: 0", text(gameOverDialog(), R.id.dialog_score));
    }

    @Test
    public void stopThenStartResumesFromTheSecondsLeft() {
        View game = game(0);
        click(game, R.id.btn_test_reading_start);
        wait(3500);

        click(game, R.id.btn_test_reading_start);
        assertEquals(quiz.getString(R.string.start_title), text(game, R.id.btn_test_reading_start));
        wait(30000);
        assertNull(ShadowDialog.getLatestDialog());

        click(game, R.id.btn_test_reading_start);
        // The 3.5 s before the stop plus these 8 s make 11.5 s of running time, past the 11 s that
        // end a round in the timeout test, while the 30 stopped seconds brought no dialog.
        wait(8000);
        gameOverDialog();
    }

    @Test
    public void retryResetsTheScoreAndOnlyAHigherScoreIsStored() {
        View game = game(0);
        click(game, R.id.btn_test_reading_start);
        click(game, readingAnswer(game, true));
        click(game, readingAnswer(game, true));
        click(game, readingAnswer(game, false));
        assertEquals("High score: 2", text(gameOverDialog(), R.id.dialog_high_score));

        // Retry starts a new round at once: the score label goes back to score_title and the start
        // button already reads stop_title.
        click(gameOverDialog(), R.id.btn_dialog_retry);
        assertEquals(quiz.getString(R.string.score_title), text(game, R.id.tv_test_reading_score));
        assertEquals(quiz.getString(R.string.stop_title), text(game, R.id.btn_test_reading_start));

        // An immediate wrong answer ends this round at 0, and the stored high score stays 2, so a
        // lower score does not replace it.
        click(game, readingAnswer(game, false));
        View dialog = gameOverDialog();
        assertEquals("Score: 0", text(dialog, R.id.dialog_score));
        assertEquals("High score: 2", text(dialog, R.id.dialog_high_score));
        assertEquals(2, new ScoreStore(quiz).getHighScore());
    }

    @Test
    public void aCategoryOfFivePhrasesShowsNoQuestion() {
        // Flags 0 is OPEN_READWRITE without create, so the file must already exist; the subquery
        // has no ORDER BY, so which five Numbers phrases remain is up to SQLite.
        SQLiteDatabase database = SQLiteDatabase.openDatabase(quiz.getDatabasePath("phrases.db").getPath(), null, 0);
        database.execSQL("DELETE FROM phrase WHERE category_id = 2 AND _id NOT IN "
                + "(SELECT _id FROM phrase WHERE category_id = 2 LIMIT 5)");
        database.close();
        startQuiz("Numbers", "2");

        assertEquals("", text(game(0), R.id.tv_test_reading_ques_en));
        assertEquals("", text(game(1), R.id.btn_test_reading_answer_1));
    }

    @Test
    public void anAnswerBeforeStartOnlyToasts() {
        View game = game(0);
        click(game, R.id.btn_test_reading_answer_1);

        assertEquals(quiz.getString(R.string.btn_start_not_click), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void speakingWithoutANetworkOnlyToasts() {
        ConnectivityManager connectivity = (ConnectivityManager) quiz.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the device counts as offline; quiz is already built, so the
        // check is the one made when start is pressed.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        View game = game(2);
        click(game, R.id.btn_test_reading_start);

        assertEquals(quiz.getString(R.string.toast_no_network_connection), ShadowToast.getTextOfLatestToast());
        assertEquals(quiz.getString(R.string.start_title), text(game, R.id.btn_test_reading_start));
        assertNull(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
    }
}
