/*
 * Exercises the phrase screens reached from the home activity: a category opened by a grid tap,
 * the favorites list, the in-list filter and the toolbar search. A category is opened by taking
 * the intent MainActivity started and building DetailActivity from it, because Robolectric records
 * started activities but does not launch them. shownPhrases binds every adapter position into its
 * own holder, so the lists compared include rows that are off screen.
 */
package com.syvemex.learnfrench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import codepro.SearchFragment;

import com.syvemex.learnfrench.activity.DetailActivity;
import com.syvemex.learnfrench.activity.MainActivity;
import com.unisoftaps.LearnFrenchSpeaking.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhrasesTest {

    private MainActivity home;

    @Before
    public void setUp() {
        AppTestSupport.runTasksInPlace();
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.idle();
    }

    private DetailActivity open(Intent intent) {
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        AppTestSupport.idle();
        return detail;
    }

    /** Opens the category at that grid position as a tap does. */
    private DetailActivity openCategory(int position) {
        AppTestSupport.tapRow((RecyclerView) home.findViewById(R.id.main_recyclerview), position);
        // The recorded intent must name DetailActivity, and open builds that activity from it.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
        return open(intent);
    }

    private DetailActivity openFavorites() {
        Intent intent = new Intent(home, DetailActivity.class);
        intent.putExtra("category_name", home.getString(R.string.item_nav_favorite));
        // An empty category id with the favorites title and start_from_lef_menu 0 is what the
        // tests pass to reach the favorites list.
        intent.putExtra("category_id", "");
        intent.putExtra("start_from_lef_menu", 0);
        return open(intent);
    }

    private static List<String> shownPhrases(RecyclerView list) {
        // Idles first so pending filter or search results reach the adapter before it is read.
        AppTestSupport.idle();
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> phrases = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // View type 0 is passed for every row, so the list is assumed to have a single row
            // type; the holder is never attached to the list.
            RecyclerView.ViewHolder row = adapter.onCreateViewHolder(list, 0);
            adapter.onBindViewHolder(row, i);
            phrases.add(((TextView) row.itemView.findViewById(R.id.tv_item_detail)).getText().toString());
        }
        return phrases;
    }

    private static SearchView searchView(Toolbar toolbar) {
        return (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
    }

    @Test
    public void categoryListsItsPhrasesAndARowTapPlaysItsSound() {
        // Position 1 is the second category, Numbers, whose ten phrases are expected in this
        // order.
        DetailActivity detail = openCategory(1);
        RecyclerView list = detail.findViewById(R.id.detail_recyclerview);

        assertEquals("Numbers", detail.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList("One", "Two", "Three", "Four", "Five", "Ten", "Twenty", "One hundred",
                "One thousand", "How many?"), shownPhrases(list));
        View first = list.getLayoutManager().findViewByPosition(0);
        assertEquals("Un", ((TextView) first.findViewById(R.id.tv_item_detail_chinese)).getText().toString());

        // Only the second row's sound is registered, and tapping that row must create exactly one
        // player, started on phrase_12_m.
        List<ShadowMediaPlayer> players = AppTestSupport.registerSounds(detail, Arrays.asList("phrase_12_m"));
        list.getLayoutManager().findViewByPosition(1).performClick();

        assertEquals(1, players.size());
        assertEquals(AppTestSupport.soundSource(detail, "phrase_12_m"), players.get(0).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
    }

    @Test
    public void theHeartPutsAPhraseInTheFavoritesAndTakesItOut() {
        DetailActivity detail = openCategory(0);
        RecyclerView list = detail.findViewById(R.id.detail_recyclerview);
        View heart = list.getLayoutManager().findViewByPosition(2).findViewById(R.id.iv_item_detail);

        heart.performClick();
        // Row 2 of Greetings is Goodbye; tapping the row after its heart still leaves Goodbye as
        // the only favorite, so the row tap does not change favorites.
        list.getLayoutManager().findViewByPosition(2).performClick();
        // Each openFavorites builds a new DetailActivity, so the second check sees the state after
        // the second heart tap.
        assertEquals(Arrays.asList("Goodbye"), shownPhrases((RecyclerView) openFavorites().findViewById(R.id.detail_recyclerview)));

        AppTestSupport.idle();
        // The row is looked up again after idling instead of reusing heart, so the icon clicked is
        // the one on the row as currently bound.
        list.getLayoutManager().findViewByPosition(2).findViewById(R.id.iv_item_detail).performClick();
        assertTrue(shownPhrases((RecyclerView) openFavorites().findViewById(R.id.detail_recyclerview)).isEmpty());
    }

    @Test
    public void filterTextPutsPhrasesStartingWithItFirstAndEmptyTextShowsAll() throws InterruptedException {
        DetailActivity detail = openCategory(0);
        final RecyclerView list = detail.findViewById(R.id.detail_recyclerview);
        SearchView search = searchView((Toolbar) detail.findViewById(R.id.toolbar));

        search.setQuery("th", false);
        // Idles until the adapter holds two rows, so the check does not depend on when the
        // filtered list is published.
        AppTestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("Thank you", "I am fine, thank you"), shownPhrases(list));

        search.setQuery("", false);
        AppTestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 10);
        assertEquals(10, shownPhrases(list).size());
    }

    @Test
    public void searchShowsMatchesAndEachKeystrokeUpdatesTheSameFragment() {
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        MenuItem item = toolbar.getMenu().findItem(R.id.action_search);
        // The search view is expanded through its menu item first, as a tap on the search icon
        // would.
        item.expandActionView();
        SearchView search = searchView(toolbar);

        search.setQuery("hello", false);
        AppTestSupport.idle();
        Fragment fragment = home.getSupportFragmentManager().findFragmentById(R.id.container_body);
        RecyclerView results = fragment.getView().findViewById(R.id.detail_recyclerview);
        assertEquals(Arrays.asList("Hello"), shownPhrases(results));

        search.setQuery("where is the", false);
        AppTestSupport.idle();
        // The next query must update the same fragment instance rather than replace it.
        assertSame(fragment, home.getSupportFragmentManager().findFragmentById(R.id.container_body));
        assertEquals(Arrays.asList("Where is the station?", "Where is the hotel?", "Where is the market?",
                "Where is the hospital?", "Where is the pharmacy?"), shownPhrases(results));

        search.setQuery("xyz", false);
        AppTestSupport.idle();
        assertTrue(shownPhrases(results).isEmpty());

        item.collapseActionView();
        AppTestSupport.idle();
        // Collapsing the search removes the fragment from container_body; the reference kept
        // earlier still shows it was a SearchFragment.
        assertNull(home.getSupportFragmentManager().findFragmentById(R.id.container_body));
        assertTrue(fragment instanceof SearchFragment);
    }
}
