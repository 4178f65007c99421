/*
 * Runs a timed multiple-choice quiz: a background task loads phrases from the database into
 * questions, then each round shows one English phrase and four French answer buttons, one of them
 * correct. Start and Stop toggle a ten-second countdown and pause it by keeping the last whole
 * second in remainingSeconds. A correct pick adds a point and shows a new question with a fresh
 * timer, while a wrong pick or a timeout ends the run through ReadingTimer.onFinish, which shows a
 * game-over dialog that stores the high score. Answers only score after Start, since isStopped
 * gates them.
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

public class TestReadingFragment extends Fragment implements View.OnClickListener {
    public final static String TAG = TestReadingFragment.class.getName();
    private static AppController appController;
    private Button startButton, answerButton1, answerButton2, answerButton3, answerButton4;
    private TextView scoreView;
    private TextView timeView;
    private TextView questionEnView;
    private TextView questionFrenchView;
    private PhraseDatabase wordDatabase;
    private ArrayList<PhraseItem> questions;
    private ReadingQuestionLoader questionLoader;
    private ScoreStore scoreStore;
    private String categoryId;
    private ActivityHelper helper;
    /**
     * True until Start is pressed and again after a pause or game over; answer clicks only toast
     * while it is set, and showQuestion starts the timer only while it is clear.
     */
    private boolean isStopped = true;
    /**
     * Zero-based index of the button holding the right translation, or -1 before any question,
     * which matches no button.
     */
    private int correctIndex = -1;
    private int score = 0;
    /**
     * Static, so every instance of this fragment shares one timer; each onCreateView replaces it.
     */
    private static ReadingTimer readingTimer;

    private boolean visibleToUser = false;
    /**
     * Whole seconds left at the last tick, or -1 when no countdown is paused; static and shared
     * across instances like the timer.
     */
    private static long remainingSeconds = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_test_reading, container, false);

        LinearLayout toolbarLayout = rootView.findViewById(R.id.ll_toobar_test_reading);
        toolbarLayout.setVisibility(View.GONE);

        startButton = rootView.findViewById(R.id.btn_test_reading_start);
        startButton.setOnClickListener(this);

        answerButton1 = rootView.findViewById(R.id.btn_test_reading_answer_1);
        answerButton1.setOnClickListener(this);

        answerButton2 = rootView.findViewById(R.id.btn_test_reading_answer_2);
        answerButton2.setOnClickListener(this);

        answerButton3 = rootView.findViewById(R.id.btn_test_reading_answer_3);
        answerButton3.setOnClickListener(this);

        answerButton4 = rootView.findViewById(R.id.btn_test_reading_answer_4);
        answerButton4.setOnClickListener(this);

        scoreView = rootView.findViewById(R.id.tv_test_reading_score);
        timeView = rootView.findViewById(R.id.tv_test_reading_time);
        questionEnView = rootView.findViewById(R.id.tv_test_reading_ques_en);
        questionFrenchView = rootView.findViewById(R.id.tv_test_reading_ques_chinese);

        // 10000 ms in 1000 ms steps gives the ten-second round; Start calls start() on this object
        // when nothing is paused.
        readingTimer = new ReadingTimer(10000, 1000);

        wordDatabase = new PhraseDatabase(getActivity());

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Arguments must carry category_id: an empty string selects every phrase, any other
            // value one category, and the loader calls equals on it, so it must not be null.
            categoryId = bundle.getString("category_id");
        }

        // A loader from an earlier view of this same instance is cancelled before a new one
        // starts, so its onPostExecute does not run and show a question.
        if (questionLoader != null && questionLoader.getStatus() != AsyncTask.Status.FINISHED) {
            questionLoader.cancel(true);
        }
        questionLoader = new ReadingQuestionLoader();
        // The first question appears only when this task finishes, in onPostExecute; until then
        // questions may be null, empty or partly filled.
        questionLoader.execute();

        scoreStore = new ScoreStore(getActivity());
        appController = AppController.getInstance();
        helper = ActivityHelper.getInstance(getActivity());

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_test_reading_start:
                if (isStopped) {
                    startButton.setText(getString(R.string.stop_title));
                    isStopped = false;

                    // -1 means no paused countdown, so the existing timer starts at its full
                    // length. Otherwise the pause is resumed with a new timer: stopped at 00:07,
                    // remainingSeconds is 7 and the new timer runs 7000 ms.
                    if (remainingSeconds == -1) {
                        readingTimer.start();
                    } else {
                        if (readingTimer != null) {
                            readingTimer = null;
                        }
                        readingTimer = new ReadingTimer(remainingSeconds * 1000, 1000);
                        readingTimer.start();
                    }
                } else {
                    startButton.setText(getString(R.string.start_title));
                    // cancel leaves remainingSeconds at the last tick, which the next Start
                    // resumes from.
                    readingTimer.cancel();
                    isStopped = true;
                }
                break;
            case R.id.btn_test_reading_answer_1:
                if (isStopped) {
                    Toast.makeText(getActivity(), getString(R.string.btn_start_not_click), Toast.LENGTH_SHORT).show();
                } else {
                    // Only the button whose index equals correctIndex counts as correct.
                    checkAnswer(correctIndex == 0);
                }
                break;
            case R.id.btn_test_reading_answer_2:
                if (isStopped) {
                    Toast.makeText(getActivity(), getString(R.string.btn_start_not_click), Toast.LENGTH_SHORT).show();
                } else {
                    checkAnswer(correctIndex == 1);
                }
                break;
            case R.id.btn_test_reading_answer_3:
                if (isStopped) {
                    Toast.makeText(getActivity(), getString(R.string.btn_start_not_click), Toast.LENGTH_SHORT).show();
                } else {
                    checkAnswer(correctIndex == 2);
                }
                break;
            case R.id.btn_test_reading_answer_4:
                if (isStopped) {
                    Toast.makeText(getActivity(), getString(R.string.btn_start_not_click), Toast.LENGTH_SHORT).show();
                } else {
                    checkAnswer(correctIndex == 3);
                }
                break;
        }
    }

    private void cancelTimer() {
        if (readingTimer != null) {
            readingTimer.cancel();
        }
    }

    /**
     * A right answer adds a point, swaps in a fresh ten-second timer and shows the next question,
     * which starts it while the round runs. A wrong answer cancels the countdown and calls
     * onFinish directly, ending the run just as a timeout would.
     */
    private void checkAnswer(boolean isCorrect) {
        if (isCorrect) {
            score++;
            cancelTimer();
            // The new timer must be in place before showQuestion, which calls start on
            // readingTimer.
            readingTimer = new ReadingTimer(10000, 1000);
            showQuestion(questions);
        } else {
            cancelTimer();
            readingTimer.onFinish();
        }
        // Runs in both branches, after onFinish has already shown the dialog on a wrong answer.
        scoreView.setText(getString(R.string.score_title) + " " + score);
    }

    private void showQuestion(ArrayList<PhraseItem> phraseItems) {
        // A list of five phrases or fewer has no room for three wrong answers and shows nothing.
        if (phraseItems != null && phraseItems.size() > 5) {
            int size = phraseItems.size();
            //Random get question
            Random randomGen = new Random();
            String questEn = null, questFrench = null;
            // The bound size - 5 keeps answerIndex + 5 inside the list. With 20 phrases the index
            // is 0..14 and the last wrong answer is at most entry 19. nextInt needs a positive
            // bound, which the list of at least six phrases gives.
            int answerIndex = randomGen.nextInt(size - 5);
            // Wrong answers are the entries 1, 3 and 5 places after the question
            String answer1 = phraseItems.get(answerIndex + 1).getFrench();
            String answer2 = phraseItems.get(answerIndex + 3).getFrench();
            String answer3 = phraseItems.get(answerIndex + 5).getFrench();
            // Entry answerIndex is the question; with answerIndex 4, the wrong answers come from
            // entries 5, 7 and 9.
            questEn = phraseItems.get(answerIndex).getEnglish();
            questFrench = phraseItems.get(answerIndex).getFrench();
            questionEnView.setText(questEn);

            //Random number 0 --> 3 to get answer for random position
            correctIndex = randomGen.nextInt(4);
            // The correct translation goes to button correctIndex + 1. The wrong answer that
            // would normally sit there moves to button 1.
            switch (correctIndex) {
                case 0:
                    answerButton1.setText(phraseItems.get(answerIndex).getFrench());
                    answerButton2.setText(answer1);
                    answerButton3.setText(answer2);
                    answerButton4.setText(answer3);
                    break;
                case 1:
                    answerButton2.setText(phraseItems.get(answerIndex).getFrench());
                    answerButton1.setText(answer1);
                    answerButton3.setText(answer2);
                    answerButton4.setText(answer3);
                    break;
                case 2:
                    answerButton3.setText(phraseItems.get(answerIndex).getFrench());
                    answerButton2.setText(answer1);
                    answerButton1.setText(answer2);
                    answerButton4.setText(answer3);
                    break;
                case 3:
                    answerButton4.setText(phraseItems.get(answerIndex).getFrench());
                    answerButton2.setText(answer1);
                    answerButton3.setText(answer2);
                    answerButton1.setText(answer3);
                    break;
            }
            // Questions shown by the loader arrive while isStopped is true, so the first countdown
            // waits for Start.
            if (!isStopped) {
                readingTimer.start();
            }
        }
    }

    /**
     * Builds and shows a new dialog with this run's score and the best score, offering Retry and
     * Home.
     */
    private void showGameOverDialog() {
        final Dialog dialog = new Dialog(getActivity(), R.style.AppCompatAlertDialogStyle);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_game_over, null, false);
        dialog.setContentView(view);

        TextView scoreView = view.findViewById(R.id.dialog_score);
        String scoreText = getString(R.string.score_title) + " " + score;
        scoreView.setText(scoreText);

        // The stored best is replaced only when this run beats it; with 12 stored and a score of
        // 15, 15 is saved and shown. TestSpeakingFragment writes the same "high_score" key, so
        // both quizzes share one best score.
        int savedHighScore = scoreStore.getHighScore();
        if (savedHighScore < score) {
            savedHighScore = score;
            scoreStore.saveHighScore(score);
        }

        scoreText = getString(R.string.dialog_high_score_title) + " " + savedHighScore;
        TextView highScoreView = view.findViewById(R.id.dialog_high_score);
        highScoreView.setText(scoreText);

        Button dialogRetryButton = view.findViewById(R.id.btn_dialog_retry);
        dialogRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                cancelTimer();
                resetGame();
            }
        });
        Button dialogHomeButton = view.findViewById(R.id.btn_dialog_home);
        dialogHomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // An empty category id goes back; any other id opens MainActivity with NEW_TASK
                // and CLEAR_TOP, so a MainActivity already in the task comes to the top with the
                // activities above it finished.
                if (categoryId.equals("")) {
                    getActivity().onBackPressed();
                } else {
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });
        dialog.show();
    }

    /**
     * Starts a new run at once: the score is zeroed, the pause is forgotten, and isStopped is
     * cleared with the label set to Stop before showQuestion, so showQuestion starts the new
     * ten-second timer.
     */
    private void resetGame() {
        score = 0;
        remainingSeconds = -1;
        correctIndex = -1;
        startButton.setText(getString(R.string.stop_title));
        isStopped = false;
        // The score label shows only its title here, without a number, until the next answer
        // updates it.
        scoreView.setText(getString(R.string.score_title));
        timeView.setText(getString(R.string.time_init));
        readingTimer = new ReadingTimer(10000, 1000);
        showQuestion(questions);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            visibleToUser = true;
        } else {
            visibleToUser = false;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A running round on screen is restarted from a zero score with a new question; a paused
        // or hidden one is left as is.
        if (visibleToUser && !isStopped) {
            cancelTimer();
            resetGame();
        }
    }

    @Override
    public void onDestroyView() {
        // Stops ticks and finishes before this view goes away, and cancels an unfinished loader so
        // its onPostExecute never runs.
        if (readingTimer != null) {
            readingTimer.cancel();
        }

        if (questionLoader != null && questionLoader.getStatus() != AsyncTask.Status.FINISHED) {
            questionLoader.cancel(true);
        }
        super.onDestroyView();
    }

    /**
     * Reads the phrase table off the main thread and hands the list to showQuestion on the main
     * thread.
     */
    class ReadingQuestionLoader extends AsyncTask<Void, Void, ArrayList<PhraseItem>> {

        private ReadingQuestionLoader() {
        }

        @Override
        protected ArrayList<PhraseItem> doInBackground(Void... params) {
            // The shared field is replaced at once, so questions is a new list even when null is
            // returned for an empty result.
            questions = new ArrayList<PhraseItem>();

            Cursor cursor;
            if (categoryId.equals("")) {
                cursor = wordDatabase.getPhrases();
            } else {
                cursor = wordDatabase.getPhrasesByCategory(categoryId);
            }

            if (cursor != null && cursor.moveToFirst()) {
                // The france column is passed through DecodeUtil before use; the english column is
                // used as read.
                DecodeUtil decode = new DecodeUtil();
                do {
                    int id = cursor.getInt(cursor.getColumnIndex("_id"));
                    String en = cursor.getString(cursor.getColumnIndex("english"));
                    String french = decode.decode(cursor.getString(cursor.getColumnIndex("france")));
                    PhraseItem item = new PhraseItem(en, "", french, "", 1, id);
                    questions.add(item);
                } while (cursor.moveToNext());
                cursor.close();
                return questions;
            } else {
                if (cursor != null) {
                    cursor.close();
                }
                // With no cursor or no rows the result is null, and showQuestion then shows
                // nothing.
                return null;
            }
        }

        @Override
        protected void onPostExecute(ArrayList<PhraseItem> phraseItems) {
            super.onPostExecute(phraseItems);
            showQuestion(phraseItems);
        }
    }

    class ReadingTimer extends CountDownTimer {

        public ReadingTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division floors: 7600 ms left gives 7. Single digits get a leading zero, so
            // 7 shows as 00:07 and 10 as 00:10.
            remainingSeconds = millisUntilFinished / 1000;
            if (remainingSeconds < 10) {
                timeView.setText("00:0" + remainingSeconds);
            } else {
                timeView.setText("00:" + remainingSeconds);
            }
        }

        @Override
        public void onFinish() {
            timeView.setText(getString(R.string.time_up));
            scoreView.setText(getString(R.string.score_title) + " " + score);
            startButton.setText(getString(R.string.start_title));
            // Stopped, as the Start label says, so answers only toast until Start or Retry.
            isStopped = true;
            // Setting -1 makes the next Start call start() on the current timer instead of
            // resuming a paused count.
            remainingSeconds = -1;
            showGameOverDialog();
        }
    }
}
