/*
 * Binds news rows from a database cursor into recycled list items. Each bind reads one row into a
 * News object and fills the holder's text, dimming for read items and relative time. It then
 * starts an optional cover-image load through com.b.a.c_2, which recolours the title panel from a
 * computed palette or falls back to default colours. Taps go through a weak Activity reference:
 * wide layouts hand the link to ShareHelper with a share action, and other layouts open
 * NewsDetailsActivity. The static ellipsize and isMostlyTransparent helpers are public and hold no
 * state.
 */
package me.zalrador.molniya.news.list;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.Random;

import me.zalrador.molniya.Logger;
import me.zalrador.molniya.R;
import me.zalrador.molniya.data.Feed;
import me.zalrador.molniya.data.News;
import me.zalrador.molniya.news.details.NewsDetailsActivity;
import me.zalrador.molniya.news.details.NewsDetailsIntents;
import me.zalrador.molniya.news.details.browser.DetailsLayoutUtils;
import me.zalrador.molniya.news.details.browser.ShareHelper;
import me.zalrador.molniya.session.AppSettings;

public class NewsAdapter extends CursorRecyclerAdapter<NewsViewHolder> {
    /**
     * Weak so that click listeners and callbacks don't keep a finished Activity alive; every use
     * null-checks the result of get().
     */
    private WeakReference<Activity> activityRef = new WeakReference<>(null);

    /**
     * Colours are resolved once in the constructor and reused on every bind, and as the fallback
     * colours whenever no palette applies.
     */
    int panelColor;
    int primaryTextColor;
    int subheaderColor;
    int dimmedTextColor;
    int titleColor;
    int secondaryTextColor;
    int accentColor;

    public NewsAdapter(Activity context, Cursor cursor) {
        super(cursor);
        panelColor = ContextCompat.getColor(context, R.color.panel_bg);
        primaryTextColor = ContextCompat.getColor(context, R.color.primary_text);
        subheaderColor = ContextCompat.getColor(context, R.color.subheader);
        dimmedTextColor = ContextCompat.getColor(context, android.R.color.darker_gray);
        titleColor = ContextCompat.getColor(context, R.color.primary_text);
        secondaryTextColor = ContextCompat.getColor(context, R.color.secondary_text);
        accentColor = ContextCompat.getColor(context, R.color.colorPrimary);
        activityRef = new WeakReference<>(context);
    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.list_item_news, parent, false);
        return new NewsViewHolder(view);
    }

    @Override
    public void bindItem(NewsViewHolder holder, Cursor cursor) {
        // A new News is built for each bind, and the click listener below captures it, so each row
        // opens the item it was bound with.
        final News news = readNews(cursor);
        // The defaults come first so that the read-state colours set next take effect; any later
        // applyColors call (no cover, fallback or palette) overwrites them again, including the
        // dimming.
        applyColors(holder, panelColor, primaryTextColor, subheaderColor);
        holder.titleText.setText(Html.fromHtml(news.title).toString());
        holder.titleText.setTextColor(news.read ? dimmedTextColor : titleColor);

        // Trimmed to a width of 300 as ellipsize measures it, not to 300 characters.
        holder.descriptionText.setText(ellipsize(news.descriptionText, 300));

        holder.feedLabel.setText(news.feed.name);
        holder.feedLabel.setTextColor(news.read ? dimmedTextColor : secondaryTextColor);
        // readNews turns a stored pub_date of 0 into null, so such rows hide the time label.
        if (news.published != null) {
            holder.timeLabel.setVisibility(View.VISIBLE);
            holder.timeLabel.setText(DateUtils.getRelativeTimeSpanString(news.published.getTime()));
        } else {
            holder.timeLabel.setVisibility(View.GONE);
        }
        holder.timeLabel.setTextColor(news.read ? dimmedTextColor : secondaryTextColor);

        if (AppSettings.areImagesEnabled()) {
            holder.coverImage.setVisibility(View.VISIBLE);
            loadCover(holder, news.image);
        } else {
            holder.coverImage.setVisibility(View.GONE);
        }

        // Read items get a 0.7 alpha overlay on top of the dimmed text; unread items reset it to 0
        // because holders are reused.
        holder.fadingOverlay.setAlpha(news.read ? 0.7f : 0);

        // A new listener is set on every bind so that a recycled holder never keeps the previous
        // row's item.
        holder.selectableOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = activityRef.get();
                if (activity != null) {
                    onNewsClicked(activity, news);
                }
            }
        });
    }

    /**
     * Looks columns up by name on each call; the cursor must provide every column listed here,
     * including the joined feed_id and feed_name.
     */
    private News readNews(Cursor cursor) {
        News news = new News();
        news.id = cursor.getString(cursor.getColumnIndex("_id"));
        news.image = cursor.getString(cursor.getColumnIndex("image"));
        news.descriptionText = cursor.getString(cursor.getColumnIndex("description_text"));
        news.description = cursor.getString(cursor.getColumnIndex("description"));
        // Only the value 1 counts as read; any other integer is unread.
        news.read = cursor.getInt(cursor.getColumnIndex("is_read")) == 1;
        news.link = cursor.getString(cursor.getColumnIndex("link"));
        news.title = cursor.getString(cursor.getColumnIndex("title"));
        long published = cursor.getLong(cursor.getColumnIndex("pub_date"));
        // 0 is the sentinel for "no date", so the epoch itself can never be shown.
        news.published = published == 0 ? null : new Date(published);
        news.feed = new Feed();
        news.feed.id = cursor.getLong(cursor.getColumnIndex("feed_id"));
        news.feed.name = cursor.getString(cursor.getColumnIndex("feed_name"));
        return news;
    }

    /**
     * Wide layouts open the link through ShareHelper with a share action attached; other layouts
     * open the in-app details screen.
     */
    private void onNewsClicked(Activity activity, News news) {
        if (DetailsLayoutUtils.isWideLayout(activity)) {
            shareNews(news);
        } else {
            openDetails(news);
        }
    }

    private void shareNews(final News news) {
        final Activity activity = activityRef.get();
        if (activity != null) {
            final Bitmap shareIcon = BitmapFactory.decodeResource(
                    activity.getResources(), R.drawable.ic_menu_share);
            final String shareLabel = activity.getString(R.string.action_share);
            // With a fixed request code and FLAG_UPDATE_CURRENT, each new share replaces the
            // extras of any earlier pending intent with this code, so only the latest title and
            // link are kept.
            int intentId = 200;
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    activity, intentId,
                    NewsDetailsIntents.createIntent(news.title, news.link),
                    PendingIntent.FLAG_UPDATE_CURRENT);
            // The share icon, label and pending intent go into this builder chain along with a
            // true flag; the built value is passed with the parsed link to ShareHelper.open.
            android.support.b.a_2 customTabsIntent = new android.support.b.a_2.a_3()
                    .a(shareIcon, shareLabel, pendingIntent)
                    .a(shareLabel, pendingIntent)
                    .a(true)
                    .a();
            ShareHelper.open(activity, customTabsIntent, Uri.parse(news.link),
                    new ShareHelper.ShareCallback() {
                @Override
                public void onLinkClicked(Activity callbackActivity, Uri url) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, url);
                    activity.startActivity(intent);
                }
            });
        }
    }

    private void openDetails(final News news) {
        final Activity activity = activityRef.get();
        if (activity != null) {
            // The last argument is true only when the item has a feed and belongsToFeedGroup()
            // reports true.
            NewsDetailsActivity.start(activity, news.id, news.title, news.link,
                    news.feed != null && news.belongsToFeedGroup());
        }
    }

    /**
     * Length minus half the count of narrow characters (i, I, l, 1, dot, comma, apostrophe), in
     * integer division; for example "Hill" has 4 characters and 3 narrow ones, so 4 - 3/2 = 3.
     */
    private static int measureWidth(final String s) {
        return s.length() - s.replaceAll("[^iIl1\\.,']", "").length() / 2;
    }

    /**
     * Cuts at word boundaries so that the measured width of the result plus "..." stays under max.
     * Example with "aaa bbb ccc" and max 8: the width is 11, the first space at or before index 5
     * is 3, and stepping to the next space at 7 gives "aaa bbb..." with width 10, which is not
     * under 8, so the result is "aaa...". Text whose width is at most max is returned unchanged.
     */
    public static String ellipsize(final String text, final int max) {
        if (measureWidth(text) <= max)
            return text;
        // Start by chopping off at the word before max
        int end = text.lastIndexOf(' ', max - 3);
        // Just one long word. Chop it off.
        if (end == -1)
            return text.substring(0, max-3) + "...";
        // Step forward as long as measureWidth reports we're < max.
        int newEnd = end;
        do {
            end = newEnd;
            newEnd = text.indexOf(' ', end + 1);
            // No more spaces.
            if (newEnd == -1)
                newEnd = text.length();
        } while (measureWidth(text.substring(0, newEnd) + "...") < max);
        return text.substring(0, end) + "...";
    }

    @Override
    public void onViewRecycled(NewsViewHolder holder) {
        super.onViewRecycled(holder);
        // Hands the recycled holder's cover view to the same com.b.a.c_2 entry point that
        // loadCover builds its requests from, before the holder is bound again.
        com.b.a.c_2.b(holder.coverImage.getContext()).a(holder.coverImage);
    }

    private void loadCover(final NewsViewHolder holder, String url) {
        // A blank value and the literal string "null" both count as no image; default colours are
        // reapplied because this path also runs later from the async callbacks, after a holder may
        // already have been recoloured.
        if (TextUtils.isEmpty(url) || "null".equals(url)) {
            holder.coverImage.setImageBitmap(null);
            holder.coverImage.setVisibility(View.GONE);
            applyColors(holder, panelColor, primaryTextColor, subheaderColor);
            return;
        }

        Logger.logDebug("NewsAdapter", "showing " + url);
        holder.coverImage.setVisibility(View.VISIBLE);
        Context context = holder.coverImage.getContext();
        com.b.a.c_2.b(context)
                .f()
                .a(url)
                .a(new com.b.a.g.d().b())
                .a(new com.b.a.g.a.b_2(holder.coverImage) {
                    @Override
                    public void a(final Bitmap bitmap, com.b.a.g.b.b_2 transition) {
                        super.a(bitmap, transition);
                        // Images under 100 pixels wide, or nearly all transparent, are treated as
                        // missing and go through the same fallback as an empty URL.
                        if (bitmap.getWidth() < 100 || isMostlyTransparent(bitmap)) {
                            loadCover(holder, null);
                        } else {
                            // Otherwise the bitmap is passed to a builder whose callback returns
                            // an android.support.v7.d.b_2 instance, which applyPalette turns into
                            // row colours.
                            new android.support.v7.d.b_2.a_2(bitmap).a(new android.support.v7.d.b_2.c_2() {
                                @Override
                                public void a(android.support.v7.d.b_2 palette) {
                                    applyPalette(holder, palette);
                                }
                            });
                        }
                    }

                    @Override
                    public void c(Drawable placeholder) {
                        super.c(placeholder);
                        // The Drawable-taking override also falls back to the no-image state.
                        loadCover(holder, null);
                    }
                });
    }

    /**
     * Samples 100 random pixels. It returns false as soon as more than 10 have non-zero alpha, so
     * only nearly fully transparent images return true.
     */
    public static boolean isMostlyTransparent(Bitmap bitmap) {
        // Positions are drawn at random with repetition allowed, so two calls on the same bitmap
        // can disagree near the threshold; a 1x1 bitmap samples its single pixel 100 times.
        Random random = new Random();
        int nOpaquePixels = 0;
        for (int i = 0; i < 100; i++) {
            int x = random.nextInt(bitmap.getWidth());
            int y = random.nextInt(bitmap.getHeight());
            int pixel = bitmap.getPixel(x, y);
            if (Color.alpha(pixel) != 0) nOpaquePixels++;
            if (nOpaquePixels > 10) return false;
        }
        return true;
    }

    /**
     * Tries the swatches in the queue order and uses the first non-null one whose getters don't
     * throw. The last entry is built from panelColor with count 100, so the loop reaches a
     * non-null candidate even when all palette lookups return null. If a getter throws
     * IllegalArgumentException, the defaults are restored and the next swatch is tried.
     */
    private void applyPalette(NewsViewHolder holder, android.support.v7.d.b_2 palette) {
        int panel = panelColor;
        int primary = primaryTextColor;
        int subheader = subheaderColor;
        android.support.v7.d.b_2.d[] swatchesQueue = new android.support.v7.d.b_2.d[] {
                palette.a(),
                palette.c(),
                palette.b(),
                palette.d(),
                palette.f(),
                palette.e(),
                new android.support.v7.d.b_2.d(panelColor, 100)
        };
        for (android.support.v7.d.b_2.d swatch : swatchesQueue) {
            if (swatch != null) {
                try {
                    panel = swatch.a();
                    subheader = swatch.d();
                    primary = swatch.e();
                    break;
                } catch (IllegalArgumentException e) {
                    panel = panelColor;
                    primary = primaryTextColor;
                    subheader = subheaderColor;
                }
            }
        }
        applyColors(holder, panel, primary, subheader);
    }

    /**
     * Sets the colours for all three texts and the panel together; title, feed and time colours
     * from the read-state logic are overwritten whenever this runs.
     */
    private void applyColors(NewsViewHolder holder, int panel, int primary, int subheader) {
        holder.titlePanel.setBackgroundColor(panel);
        holder.titleText.setTextColor(primary);
        holder.descriptionText.setTextColor(subheader);
        holder.feedLabel.setTextColor(subheader);
        holder.timeLabel.setTextColor(subheader);
    }
}
