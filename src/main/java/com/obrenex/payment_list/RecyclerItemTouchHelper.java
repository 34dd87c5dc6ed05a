/*
 * Serves as ItemTouchHelper's callback, with drag and swipe directions taken from the constructor.
 * Moves are refused. While a CartListAdapter row is swiped, only its viewForeground is drawn at
 * the offset and is reset afterwards, so the rest of the row stays put. Any other view holder gets
 * ItemTouchHelper's default drawing and reset. The finished swipe goes to the listener together
 * with the row's adapter position.
 */
package com.obrenex.payment_list;

import android.graphics.Canvas;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Swipe-to-delete for rows of CartListAdapter. Only the row's foreground slides; the background
 * under it stays in place. A finished swipe is handed to the listener.
 */
public class RecyclerItemTouchHelper extends ItemTouchHelper.SimpleCallback {
    private RecyclerItemTouchHelperListener listener;

    public RecyclerItemTouchHelper(int dragDirs, int swipeDirs, RecyclerItemTouchHelperListener listener) {
        super(dragDirs, swipeDirs);
        this.listener = listener;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Rows are never reordered.
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // getAdapterPosition can be RecyclerView.NO_POSITION (-1) if the adapter changed before
        // the swipe ended; the listener receives that value unchanged.
        listener.onSwiped(viewHolder, direction, viewHolder.getAdapterPosition());
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (viewHolder instanceof CartListAdapter.MyViewHolder) {
            getDefaultUIUtil().onDraw(c, recyclerView, ((CartListAdapter.MyViewHolder) viewHolder).viewForeground,
                    dX, dY, actionState, isCurrentlyActive);
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof CartListAdapter.MyViewHolder) {
            // Undoes the translation the swipe left on viewForeground, so a recycled holder shows
            // its row unmoved.
            getDefaultUIUtil().clearView(((CartListAdapter.MyViewHolder) viewHolder).viewForeground);
        } else {
            super.clearView(recyclerView, viewHolder);
        }
    }

    public interface RecyclerItemTouchHelperListener {
        void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position);
    }
}
