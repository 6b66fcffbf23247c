/*
 * Looks up a resource ID at runtime from its name and a type chosen by enum.
 */
package com.evvavia.android.shorealnotes.utils;

import android.content.Context;

public class ResourcesUtils {
    public enum ResourceIdentifiers {
        XML,
        ID,
        ARRAY
    }

    public static int getResourceId(Context context, ResourceIdentifiers identifier, String resourceId) {
        // The lowercased enum name gives the type, so ARRAY becomes "array"; getIdentifier returns
        // 0 when nothing matches.
        return context.getResources().getIdentifier(resourceId, identifier.name().toLowerCase(), context.getPackageName());
    }
}
