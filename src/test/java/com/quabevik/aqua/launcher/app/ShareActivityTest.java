/*
 * Opens ShareActivity with a VIEW intent for a share link. It then checks that the activity starts
 * a chooser wrapping an ACTION_SEND built from the link's query parameters, and that it finishes
 * itself.
 */
package com.quabevik.aqua.launcher.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** An aqua://.../share link opens the system share chooser with the link's text. */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @Test
    public void shareLinkStartsChooserWithText() {
        // The text parameter is percent-encoded. The assertion further down expects spaces, so the
        // activity must decode the query value.
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("aqua://launcher/share?subject=Look&text=Hello%20home%20screen"));
        // setup() runs create, start and resume, so everything the activity launches during its
        // lifecycle is recorded on its shadow.
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, link).setup().get();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertNotNull(chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual send intent in EXTRA_INTENT, the layout
        // Intent.createChooser produces.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Hello home screen", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Look", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The activity hands off to the chooser and closes itself rather than staying on screen.
        assertTrue(activity.isFinishing());
    }
}
