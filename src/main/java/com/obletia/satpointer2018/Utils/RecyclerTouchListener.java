/*
 * Turns touches on a RecyclerView into item click and long-press callbacks carrying the touched
 * child's adapter position. onInterceptTouchEvent passes each event to a GestureDetector and fires
 * onItemClick when the detector reports a single tap on a child. Long presses are reported from
 * the detector's onLongPress. The listener returns false, so the RecyclerView still scrolls and
 * its children still receive the touches.
 */
package com.obletia.satpointer2018.Utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

    private OnItemClickListener callback;
    private GestureDetector gestureDetector;

    public RecyclerTouchListener(final Context context, final RecyclerView recyclerView, final OnItemClickListener listener) {

        this.callback = listener;

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes gestureDetector.onTouchEvent return true for the tap-up
                // event, which is what triggers onItemClick below.
                return true;
            }


            @Override
            public void onLongPress(MotionEvent e) {
                // The press position is used to find the child under the finger; a press between
                // rows finds none and reports nothing.
                View view = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (view != null && listener != null) {
                    listener.onItemLongClick(view, recyclerView.getChildAdapterPosition(view));
                }
            }
        });
    }


    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        View childView = view.findChildViewUnder(e.getX(), e.getY());
        if (childView != null && callback != null && gestureDetector.onTouchEvent(e)) {
            callback.onItemClick(childView, view.getChildAdapterPosition(childView));
        }
        // Returning false means the touch stream is never taken over, so this listener only
        // observes it.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean b) {
    }

    public static interface OnItemClickListener {
        public void onItemClick(View view, int position);

        public void onItemLongClick(View view, int position);

    }
}
