/*
 * Builds the nine lake filters of set B from two string-array resources. Each lake name is paired
 * with a contiguous slice of secondary titles; each menu is created with the flag false, and all
 * filters share one flower icon. The slices cover indexes 0, 1–6, 7, 8–19, 20–25, 26–30, 31–35,
 * 36–45 and 46–55.
 */
package app.util;

import com.evvavia.android.shorealnotes.R;
import com.evvavia.android.shorealnotes.models.entity.LakeFilter;
import com.evvavia.android.shorealnotes.models.entity.SecondaryMenu;
import com.evvavia.android.shorealnotes.models.ui.DalnovioNotes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LakeFilterSetB {
    public static String[] lakeNames;
    public static String[] secondaryTitles;

    public static List<SecondaryMenu> createSecondaryMenus(int start, int end) {
        // The range is half-open, start inclusive and end exclusive; start >= end gives an empty
        // list.
        List<SecondaryMenu> menus = new ArrayList<>();
        for (int i = start; i < end; i++) {
            createSecondaryMenu(i);
            menus.add(createSecondaryMenu(i));
        }
        return menus;
    }

    public static LakeFilter createLakeFilter(String name, List<SecondaryMenu> secondaryMenus) {
        return new LakeFilter(name, secondaryMenus, R.drawable.ic_round_filter_flower_24);
    }

    public static List<LakeFilter> getLakeFilters() {
        // Reloaded on every call. At least nine names are needed for indexes 0 to 8.
        lakeNames = DalnovioNotes.getAppContext().getResources().getStringArray(R.array.lake_titles_filter_b);
        List<LakeFilter> lakeFilters = new ArrayList<>();
        // Lakes 0 and 2 get one immutable menu each from singletonList; the others get mutable
        // ArrayLists.
        lakeFilters.add(createLakeFilter(lakeNames[0], Collections.singletonList(createSecondaryMenu(0))));
        lakeFilters.add(createLakeFilter(lakeNames[1], createSecondaryMenus(1, 7)));
        lakeFilters.add(createLakeFilter(lakeNames[2], Collections.singletonList(createSecondaryMenu(7))));
        // Indexes 8 to 19, so twelve menus.
        lakeFilters.add(createLakeFilter(lakeNames[3], createSecondaryMenus(8, 20)));
        lakeFilters.add(createLakeFilter(lakeNames[4], createSecondaryMenus(20, 26)));
        lakeFilters.add(createLakeFilter(lakeNames[5], createSecondaryMenus(26, 31)));
        lakeFilters.add(createLakeFilter(lakeNames[6], createSecondaryMenus(31, 36)));
        lakeFilters.add(createLakeFilter(lakeNames[7], createSecondaryMenus(36, 46)));
        lakeFilters.add(createLakeFilter(lakeNames[8], createSecondaryMenus(46, 56)));
        return lakeFilters;
    }

    public static SecondaryMenu createSecondaryMenu(int i) {
        // Re-read on each call. At least 56 titles are needed, since the last slice ends at index
        // 55.
        secondaryTitles = DalnovioNotes.getAppContext().getResources().getStringArray(R.array.secondary_titles_filter_b);
        return new SecondaryMenu(secondaryTitles[i], false);
    }

}
