/**
 * Stand-in for the browser-tab intent: an ACTION_VIEW intent carrying the custom-tabs protocol
 * extras (session, toolbar action button, menu items, title visibility); a(Context, Uri) opens it.
 */
package android.support.b;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;

public class a_2 {
    private static final String EXTRA_SESSION = "android.support.customtabs.extra.SESSION";
    private static final String EXTRA_ACTION_BUTTON_BUNDLE = "android.support.customtabs.extra.ACTION_BUTTON_BUNDLE";
    private static final String EXTRA_MENU_ITEMS = "android.support.customtabs.extra.MENU_ITEMS";
    private static final String EXTRA_TITLE_VISIBILITY = "android.support.customtabs.extra.TITLE_VISIBILITY";
    private static final String KEY_PREFIX = "android.support.customtabs.customaction.";
    private static final String KEY_ICON = KEY_PREFIX + "ICON";
    private static final String KEY_DESCRIPTION = KEY_PREFIX + "DESCRIPTION";
    private static final String KEY_PENDING_INTENT = KEY_PREFIX + "PENDING_INTENT";
    private static final String KEY_MENU_ITEM_TITLE = KEY_PREFIX + "MENU_ITEM_TITLE";

    public final Intent intent;

    private a_2(Intent intent) {
        this.intent = intent;
    }

    /**
     * Starts the activity with a plain startActivity and no animation options, while the support
     * library's launchUrl passes the builder's start-animation bundle.
     */
    public void a(Context context, Uri url) {
        intent.setData(url);
        context.startActivity(intent);
    }

    /** Builder of the browser-tab intent. */
    public static class a_3 {
        private final Intent intent = new Intent(Intent.ACTION_VIEW);
        private final ArrayList<Bundle> menuItems = new ArrayList<>();
        private boolean showTitle;

        public a_3() {
            Bundle session = new Bundle();
            session.putBinder(EXTRA_SESSION, null);
            intent.putExtras(session);
        }

        public a_3 a(Bitmap icon, String description, PendingIntent pendingIntent) {
            Bundle button = new Bundle();
            button.putParcelable(KEY_ICON, icon);
            button.putString(KEY_DESCRIPTION, description);
            button.putParcelable(KEY_PENDING_INTENT, pendingIntent);
            intent.putExtra(EXTRA_ACTION_BUTTON_BUNDLE, button);
            return this;
        }

        public a_3 a(String label, PendingIntent pendingIntent) {
            Bundle item = new Bundle();
            item.putString(KEY_MENU_ITEM_TITLE, label);
            item.putParcelable(KEY_PENDING_INTENT, pendingIntent);
            menuItems.add(item);
            return this;
        }

        public a_3 a(boolean showTitle) {
            this.showTitle = showTitle;
            return this;
        }

        public a_2 a() {
            if (!menuItems.isEmpty()) {
                intent.putParcelableArrayListExtra(EXTRA_MENU_ITEMS, new ArrayList<>(menuItems));
            }
            intent.putExtra(EXTRA_TITLE_VISIBILITY, showTitle ? 1 : 0);
            return new a_2(new Intent(intent));
        }
    }
}
