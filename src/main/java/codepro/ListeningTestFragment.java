/*
 * Runs a timed listening quiz: phrases are read from the database in the background, the sound of
 * a random phrase is played, and its French text appears on one of four buttons beside three other
 * phrases' texts. Each question has a 10-second countdown, and the start button toggles between
 * playing and paused. A correct pick raises the score and moves on. A wrong pick or a timeout goes
 * through QuestionTimer.onFinish to a game-over dialog, which shows the score and stored high
 * score and offers retry or leave. The static countDownTimer and remainingSeconds carry the
 * countdown across pauses, and the start button reads them to resume.
 */
package codepro;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvemex.learnfrench.activity.MainActivity;
import com.syvemex.learnfrench.utils.AppController;
import com.syvemex.learnfrench.utils.DecodeUtil;
import com.unisoftaps.LearnFrenchSpeaking.R;

import java.util.ArrayList;
import java.util.Random;

public class ListeningTestFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = ListeningTestFragment.class.getName();
    private Button startButton;
    private Button answerButton1;
    private Button answerButton2;
    private Button answerButton3;
    private Button answerButton4;

    private TextView scoreText;
    private TextView timeText;

    /**
     * Static, so this timer is shared by every instance of this fragment. Each question or restart
     * replaces it with a new 10-second timer, and the start button replaces it with a shorter one
     * on resume.
     */
    private static QuestionTimer countDownTimer;
    /**
     * Whole seconds left on the running countdown, written by each onTick. A value of -1 means no
     * paused countdown to resume, so the start button starts the current timer instead of building
     * a shorter one.
     */
    private static long remainingSeconds = -1;
    /**
     * Sound name of the phrase being asked. It stays null until the first showQuestion runs, which
     * the start button checks before playing.
     */
    private String currentAnswer;

    private PhraseDatabase questionDatabase;
    /**
     * Filled on the background thread by LoadQuestionsTask and reused by every later showQuestion
     * and restart without reloading.
     */
    private ArrayList<PhraseItem> questions;
    private LoadQuestionsTask loadTask;
    /**
     * Starts true, so the first question is laid out silently after loading and its timer and
     * sound wait for the first start press.
     */
    private boolean paused = true;
    /**
     * Button index 0..3 that holds the right text, or -1 before any question is shown. Each answer
     * button compares its own index against it.
     */
    private int correctIndex = -1;

    private int score = 0;

    /**
     * Mirrors setUserVisibleHint and is read only by onConfigurationChanged.
     */
    private boolean visible = false;

    private ScoreStore highScoreStore;
    private String categoryId;

    private static AppController appController;
    private ActivityHelper helper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_test_listening, container, false);
        LinearLayout toolbarLayout = view.findViewById(R.id.ll_toobar_test_reading);
        toolbarLayout.setVisibility(View.GONE);
        startButton = view.findViewById(R.id.btn_test_reading_start);
        startButton.setOnClickListener(this);

        answerButton1 = view.findViewById(R.id.btn_test_reading_answer_1);
        answerButton1.setOnClickListener(this);

        answerButton2 = view.findViewById(R.id.btn_test_reading_answer_2);
        answerButton2.setOnClickListener(this);

        answerButton3 = view.findViewById(R.id.btn_test_reading_answer_3);
        answerButton3.setOnClickListener(this);

        answerButton4 = view.findViewById(R.id.btn_test_reading_answer_4);
        answerButton4.setOnClickListener(this);

        scoreText = view.findViewById(R.id.tv_test_reading_score);
        timeText = view.findViewById(R.id.tv_test_reading_time);
        // A fresh 10-second timer with 1-second ticks, created here but not started until the
        // player presses start.
        countDownTimer = new QuestionTimer(10000L, 1000L);

        questionDatabase = new PhraseDatabase(getActivity());
        Bundle extras = getArguments();
        if (extras != null) {
            categoryId = extras.getString("category_id");
        }

        // cancel previous async task
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
        }
        // start AsyncTask to load initial questions
        loadTask = new LoadQuestionsTask();
        // categoryId and questionDatabase are assigned above because doInBackground reads both.
        // The first question appears only when onPostExecute calls showQuestion.
        loadTask.execute();

        highScoreStore = new ScoreStore(getActivity());
        appController = AppController.getInstance();
        helper = ActivityHelper.getInstance(getActivity());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_test_reading_start:
                if (paused) {
                    startButton.setText(getString(R.string.stop_title));
                    paused = false;
                    // no paused countdown to resume
                    if (remainingSeconds == -1) {
                        // skip while no question has been loaded yet
                        if (currentAnswer != null && !currentAnswer.equals("")) {
                            // Only this path plays the sound. Resuming a paused countdown in the
                            // else branch restarts the timer but does not replay the phrase.
                            countDownTimer.start();
                            appController.playSound(getActivity(), currentAnswer);
                        }
                    } else {
                        // else, play with remaining time
                        if (countDownTimer != null) {
                            countDownTimer = null;
                        }
                        // A new timer runs only the time that was left. For example, pausing with
                        // 6 seconds left gives a 6000 ms timer. The old one was cancelled when
                        // pausing, so dropping the reference is enough.
                        countDownTimer = new QuestionTimer(remainingSeconds * 1000, 1000);
                        countDownTimer.start();
                    }
                } else {
                    // stop the timer -> pause the game
                    startButton.setText(getString(R.string.start_title));
                    // Cancelling stops the ticks but keeps remainingSeconds at the last tick's
                    // value, which the next start press resumes from.
                    countDownTimer.cancel();
                    paused = true;
                }
                break;

            // Each answer button passes whether its own index equals correctIndex. While paused, a
            // click only shows a toast and nothing is scored.
            case R.id.btn_test_reading_answer_1:
                if (paused) {
                    // click start button first to play game
                    Toast.makeText(getActivity(), getString(R.string.btn_start_not_click), Toast.LENGTH_SHORT).show();

                } else {
                    // check the answer
                    onAnswerChecked(correctIndex == 0);
                }
                break;

            case R.id.btn_test_reading_answer_2:
                if (paused) {
                    // click start button first to play game
                    Toast.makeText(getActivity(), getString(R.string.btn_start_not_click), Toast.LENGTH_SHORT).show();

                } else {
                    // check the answer
                    onAnswerChecked(correctIndex == 1);
                }
                break;

            case R.id.btn_test_reading_answer_3:
                if (paused) {
                    // click start button first to play game
                    Toast.makeText(getActivity(), getString(R.string.btn_start_not_click), Toast.LENGTH_SHORT).show();

                } else {
                    // check the answer
                    onAnswerChecked(correctIndex == 2);
                }
                break;

            case R.id.btn_test_reading_answer_4:
                if (paused) {
                    // click start button first to play game
                    Toast.makeText(getActivity(), getString(R.string.btn_start_not_click), Toast.LENGTH_SHORT).show();

                } else {
                    // check the answer
                    onAnswerChecked(correctIndex == 3);
                }
                break;
        }
    }

    private void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * A right pick adds a point, swaps in a fresh 10-second timer and shows the next question,
     * which starts that timer because the game is not paused. A wrong pick ends the game at once.
     * The score line is refreshed in both cases.
     */
    private void onAnswerChecked(boolean isCorrect) {
        if (isCorrect) {
            score++;
            cancelTimer();
            countDownTimer = new QuestionTimer(10000L, 1000L);
            showQuestion(questions);
        } else {
            if (countDownTimer != null) {
                cancelTimer();
                // onFinish is called directly, so a wrong pick takes the same path as a timeout:
                // the time-up text, the reset of remainingSeconds and the game-over dialog.
                countDownTimer.onFinish();
            }

        }
        scoreText.setText(getString(R.string.score_title) + " " + score);
    }

    private void showQuestion(ArrayList<PhraseItem> questions) {
        // A list of five phrases or fewer has no room for three wrong answers and shows nothing.
        if (questions != null && questions.size() > 5) {
            int numberOfQuestions = questions.size();
            Random random = new Random();
            // nextInt needs a positive bound, which the list of at least 6 phrases gives. The
            // bound also keeps index + 5 inside the list.
            // With 20 phrases, index is 0..14 and the last wrong answer is at most 19.
            int maxIndex = numberOfQuestions - 5;

            // random phrase index, leaving room for the wrong answers after it
            int index = random.nextInt(maxIndex);
            // What is played is the sound name, while the buttons show the French text.
            currentAnswer = questions.get(index).getVoice();
            // The wrong texts come from the rows 1, 3 and 5 after the chosen one. For example,
            // index 7 gives rows 8, 10 and 12.
            String wrongAnswer1 = questions.get(index + 1).getFrench();
            String wrongAnswer2 = questions.get(index + 3).getFrench();
            String wrongAnswer3 = questions.get(index + 5).getFrench();

            // correct answer position
            correctIndex = random.nextInt(4);
            // Each case puts the right text on button correctIndex + 1 and spreads the three wrong
            // texts over the other three buttons.
            switch (correctIndex) {
                case 0:
                    answerButton1.setText(questions.get(index).getFrench());
                    answerButton2.setText(wrongAnswer1);
                    answerButton3.setText(wrongAnswer2);
                    answerButton4.setText(wrongAnswer3);
                    break;

                case 1:
                    answerButton2.setText(questions.get(index).getFrench());
                    answerButton1.setText(wrongAnswer1);
                    answerButton3.setText(wrongAnswer2);
                    answerButton4.setText(wrongAnswer3);
                    break;

                case 2:
                    answerButton3.setText(questions.get(index).getFrench());
                    answerButton2.setText(wrongAnswer1);
                    answerButton1.setText(wrongAnswer2);
                    answerButton4.setText(wrongAnswer3);
                    break;

                case 3:
                    answerButton4.setText(questions.get(index).getFrench());
                    answerButton2.setText(wrongAnswer1);
                    answerButton3.setText(wrongAnswer2);
                    answerButton1.setText(wrongAnswer3);
                    break;
            }

            // if user don't press pause
            if (!paused) {
                // When paused, as after the initial load, the question waits. The start press then
                // starts this timer and plays currentAnswer.
                countDownTimer.start();
                appController.playSound(getActivity(), currentAnswer);
            }
        }
    }

    /**
     * An inner class, so its callbacks can update this fragment's views and open the dialog. It
     * writes the shared remainingSeconds on each tick.
     */
    class QuestionTimer extends CountDownTimer {


        public QuestionTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division floors the milliseconds. For example, 7400 ms gives 7 and shows
            // "00:07", while a value of 10 shows "00:10" with no padding.
            remainingSeconds = millisUntilFinished / 1000;
            // Format the string showing the time left
            // display the remaining seconds
            if (remainingSeconds < 10) {
                timeText.setText("00:0" + remainingSeconds);
            } else {
                timeText.setText("00:" + remainingSeconds);
            }
        }

        @Override
        public void onFinish() {
            // display time is up!
            timeText.setText(getString(R.string.time_up));
            scoreText.setText(getString(R.string.score_title) + " " + score);
            // The reset makes the next start press begin the current timer instead of trying to
            // resume a finished one.
            remainingSeconds = -1;
            // show game over dialog
            showGameOverDialog();
        }
    }

    /**
     * Show game over dialog when timer is finished or when user click incorrect answer
     */
    private void showGameOverDialog() {
        // The dialog is built fresh on each game over. The stored high score is replaced only when
        // the current score beats it.
        final Dialog dialog = new Dialog(getActivity(), R.style.AppCompatAlertDialogStyle);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.dialog_game_over, null, false);
        dialog.setContentView(view);

        TextView scoreTextView = view.findViewById(R.id.dialog_score);
        scoreTextView.setText(getString(R.string.score_title) + " " + score);

        // For example, with a stored 4 and a score of 6, both the save and the displayed value
        // become 6. With a score of 3, 4 is shown and nothing is saved.
        int highScore = highScoreStore.getHighScore();
        if (highScore < score) {
            highScore = score;
            highScoreStore.saveHighScore(score);
        }

        String high = getString(R.string.dialog_high_score_title) + " " + highScore;
        TextView highScoreTextView = view.findViewById(R.id.dialog_high_score);
        highScoreTextView.setText(high);

        // get the retry button
        Button retryButton = view.findViewById(R.id.btn_dialog_retry);
        retryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The timer is cancelled before restartGame replaces it, so no earlier countdown
                // can reach onFinish and open a second dialog.
                cancelTimer();
                // restart current game
                restartGame();
            }
        });

        // get the home button
        Button homeButton = view.findViewById(R.id.btn_dialog_home);
        homeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // An empty category id goes back to the previous screen. Any other id reopens
                // MainActivity with the back stack cleared above it.
                if (categoryId.equals("")) {
                    getActivity().onBackPressed();

                } else {
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        });

        dialog.show();
    }

    /**
     * Clears the score and question state and sets paused to false with the button reading stop.
     * The next showQuestion therefore starts its timer and plays the sound at once, using the
     * already loaded questions list.
     */
    private void restartGame() {
        score = 0;
        remainingSeconds = -1;
        correctIndex = -1;
        startButton.setText(getString(R.string.stop_title));
        paused = false;
        // Only the title is shown here, with no number, until the next answer rewrites the score
        // line.
        scoreText.setText(getString(R.string.score_title));
        timeText.setText(getString(R.string.time_init));

        countDownTimer = new QuestionTimer(10000L, 1000L);
        showQuestion(questions);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            visible = true;

        } else {
            visible = false;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // if the fragment is visible and the game is running
        // -> restart
        if (visible && !paused) {
            cancelTimer();
            restartGame();
        }
    }

    /**
     * Reads every phrase, or only those of categoryId, into PhraseItem objects off the main
     * thread. onPostExecute then shows the first question on the main thread.
     */
    class LoadQuestionsTask extends AsyncTask<Void, Void, ArrayList<PhraseItem>> {

        @Override
        protected ArrayList<PhraseItem> doInBackground(Void... params) {
            // The field itself is assigned here, so showQuestion reads the same list later, not
            // only the value passed to onPostExecute.
            questions = new ArrayList<PhraseItem>();
            Cursor cursor = null;
            // An empty category id selects all phrases, and any other value selects that
            // category's phrases.
            if(categoryId.equals("")){
                cursor = questionDatabase.getPhrases();

            } else {
                cursor = questionDatabase.getPhrasesByCategory(categoryId);
            }

            if(cursor != null && cursor.moveToFirst()){
                DecodeUtil decode = new DecodeUtil();
                do {
                    int id = cursor.getInt(cursor.getColumnIndex("_id"));
                    String engQues = cursor.getString(cursor.getColumnIndex("english"));
                    String franceContent = cursor.getString(cursor.getColumnIndex("france"));
                    // The stored French column passes through DecodeUtil before it is kept in the
                    // item and shown on the buttons.
                    String frenchContent = decode.decode(franceContent);
                    String mp3File = cursor.getString(cursor.getColumnIndex("voice"));
                    // The voice column gets the suffix "_m", and that suffixed name is what the
                    // item carries as its sound.
                    String fileName = mp3File + "_m";
                    PhraseItem pi = new PhraseItem(engQues, fileName, frenchContent, "", 1, id);
                    // add pi to ArrayList
                    questions.add(pi);

                } while (cursor.moveToNext());

                cursor.close();
                return questions;
            }
            if (cursor != null) {
                cursor.close();
            }

            // No rows gives null, and showQuestion shows nothing for null, so the buttons keep
            // their layout text.
            return null;

        }

        @Override
        protected void onPostExecute(ArrayList<PhraseItem> result) {
            super.onPostExecute(result);
            // show the first question
            showQuestion(result);
        }
    }

    /**
     * Stops the timer, the loading task and any playing sound, so that no tick, result or sound
     * outlives this view.
     */
    @Override
    public void onDestroyView() {
        // cancel timer
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        // cancel async task if not in finished status
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
        }

        // stop current sound
        if(appController != null){
            appController.stopSound();
        }

        super.onDestroyView();
    }
}
