/*
 * Handler running messages on its own HandlerThread; each constructor call starts a new thread,
 * and getInstance lazily builds one shared handler on its first call through the holder class.
 */
package me.zalrador.molniya.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class BackgroundHandler extends Handler {
    public BackgroundHandler(String name) {
        super(createLooper(name));
    }

    public static BackgroundHandler getInstance() {
        return InstanceHolder.instance;
    }

    private static Looper createLooper(String name) {
        HandlerThread handlerThread = new HandlerThread(name);
        handlerThread.start();
        return handlerThread.getLooper();
    }

    private static class InstanceHolder {
        static final BackgroundHandler instance = new BackgroundHandler("background-handler");
    }
}
