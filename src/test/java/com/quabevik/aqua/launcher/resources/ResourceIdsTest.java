/*
 * Checks under Robolectric, with a plain Application, that each id copied into ResourceIds names
 * the same resource as R: a layout by name and by inflating it, a string by its text, a drawable
 * by name and by loading it, and the Balloon styleable array entry by entry.
 */
package com.quabevik.aqua.launcher.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The numeric ids that the code keeps in ResourceIds reach the resources that aapt built. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourceIdsTest {

    @Test
    public void layoutStringAndDrawableResolveByTheirResourceIdsValues() {
        Context context = RuntimeEnvironment.getApplication();
        // Joining the type and entry names checks the id's kind as well as its entry; an id that
        // aapt never assigned makes getResourceTypeName throw instead.
        assertEquals("layout/alert_dialog",
                context.getResources().getResourceTypeName(ResourceIds.Layout.alert_dialog)
                        + "/" + context.getResources().getResourceEntryName(ResourceIds.Layout.alert_dialog));
        View view = LayoutInflater.from(context).inflate(ResourceIds.Layout.alert_dialog, null);
        assertNotNull(view);
        assertEquals(context.getString(R.string.app_name), context.getString(ResourceIds.StringIds.app_name));
        assertEquals("ic_launcher", context.getResources().getResourceEntryName(ResourceIds.Drawable2.ic_launcher));
        assertNotNull(context.getDrawable(ResourceIds.Drawable2.ic_launcher));
        // Comparing lengths first lets the loop index both arrays safely, and fails when either
        // array has an extra attribute.
        assertEquals(R.styleable.Balloon.length, ResourceIds.Styleable.Balloon.length);
        for (int i = 0; i < R.styleable.Balloon.length; i++) {
            assertEquals(R.styleable.Balloon[i], ResourceIds.Styleable.Balloon[i]);
        }
    }
}
