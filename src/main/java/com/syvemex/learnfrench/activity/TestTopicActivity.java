/*
 * Lists the phrase categories in a three-column grid, loaded from PhraseDatabase on a background
 * AsyncTask, and opens QuizActivity for the tapped one. It repeats MainActivity's grid setup and
 * category loading, but its taps pass only category_name and category_id and lead to the three-tab
 * quiz rather than DetailActivity. The load task is cancelled in onDestroy if it has not finished.
 */
package com.syvemex.learnfrench.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import codepro.MainMenuAdapter;
import codepro.RecyclerItemTouchListener;
import codepro.PhraseDatabase;

import com.syvemex.learnfrench.customview.MyRecyclerView;
import com.syvemex.learnfrench.utils.AppController;
import com.unisoftaps.LearnFrenchSpeaking.R;

import java.util.ArrayList;

public class TestTopicActivity extends AppCompatActivity {

    private MyRecyclerView recyclerView;
    private MainMenuAdapter adapter;
    private PhraseDatabase databaseHelper;
    private LoadTopicsTask loadTopicsTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_topic);
        // Fetched up front and made final so the click handler below can show an interstitial
        // after starting the quiz.
        final AppController appController = AppController.getInstance();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        databaseHelper = new PhraseDatabase(this);

        recyclerView = findViewById(R.id.test_topic_recyclerview);
        recyclerView.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(this, new RecyclerItemTouchListener.ItemClickCallback() {
            @Override
            public void onItemClick(View view, int position) {
                // The id and name are read back from the tapped item's text views and passed on as
                // the two extras QuizActivity reads.
                TextView tvId = view.findViewById(R.id.tv_main_item_id);
                TextView tvCategoryName = view.findViewById(R.id.tv_main_item_name);
                Intent quizActivity = new Intent(TestTopicActivity.this, QuizActivity.class);
                quizActivity.putExtra("category_name", tvCategoryName.getText().toString());
                quizActivity.putExtra("category_id", tvId.getText().toString());
                startActivity(quizActivity);
                appController.showInterstitial();
            }
        }));
        if (loadTopicsTask != null && loadTopicsTask.getStatus() != AsyncTask.Status.FINISHED)
            loadTopicsTask.cancel(true);
        loadTopicsTask = new LoadTopicsTask();
        // Category rows are read on a worker thread; the grid gets its adapter in showTopics.
        loadTopicsTask.execute();
    }

    /**
     * Runs on the worker thread; a null or empty cursor gives an empty list, and the cursor is
     * closed whenever it exists.
     */
    private ArrayList<codepro.MenuItem> loadItems() {
        ArrayList<codepro.MenuItem> items = new ArrayList<>();
        Cursor cursor = databaseHelper.getCategories();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                String enName = cursor.getString(cursor.getColumnIndex("english"));
                String thumb = cursor.getString(cursor.getColumnIndex("thumbnail"));
                codepro.MenuItem item = new codepro.MenuItem(enName, id, thumb);
                items.add(item);
            }
            while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return items;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The up arrow acts as Back; the item still goes to the superclass afterwards.
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // A cancelled task skips onPostExecute, so showTopics never runs against a destroyed
        // activity.
        if (loadTopicsTask != null && loadTopicsTask.getStatus() != AsyncTask.Status.FINISHED)
            loadTopicsTask.cancel(true);
        super.onDestroy();
    }

    /**
     * Non-static inner task, so it calls the activity's loadItems and sets its recyclerView
     * directly.
     */
    class LoadTopicsTask extends AsyncTask<Void, Void, ArrayList<codepro.MenuItem>> {

        @Override
        protected ArrayList<codepro.MenuItem> doInBackground(Void... params) {
            return loadTopics(params);
        }

        @Override
        protected void onPostExecute(ArrayList<codepro.MenuItem> items) {
            showTopics(items);
        }

        protected ArrayList<codepro.MenuItem> loadTopics(Void... params) {
            return loadItems();
        }

        protected void showTopics(ArrayList<codepro.MenuItem> items) {
            super.onPostExecute(items);
            // With no categories the grid is left without an adapter.
            if (items != null && items.size() > 0) {
                adapter = new MainMenuAdapter(TestTopicActivity.this, items);
                recyclerView.setAdapter(adapter);
            }
        }
    }
}
