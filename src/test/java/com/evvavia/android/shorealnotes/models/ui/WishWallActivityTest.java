/*
 * Checks that WishWallActivity is declared so the package manager resolves an explicit intent to
 * it, then launches it with that same intent and expects its title view to read "Wish wall".
 */
package com.evvavia.android.shorealnotes.models.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.evvavia.dalnovio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WishWallActivityTest {

    /** Nothing in the program opens the wish wall; it is started as Android starts a declared activity. */
    @Test
    public void declaredWishWallShowsItsWall() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent().setComponent(new ComponentName(app, WishWallActivity.class));
        // resolveActivity gives null when no manifest entry matches the explicit component, and
        // the next assertion turns that into a failure before any launch is tried.
        ResolveInfo declared = app.getPackageManager().resolveActivity(intent, 0);
        assertNotNull("not declared in the manifest", declared);
        // setup() runs create, start and resume, so the layout is inflated before the title view
        // is looked up.
        WishWallActivity activity = Robolectric.buildActivity(WishWallActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.wish_wall_title);
        assertEquals("Wish wall", title.getText().toString());
    }
}
