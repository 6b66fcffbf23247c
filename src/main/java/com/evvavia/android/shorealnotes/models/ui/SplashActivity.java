/*
 * Launch screen that decides where the app starts. When both first-use flags are true or unset it
 * opens GuideActivity, otherwise MainActivity, and it finishes itself after either route.
 */
package com.evvavia.android.shorealnotes.models.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.evvavia.dalnovio.R;

public class SplashActivity extends AppCompatActivity {

    public SharedPreferences preferences;
    public boolean isFirstUse;
    public boolean isFirstUseLegacy;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        // If this activity is not the task root but came from a launcher MAIN intent, the app's
        // task already exists, so the splash closes and the existing task is shown instead of a
        // fresh start.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                }
            }
        }else {
            setContentView(R.layout.activity_splash);

            preferences = getSharedPreferences("com.evvavia.dalnovio_preferences", MODE_PRIVATE);

            // A second preferences file, named isFirstUse, holds its own isFirstUse key, and both
            // are consulted.
            SharedPreferences sharedPreferences = getSharedPreferences("isFirstUse", MODE_PRIVATE);

            isFirstUse = preferences.getBoolean("isFirstUse", true);
            isFirstUseLegacy = sharedPreferences.getBoolean("isFirstUse", true);

            // Both flags default to true when absent, so a fresh install shows the guide; if
            // either one is stored as false, the user goes to MainActivity.
            if (isFirstUse && isFirstUseLegacy) {
                Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
                startActivity(intent);
                finish();
            }
            else {
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                intent.putExtra("isFirstEnter",false);
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
