/*
 * Collects the Robolectric helpers that the app's tests share. runTasksInPlace makes AsyncTasks
 * run on the calling thread. idle and idleUntil drain the main looper. registerSounds makes named
 * raw sounds playable and gathers the players the app creates. tapRow sends a down and an up event
 * at a row's center, so the list's own touch listeners handle it as a tap.
 */
package com.syvemex.learnfrench;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: the app's AsyncTasks run in place, and a tap reaches a list row as a
 * finger's would.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    public static void runTasksInPlace() {
        // Replaces the AsyncTask executor with direct calls, so background work finishes before
        // execute returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    public static void idle() {
        // Runs every task already posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for work that a real thread posts. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 100 rounds of 20 ms, about two seconds. It returns quietly even if the condition
        // never holds, so the caller must assert it afterwards.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
    }

    /** The raw resource of a sound name as the player is handed it. */
    public static DataSource soundSource(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "raw", context.getPackageName());
        return DataSource.toDataSource("android.resource://" + context.getPackageName() + "/" + id);
    }

    /**
     * Lets the raw sounds of those names play, as the device would, and returns the players that
     * the app creates from then on.
     */
    public static List<ShadowMediaPlayer> registerSounds(Context context, Iterable<String> names) {
        for (String name : names) {
            // Registers each sound as a 200 ms clip that is ready at once, so a created player can
            // prepare and start.
            ShadowMediaPlayer.addMediaInfo(soundSource(context, name), new ShadowMediaPlayer.MediaInfo(200, 0));
        }
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        // Replaces any earlier create listener. The returned list then grows with each player the
        // app makes.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        return players;
    }

    /** Taps the shown row at the position through the list's touch listeners. */
    public static void tapRow(RecyclerView list, int position) {
        // Idling first lets layout finish; a row that is not laid out gives null and the next line
        // throws.
        idle();
        View row = list.getLayoutManager().findViewByPosition(position);
        // The row's center in the list's own coordinates, which is where dispatchTouchEvent
        // expects them.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point 10 ms apart, a short press with no movement.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        // Runs whatever the tap posted, such as a started activity or a fragment transaction.
        idle();
    }
}
