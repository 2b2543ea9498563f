/*
 * Holds the views of list_item_feed, which contains both a feed row layout and a category header
 * layout, so one holder serves either row type. The constructor looks up every view by id. Any
 * exception during lookup, such as a failed cast, is logged and the holder is kept, with the
 * fields not yet assigned left null.
 */
package me.zalrador.molniya.feeds;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import me.zalrador.molniya.Logger;
import me.zalrador.molniya.R;

public class FeedViewHolder extends RecyclerView.ViewHolder {
	public TextView title;
	public SwitchCompat toggle;
	public TextView categoryTitle;
	/**
	 * These package-private fields are read directly by FeedAdapter.
	 */
	View topDivider;
	View bottomDivider;
	Button subscribeAllButton;
	ImageView icon;
	TextView info;
	ViewGroup itemLayout;
	ViewGroup categoryItemLayout;
	ImageView expandButton;

	public FeedViewHolder(View itemView) {
		super(itemView);
		try {
			title = (TextView) itemView.findViewById(R.id.feed_title);
			toggle = (SwitchCompat) itemView.findViewById(R.id.feed_toggle);
			categoryTitle = (TextView) itemView.findViewById(R.id.feed_category_title);
			topDivider = itemView.findViewById(R.id.top_divider);
			bottomDivider = itemView.findViewById(R.id.bottom_divider);
			subscribeAllButton = (Button) itemView.findViewById(R.id.feed_category_subscribe_all);
			icon = (ImageView) itemView.findViewById(R.id.feed_icon);
			info = (TextView) itemView.findViewById(R.id.feed_info);
			itemLayout = (ViewGroup) itemView.findViewById(R.id.feed_item_layout);
			categoryItemLayout = (ViewGroup) itemView.findViewById(R.id.feed_category_item_layout);
			expandButton = (ImageView) itemView.findViewById(R.id.expand_button);
		} catch (Exception e) {
			Logger.logException("FeedViewHolder", "Failed to init feed view holder", e);
		}
	}

}
