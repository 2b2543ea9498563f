/**
 * Stand-in for the support library's LocalBroadcastManager: delivers intents in-process to the
 * registered receivers whose filters match, on the main thread.
 */
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LocalBroadcastManager {
    private static final Object LOCK = new Object();
    private static LocalBroadcastManager instance;

    private final Context appContext;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Registration> registrations = new ArrayList<>();

    private LocalBroadcastManager(Context appContext) {
        this.appContext = appContext;
    }

    /**
     * Returns the manager of the context's application, making a new one when the application
     * context has changed.
     */
    public static LocalBroadcastManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        synchronized (LOCK) {
            // A manager got for a new application context starts with no registrations, while the
            // support library keeps its first manager for the life of the process.
            if (instance == null || instance.appContext != app) {
                instance = new LocalBroadcastManager(app);
            }
            return instance;
        }
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        synchronized (registrations) {
            registrations.add(new Registration(receiver, filter));
        }
    }

    /**
     * Removes every registration of the receiver; broadcasts already queued skip it.
     */
    public void unregisterReceiver(BroadcastReceiver receiver) {
        synchronized (registrations) {
            Iterator<Registration> it = registrations.iterator();
            while (it.hasNext()) {
                Registration registration = it.next();
                if (registration.receiver == receiver) {
                    registration.removed = true;
                    it.remove();
                }
            }
        }
    }

    /**
     * Queues the intent for each matching receiver on the main thread; returns whether any
     * receiver matched.
     */
    public boolean sendBroadcast(final Intent intent) {
        String type = intent.resolveTypeIfNeeded(appContext.getContentResolver());
        final List<Registration> targets = new ArrayList<>();
        synchronized (registrations) {
            for (Registration registration : registrations) {
                int match = registration.filter.match(intent.getAction(), type, intent.getScheme(),
                        intent.getData(), intent.getCategories(), "LocalBroadcastManager");
                if (match >= 0) {
                    targets.add(registration);
                }
            }
        }
        if (targets.isEmpty()) {
            return false;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (Registration registration : targets) {
                    if (!registration.removed) {
                        registration.receiver.onReceive(appContext, intent);
                    }
                }
            }
        });
        return true;
    }

    private static class Registration {
        final BroadcastReceiver receiver;
        final IntentFilter filter;
        volatile boolean removed;

        Registration(BroadcastReceiver receiver, IntentFilter filter) {
            this.receiver = receiver;
            this.filter = filter;
        }
    }
}
