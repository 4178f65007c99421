/*
 * Shows the home screen: a three-column grid of phrase categories read from PhraseDatabase on a
 * background AsyncTask, a navigation drawer, and a toolbar search box. Tapping a category or a
 * drawer entry starts another activity, and most such taps then ask AppController to show an
 * interstitial. Typing in the search box adds a SearchFragment to container_body with a back-stack
 * entry, later keystrokes feed that same fragment, and collapsing the search pops it again through
 * onBackPressed. The load task started in onCreate is cancelled in onDestroy if it has not
 * finished.
 */
package com.syvemex.learnfrench.activity;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import codepro.ActivityHelper;
import codepro.MainMenuAdapter;
import codepro.RecyclerItemTouchListener;
import codepro.PhraseDatabase;
import codepro.SearchFragment;

import com.syvemex.learnfrench.customview.MyRecyclerView;
import com.syvemex.learnfrench.fragment.FragmentDrawer;
import com.syvemex.learnfrench.utils.AppController;
import com.unisoftaps.LearnFrenchSpeaking.R;

import java.util.ArrayList;

/**
 * Drawer taps arrive through DrawerItemSelectedListener, which onCreate registers with
 * setDrawerItemListener(this).
 */
public class MainActivity extends AppCompatActivity implements FragmentDrawer.DrawerItemSelectedListener {

    /**
     * Also used as the name of the back-stack entry added for the search fragment.
     */
    public static final String TAG = MainActivity.class.getName();

    private Toolbar toolbar;
    private FragmentDrawer drawer;
    private DrawerLayout drawerLayout;
    private MyRecyclerView recyclerView;
    private MainMenuAdapter adapter;
    private PhraseDatabase databaseHelper;
    /**
     * Kept in a field so onDestroy can cancel it while it is still running.
     */
    private LoadItemsTask loadItemsTask;
    /**
     * Assigned near the end of onCreate; the grid click handler only reads it on a tap, and taps
     * come after onCreate returns.
     */
    private AppController appController;
    private ActivityHelper helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        helper = ActivityHelper.attach(this);

        toolbar = findViewById(R.id.toolbar);
        drawerLayout = findViewById(R.id.drawer_layout);
        setSupportActionBar(toolbar);

        // The drawer fragment is declared in the layout, so it exists once setContentView has run;
        // setUp ties it to the DrawerLayout and toolbar, and its item taps come back to
        // onItemSelected.
        drawer = (FragmentDrawer) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        drawer.setUp(R.id.fragment_navigation_drawer, drawerLayout, toolbar);
        drawer.setDrawerItemListener(this);

        // Created before the load task starts, because loadItems reads categories from it on the
        // worker thread.
        databaseHelper = new PhraseDatabase(this);

        recyclerView = findViewById(R.id.main_recyclerview);
        recyclerView.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(this, new RecyclerItemTouchListener.ItemClickCallback() {
            @Override
            public void onItemClick(View view, int position) {
                // The category id and name are read back from the tapped item's text views rather
                // than from the adapter's list, so the item layout must show them in
                // tv_main_item_id and tv_main_item_name.
                TextView tvId = view.findViewById(R.id.tv_main_item_id);
                TextView tvCategoryName = view.findViewById(R.id.tv_main_item_name);
                Intent detailIntent = new Intent(MainActivity.this, DetailActivity.class);
                detailIntent.putExtra("category_name", tvCategoryName.getText().toString());
                detailIntent.putExtra("category_id", tvId.getText().toString());
                // -1 marks a launch from the grid; drawer entry 0 passes its position, 0, under
                // the same key instead.
                detailIntent.putExtra("start_from_lef_menu", -1);
                startActivity(detailIntent);
                appController.showInterstitial();
            }
        }));
        if (loadItemsTask != null && loadItemsTask.getStatus() != AsyncTask.Status.FINISHED)
            loadItemsTask.cancel(true);
        // Category rows are read off the UI thread; the grid gets its adapter only when
        // LoadItemsTask delivers a non-empty list.
        loadItemsTask = new LoadItemsTask();
        loadItemsTask.execute();

        appController = AppController.getInstance();
        // Requests an interstitial using the detail unit id from string resources; later taps call
        // showInterstitial.
        appController.loadInterstitial(getString(R.string.interstitial_detail_uid));

        LinearLayout adHolder = findViewById(R.id.activityLayout);
    }

    /**
     * Runs on the LoadItemsTask worker thread. Each row's _id, english and thumbnail columns
     * become one MenuItem; a null or empty cursor gives an empty list, never null, and the cursor
     * is closed whenever it exists.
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
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // An open drawer is closed first; only when it is closed does the default Back run, which
        // pops the SearchFragment back-stack entry if there is one, or otherwise leaves the
        // activity.
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The search item's action view is a SearchView whose listeners drive the SearchFragment
        // below.
        getMenuInflater().inflate(R.menu.main, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        final MenuItem item = menu.findItem(R.id.action_search);
        if (item != null) {
            final SearchView searchView = (SearchView) item.getActionView();
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Submitting closes the box and collapses the action view, which fires
                    // onMenuItemActionCollapse and so removes the results; returning false keeps
                    // the SearchView's default submit handling.
                    if (!searchView.isIconified()) {
                        searchView.setIconified(true);
                    }
                    item.collapseActionView();
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // An empty query is ignored, so clearing the box leaves the last results in
                    // place.
                    if (newText.length() > 0) {
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        Fragment fragment = fragmentManager.findFragmentById(R.id.container_body);
                        // A SearchFragment already in container_body is reused instead of stacking
                        // a second one.
                        if (fragment instanceof SearchFragment) {
                            ((SearchFragment) fragment).setSearchWord(newText);
                        } else {
                            Fragment searchFragment = new SearchFragment();
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            Bundle data = new Bundle();
                            data.putString("search_word", newText);
                            searchFragment.setArguments(data);
                            transaction.add(R.id.container_body, searchFragment);
                            // The back-stack entry is what lets onBackPressed remove the fragment
                            // when the search collapses.
                            transaction.addToBackStack(TAG);
                            transaction.commit();
                        }
                    }
                    return false;
                }
            });

            MenuItemCompat.setOnActionExpandListener(item, new MenuItemCompat.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    // Returning true allows the item to expand.
                    return true;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    Fragment fragment = fragmentManager.findFragmentById(R.id.container_body);
                    // Back is only triggered when a search fragment is on top; collapsing a search
                    // that never got a query would otherwise back out of the activity.
                    if (fragment instanceof SearchFragment) {
                        onBackPressed();
                    }
                    return true;
                }
            });
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The search item works through its action view, so its tap is consumed here instead of
        // reaching the superclass.
        if (id == R.id.action_search) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemSelected(View v, int position) {
        // Positions map to fixed destinations: 0 opens DetailActivity titled with
        // item_nav_favorite and an empty category_id, 1 TestTopicActivity, 2 QuizActivity with an
        // empty category_id, 3 TestActivity, 4 to 6 share, rate and developer page, 7
        // GrammarActivity. Interstitials follow only the entries that start one of these
        // activities; any other position does nothing.
        switch (position) {
            case 0: {
                Intent detailIntent = new Intent(this, DetailActivity.class);
                detailIntent.putExtra("category_name", getString(R.string.item_nav_favorite));
                detailIntent.putExtra("category_id", "");
                detailIntent.putExtra("start_from_lef_menu", position);
                startActivity(detailIntent);
                appController.showInterstitial();
                break;
            }
            case 1: {
                Intent testTopicIntent = new Intent(this, TestTopicActivity.class);
                startActivity(testTopicIntent);
                appController.showInterstitial();
                break;
            }
            case 2: {
                Intent randomTestIntent = new Intent(this, QuizActivity.class);
                randomTestIntent.putExtra("category_name", getString(R.string.item_nav_test_random));
                randomTestIntent.putExtra("category_id", "");
                startActivity(randomTestIntent);
                appController.showInterstitial();
                break;
            }
            case 3:
                Intent testIntent = new Intent(this, TestActivity.class);
                startActivity(testIntent);
                appController.showInterstitial();
                break;
            case 4:
                AppController.getInstance().shareApp(this);
                break;
            case 5:
                AppController.getInstance().rateApp();
                break;
            case 6:
                AppController.getInstance().openDeveloperPage();
                break;
            case 7:
                startActivity(new Intent(this, GrammarActivity.class));
                appController.showInterstitial();
                break;
            default:

                break;
        }
    }

    @Override
    protected void onDestroy() {
        // A cancelled task does not run onPostExecute, so showItems never sets an adapter on a
        // destroyed activity's view.
        if (loadItemsTask != null && loadItemsTask.getStatus() != AsyncTask.Status.FINISHED)
            loadItemsTask.cancel(true);
        super.onDestroy();
    }

    /**
     * Inner, non-static task, so it keeps a reference to this activity and reaches loadItems,
     * adapter and recyclerView directly.
     */
    class LoadItemsTask extends AsyncTask<Void, Void, ArrayList<codepro.MenuItem>> {

        @Override
        protected ArrayList<codepro.MenuItem> doInBackground(Void... params) {
            return loadItems();
        }

        @Override
        protected void onPostExecute(ArrayList<codepro.MenuItem> items) {
            showItems(items);
        }

        protected void showItems(ArrayList<codepro.MenuItem> items) {
            super.onPostExecute(items);
            // An empty result leaves the grid without an adapter.
            if (items != null && items.size() > 0) {
                adapter = new MainMenuAdapter(MainActivity.this, items);
                recyclerView.setAdapter(adapter);
            }
        }
    }
}
