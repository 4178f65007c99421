/*
 * Runs a timed speaking quiz: a background task loads phrases, each round shows one phrase in
 * English and French, and the speech recognizer checks what the user says against the French text.
 * Start, accepted only while appController.isNetworkAvailable() is true, begins listening and a
 * fifteen-second countdown, and Stop pauses it, keeping the last whole second in remainingSeconds.
 * A recognized answer contained in the shown French phrase adds a point and brings a new question,
 * timer and recognizer. A non-matching result, no match, error or timeout ends the run in
 * SpeakingTimer.onFinish with a game-over dialog that stores the high score.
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
import android.util.Log;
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

public class TestSpeakingFragment extends Fragment implements View.OnClickListener {
    public final static String TAG = TestSpeakingFragment.class.getName();
    private static AppController appController;
    private Button startButton;
    private TextView scoreView;
    private TextView timeView;
    private TextView questionEnView;
    private TextView questionFrenchView;
    private PhraseDatabase wordDatabase;
    private ArrayList<PhraseItem> questions;
    private SpeakingQuestionLoader questionLoader;
    private ScoreStore scoreStore;
    private String categoryId;
    private ActivityHelper helper;
    private boolean isStopped = true, restartPending = false;
    private int correctIndex = -1;
    private int score = 0;
    /**
     * Static, so instances of this fragment share one timer; onCreateView, checkAnswer and
     * resetGame replace it.
     */
    private static SpeakingTimer speakingTimer;
    /**
     * Replaced by initRecognizer at the start of each listening round.
     */
    private SpeechRecognizer speechRecognizer;
    private boolean visibleToUser = false;
    /**
     * Whole seconds left at the last tick, or -1 when no countdown is paused; static like the
     * timer.
     */
    private static long remainingSeconds = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_test_speaking, container, false);

        LinearLayout toolbarLayout = rootView.findViewById(R.id.ll_toobar_test_reading);
        toolbarLayout.setVisibility(View.GONE);

        startButton = rootView.findViewById(R.id.btn_test_reading_start);
        startButton.setOnClickListener(this);

        scoreView = rootView.findViewById(R.id.tv_test_reading_score);
        timeView = rootView.findViewById(R.id.tv_test_reading_time);
        questionEnView = rootView.findViewById(R.id.tv_test_reading_ques_en);
        questionFrenchView = rootView.findViewById(R.id.tv_test_reading_ques_chinese);

        // 15000 ms in 1000 ms ticks gives the fifteen-second answer window.
        speakingTimer = new SpeakingTimer(15000, 1000);

        wordDatabase = new PhraseDatabase(getActivity());

        Bundle bundle = getArguments();
        if (bundle != null) {
            // category_id must be present: the loader calls equals on it, and an empty value
            // selects every phrase.
            categoryId = bundle.getString("category_id");
        }

        // Cancelling an unfinished loader from an earlier view keeps its onPostExecute from
        // showing a question.
        if (questionLoader != null && questionLoader.getStatus() != AsyncTask.Status.FINISHED) {
            questionLoader.cancel(true);
        }
        questionLoader = new SpeakingQuestionLoader();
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
                // Without a network both starting and stopping are refused with a toast.
                if (appController.isNetworkAvailable()) {
                    if (isStopped) {
                        startButton.setText(getString(R.string.stop_title));
                        isStopped = false;
                        // With no pause the first start listens and runs the 15-second timer;
                        // after a pause at 00:12 the old timer is cancelled and a 12000 ms one
                        // takes over.
                        if (remainingSeconds == -1) {
                            startListening();
                            speakingTimer.start();
                        } else {
                            cancelTimer();
                            startListening();
                            speakingTimer = new SpeakingTimer(remainingSeconds * 1000, 1000);
                            speakingTimer.start();
                        }
                    } else {
                        startButton.setText(getString(R.string.start_title));
                        // cancel leaves remainingSeconds at the last tick for the next Start to
                        // resume.
                        cancelTimer();
                        isStopped = true;
                    }
                } else {
                    Toast.makeText(getActivity(), getString(R.string.toast_no_network_connection), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void cancelTimer() {
        if (speakingTimer != null) {
            speakingTimer.cancel();
        }
    }

    /**
     * A right answer adds a point and, in this order, assigns a fresh timer, opens a new
     * recognizer and shows the next question, which starts the timer while the run is going. A
     * wrong answer cancels the countdown and calls onFinish directly, ending the run like a
     * timeout.
     */
    private void checkAnswer(boolean isCorrect) {
        if (isCorrect) {
            score++;
            speakingTimer = new SpeakingTimer(15000, 1000);
            startListening();
            showQuestion(questions);
        } else {
            cancelTimer();
            speakingTimer.onFinish();
        }
        scoreView.setText(getString(R.string.score_title) + " " + score);
    }

    /**
     * Needs at least one phrase; any index from 0 to size - 1 may be picked, so the same phrase
     * can come up twice in a row. Both texts are shown, and the French one is what onResult
     * compares against.
     */
    private void showQuestion(ArrayList<PhraseItem> phraseItems) {
        if (phraseItems != null && phraseItems.size() > 0) {
            int size = phraseItems.size();
            //Random get question
            Random randomGen = new Random();
            String questEn = null, questFrench = null;
            int answerIndex = randomGen.nextInt(size);
            questEn = phraseItems.get(answerIndex).getEnglish();
            questFrench = phraseItems.get(answerIndex).getFrench();

            questionFrenchView.setText(questFrench);
            questionEnView.setText(questEn);
            // Phrases shown by the loader arrive while stopped, so the countdown waits for Start.
            if (!isStopped) {
                speakingTimer.start();
            }
        }
    }

    private void showGameOverDialog() {
        final Dialog dialog = new Dialog(getActivity(), R.style.AppCompatAlertDialogStyle);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_game_over, null, false);
        dialog.setContentView(view);

        TextView scoreView = view.findViewById(R.id.dialog_score);
        String scoreText = getString(R.string.score_title) + " " + score;
        scoreView.setText(scoreText);

        // The stored best is raised only when beaten; the "high_score" key is the one
        // TestReadingFragment uses, so both quizzes share one best score.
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
                // An empty category id goes back; any other opens MainActivity with NEW_TASK and
                // CLEAR_TOP.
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
        // Cancels the countdown once the dialog is up, so no further tick changes the time label
        // behind it.
        if (speakingTimer != null) {
            speakingTimer.cancel();
        }
    }

    /**
     * Starts a new run at once: state is zeroed, isStopped cleared and a new timer assigned before
     * showQuestion starts it, then listening begins with a new recognizer.
     */
    private void resetGame() {
        score = 0;
        remainingSeconds = -1;
        correctIndex = -1;
        startButton.setText(getString(R.string.stop_title));
        isStopped = false;
        scoreView.setText(getString(R.string.score_title));
        timeView.setText(getString(R.string.time_init));
        speakingTimer = new SpeakingTimer(15000, 1000);
        showQuestion(questions);
        startListening();
    }

    /**
     * A new recognizer is built for every listening round. If setup throws, the trace is printed
     * and startListening goes on with whatever speechRecognizer holds; with none, it does not
     * listen.
     */
    private void initRecognizer() {
        try {
            speechRecognizer = SpeechRecognizer.create(getActivity());
            speechRecognizer.setRecognitionMode(RecognitionMode.FREEFORM_DICTATION);
            speechRecognizer.setLanguage("zh-CN");
        } catch (RecognitionSetupException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns without listening when initRecognizer left no recognizer. If starting throws, only
     * the trace is printed; the countdown, started by the caller, still ends the run at timeout.
     */
    private void startListening() {
        initRecognizer();
        if (speechRecognizer == null) {
            return;
        }
        try {
            speechRecognizer.startListening(getActivity(), new RecognitionListener() {
                @Override
                public void onEndOfSpeech() {
                    // Stops the countdown when speech ends, so time spent waiting for the result
                    // does not end the round.
                    cancelTimer();
                }

                @Override
                public void onResult(RecognitionResult recognitionResult) {
                    // A null result calls neither branch, so the round stays as it is.
                    if (recognitionResult != null) {
                        Log.d(TAG, "Text Result:" + recognitionResult.getText());
                        Log.d(TAG, "Text Conf:" + recognitionResult.getConfidence());
                        // With "bonjour madame" shown, "bonjour" counts and "bonsoir" does not; a
                        // blank or whitespace-only result fails, and contains is case-sensitive,
                        // so "Bonjour" fails too.
                        String answer = recognitionResult.getText();

                        // The answer counts when the recognized text is part of the shown phrase
                        if (answer != null && recognitionResult.getText().length() > 0 && !recognitionResult.getText().trim().equals("")
                                && questionFrenchView.getText().toString().contains(answer)) {
                            checkAnswer(true);
                        } else {
                            checkAnswer(false);
                        }
                    }
                }

                @Override
                public void onNoMatch() {
                    // No match and errors stop the recognizer and count as a wrong answer, which
                    // ends the run.
                    speechRecognizer.stopListening();
                    checkAnswer(false);
                }

                @Override
                public void onError(Exception e) {
                    speechRecognizer.stopListening();
                    checkAnswer(false);
                    e.printStackTrace();
                }
            });
        } catch (RecognitionException e) {
            e.printStackTrace();
        } catch (RecognitionStartException e) {
            e.printStackTrace();
        }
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
        // A running round on screen is restarted from a zero score; a paused or hidden one is left
        // as is.
        if (visibleToUser && !isStopped) {
            cancelTimer();
            resetGame();
            restartPending = true;
        } else {
            restartPending = false;
        }
    }

    @Override
    public void onDestroyView() {
        // Stops the countdown and any unfinished loader before the view goes away.
        if (speakingTimer != null) {
            speakingTimer.cancel();
        }

        if (questionLoader != null && questionLoader.getStatus() != AsyncTask.Status.FINISHED) {
            questionLoader.cancel(true);
        }
        super.onDestroyView();
    }

    class SpeakingQuestionLoader extends AsyncTask<Void, Void, ArrayList<PhraseItem>> {

        private SpeakingQuestionLoader() {
        }

        @Override
        protected ArrayList<PhraseItem> doInBackground(Void... params) {
            // The shared list is replaced as soon as the task runs, so questions is a new list
            // even when null is returned.
            questions = new ArrayList<PhraseItem>();

            Cursor cursor;
            if (categoryId.equals("")) {
                cursor = wordDatabase.getPhrases();
            } else {
                cursor = wordDatabase.getPhrasesByCategory(categoryId);
            }

            if (cursor != null && cursor.moveToFirst()) {
                DecodeUtil decode = new DecodeUtil();
                do {
                    int id = cursor.getInt(cursor.getColumnIndex("_id"));
                    String en = cursor.getString(cursor.getColumnIndex("english"));
                    // The france column goes through DecodeUtil, and this is the text the spoken
                    // answer is matched against.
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
                // No cursor or no rows gives null, and showQuestion then shows nothing.
                return null;
            }
        }

        @Override
        protected void onPostExecute(ArrayList<PhraseItem> phraseItems) {
            super.onPostExecute(phraseItems);
            showQuestion(phraseItems);
        }
    }

    class SpeakingTimer extends CountDownTimer {

        public SpeakingTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division floors: 12400 ms gives 12, shown as 00:12, while 9 shows as 00:09.
            remainingSeconds = millisUntilFinished / 1000;
            if (remainingSeconds < 10) {
                timeView.setText("00:0" + remainingSeconds);
            } else {
                timeView.setText("00:" + remainingSeconds);
            }
        }

        @Override
        public void onFinish() {

            // Runs on a timeout and when checkAnswer calls it directly. The isAdded check keeps it
            // from calling getString or showing a dialog once the fragment is detached.
            if (isAdded()) {
                timeView.setText(getString(R.string.time_up));
                scoreView.setText(getString(R.string.score_title) + " " + score);
                remainingSeconds = -1;
                showGameOverDialog();
            }
        }
    }
}
