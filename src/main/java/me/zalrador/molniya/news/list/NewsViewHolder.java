/*
 * Caches the child views of one news list row so that binding can skip repeated lookups. Each
 * field is found by its layout id once, in the constructor. If a lookup or cast throws, the error
 * is logged and that field and every later one in the list stay null.
 */
package me.zalrador.molniya.news.list;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import me.zalrador.molniya.Logger;
import me.zalrador.molniya.R;

public class NewsViewHolder extends RecyclerView.ViewHolder {
    public TextView titleText;
    public TextView feedLabel;
    public TextView timeLabel;
    public ImageView coverImage;
    ViewGroup titlePanel;
    View fadingOverlay;
    View selectableOverlay;
    TextView descriptionText;

    public NewsViewHolder(View itemView) {
        super(itemView);
        try {
            titleText = (TextView) itemView.findViewById(R.id.news_title);
            feedLabel = (TextView) itemView.findViewById(R.id.feed_label);
            timeLabel = (TextView) itemView.findViewById(R.id.time_label);
            coverImage = (ImageView) itemView.findViewById(R.id.news_cover);
            titlePanel = (ViewGroup) itemView.findViewById(R.id.title_panel);
            fadingOverlay = itemView.findViewById(R.id.fading_overlay);
            selectableOverlay = itemView.findViewById(R.id.selectable_overlay);
            descriptionText = (TextView) itemView.findViewById(R.id.text_description);
        } catch (Exception e) {
            Logger.logException("NewsViewHolder", "Failed to init news view holder", e);
        }
    }
}
