/*
 * GraphicsMode NATIVE makes the Canvas draw real pixels, so the saved PNG is an actual picture of
 * the laid-out home screen.
 */
package com.syvemex.learnfrench;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syvemex.learnfrench.activity.MainActivity;
import com.unisoftaps.LearnFrenchSpeaking.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The app's start on this machine: Robolectric is the device. It starts the launcher activity with
 * the real Application, lets the category load finish, prints the categories shown and saves the
 * screen as target/home.png. Run it as the README says; its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws IOException {
        AppTestSupport.runTasksInPlace();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.idle();

        RecyclerView grid = activity.findViewById(R.id.main_recyclerview);
        // Walks the grid's child views, so only rows that were laid out are printed, not every
        // category in the adapter.
        for (int i = 0; i < grid.getChildCount(); i++) {
            System.out.println(((TextView) grid.getChildAt(i).findViewById(R.id.tv_main_item_name)).getText());
        }
        View screen = activity.getWindow().getDecorView();
        // Sized from the decor view after setup's layout; createBitmap throws if either size is
        // zero.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory and the target folder must already exist,
        // or the stream cannot be opened; the try closes it.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            // PNG is lossless, so the quality value 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved as target/home.png");
    }
}
