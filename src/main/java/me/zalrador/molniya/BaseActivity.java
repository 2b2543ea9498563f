/*
 * Base screen that sends an "App Browse" analytics event on creation, with the Screen property
 * taken from the subclass's getScreen.
 */
package me.zalrador.molniya;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import me.zalrador.molniya.analytics.BrowseEvents;
import me.zalrador.molniya.screen.ScreenName;

public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getScreen runs inside super.onCreate, before the rest of a subclass's onCreate, so it
        // must not rely on state that the subclass sets up there.
        BrowseEvents.browse().screen(getScreen()).send();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    protected abstract ScreenName getScreen();
}
