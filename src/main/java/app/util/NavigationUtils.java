/*
 * Reads the current navigation choice from shared preferences and classifies it. The stored string
 * is either one of the first five navigation labels, mapped to indexes 0 through 4, or anything
 * else, such as a category id, mapped to 5. Every method reads the preference afresh through the
 * application context, and an unset value counts as the first label.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.evvavia.android.shorealnotes.R;
import com.evvavia.android.shorealnotes.models.entity.Category;
import com.evvavia.android.shorealnotes.models.ui.DalnovioNotes;

import java.util.ArrayList;
import java.util.Arrays;

public class NavigationUtils {

    public static boolean isCurrentNavigation(int index) {
        return isCurrentAnyOf(new Integer[]{index});
    }

    public static boolean isCurrentAnyOf(Integer[] indices) {
        int current = getNavigationIndex();
        boolean match = false;
        // Compares by unboxing, so a null entry in indices would throw.
        ArrayList<Integer> navigationInts = new ArrayList<>(Arrays.asList(indices));
        for (Integer i : navigationInts) {
            if (current == i) {
                match = true;
                break;
            }
        }
        return match;
    }

    public static boolean isCategorySelected(Category category) {
        Context context = DalnovioNotes.getAppContext();
        String[] navigationLabels = context.getResources().getStringArray(R.array.navigation_labels);
        String currentNavigation = context.getSharedPreferences("com.evvavia.dalnovio_preferences", 0)
                .getString("navigation", navigationLabels[0]);

        boolean same;
        // Matches when the stored string equals the id's decimal text, for example id 42 against
        // "42". A null category never matches.
        if (category != null && currentNavigation.equals(String.valueOf(category.getId()))) {
            same = true;
        } else {
            same = false;
        }
        return same;
    }

    public static Long getSavedNavigationId() {
        Long savedNavigationId = null;
        // Only index 5 holds an id. The string is parsed with Long.valueOf, which throws
        // NumberFormatException if it is not numeric.
        if (getNavigationIndex() == 5) {
            savedNavigationId = Long.valueOf(DalnovioNotes.getAppContext()
                    .getSharedPreferences("com.evvavia.dalnovio_preferences", 0).getString("navigation", ""));
        }
        return savedNavigationId;
    }

    public static int getNavigationIndex() {
        Context context = DalnovioNotes.getAppContext();
        String[] navigationLabels = context.getResources().getStringArray(R.array.navigation_labels);
        String navigationLabel = getNavigationName();

        int index;
        // Requires the label array to have at least five entries. The checks run in order, so a
        // duplicated label resolves to its first position.
        if (navigationLabels[0].equals(navigationLabel)) {
            index = 0;
        } else if (navigationLabels[1].equals(navigationLabel)) {
            index = 1;
        } else if (navigationLabels[2].equals(navigationLabel)) {
            index = 2;
        } else if (navigationLabels[3].equals(navigationLabel)) {
            index = 3;
        } else if (navigationLabels[4].equals(navigationLabel)) {
            index = 4;
        } else {
            index = 5;
        }
        return index;
    }

    public static String getNavigationName() {
        Context context = DalnovioNotes.getAppContext();
        String[] navigationLabels = context.getResources().getStringArray(R.array.navigation_labels);
        SharedPreferences prefs = context.getSharedPreferences("com.evvavia.dalnovio_preferences", 0);
        return prefs.getString("navigation", navigationLabels[0]);
    }
}
