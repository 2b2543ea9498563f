/*
 * Gives settings classes the app's default SharedPreferences, plus a new editor from it on each
 * call.
 */
package me.zalrador.molniya.session;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import me.zalrador.molniya.App;

public abstract class PrefsBase {
	protected static SharedPreferences getPrefs() {
		return PreferenceManager.getDefaultSharedPreferences(App.getAppContext());
	}

	protected static SharedPreferences.Editor editPrefs() {
		return getPrefs().edit();
	}
}
