package me.zalrador.molniya.news.details.browser;

import android.app.Activity;

public class DetailsLayoutUtils {

    /**
     * True on a screen whose smallest width is 600dp or more.
     */
    public static boolean isWideLayout(Activity activity) {
        // The smallest width does not change on rotation, so both orientations give the same
        // answer.
        return activity.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
