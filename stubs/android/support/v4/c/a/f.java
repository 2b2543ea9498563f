/** Stand-in for a bitmap drawable that a(true) draws as a circle centred in its bounds. */
package android.support.v4.c.a;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;

/**
 * Extends BitmapDrawable, so getBitmap, getPaint and non-circular drawing come from the platform
 * class; the support library's rounded drawable extends Drawable and draws itself.
 */
public class f extends BitmapDrawable {
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Matrix shaderMatrix = new Matrix();
    private boolean circular;

    f(Resources res, Bitmap bitmap) {
        super(res, bitmap);
        if (bitmap != null) {
            circlePaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
    }

    public void a(boolean circular) {
        this.circular = circular;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Bitmap bitmap = getBitmap();
        Rect bounds = getBounds();
        if (!circular || bitmap == null || bounds.isEmpty() || circlePaint.getShader() == null) {
            super.draw(canvas);
            return;
        }
        shaderMatrix.setScale((float) bounds.width() / bitmap.getWidth(), (float) bounds.height() / bitmap.getHeight());
        shaderMatrix.postTranslate(bounds.left, bounds.top);
        circlePaint.getShader().setLocalMatrix(shaderMatrix);
        circlePaint.setAlpha(getPaint().getAlpha());
        circlePaint.setColorFilter(getPaint().getColorFilter());
        float radius = Math.min(bounds.width(), bounds.height()) / 2f;
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, circlePaint);
    }
}
