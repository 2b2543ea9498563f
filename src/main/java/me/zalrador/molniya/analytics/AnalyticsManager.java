/*
 * Creates one AnalyticsService for each name that the factory lists, identifies each with the
 * stored user ID, and keeps them in a map. track then delivers an event to every stored service on
 * the handler's thread. It runs inline when the caller is already on that thread, and otherwise
 * posts the work. Posted work is wrapped so that a RuntimeException carries the stack of the code
 * that posted it.
 */
package me.zalrador.molniya.analytics;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import me.zalrador.molniya.analytics.provider.AnalyticsServiceFactory;
import me.zalrador.molniya.util.ArrayMap;
import me.zalrador.molniya.session.AppSettings;

public class AnalyticsManager {

    /**
     * Keyed by factory name, and holding only non-null services, because initService skips names
     * the factory cannot build.
     */
    private final HashMap<String, AnalyticsService> services = new HashMap<>();
    private final AnalyticsServiceFactory serviceFactory = new AnalyticsServiceFactory();
    private final Context context;
    private final Handler handler;

    public AnalyticsManager(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        initServices();
    }

    private void initServices() {
        for (String name : serviceFactory.serviceNames()) {
            initService(name);
        }
    }

    /**
     * A name that is already present is not rebuilt. When the factory returns null, the name stays
     * out of the map, so sendToAll never reaches it.
     */
    private void initService(String name) {
        if (services.get(name) == null) {
            AnalyticsService service = serviceFactory.create(context, name);
            if (service != null) {
                service.identify(AppSettings.getUserId(), createCommonParams());
                services.put(name, service);
            }
        }
    }

    /**
     * The user ID goes in twice: once as identify's userId argument and once as a "User ID"
     * property, so backends that only store properties still get it.
     */
    private Map<String, Object> createCommonParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("User ID", AppSettings.getUserId());
        return params;
    }

    public void track(final String eventName, final ArrayMap<String, Object> properties) {
        runOnHandler(new Runnable() {
            @Override
            public void run() {
                sendToAll(eventName, properties);
            }
        });
    }

    /**
     * When the caller already runs on the handler's looper, the event goes out synchronously. This
     * avoids a post, and events from that thread keep their call order.
     */
    private void runOnHandler(Runnable runnable) {
        if (handler.getLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            handler.post(new RethrowingRunnable(runnable));
        }
    }

    private void sendToAll(String eventName, ArrayMap<String, Object> properties) {
        for (String key : services.keySet()) {
            sendTo(key, eventName, properties);
        }
    }

    private void sendTo(String name, String eventName, ArrayMap<String, Object> properties) {
        AnalyticsService service = services.get(name);
        if (service != null) {
            service.track(eventName, properties);
        }
    }

    /**
     * The Throwable is captured when the runnable is built, which is on the posting thread. A
     * failure that surfaces later on the handler thread therefore shows where the event came from,
     * with the real exception kept as the cause.
     */
    private static class RethrowingRunnable implements Runnable {
        private final Runnable task;
        private final Throwable creationTrace;

        public RethrowingRunnable(Runnable task) {
            this.task = task;
            creationTrace = captureTrace();
        }

        @Override
        public void run() {
            try {
                task.run();
            } catch (RuntimeException e) {
                rethrow(e, creationTrace);
            }
        }

        private static Throwable captureTrace() {
            return new Throwable();
        }

        // Rethrows with the stack trace of the place where the task was posted
        private static void rethrow(RuntimeException cause, Throwable creationTrace) {
            // captureTrace never returns null, so every RuntimeException is wrapped. Errors and
            // checked throwables are not caught by run, so they propagate unchanged.
            if (creationTrace != null) {
                RuntimeException throwable = new RuntimeException(cause);
                throwable.setStackTrace(creationTrace.getStackTrace());
                cause = throwable;
            }
            throw cause;
        }
    }
}
