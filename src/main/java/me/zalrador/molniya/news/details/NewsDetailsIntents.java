package me.zalrador.molniya.news.details;

import android.content.Intent;

public class NewsDetailsIntents {

    /**
     * Shares a news as plain text: its title as the subject and its link as the text.
     */
    public static Intent createIntent(String title, String link) {
        // ACTION_SEND with text/plain lets any app that takes shared text receive the link.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, link);
        return intent;
    }
}
