/*
 * Checks what a launch shows under Robolectric. A first launch lands on the guide screen with its
 * agreement dialog open. A launch after the agreement's positive button has been clicked lands on
 * the main screen, which then shows more than three visible texts from the notes it starts with.
 */
package com.evvavia.android.shorealnotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.evvavia.dalnovio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void firstStartShowsTheGuideAndItsAgreement() {
        Activity shown = AppStart.launch();
        assertEquals("GuideActivity", shown.getClass().getSimpleName());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void startAfterAgreeingShowsTheMainScreenWithTheSeededNotes() {
        AppStart.launch();
        Dialog agreement = ShadowDialog.getLatestDialog();
        agreement.findViewById(R.id.positive_button).performClick();
        // Settling between the tap and the second launch lets the agreement's click finish on the
        // main looper before the app starts again.
        AppStart.settle();

        Activity shown = AppStart.launch();
        assertEquals("MainActivity", shown.getClass().getSimpleName());
        List<String> texts = AppStart.visibleTexts(shown);
        assertTrue(texts.toString(), texts.size() > 3);
    }
}
