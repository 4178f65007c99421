/*
 * Checks the twenty-question test screen, a ViewPager of TestFragment pages whose arguments carry
 * their position and row_true, the index of the right answer. Helpers collect the pages that
 * currently have views, and choose clicks the right radio button or the one after it, so a test
 * can set exact counts of right, wrong and empty answers. After finish every page shows the counts
 * and answer marks, and its button becomes retry, which starts a new TestActivity with stored
 * answers cleared.
 */
package com.syvemex.learnfrench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import codepro.ScoreStore;
import codepro.TestFragment;

import com.syvemex.learnfrench.activity.TestActivity;
import com.unisoftaps.LearnFrenchSpeaking.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    private static final int[] ANSWERS = {R.id.rb_answer1, R.id.rb_answer2, R.id.rb_answer3, R.id.rb_answer4};

    private TestActivity test;

    @Before
    public void setUp() {
        AppTestSupport.runTasksInPlace();
        test = start(new Intent());
    }

    private static TestActivity start(Intent intent) {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class, intent).setup().get();
        AppTestSupport.idle();
        return activity;
    }

    /** The question pages shown, by their position. */
    private static Map<Integer, TestFragment> pages(TestActivity activity) {
        Map<Integer, TestFragment> pages = new HashMap<>();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TestFragment && fragment.getView() != null) {
                pages.put(fragment.getArguments().getInt("position"), (TestFragment) fragment);
            }
        }
        return pages;
    }

    private static String text(Fragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    private static void choose(TestFragment page, boolean right) {
        int rowTrue = page.getArguments().getInt("row_true");
        // A wrong choice is the button after the right one, wrapping round: row_true 3 gives index
        // 0, so it never equals the right one.
        page.getView().findViewById(ANSWERS[right ? rowTrue : (rowTrue + 1) % 4]).performClick();
    }

    @Test
    public void finishShowsTheCountsOnEveryPageAndRetryStartsAFreshTest() {
        new ScoreStore(test).saveHighScore(3);
        ViewPager pager = test.findViewById(R.id.viewpager);
        assertEquals(20, pager.getAdapter().getCount());
        assertEquals("1", pager.getAdapter().getPageTitle(0));
        Map<Integer, TestFragment> pages = pages(test);
        // All twenty pages have views here, which lets page 19's finish button be reached without
        // paging.
        assertEquals(20, pages.size());

        // Pages 0 to 4 are answered right, 5 to 7 wrong and 8 to 19 not at all: 5 correct, 3
        // failed, 12 empty out of 20.
        for (int i = 0; i < 8; i++) {
            choose(pages.get(i), i < 5);
        }
        pages.get(19).getView().findViewById(R.id.btn_finish).performClick();
        AppTestSupport.idle();

        pages = pages(test);
        assertEquals(20, pages.size());
        for (TestFragment page : pages.values()) {
            assertEquals("Correct: 5", text(page, R.id.tv_true));
            assertEquals("Empty: 12", text(page, R.id.tv_empty));
            assertEquals("Failed: 3", text(page, R.id.tv_false));
            assertEquals(View.VISIBLE, page.getView().findViewById(R.id.cardview_row2).getVisibility());
            assertEquals(test.getString(R.string.btn_retry_title), text(page, R.id.btn_finish));
        }
        View wrongPage = pages.get(6).getView();
        int rowTrue = pages.get(6).getArguments().getInt("row_true");
        int[] marks = {R.id.iv_answer1, R.id.iv_answer2, R.id.iv_answer3, R.id.iv_answer4};
        // Page 6 was answered wrong, so both the right answer's mark and the chosen wrong answer's
        // mark are shown.
        assertEquals(View.VISIBLE, wrongPage.findViewById(marks[rowTrue]).getVisibility());
        assertEquals(View.VISIBLE, wrongPage.findViewById(marks[(rowTrue + 1) % 4]).getVisibility());

        pages.get(0).getView().findViewById(R.id.btn_finish).performClick();
        Intent retry = shadowOf(test).getNextStartedActivity();
        assertEquals(TestActivity.class.getName(), retry.getComponent().getClassName());
        ScoreStore store = new ScoreStore(test);
        for (int i = 0; i < 20; i++) {
            // Every position key from 0 to 19 reads back as the -2 fallback, so no answer outlives
            // the retry, while the high score of 3 saved at the start does.
            assertEquals(-2, store.loadInt(String.valueOf(i), -2));
        }
        assertEquals(3, store.getHighScore());

        // The retry intent builds a fresh test with no radio button checked and the finish label
        // back on the last page.
        TestActivity fresh = start(retry);
        for (TestFragment page : pages(fresh).values()) {
            for (int id : ANSWERS) {
                assertFalse(((RadioButton) page.getView().findViewById(id)).isChecked());
            }
        }
        assertEquals(fresh.getString(R.string.btn_finish), text(pages(fresh).get(19), R.id.btn_finish));
    }

    @Test
    public void answersOutlastThePagerDroppingAndRebuildingTheirPages() {
        Map<Integer, TestFragment> pages = pages(test);
        for (int i = 0; i < 19; i++) {
            choose(pages.get(i), true);
        }
        ViewPager pager = test.findViewById(R.id.viewpager);
        // With one page kept on each side, stepping through all twenty pages drops and rebuilds
        // the early ones; the loop ends on page 19, whose finish button is then reachable.
        pager.setOffscreenPageLimit(1);
        for (int i = 0; i < 20; i++) {
            pager.setCurrentItem(i, false);
        }
        pages(test).get(19).getView().findViewById(R.id.btn_finish).performClick();
        AppTestSupport.idle();

        // 19 correct shows that the choices made before the pages were rebuilt still count.
        assertEquals("Correct: 19", text(pages(test).get(0), R.id.tv_true));
    }

    @Test
    public void everyQuestionOffersFourDifferentAnswers() {
        // Five builds, the first reusing setUp's test, give more question sets to check than one
        // would.
        for (int run = 0; run < 5; run++) {
            TestActivity activity = run == 0 ? test : start(new Intent());
            for (TestFragment page : pages(activity).values()) {
                Set<String> answers = new HashSet<>();
                for (int id : ANSWERS) {
                    answers.add(text(page, id));
                }
                // Four distinct texts among the four radio buttons; a repeated answer would shrink
                // the set.
                assertEquals(4, answers.size());
            }
        }
    }
}
