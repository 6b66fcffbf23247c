package com.evvavia.android.shorealnotes.models.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.evvavia.dalnovio.R;

/**
 * Common base of the app's plain screens (main, web pages, support page). It opens the app's
 * preferences in onCreate and slides fragments in and out for its subclasses.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * The app's default preferences, ready once super.onCreate has returned. On the first start
     * the device's language is stored as "settings_language" (a code like "en_US"), which the
     * screens read with no default.
     */
    public SharedPreferences preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = getSharedPreferences("com.evvavia.dalnovio_preferences", Context.MODE_PRIVATE);
        if (!preferences.contains("settings_language")) {
            preferences.edit().putString("settings_language",
                    getResources().getConfiguration().getLocales().get(0).toString()).apply();
        }
    }

    /**
     * Sets the slide animations of a fragment transaction: direction 1 moves forward (the new
     * fragment comes in from the right), 0 moves back (it comes in from the left). Popping the
     * back stack plays the opposite slide.
     */
    public void animateTransition(FragmentTransaction transaction, int direction) {
        if (direction == 1) {
            transaction.setCustomAnimations(R.anim.base_slide_in_right, R.anim.base_slide_out_left,
                    R.anim.base_slide_in_left, R.anim.base_slide_out_right);
        } else {
            transaction.setCustomAnimations(R.anim.base_slide_in_left, R.anim.base_slide_out_right,
                    R.anim.base_slide_in_right, R.anim.base_slide_out_left);
        }
    }
}
