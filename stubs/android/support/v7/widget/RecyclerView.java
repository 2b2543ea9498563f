/**
 * Stand-in for the support library's RecyclerView: a ListView that shows and scrolls the rows of
 * a RecyclerView-style adapter through a BaseAdapter bridge.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

public class RecyclerView extends ListView {
    private LayoutManager layoutManager;

    public RecyclerView(Context context) {
        super(context);
        init();
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // RecyclerView draws no dividers between rows.
        setDivider(null);
        setDividerHeight(0);
    }

    /**
     * Shows the adapter's rows.
     */
    public void setAdapter(Adapter<?> adapter) {
        setAdapter(adapter == null ? null : new Bridge(adapter));
    }

    /**
     * Keeps the manager and attaches this view to it, so the manager can scroll it.
     */
    public void setLayoutManager(LayoutManager layout) {
        if (layoutManager != null) {
            layoutManager.recyclerView = null;
        }
        layoutManager = layout;
        if (layout != null) {
            layout.recyclerView = this;
        }
    }

    /**
     * Ignored here; the library uses it to avoid relayout on content changes.
     */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    /**
     * Ignored here; the library runs this animator on item changes.
     */
    public void setItemAnimator(ItemAnimator animator) {
    }

    /**
     * Feeds a RecyclerView adapter to ListView. ListView is told there is a single view type; the
     * bridge matches view types itself through the holder kept in each row's tag.
     */
    private class Bridge extends BaseAdapter {
        private final Adapter<ViewHolder> adapter;

        @SuppressWarnings("unchecked")
        Bridge(Adapter<?> adapter) {
            this.adapter = (Adapter<ViewHolder>) adapter;
            adapter.bridge = this;
        }

        @Override
        public int getCount() {
            return adapter.getItemCount();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        // Rows are not selectable list items; touches go to the rows' own click listeners.
        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = adapter.getItemViewType(position);
            ViewHolder holder = null;
            if (convertView != null && convertView.getTag() instanceof ViewHolder) {
                holder = (ViewHolder) convertView.getTag();
                adapter.onViewRecycled(holder);
                if (holder.viewType != type) {
                    holder = null;
                }
            }
            if (holder == null) {
                holder = adapter.onCreateViewHolder(parent, type);
                holder.viewType = type;
                holder.itemView.setTag(holder);
            }
            adapter.onBindViewHolder(holder, position);
            return holder.itemView;
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private BaseAdapter bridge;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        /**
         * Called when a row's holder is about to be rebound or dropped.
         */
        public void onViewRecycled(VH holder) {
        }

        /**
         * Tells the attached list to redraw its rows.
         */
        public final void notifyDataSetChanged() {
            if (bridge != null) {
                bridge.notifyDataSetChanged();
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int viewType;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class LayoutManager {
        RecyclerView recyclerView;

        /**
         * The library's default only logs an error; here the list scrolls.
         */
        public void smoothScrollToPosition(RecyclerView recyclerView, State state, int position) {
            recyclerView.smoothScrollToPosition(position);
        }
    }

    public static class State {
    }

    public abstract static class ItemAnimator {
    }

    public abstract static class SmoothScroller {
        private int targetPosition = -1;

        public void setTargetPosition(int targetPosition) {
            this.targetPosition = targetPosition;
        }

        public int getTargetPosition() {
            return targetPosition;
        }
    }
}
