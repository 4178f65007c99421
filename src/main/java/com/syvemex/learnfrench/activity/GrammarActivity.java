/*
 * Lists the grammar titles from the bundled database and opens an entry's detail in place.
 * onCreate copies every title row into a GrammarItem and then closes the cursor. A row tap reads
 * the id and title back from the tapped row's own text views. It lays a GrammarDetailFragment
 * carrying them over the list and puts that transaction on the back stack, so back removes the
 * fragment before leaving the activity.
 */
package com.syvemex.learnfrench.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import codepro.GrammarAdapter;
import codepro.GrammarDetailFragment;
import codepro.GrammarItem;
import codepro.PhraseDatabase;
import codepro.RecyclerItemTouchListener;

import com.unisoftaps.LearnFrenchSpeaking.R;

import java.util.ArrayList;

/**
 * Lists the grammar titles; a tap lays the entry's GrammarDetailFragment over the list.
 */
public class GrammarActivity extends AppCompatActivity {

    private PhraseDatabase database;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same layout as DetailActivity, which must also hold the container_body view the
        // detail fragment is added to.
        setContentView(R.layout.activity_detail);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.item_nav_grammer));

        database = new PhraseDatabase(this);
        ArrayList<GrammarItem> items = new ArrayList<>();
        Cursor cursor = database.getGrammarTitles();
        // A new cursor sits before the first row, so moveToNext reaches every row and an empty
        // result adds none.
        while (cursor.moveToNext()) {
            // Column 0 is read as the id and column 1 as the title, so the query's column order
            // matters here.
            items.add(new GrammarItem(cursor.getInt(0), cursor.getString(1)));
        }
        cursor.close();

        RecyclerView recyclerView = findViewById(R.id.detail_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new GrammarAdapter(this, items));
        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(this, new RecyclerItemTouchListener.ItemClickCallback() {
            @Override
            public void onItemClick(View view, int position) {
                // The id and title come from the row's views, not from items, so the adapter must
                // write both into these text views.
                TextView tvId = view.findViewById(R.id.tv_item_grammer_id);
                TextView tvName = view.findViewById(R.id.tv_item_grammer_name);
                Bundle data = new Bundle();
                data.putString("grammer_id", tvId.getText().toString());
                data.putString("grammer_title", tvName.getText().toString());
                Fragment fragment = new GrammarDetailFragment();
                fragment.setArguments(data);
                // add, not replace, keeps the list beneath the fragment, and addToBackStack lets
                // back pop only the fragment.
                getSupportFragmentManager().beginTransaction().add(R.id.container_body, fragment)
                        .addToBackStack(null).commit();
            }
        }));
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
        // The database is closed only here, so it stays open while the activity lives.
        database.close();
        super.onDestroy();
    }
}
