/*
 * Shows the activity_wishwall_browser layout and nothing more, with no state, listeners or intent
 * handling.
 */
package com.evvavia.android.shorealnotes.models.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.evvavia.dalnovio.R;

public class WishWallActivity extends AppCompatActivity {
    @Override
    public void onCreate(final Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.activity_wishwall_browser);
    }
}
