/*
 * Turns raw touch events on a RecyclerView into item click and long-click callbacks that carry the
 * child view and its adapter position. onInterceptTouchEvent feeds each event to a
 * GestureDetector, and a single tap-up makes it report a click and consume the event. A long press
 * is reported from the detector's own callback. Both paths find the child under the touch point
 * and store it in the shared child field.
 */
package com.bravatix.sv.customizedlibraries.galleryphotopicker;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    private OnItemClickListener mListener;
    View child;

    GestureDetector mGestureDetector;

    /**
     * Positions come from getChildAdapterPosition, so a view with no adapter position reports
     * RecyclerView.NO_POSITION.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
        void onLongItemClick(View view, int position);
    }

    public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, OnItemClickListener listener) {
        mListener = listener;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true marks a finished single tap, which onInterceptTouchEvent turns
                // into a click.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                child = recyclerView.findChildViewUnder(e.getX(), e.getY());

                if (child != null && mListener != null) {
                    mListener.onLongItemClick(child, recyclerView.getChildAdapterPosition(child));


                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        child = view.findChildViewUnder(e.getX(), e.getY());

        // Returning true makes RecyclerView take over the gesture, so the tap is handled as a
        // click rather than passed on to the child.
        if (child != null && mListener != null && mGestureDetector.onTouchEvent(e)) {
            mListener.onItemClick(child, view.getChildAdapterPosition(child));
            return true;
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) { }



    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean b) { }


}
