/*
 * Static accessors for app settings kept in the default shared preferences. The user id is created
 * on first read and stored, so later reads return the same value. Font style falls back to Regular
 * when it is missing or not a FontSize name. Every setter uses commit, which writes synchronously.
 */
package me.zalrador.molniya.session;

import android.os.Build;

import java.util.UUID;

import me.zalrador.molniya.settings.FontSize;

public class AppSettings extends PrefsBase {
	public static String getUserId() {
		String userId = getPrefs()
				.getString("user_id", null);
		if (userId != null) {
			return userId;
		} else {
			userId = generateUserId();
			setUserId(userId);
			return userId;
		}
	}

	public static void setUserId(String userId) {
		editPrefs().putString("user_id", userId).commit();
	}

	// Builds a pseudo-unique id from build properties and the device serial
	private static String generateUserId() {
		String id;

		// Each build string adds one digit, its length mod 10; for example, a BOARD name 12
		// characters long adds the digit 2.
		final String tmDevice = "35" +
				Build.BOARD.length() % 10 + Build.BRAND.length() % 10 +
				Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10 +
				Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10 +
				Build.PRODUCT.length() % 10;

		try {
			final String serial = Build.class.getField("SERIAL").get(null).toString();
			id = new UUID(tmDevice.hashCode(), serial.hashCode()).toString();
		} catch (Exception e) {
			id = new UUID(tmDevice.hashCode(), "serial".hashCode()).toString();
		}
		return id;
	}

	public static boolean areImagesEnabled() {
		return getPrefs().getBoolean("images_enabled", true);
	}

	public static void setImagesEnabled(boolean enabled) {
		editPrefs().putBoolean("images_enabled", enabled).commit();
	}

	public static FontSize getFontStyle() {
		FontSize fontSize;
		try {
			fontSize = FontSize.valueOf(getPrefs()
					.getString("font_style", FontSize.Regular.name()));
		} catch (IllegalArgumentException e) {
			fontSize = FontSize.Regular;
		}
		return fontSize;
	}

	public static void setFontStyle(FontSize fontSize) {
		editPrefs().putString("font_style", fontSize.name()).commit();
	}
}
