/** Stand-in for the factory of bitmap drawables that can be drawn round: a(Resources, Bitmap) gives an f. */
package android.support.v4.c.a;

import android.content.res.Resources;
import android.graphics.Bitmap;

public class h {
    public static f a(Resources res, Bitmap bitmap) {
        return new f(res, bitmap);
    }
}
