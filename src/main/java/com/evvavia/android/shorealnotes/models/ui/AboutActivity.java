/*
 * Shows an About screen: onCreate inflates the binding layout, turns its toolbar into the action
 * bar with a back arrow, and puts an AboutFragment into content_frame. Back, from the toolbar
 * arrow or the system, runs normal back handling, then waits for the next layout pass to paint the
 * status bar background with a drawable.
 */
package com.evvavia.android.shorealnotes.models.ui;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.binding.ItemLayoutBinding;

import com.evvavia.android.shorealnotes.R;
import com.evvavia.android.shorealnotes.models.fragment.AboutFragment;

import androidx.core.content.res.ResourcesCompat;

public class AboutActivity extends AppCompatActivity {
    public Toolbar toolbar;
    public ItemLayoutBinding binding;


    private void onNavigationClick(View view) {
        onBackPressed();
    }

    public final void tintStatusBar() {
        // Looks up the platform view id by name; 0 means the platform has no such id, so the
        // lookup is skipped.
        int statusBarId = getResources().getIdentifier("statusBarBackground", "id", "android");
        View statusBar = statusBarId != 0 ? getWindow().findViewById(statusBarId) : null;
        if (statusBar != null) {
            statusBar.setBackgroundResource(R.drawable.img_text_bg);
        }
    }

    public void setupToolbar() {
        toolbar = binding.toolbar.toolbar;
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(this::onNavigationClick);
        toolbar.setTitleTextColor(getResources().getColor(R.color.app_bg, null));
        toolbar.setTitle(getString(R.string.about));
        toolbar.setBackground(ResourcesCompat.getDrawable(getResources(), R.color.color_fssx_theme, null));
        // Must follow setSupportActionBar, otherwise getSupportActionBar returns null and the
        // settings are skipped.
        configureActionBar();
    }

    public final void configureActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_return);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The tint is deferred to the next layout change instead of being applied right away.
        tintStatusBarWhenLaidOut();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ItemLayoutBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setupToolbar();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_frame, new AboutFragment())
                .commit();
    }

    public final void tintStatusBarWhenLaidOut() {
        getWindow().getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                tintStatusBar();
                // The listener removes itself after its first call, so each back press tints the
                // status bar once.
                getWindow().getDecorView().removeOnLayoutChangeListener(this);
            }
        });
    }
}
