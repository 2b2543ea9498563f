/**
 * Stand-in for the support library's ContextCompat: reads colors and drawables through the
 * platform context.
 */
package android.support.v4.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ContextCompat {

    private ContextCompat() {
    }

    public static int getColor(Context context, int id) {
        // Unlike the library, there is no fallback below API 23: Context.getColor is called
        // directly.
        return context.getColor(id);
    }

    public static Drawable getDrawable(Context context, int id) {
        return context.getDrawable(id);
    }
}
