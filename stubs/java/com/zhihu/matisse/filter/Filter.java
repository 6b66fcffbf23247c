// Stand-in for zhihu Matisse's com.zhihu.matisse.filter.Filter (not served): a rule a picked item
// must pass.
package com.zhihu.matisse.filter;

import android.content.Context;
import android.net.Uri;

public abstract class Filter {
    /** Null when the item is accepted, otherwise the reason, shown to the user. */
    public abstract String filter(Context context, Uri uri);
}
