/*
 * Lets one page animation serve both pager widgets. Subclasses implement transformPage once, and
 * each conversion method returns a new anonymous pager transformer that forwards the page and its
 * position to that implementation.
 */
package app.transform;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

public abstract class BaseTransformer {

    /**
     * Position is relative to the current page: 0 is centered, -1 is one page to the left, and 1
     * is one page to the right.
     */
    public abstract void transformPage(View page, float position);

    public ViewPager.PageTransformer toViewPagerTransformer(){
        return new ViewPager.PageTransformer(){
            @Override
            public void transformPage(@NonNull View page, float position) {
                BaseTransformer.this.transformPage(page, position);
            }
        };
    }

    public ViewPager2.PageTransformer toViewPager2Transformer(){
        return new ViewPager2.PageTransformer(){
            @Override
            public void transformPage(@NonNull View page, float position) {
                BaseTransformer.this.transformPage(page, position);
            }
        };
    }

}
