/**
 * Stand-in for the support library's AppCompatActivity: a plain platform Activity whose support
 * action bar is the platform action bar.
 */
package android.support.v7.app;

import android.app.Activity;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends Activity {

    /**
     * Makes the toolbar this activity's action bar.
     */
    public void setSupportActionBar(Toolbar toolbar) {
        // Platform action bar here, not AppCompat's own.
        setActionBar(toolbar);
    }

    /**
     * Returns the action bar wrapper, or null when the activity has no action bar.
     */
    public ActionBar f() {
        android.app.ActionBar bar = getActionBar();
        return bar == null ? null : new ActionBar(bar);
    }
}
