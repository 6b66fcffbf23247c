package com.evvavia.android.shorealnotes.models.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.evvavia.dalnovio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WishWallActivityTest {

    @Test
    public void showsTheWishWallLayout() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WishWallActivity.class);
        WishWallActivity activity = Robolectric.buildActivity(WishWallActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.wish_wall_title);
        assertEquals("Wish wall", title.getText().toString());
    }
}
