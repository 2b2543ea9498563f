/*
 * Base for objects that run an update and report its outcome. Subclasses implement start and call
 * the protected notify methods, each of which forwards to every listener added through
 * addListener.
 */
package me.zalrador.molniya.data;

import java.util.HashSet;
import java.util.Set;

public abstract class UpdateSource {
	/**
	 * Set semantics mean a listener added twice is notified once per event.
	 */
	private final Set<UpdateListener> listeners = new HashSet<>();

	public void addListener(UpdateListener listener) {
		listeners.add(listener);
	}

	protected void notifyUpdated() {
		for(UpdateListener listener : listeners)
			listener.onUpdated();
	}

	protected void notifyError(Exception exception) {
		for(UpdateListener listener : listeners)
			listener.onError(exception);
	}

	protected void notifyFinished(boolean anyUpdated) {
		for(UpdateListener listener : listeners)
			listener.onFinished(anyUpdated);
	}

	protected void notifyFailure(Exception exception) {
		for(UpdateListener listener : listeners)
			listener.onFailure(exception);
	}

	public abstract void start();

	/**
	 * Package-private, so only code in this package can implement it.
	 */
	interface UpdateListener {
		void onUpdated();

		void onError(Exception exception);

		void onFinished(boolean anyUpdated);

		void onFailure(Exception exception);
	}
}
