/**
 * Stand-in for the support library's ActionBar: forwards the calls the screens make to the
 * platform action bar.
 */
package android.support.v7.app;

public class ActionBar {
    private final android.app.ActionBar bar;

    ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    /**
     * Sets the title from a string resource.
     */
    public void a(int titleRes) {
        bar.setTitle(titleRes);
    }

    /**
     * Shows or hides the "up" affordance on the home button.
     */
    public void a(boolean showHomeAsUp) {
        bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    /**
     * Enables or disables the home button.
     */
    public void b(boolean enabled) {
        bar.setHomeButtonEnabled(enabled);
    }
}
