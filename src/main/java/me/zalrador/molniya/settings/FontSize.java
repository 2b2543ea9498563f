/*
 * The three font sizes, each pairing a style resource to apply with a string resource that names
 * the size in the UI.
 */
package me.zalrador.molniya.settings;

import me.zalrador.molniya.R;

public enum FontSize {
    Small(R.style.FontStyle_Small, R.string.font_size_small),
    Regular(R.style.FontStyle_Regular, R.string.font_size_regular),
    Large(R.style.FontStyle_Large, R.string.font_size_large);

    private int styleRes;

    public int getStyleRes() {
        return styleRes;
    }

    public int getTitleRes() {
        return titleRes;
    }

    private int titleRes;

    FontSize(int styleRes, int titleRes) {
        this.styleRes = styleRes;
        this.titleRes = titleRes;
    }
}
