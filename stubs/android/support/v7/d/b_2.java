/**
 * Stand-in for the colour palette used by NewsAdapter.applyPalette: sampled pixels are quantized
 * into coarse colour buckets, and for six targets (vibrant, light vibrant, dark vibrant, muted,
 * light muted, dark muted; a() to f()) the most populous unused bucket whose HSL saturation and
 * lightness fit the target is picked, or null when none fits.
 */
package android.support.v7.d;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class b_2 {
    private static final int MAX_SAMPLES = 10000;
    private static final float MIN_VIBRANT_SAT = 0.35f;
    // {min saturation, max saturation, min lightness, max lightness} for a() to f().
    private static final float[][] TARGETS = {
        {MIN_VIBRANT_SAT, 1f, 0.3f, 0.7f},
        {MIN_VIBRANT_SAT, 1f, 0.55f, 0.9f},
        {MIN_VIBRANT_SAT, 1f, 0.1f, 0.45f},
        {0f, MIN_VIBRANT_SAT, 0.3f, 0.7f},
        {0f, MIN_VIBRANT_SAT, 0.55f, 0.9f},
        {0f, MIN_VIBRANT_SAT, 0.1f, 0.45f},
    };
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "b_2-palette");
        thread.setDaemon(true);
        return thread;
    });

    private final d[] picked = new d[TARGETS.length];

    b_2(Bitmap bitmap) {
        List<d> buckets = quantize(bitmap);
        Collections.sort(buckets, (x, y) -> Integer.compare(y.population, x.population));
        for (int t = 0; t < TARGETS.length; t++) {
            for (d swatch : buckets) {
                if (!isPicked(swatch) && fits(swatch, TARGETS[t])) {
                    picked[t] = swatch;
                    break;
                }
            }
        }
    }

    public d a() {
        return picked[0];
    }

    public d b() {
        return picked[1];
    }

    public d c() {
        return picked[2];
    }

    public d d() {
        return picked[3];
    }

    public d e() {
        return picked[4];
    }

    public d f() {
        return picked[5];
    }

    private boolean isPicked(d swatch) {
        for (d p : picked) {
            if (p == swatch) {
                return true;
            }
        }
        return false;
    }

    private static boolean fits(d swatch, float[] target) {
        float[] hsl = hsl(swatch.rgb);
        return hsl[1] >= target[0] && hsl[1] <= target[1] && hsl[2] >= target[2] && hsl[2] <= target[3];
    }

    /** Buckets opaque-enough sampled pixels by the top 4 bits of each channel; each bucket's colour is its average. */
    private static List<d> quantize(Bitmap bitmap) {
        List<d> result = new ArrayList<>();
        if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return result;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int step = Math.max(1, (int) Math.sqrt((double) width * height / MAX_SAMPLES));
        int[] counts = new int[4096];
        long[][] sums = new long[4096][3];
        for (int y = 0; y < height; y += step) {
            for (int x = 0; x < width; x += step) {
                int pixel = bitmap.getPixel(x, y);
                if (Color.alpha(pixel) < 128) {
                    continue;
                }
                int r = Color.red(pixel);
                int g = Color.green(pixel);
                int b = Color.blue(pixel);
                int key = ((r >> 4) << 8) | ((g >> 4) << 4) | (b >> 4);
                counts[key]++;
                sums[key][0] += r;
                sums[key][1] += g;
                sums[key][2] += b;
            }
        }
        for (int key = 0; key < counts.length; key++) {
            int n = counts[key];
            if (n > 0) {
                int rgb = Color.rgb((int) (sums[key][0] / n), (int) (sums[key][1] / n), (int) (sums[key][2] / n));
                result.add(new d(rgb, n));
            }
        }
        return result;
    }

    /** Returns {hue in degrees, saturation 0..1, lightness 0..1}. */
    static float[] hsl(int rgb) {
        float r = Color.red(rgb) / 255f;
        float g = Color.green(rgb) / 255f;
        float b = Color.blue(rgb) / 255f;
        float max = Math.max(r, Math.max(g, b));
        float min = Math.min(r, Math.min(g, b));
        float l = (max + min) / 2f;
        float delta = max - min;
        if (delta == 0f) {
            return new float[] {0f, 0f, l};
        }
        float s = delta / (1f - Math.abs(2f * l - 1f));
        float h;
        if (max == r) {
            h = ((g - b) / delta) % 6f;
        } else if (max == g) {
            h = (b - r) / delta + 2f;
        } else {
            h = (r - g) / delta + 4f;
        }
        h *= 60f;
        if (h < 0f) {
            h += 360f;
        }
        return new float[] {h, Math.min(1f, s), l};
    }

    /** Builds a palette from a bitmap off the main thread and delivers it on the main thread. */
    public static class a_2 {
        private final Bitmap bitmap;

        public a_2(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public void a(final c_2 listener) {
            final Handler main = new Handler(Looper.getMainLooper());
            EXECUTOR.execute(() -> {
                final b_2 palette = new b_2(bitmap);
                main.post(() -> listener.a(palette));
            });
        }
    }

    /** Receives a computed palette on the main thread. */
    public interface c_2 {
        void a(b_2 palette);
    }

    /** One palette colour with its population and text colours that read on it. */
    public static class d {
        final int rgb;
        final int population;

        public d(int rgb, int population) {
            this.rgb = rgb;
            this.population = population;
        }

        public int a() {
            return rgb;
        }

        /** Softer text colour: white or black at about 70% alpha. */
        public int d() {
            return (e() & 0x00FFFFFF) | 0xB3000000;
        }

        /** Opaque white on dark swatches, black on light ones. */
        public int e() {
            return luminance(rgb) > 0.179 ? Color.BLACK : Color.WHITE;
        }

        private static double luminance(int color) {
            return 0.2126 * linear(Color.red(color)) + 0.7152 * linear(Color.green(color))
                    + 0.0722 * linear(Color.blue(color));
        }

        private static double linear(int channel) {
            double c = channel / 255.0;
            return c <= 0.03928 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4);
        }
    }
}
