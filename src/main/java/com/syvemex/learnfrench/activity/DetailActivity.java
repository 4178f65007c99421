/*
 * Shows a searchable list of phrases. onCreate chooses the favorites query or one category's query
 * from the intent extras, then copies each cursor row into a PhraseItem. It closes the cursor and
 * hands the list, together with the open PhraseDatabase, to a SearchResultAdapter. The toolbar's
 * search box passes every text change to the adapter's filter. onDestroy releases the adapter
 * before closing the database it was given.
 */
package com.syvemex.learnfrench.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import codepro.PhraseDatabase;
import codepro.PhraseItem;
import codepro.SearchResultAdapter;

import com.syvemex.learnfrench.utils.DecodeUtil;
import com.unisoftaps.LearnFrenchSpeaking.R;

import java.util.ArrayList;

/**
 * Lists the phrases of one category, or the favorite phrases when started from the drawer's
 * favorites entry ("start_from_lef_menu" 0). The toolbar search filters the list.
 */
public class DetailActivity extends AppCompatActivity {

    private PhraseDatabase database;
    private SearchResultAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar's up arrow is handled in onOptionsItemSelected as a back press.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The intent must carry extras; without them the calls below fail with a
        // NullPointerException.
        Bundle extras = getIntent().getExtras();
        getSupportActionBar().setTitle(extras.getString("category_name"));
        database = new PhraseDatabase(this);
        Cursor cursor;
        // Bundle.getInt gives 0 for a missing key, so an intent without start_from_lef_menu also
        // shows the favorites.
        if (extras.getInt("start_from_lef_menu") == 0) {
            cursor = database.getFavorites();
        } else {
            cursor = database.getPhrasesByCategory(extras.getString("category_id"));
        }
        ArrayList<PhraseItem> items = new ArrayList<>();
        // On an empty cursor moveToFirst is false, so the list stays empty and no DecodeUtil is
        // made.
        if (cursor.moveToFirst()) {
            DecodeUtil decode = new DecodeUtil();
            do {
                // Columns are found by name on every row, so the query's column order does not
                // matter, but the names must match.
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                String phrase = cursor.getString(cursor.getColumnIndex("english"));
                String france = decode.decode(cursor.getString(cursor.getColumnIndex("france")));
                // Adds "_m" to the stored sound name; for example, greet_1 becomes greet_1_m.
                String voice = cursor.getString(cursor.getColumnIndex("voice")) + "_m";
                int isFavorite = cursor.getInt(cursor.getColumnIndex("favorite"));
                items.add(new PhraseItem(phrase, voice, france, "", isFavorite, id));
            } while (cursor.moveToNext());
        }
        // The cursor is closed once its rows are copied; the list keeps no reference to it.
        cursor.close();

        RecyclerView recyclerView = findViewById(R.id.detail_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter keeps the database, which therefore must stay open until onDestroy.
        adapter = new SearchResultAdapter(items, this, database);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false on submit leaves the search view's default handling in place;
                // the filter already runs as the user types.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Runs the adapter's filter on every change, including an empty text after the box
                // is cleared.
                adapter.getFilter().filter(newText);
                return true;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // The adapter is released before the database closes, since it was handed that database.
        adapter.release();
        database.close();
        super.onDestroy();
    }
}
