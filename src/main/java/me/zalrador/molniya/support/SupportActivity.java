/*
 * Shows the support screen: a toolbar with a back arrow and a button that opens a chooser for
 * sending a support mail with the zipped logs attached.
 */
package me.zalrador.molniya.support;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import me.zalrador.molniya.BaseActivity;
import me.zalrador.molniya.R;
import me.zalrador.molniya.screen.ScreenName;

public class SupportActivity extends BaseActivity {

  Toolbar toolbar;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_support);
    // Must be looked up before setupToolbar, which installs it as the action bar.
    toolbar = (Toolbar) findViewById(R.id.toolbar);

    setupToolbar();
    findViewById(R.id.support_button).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Logs are collected and zipped inside this click handler on every tap, before the chooser
        // starts.
        startActivity(SupportMailBuilder.getInstance(SupportActivity.this).createSupportIntent());
      }
    });
  }

  private void setupToolbar() {
    setSupportActionBar(toolbar);
    f().a(R.string.support_title);
    f().b(true);
    f().a(true);
    // The navigation icon behaves like the back key.
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });
  }

  @Override
  protected ScreenName getScreen() {
    return ScreenName.support();
  }
}
