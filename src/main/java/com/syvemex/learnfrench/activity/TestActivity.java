/*
 * Runs a 20-question multiple-choice test over the phrase table. LoadWordsTask reads every phrase,
 * decoding the france column with DecodeUtil, and records row indices in order; its onPostExecute
 * starts BuildQuestionsTask, which shuffles those indices and turns the first 20 into
 * QuestionItems whose four answers mix the right phrase with three fixed-offset distractors. The
 * questions then fill a ViewPager with tabs 1 to 20. Fragments report choices through
 * onAnswerSelected and the end of the test through onTestFinished, which totals results from
 * ScoreStore, writes the totals into every question, refreshes the pager and sends a broadcast.
 */
package com.syvemex.learnfrench.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import codepro.QuestionPagerAdapter;
import codepro.PhraseDatabase;
import codepro.TestFragment;
import codepro.PhraseItem;
import codepro.QuestionItem;
import codepro.ScoreStore;

import com.syvemex.learnfrench.utils.AppController;
import com.syvemex.learnfrench.utils.DecodeUtil;
import com.google.android.gms.ads.AdView;
import com.unisoftaps.LearnFrenchSpeaking.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class TestActivity extends AppCompatActivity implements TestFragment.OnTestFinishListener, TestFragment.OnAnswerSelectedListener {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private Toolbar toolbar;
    private ProgressBar progressBar;
    private PhraseDatabase databaseHelper;
    private LoadWordsTask loadWordsTask;
    private BuildQuestionsTask buildQuestionsTask;
    /**
     * Built on the BuildQuestionsTask worker thread and handed to the pager adapter;
     * onAnswerSelected and onTestFinished change its items in place.
     */
    private ArrayList<QuestionItem> questions;
    /**
     * Tab titles "1" to "20", one per question.
     */
    private ArrayList<String> pageNumbers;
    private QuestionPagerAdapter pagerAdapter;
    /**
     * Row positions of the phrase list, at most 900 of them; filled by loadWords and shuffled by
     * buildQuestions, whose first 20 entries pick the questions.
     */
    private ArrayList<Integer> order;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_test);

        databaseHelper = new PhraseDatabase(this);
        toolbar = findViewById(R.id.toolbar);
        progressBar = findViewById(R.id.test_progressbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.item_nav_test_test));

        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabs);

        if (loadWordsTask != null && loadWordsTask.getStatus() != AsyncTask.Status.FINISHED)
            loadWordsTask.cancel(true);
        loadWordsTask = new LoadWordsTask();
        // The two tasks run in sequence: the build task is only started from this one's
        // onPostExecute.
        loadWordsTask.execute();

        // 20 matches the question count, so no question page's fragment is destroyed while the
        // user swipes between them.
        viewPager.setOffscreenPageLimit(20);

        AppController.getInstance().loadBannerAd(this, findViewById(R.id.adView_test));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTestFinished() {
        if (viewPager != null) {
            ScoreStore scoreStore = new ScoreStore(this);
            int emptyCount = 0;
            int correctCount = 0;
            for (int i = 0; i < questions.size(); i++) {
                int outcome = scoreStore.loadInt(String.valueOf(i), -1);
                if (outcome == 1)
                    correctCount += outcome;
                else if (outcome == -1)
                    emptyCount += outcome;
            }

            // Every QuestionItem carries the same totals.
            for (int i = 0; i < questions.size(); i++) {
                questions.get(i).setCorrectCount(correctCount);
                questions.get(i).setEmptyCount(emptyCount);
            }
            Log.d("TestActivity: ", "markCorrect: " + correctCount);
            Log.d("TestActivity: ", "markEmpty: " + emptyCount);
            // The pager goes back to the first question, and notifyDataSetChanged runs only after
            // the totals are set, so rebuilt pages see them.
            viewPager.setCurrentItem(0);
            pagerAdapter.notifyDataSetChanged();
            Intent intent = new Intent();
            // Receivers registered for this action hear of the result only after the totals are
            // stored and the title is about to change.
            intent.setAction("com.syvemex.learnfrench.fragment.ACTION_SHOW_RESULT");
            sendBroadcast(intent);
            getSupportActionBar().setTitle(getString(R.string.result));
        }
    }

    @Override
    public void onAnswerSelected(int questionNumber, int answer) {
        // questionNumber indexes questions directly, so it must be 0 to 19.
        questions.get(questionNumber).setSelectedAnswer(answer);
    }

    class LoadWordsTask extends AsyncTask<Void, Void, ArrayList<PhraseItem>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Made visible here and hidden again only in showQuestions.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected ArrayList<PhraseItem> doInBackground(Void... params) {
            return loadWords(params);
        }

        @Override
        protected void onPostExecute(ArrayList<PhraseItem> phraseItems) {
            startBuildTask(phraseItems);
        }

        /**
         * Runs on the worker thread and also replaces the shared order list. A null or empty
         * cursor gives null rather than an empty list, which startBuildTask treats as nothing to
         * build.
         */
        protected ArrayList<PhraseItem> loadWords(Void... params) {
            ArrayList<PhraseItem> items = new ArrayList<>();
            order = new ArrayList<>();
            Cursor cursor = databaseHelper.getPhrases();
            if (cursor != null && cursor.moveToFirst()) {
                DecodeUtil decoder = new DecodeUtil();
                int n = 0;
                do {
                    int id = cursor.getInt(cursor.getColumnIndex("_id"));
                    String english = cursor.getString(cursor.getColumnIndex("english"));
                    String france = decoder.decode(cursor.getString(cursor.getColumnIndex("france")));
                    String url = cursor.getString(cursor.getColumnIndex("voice")) + "_m";
                    PhraseItem item = new PhraseItem(english, url, france, "", 1, id);
                    items.add(item);
                    // Only the first 900 rows get an index; with 1000 rows, order holds 0 to 899,
                    // so no question can target a later row.
                    if (n < 900) {
                        order.add(n);
                        n++;
                    }
                }
                while (cursor.moveToNext());
                cursor.close();
            } else {
                items = null;
            }
            return items;
        }

        /**
         * Runs on the UI thread from onPostExecute; it cancels an unfinished build task and starts
         * a new one with the loaded list as its single parameter.
         */
        protected void startBuildTask(ArrayList<PhraseItem> phraseItems) {
            super.onPostExecute(phraseItems);
            if (phraseItems != null && phraseItems.size() > 0) {
                if (buildQuestionsTask != null && buildQuestionsTask.getStatus() != AsyncTask.Status.FINISHED)
                    buildQuestionsTask.cancel(true);
                buildQuestionsTask = new BuildQuestionsTask();
                buildQuestionsTask.execute(phraseItems);
            }
        }
    }

    class BuildQuestionsTask extends AsyncTask<ArrayList<PhraseItem>, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(ArrayList<PhraseItem>... params) {
            return buildQuestions(params);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            showQuestions(aVoid);
        }

        /**
         * Needs order to have at least 20 entries and phraseItems[0] to have an entry at every
         * index used, up to half the largest chosen index plus 39; with order capped at 900 that
         * is at most 899 / 2 + 39 = 488.
         */
        protected Void buildQuestions(ArrayList<PhraseItem>... phraseItems) {
            int opt1;
            int opt2;
            int opt3;
            int opt4;
            int correct;
            String question;
            String ans1 = null;
            String ans2 = null;
            String ans3 = null;
            String ans4 = null;

            questions = new ArrayList<>();
            // order holds each index once, so taking its first 20 entries after a shuffle picks 20
            // different rows.
            Collections.shuffle(order);
            pageNumbers = new ArrayList<>();

            ArrayList<PhraseItem> baseArray = phraseItems[0];
            for (int i = 0; i < 20; i++) {
                pageNumbers.add(String.valueOf(i + 1));

                // Row index of the right phrase for question i.
                opt1 = order.get(i);
                // Distractors come from fixed offsets of half the correct index. For example, opt1
                // = 100 gives opt2 = 59, opt3 = 79 and opt4 = 89. One that lands on opt1 (as 18
                // gives opt2 = 18) takes the phrase before it instead.
                opt2 = opt1 / 2 + 9;
                opt3 = opt1 / 2 + 29;
                opt4 = opt1 / 2 + 39;
                // Only opt1 values 17, 18, 57, 58, 77 and 78 reach these replacements; each is at
                // least 17, so opt1 - 1 never goes below zero.
                if (opt2 == opt1) opt2 = opt1 - 1;
                if (opt3 == opt1) opt3 = opt1 - 1;
                if (opt4 == opt1) opt4 = opt1 - 1;
                Random random = new Random();
                // rand, 0 to 3, is the slot the right answer goes into.
                int rand = random.nextInt(4);
                // Drawn anew for every question, so each one has a 1 in 20 chance of an English
                // prompt with French answers; a test may have none of these or several.
                int englishQuestionIndex = random.nextInt(20);

                // The correct answer is placed at position rand; the others come from fixed offsets
                if (i == englishQuestionIndex) {
                    question = baseArray.get(opt1).getEnglish();
                    // The right phrase swaps places with the distractor that would sit in slot
                    // rand: for rand = 2, ans3 holds opt1 and ans1 holds opt3, while ans2 and ans4
                    // keep opt2 and opt4.
                    switch (rand) {
                        case 0:
                            correct = 0;
                            ans1 = baseArray.get(opt1).getFrench();
                            ans2 = baseArray.get(opt2).getFrench();
                            ans3 = baseArray.get(opt3).getFrench();
                            ans4 = baseArray.get(opt4).getFrench();
                            break;
                        case 1:
                            correct = 1;
                            ans1 = baseArray.get(opt2).getFrench();
                            ans2 = baseArray.get(opt1).getFrench();
                            ans3 = baseArray.get(opt3).getFrench();
                            ans4 = baseArray.get(opt4).getFrench();
                            break;
                        case 2:
                            correct = 2;
                            ans1 = baseArray.get(opt3).getFrench();
                            ans2 = baseArray.get(opt2).getFrench();
                            ans3 = baseArray.get(opt1).getFrench();
                            ans4 = baseArray.get(opt4).getFrench();
                            break;
                        case 3:
                            correct = 3;
                            ans1 = baseArray.get(opt4).getFrench();
                            ans2 = baseArray.get(opt2).getFrench();
                            ans3 = baseArray.get(opt3).getFrench();
                            ans4 = baseArray.get(opt1).getFrench();
                            break;
                        default:
                            correct = rand;
                            ans4 = "";
                            ans3 = "";
                            ans2 = "";
                            ans1 = "";
                            break;
                    }
                } else {
                    // Otherwise the French phrase is the prompt and the four answers are English,
                    // placed the same way as above.
                    question = baseArray.get(opt1).getFrench();
                    switch (rand) {
                        case 0:
                            correct = 0;
                            ans1 = baseArray.get(opt1).getEnglish();
                            ans2 = baseArray.get(opt2).getEnglish();
                            ans3 = baseArray.get(opt3).getEnglish();
                            ans4 = baseArray.get(opt4).getEnglish();
                            break;
                        case 1:
                            correct = 1;
                            ans1 = baseArray.get(opt2).getEnglish();
                            ans2 = baseArray.get(opt1).getEnglish();
                            ans3 = baseArray.get(opt3).getEnglish();
                            ans4 = baseArray.get(opt4).getEnglish();
                            break;
                        case 2:
                            correct = 2;
                            ans1 = baseArray.get(opt3).getEnglish();
                            ans2 = baseArray.get(opt2).getEnglish();
                            ans3 = baseArray.get(opt1).getEnglish();
                            ans4 = baseArray.get(opt4).getEnglish();
                            break;
                        case 3:
                            correct = 3;
                            ans1 = baseArray.get(opt4).getEnglish();
                            ans2 = baseArray.get(opt2).getEnglish();
                            ans3 = baseArray.get(opt3).getEnglish();
                            ans4 = baseArray.get(opt1).getEnglish();
                            break;
                        default:
                            correct = rand;
                            ans4 = "";
                            ans3 = "";
                            ans2 = "";
                            ans1 = "";
                            break;
                    }
                }

                // correct is the 0-based slot of the right answer, equal to rand.
                QuestionItem questionItem = new QuestionItem(question, "", ans1, ans2, ans3, ans4, correct, -1, 0, 0);
                questions.add(questionItem);
            }
            return null;
        }

        protected void showQuestions(Void aVoid) {
            // Runs on the UI thread; the pager and tabs are set up only once all 20 questions
            // exist.
            super.onPostExecute(aVoid);
            pagerAdapter = new QuestionPagerAdapter(getSupportFragmentManager(), pageNumbers, questions);
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setupWithViewPager(viewPager);
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // Whichever task is still running is cancelled, so neither onPostExecute touches this
        // activity after it is destroyed.
        if (loadWordsTask != null && loadWordsTask.getStatus() != AsyncTask.Status.FINISHED)
            loadWordsTask.cancel(true);
        if (buildQuestionsTask != null && buildQuestionsTask.getStatus() != AsyncTask.Status.FINISHED)
            buildQuestionsTask.cancel(true);
        super.onDestroy();
    }
}
