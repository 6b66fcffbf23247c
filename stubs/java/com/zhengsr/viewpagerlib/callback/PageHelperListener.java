// Stand-in for the zhengsr viewpagerlib library (com.github.LillteZheng:ViewPagerHelper), which no registry serves.
package com.zhengsr.viewpagerlib.callback;

import android.view.View;

/** Fills in each page of a BannerViewPager and hears clicks on it. */
public abstract class PageHelperListener<T> {
    public abstract void bindView(View view, T data, int position);

    public void onItemClick(View view, T data, int position) {
    }
}
