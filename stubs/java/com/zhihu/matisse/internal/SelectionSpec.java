// Part of the zhihu Matisse stand-in (not served): the settings of the picker being opened.
package com.zhihu.matisse.internal;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.filter.Filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class SelectionSpec {
    private static SelectionSpec current = new SelectionSpec();

    public Set<MimeType> mimeTypes;
    public boolean mediaTypeExclusive;
    public boolean countable;
    public int maxSelectable = 1;
    public final List<Filter> filters = new ArrayList<>();
    public int gridExpectedSize;
    public int orientation;
    public float thumbnailScale = 0.5f;
    public ImageEngine imageEngine;
    public boolean showSingleMediaType;
    public boolean originalable;
    public int originalMaxSize = Integer.MAX_VALUE;
    public boolean autoHideToolbar;
    public int themeId;

    public static SelectionSpec getInstance() {
        return current;
    }

    /**
     * Here reset puts a new object in place, whereas Matisse clears its single instance, so any
     * SelectionSpec fetched before reset keeps its old settings.
     */
    public static SelectionSpec reset() {
        current = new SelectionSpec();
        return current;
    }
}
