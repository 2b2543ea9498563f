package me.zalrador.molniya.news.list;

import android.database.Cursor;
import android.support.v7.widget.RecyclerView;

/**
 * Shows the rows of a Cursor. The cursor belongs to whoever hands it in, so it is never closed
 * here.
 */
public abstract class CursorRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private Cursor cursor;

    public CursorRecyclerAdapter(Cursor cursor) {
        this.cursor = cursor;
    }

    /**
     * Called with the cursor moved to the holder's row.
     */
    public abstract void bindItem(VH holder, Cursor cursor);

    /**
     * RecyclerView binds only while getItemCount is above zero, so the cursor is non-null here.
     */
    @Override
    public void onBindViewHolder(VH holder, int position) {
        // A position the cursor can't reach skips binding, and the holder keeps what it showed
        // before.
        if (cursor.moveToPosition(position)) {
            bindItem(holder, cursor);
        }
    }

    @Override
    public int getItemCount() {
        // A null cursor, as NewsListActivity passes before its first list, shows no rows.
        return cursor == null ? 0 : cursor.getCount();
    }

    /**
     * Shows the given cursor and redraws. The cursor already shown is requeried, so its rows show
     * what was written since, such as a news marked read.
     */
    @SuppressWarnings("deprecation")
    public void swapCursor(Cursor newCursor) {
        // Only the cursor already shown is requeried; a different one is shown as given, and the
        // old one is not closed.
        if (newCursor != null && newCursor == cursor) {
            newCursor.requery();
        }
        cursor = newCursor;
        notifyDataSetChanged();
    }
}
