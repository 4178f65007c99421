/*
 * Robolectric tests of the drawer and the screens it leads to. setUp builds MainActivity with
 * AsyncTasks running in place. choose opens the drawer without animation, taps a row and lets the
 * closing slide finish. It then takes the next intent the app started, so each entry's destination
 * and extras can be checked in turn. Further tests cover back closing the drawer before leaving, a
 * topic tap opening its quiz, and a grammar tap showing its content.
 */
package com.syvemex.learnfrench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.os.Looper;
import android.view.Gravity;
import android.webkit.WebView;

import com.syvemex.learnfrench.activity.DetailActivity;
import com.syvemex.learnfrench.activity.GrammarActivity;
import com.syvemex.learnfrench.activity.MainActivity;
import com.syvemex.learnfrench.activity.QuizActivity;
import com.syvemex.learnfrench.activity.TestActivity;
import com.syvemex.learnfrench.activity.TestTopicActivity;
import com.unisoftaps.LearnFrenchSpeaking.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    private MainActivity home;
    private DrawerLayout drawer;

    @Before
    public void setUp() {
        // Must come before the activity is built, so that tasks started during setup already run
        // in place.
        AppTestSupport.runTasksInPlace();
        // setup drives the activity through create, start, resume and becoming visible.
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        drawer = home.findViewById(R.id.drawer_layout);
        AppTestSupport.idle();
    }

    /** Lets the drawer's slide run to its end, frame by frame, as the screen would draw it. */
    private void settle() {
        // 50 frames of 20 ms each give the drawer one second of simulated time.
        for (int i = 0; i < 50; i++) {
            // computeScroll moves the drawer one animation step, as a drawn frame would.
            drawer.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Opens the drawer, taps its row at the position and returns what that started. */
    private Intent choose(int position) {
        drawer.openDrawer(Gravity.START, false);
        AppTestSupport.tapRow((RecyclerView) home.findViewById(R.id.fragment_navigation_drawer), position);
        settle();
        // Every entry must close the drawer before its screen or intent starts.
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        // Intents come back one per call in the order they started, so each choose returns only
        // its own tap's intent.
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void eachDrawerEntryStartsItsScreenOrIntent() {
        Intent favorites = choose(0);
        assertEquals(DetailActivity.class.getName(), favorites.getComponent().getClassName());
        // Favorites, row 0, carries an empty category_id and start_from_lef_menu 0, which makes
        // DetailActivity query the favorites.
        assertEquals("", favorites.getStringExtra("category_id"));
        assertEquals(0, favorites.getIntExtra("start_from_lef_menu", -1));

        assertEquals(TestTopicActivity.class.getName(), choose(1).getComponent().getClassName());

        Intent random = choose(2);
        assertEquals(QuizActivity.class.getName(), random.getComponent().getClassName());
        assertEquals("", random.getStringExtra("category_id"));

        assertEquals(TestActivity.class.getName(), choose(3).getComponent().getClassName());

        Intent share = choose(4);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The share text must contain the store path for this package.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=" + home.getPackageName()));

        Intent rate = choose(5);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=" + home.getPackageName(), rate.getDataString());
        // Rate is started from the Application context, which is why the new-task flag must be
        // present.
        assertTrue((rate.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        Intent developer = choose(6);
        assertEquals(Intent.ACTION_VIEW, developer.getAction());
        assertEquals(home.getString(R.string.developer_page_link), developer.getDataString());

        assertEquals(GrammarActivity.class.getName(), choose(7).getComponent().getClassName());
    }

    @Test
    public void backClosesAnOpenDrawerBeforeLeaving() {
        drawer.openDrawer(Gravity.START, false);

        // The first back only closes the open drawer, and the activity stays.
        home.onBackPressed();
        settle();
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertFalse(home.isFinishing());

        // With the drawer closed, the next back finishes the activity.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void aTopicTapOpensItsQuiz() {
        TestTopicActivity topics = Robolectric.buildActivity(TestTopicActivity.class).setup().get();
        AppTestSupport.idle();

        AppTestSupport.tapRow((RecyclerView) topics.findViewById(R.id.test_topic_recyclerview), 2);
        Intent quiz = shadowOf(topics).getNextStartedActivity();
        assertEquals(QuizActivity.class.getName(), quiz.getComponent().getClassName());
        // The third topic row, position 2, holds category id "3" named "Food and drink" in the
        // bundled data.
        assertEquals("3", quiz.getStringExtra("category_id"));
        assertEquals("Food and drink", quiz.getStringExtra("category_name"));
    }

    @Test
    public void aGrammarTitleShowsItsContentAndBackRestoresTheSectionTitle() {
        GrammarActivity grammar = Robolectric.buildActivity(GrammarActivity.class).setup().get();
        AppTestSupport.idle();
        assertEquals(home.getString(R.string.item_nav_grammer), grammar.getSupportActionBar().getTitle());

        AppTestSupport.tapRow((RecyclerView) grammar.findViewById(R.id.detail_recyclerview), 2);
        WebView content = grammar.findViewById(R.id.webview);
        // Row 2 is the Negation entry; its text is loaded into the detail fragment's WebView.
        assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains("<b>ne</b> before the verb"));
        assertEquals("Negation", grammar.getSupportActionBar().getTitle());

        // Back pops the detail fragment off the back stack, and the section title must come back.
        grammar.onBackPressed();
        AppTestSupport.idle();
        assertEquals(home.getString(R.string.item_nav_grammer), grammar.getSupportActionBar().getTitle());
    }
}
