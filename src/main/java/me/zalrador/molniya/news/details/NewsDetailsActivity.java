/*
 * Opens a news link inside the app. start() packs a news's id, title and link into the launching
 * intent, and onCreate() reads them back under the same keys. It uses them to title the toolbar,
 * load the link in the WebView and mark that id read in the app database.
 */
package me.zalrador.molniya.news.details;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import me.zalrador.molniya.App;
import me.zalrador.molniya.BaseActivity;
import me.zalrador.molniya.R;
import me.zalrador.molniya.screen.ScreenName;

/**
 * Shows one news page in a WebView and marks that news read.
 */
public class NewsDetailsActivity extends BaseActivity {
    /**
     * Keys shared by start() and onCreate(), so a key changed on one side must change on the
     * other.
     */
    private static final String EXTRA_ID = "id";
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_LINK = "link";

    Toolbar toolbar;
    WebView webView;

    public static void start(Activity activity, String id, String title, String link, boolean belongsToFeedGroup) {
        Intent intent = new Intent(activity, NewsDetailsActivity.class);
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_LINK, link);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_details);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        webView = (WebView) findViewById(R.id.web_view);
        setSupportActionBar(toolbar);
        f().b(true);
        f().a(true);
        setTitle(getIntent().getStringExtra(EXTRA_TITLE));

        // Links followed on the page stay in this screen.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra(EXTRA_LINK));
        // The mark comes right after the load starts, so the news counts as read once the screen
        // is created, whether or not the page loads. The step runs on every onCreate, so a
        // recreated screen marks the same id again.
        App.getDatabase().markNewsRead(getIntent().getStringExtra(EXTRA_ID));
    }

    @Override
    protected ScreenName getScreen() {
        return ScreenName.newsDetails();
    }
}
