/**
 * Stand-in for the image loader that FeedAdapter and NewsAdapter call: fetches a URL's bytes on a
 * small shared executor, decodes them as a Bitmap and hands the result to a target on the main
 * thread. At most one load is pending per view; a newer load or a(ImageView) drops the older one.
 */
package com.b.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.b.a.g.a.b_2;
import com.b.a.g.d;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class c_2 {
    private static final int TIMEOUT_MS = 15000;
    private static c_2 instance;

    private final ExecutorService executor = Executors.newFixedThreadPool(3, runnable -> {
        Thread thread = new Thread(runnable, "c_2-loader");
        thread.setDaemon(true);
        return thread;
    });
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<ImageView, Object> pending = new WeakHashMap<>();

    private c_2() {
    }

    public static synchronized c_2 b(Context context) {
        if (instance == null) {
            instance = new c_2();
        }
        return instance;
    }

    public Request f() {
        return new Request();
    }

    /** Drops the pending load for this view, so its result is never delivered. */
    public void a(ImageView view) {
        synchronized (pending) {
            pending.remove(view);
        }
    }

    /** A bitmap request: URL, options, then the target that starts it. */
    public class Request {
        private String url;

        public Request a(String url) {
            this.url = url;
            return this;
        }

        public Request a(d options) {
            return this;
        }

        public <T extends b_2> T a(final T target) {
            final ImageView view = target.a();
            final Object token = new Object();
            if (view != null) {
                synchronized (pending) {
                    pending.put(view, token);
                }
            }
            final String source = url;
            executor.execute(() -> {
                final Bitmap bitmap = fetch(source);
                mainHandler.post(() -> deliver(target, view, token, bitmap));
            });
            return target;
        }
    }

    private void deliver(b_2 target, ImageView view, Object token, Bitmap bitmap) {
        if (view != null) {
            synchronized (pending) {
                if (pending.get(view) != token) {
                    return;
                }
                pending.remove(view);
            }
        }
        if (bitmap != null) {
            target.a(bitmap, null);
        } else {
            target.c(null);
        }
    }

    private static Bitmap fetch(String source) {
        if (source == null || source.isEmpty()) {
            return null;
        }
        try {
            URLConnection connection = new URL(source).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            try (InputStream in = new BufferedInputStream(connection.getInputStream())) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            return null;
        }
    }
}
