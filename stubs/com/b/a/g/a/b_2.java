/**
 * Stand-in for the image loader's view target: on success it shows the bitmap in the view through
 * a(Bitmap), on failure it sets the given drawable (null clears the view).
 */
package com.b.a.g.a;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class b_2 {
    protected final ImageView a;

    public b_2(ImageView view) {
        this.a = view;
    }

    public ImageView a() {
        return a;
    }

    public void a(Bitmap bitmap, com.b.a.g.b.b_2 transition) {
        a(bitmap);
    }

    protected void a(Bitmap bitmap) {
        a.setImageBitmap(bitmap);
    }

    public void c(Drawable drawable) {
        a.setImageDrawable(drawable);
    }
}
