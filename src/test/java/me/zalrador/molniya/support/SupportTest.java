/*
 * Checks that SupportActivity's support button starts a chooser wrapping a plain-text ACTION_SEND
 * to the support address, with the help subject and no attached stream.
 */
package me.zalrador.molniya.support;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import me.zalrador.molniya.AppTest;
import me.zalrador.molniya.R;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class SupportTest extends AppTest {

    @Test
    public void theButtonOffersAMailToSupport() {
        SupportActivity activity = Robolectric.buildActivity(SupportActivity.class).setup().get();

        activity.findViewById(R.id.support_button).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The mail intent travels inside the chooser as EXTRA_INTENT, so all mail fields are read
        // from it, not from the chooser.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("text/plain", mail.getType());
        assertArrayEquals(new String[]{app.getString(R.string.support_email)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(app.getString(R.string.support_mail_title_help), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // logcat can't be read here, so no log zip is written and the mail goes without it.
        assertFalse(mail.hasExtra(Intent.EXTRA_STREAM));
    }
}
