/*
 * Turns taps on RecyclerView rows into onItemClick callbacks that carry the tapped child view and
 * its adapter position. A GestureDetector decides what counts as a tap, and onInterceptTouchEvent
 * consults it for touches that land on a row.
 */
package codepro;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerItemTouchListener implements RecyclerView.OnItemTouchListener {

    private ItemClickCallback listener;
    GestureDetector gestureDetector;

    public interface ItemClickCallback{
        void onItemClick(View v, int position);
    }

    public RecyclerItemTouchListener(Context context, ItemClickCallback listener){
        this.listener = listener;

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener(){

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes the detector report true for the up event that completes a
                // single tap.
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

        View child = rv.findChildViewUnder(e.getX(), e.getY());
        // Because of short-circuiting, the detector only sees events that fall on a child while a
        // listener is set.
        if(child != null && listener != null && gestureDetector.onTouchEvent(e)){
            // The position can be RecyclerView.NO_POSITION while the row is being laid out.
            listener.onItemClick(child, rv.getChildAdapterPosition(child));
            return true;
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }
}
