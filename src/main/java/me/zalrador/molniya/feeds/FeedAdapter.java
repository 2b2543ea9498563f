/*
 * Shows feeds grouped under collapsible category headers in a RecyclerView. setFeeds groups the
 * list by category and collapses every category. rebuildRows then flattens the groups into rows: a
 * header for each category, followed by its feeds only when it is expanded. Toggling a header and
 * calling setFeeds both rebuild the whole row list and call notifyDataSetChanged. Both row kinds
 * use the same item layout, and binding hides whichever half does not apply; switching a feed
 * saves its active flag through FeedStorage.
 */
package me.zalrador.molniya.feeds;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.zalrador.molniya.App;
import me.zalrador.molniya.R;
import me.zalrador.molniya.analytics.FeedEvents;
import me.zalrador.molniya.data.Category;
import me.zalrador.molniya.data.Feed;
import me.zalrador.molniya.data.FeedStorage;

public class FeedAdapter extends RecyclerView.Adapter {
	Drawable expandIcon;
	Drawable collapseIcon;
	int secondaryTextColor;
	/**
	 * Keyed by Category, so grouping and expansion rely on how Category behaves as a map key.
	 * setFeeds puts an entry for each category it sees, and rebuildRows and bindCategory unbox
	 * these values for every category.
	 */
	private Map<Category, Boolean> expandedStates = new HashMap<>();
	private Map<Category, List<Feed>> itemsByCategory = Collections.emptyMap();
	/**
	 * Flattened display order. Positions passed by RecyclerView index into this list, so it must
	 * be rebuilt before any notify call.
	 */
	List<Row> rows = new ArrayList<>();
	private FeedStorage store;

	public FeedAdapter(Activity activity) {
		expandIcon = ContextCompat.getDrawable(activity, R.mipmap.ic_expand_more);
		collapseIcon = ContextCompat.getDrawable(activity, R.mipmap.ic_expand_less);
		secondaryTextColor = ContextCompat.getColor(activity, R.color.secondary_text);
		store = App.getDatabase();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}

	public FeedViewHolder createHolder(ViewGroup parent, int viewType) {
		FeedViewHolder holder = null;
		final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View root;
		// Both view types inflate the same layout; a viewType other than these two leaves holder
		// null.
		switch (viewType) {
			case CategoryRow.VIEW_TYPE:
				root = inflater.inflate(R.layout.list_item_feed, parent, false);
				holder = new FeedViewHolder(root);
				break;
			case FeedItemRow.VIEW_TYPE:
				root = inflater.inflate(R.layout.list_item_feed, parent, false);
				holder = new FeedViewHolder(root);
				break;
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindHolder((FeedViewHolder) holder, position);
	}

	public void bindHolder(final FeedViewHolder holder, int position) {
		Row row = rows.get(position);
		switch (row.getViewType()) {
			case CategoryRow.VIEW_TYPE:
				final Category category = ((CategoryRow) row).item;
				bindCategory(holder, category, ((CategoryRow) row).isFirst);
				break;
			case FeedItemRow.VIEW_TYPE:
				final Feed feed = ((FeedItemRow) row).item;
				bindFeedItem(holder, feed, ((FeedItemRow) row).isLast);
				break;
		}
	}

	/**
	 * Listeners are set again on every bind because holders are recycled, and each closure
	 * captures the feed for this position.
	 */
	private void bindFeedItem(final FeedViewHolder holder, final Feed feed, boolean isLast) {
		holder.itemLayout.setVisibility(View.VISIBLE);
		holder.categoryItemLayout.setVisibility(View.GONE);
		holder.title.setText(feed.name);
		holder.info.setText(feed.info);

		holder.toggle.setChecked(feed.active);

		holder.itemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicking the row flips the switch in code and saves, but only a click on the
				// switch itself sends the subscribe or unsubscribe event.
				holder.toggle.toggle();
				feed.active = holder.toggle.isChecked();
				store.saveFeedStatus(feed);
			}
		});

		holder.toggle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				feed.active = holder.toggle.isChecked();
				if(feed.active) {
					FeedEvents.subscribe().name(feed.name).id(feed.id).send();
				}
				else {
					FeedEvents.unsubscribe().name(feed.name).id(feed.id).send();
				}
				store.saveFeedStatus(feed);
			}
		});

		// The request is given feed.picture and an ImageTarget wrapping this row's icon; the
		// target's Bitmap callback sets a drawable built from the bitmap on that view.
		com.b.a.c_2.b(holder.icon.getContext())
		     .f()
		     .a(feed.picture)
		     .a(new com.b.a.g.d().b())
		     .a(new ImageTarget(holder.icon));
		// Feed rows never show a top divider; only the last feed of an expanded category shows the
		// bottom one, which closes the group.
		holder.topDivider.setVisibility(View.INVISIBLE);
		holder.bottomDivider.setVisibility(isLast ? View.VISIBLE : View.INVISIBLE);
	}

	private void bindCategory(FeedViewHolder holder, final Category category, boolean isFirst) {
		holder.itemLayout.setVisibility(View.GONE);
		holder.categoryItemLayout.setVisibility(View.VISIBLE);
		holder.categoryTitle.setText(category.name);
		holder.expandButton.setImageDrawable(expandedStates.get(category) ? collapseIcon : expandIcon);
		holder.expandButton.getDrawable().setColorFilter(secondaryTextColor, PorterDuff.Mode.SRC_ATOP);
		holder.categoryItemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleCategory(category);
			}
		});
		// The top divider appears only on an expanded header that does not directly follow another
		// expanded category, so two adjacent groups are separated only by the earlier group's
		// bottom divider.
		holder.topDivider.setVisibility(expandedStates.get(category) && isFirst ? View.VISIBLE : View.INVISIBLE);
		holder.bottomDivider.setVisibility(View.INVISIBLE);
	}

	private void toggleCategory(Category category) {
		expandedStates.put(category, !expandedStates.get(category));
		rebuildRows();
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return rows.size();
	}

	@Override
	public int getItemViewType(int position) {
		return rows.get(position).getViewType();
	}

	/**
	 * Existing expansion states are discarded, so each call, such as the one from onResume, shows
	 * all categories collapsed.
	 */
	public void setFeeds(List<Feed> feeds) {
		this.itemsByCategory = new HashMap<>();
		this.expandedStates = new HashMap<>();
		for (Feed feed : feeds) {
			if (itemsByCategory.containsKey(feed.category)) {
				itemsByCategory.get(feed.category).add(feed);
			} else {
				ArrayList<Feed> feedList = new ArrayList<>();
				feedList.add(feed);
				itemsByCategory.put(feed.category, feedList);
				expandedStates.put(feed.category, false);
			}
		}
		rebuildRows();
		notifyDataSetChanged();
	}

	private void rebuildRows() {
		List<Row> newRows = new ArrayList<>();

		// Categories are sorted by ascending id, so their order stays stable whatever order the
		// HashMap keys come in.
		List<Category> categories = new ArrayList<>(itemsByCategory.keySet());
		Collections.sort(categories, new Comparator<Category>() {
			@Override
			public int compare(Category o1, Category o2) {
				return compareCategories(o1, o2);
			}

			public int compareCategories(Category category1, Category category2) {
				return compareIds(category1.id, category2.id);
			}

			public int compareIds(long id1, long id2) {
				return id1 < id2 ? -1 : id1 == id2 ? 0 : 1;
			}
		});
		// Example: ids 1, 2 and 3, with only 2 expanded and holding two feeds, give header 1
		// (isFirst true), header 2 (isFirst true), two feed rows with the second marked isLast,
		// then header 3 (isFirst false because 2 was expanded).
		boolean isPreviousExpanded = false;
		for (Category category : categories) {
			CategoryRow categoryRow = new CategoryRow(category);
			categoryRow.isFirst = !isPreviousExpanded;
			newRows.add(categoryRow);
			if (expandedStates.get(category)) {
				for (Feed feed : itemsByCategory.get(category)) {
					newRows.add(new FeedItemRow(feed));
				}
				if (newRows.size() > 0 && newRows.get(newRows.size() - 1).getViewType() == FeedItemRow.VIEW_TYPE) {
					((FeedItemRow) newRows.get(newRows.size() - 1)).isLast = true;
				}
			}
			isPreviousExpanded = expandedStates.get(category);
		}

		this.rows = newRows;
	}

	public abstract class Row<T> {

		public T item;

		public Row(T item) {
			this.item = item;
		}

		public abstract int getViewType();
	}

	class FeedItemRow extends Row<Feed> {
		static final int VIEW_TYPE = 1;
		public boolean isLast = false;

		public FeedItemRow(Feed item) {
			super(item);
		}

		@Override
		public int getViewType() {
			return VIEW_TYPE;
		}
	}

	class CategoryRow extends Row<Category> {
		static final int VIEW_TYPE = 0;
		public boolean isFirst = true;

		public CategoryRow(Category item) {
			super(item);
		}

		@Override
		public int getViewType() {
			return VIEW_TYPE;
		}
	}

	class ImageTarget extends com.b.a.g.a.b_2 {
		public ImageTarget(ImageView view) {
			super(view);
		}

		@Override
		protected void a(Bitmap resource) {
			android.support.v4.c.a.f drawable = android.support.v4.c.a.h.a(a.getContext().getResources(),
					resource);
			drawable.a(true);
			a().setImageDrawable(drawable);
		}
	}
}
