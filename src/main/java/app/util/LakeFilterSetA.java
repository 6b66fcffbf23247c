/*
 * Builds the seven lake filters of set A from two string-array resources. Each lake name is paired
 * with a contiguous slice of secondary titles; each menu is created with the flag false, and all
 * filters share one flower icon. The slices cover indexes 0, 1–7, 8–38, 39–42, 43–47, 48–52 and
 * 53–56.
 */
package app.util;

import com.evvavia.android.shorealnotes.R;
import com.evvavia.android.shorealnotes.models.entity.LakeFilter;
import com.evvavia.android.shorealnotes.models.entity.SecondaryMenu;
import com.evvavia.android.shorealnotes.models.ui.DalnovioNotes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LakeFilterSetA {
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
        // Reloaded on every call. The array needs at least seven entries, or the indexing below
        // throws ArrayIndexOutOfBoundsException.
        lakeNames = DalnovioNotes.getAppContext().getResources().getStringArray(R.array.lake_titles_filter_a);
        List<LakeFilter> lakeFilters = new ArrayList<>();
        // The single-entry list from singletonList is immutable, unlike the ArrayList slices.
        lakeFilters.add(createLakeFilter(lakeNames[0], Collections.singletonList(createSecondaryMenu(0))));
        // Indexes 1 to 7, so seven menus.
        lakeFilters.add(createLakeFilter(lakeNames[1], createSecondaryMenus(1, 8)));
        lakeFilters.add(createLakeFilter(lakeNames[2], createSecondaryMenus(8, 39)));
        lakeFilters.add(createLakeFilter(lakeNames[3], createSecondaryMenus(39, 43)));
        lakeFilters.add(createLakeFilter(lakeNames[4], createSecondaryMenus(43,48)));
        lakeFilters.add(createLakeFilter(lakeNames[5], createSecondaryMenus(48,53)));
        lakeFilters.add(createLakeFilter(lakeNames[6], createSecondaryMenus(53,57)));
        return lakeFilters;
    }

    public static SecondaryMenu createSecondaryMenu(int i) {
        // Re-reads the array and overwrites the static field on every menu built. The array must
        // hold at least 57 titles for the highest index, 56.
        secondaryTitles = DalnovioNotes.getAppContext().getResources().getStringArray(R.array.secondary_titles_filter_a);
        return new SecondaryMenu(secondaryTitles[i], false);
    }

}
