/*
 * Starts the home activity with tasks run in place and checks its category grid: eight entries
 * from the bundled data, the first being Greetings with id 1, shown with an icon drawable.
 */
package com.syvemex.learnfrench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvemex.learnfrench.activity.MainActivity;
import com.unisoftaps.LearnFrenchSpeaking.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        AppTestSupport.runTasksInPlace();
    }

    @Test
    public void homeGridShowsTheBundledCategoriesWithTheirIcons() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.idle();
        RecyclerView grid = activity.findViewById(R.id.main_recyclerview);

        assertEquals(8, grid.getAdapter().getItemCount());
        // findViewByPosition finds only rows that were laid out, so this relies on setup() and
        // idling having laid out the grid.
        android.view.View first = grid.getLayoutManager().findViewByPosition(0);
        assertEquals("Greetings", ((TextView) first.findViewById(R.id.tv_main_item_name)).getText().toString());
        assertEquals("1", ((TextView) first.findViewById(R.id.tv_main_item_id)).getText().toString());
        assertNotNull(((ImageView) first.findViewById(R.id.iv_main_item)).getDrawable());
    }
}
