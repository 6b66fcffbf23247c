// Stand-in for the zhengsr viewpagerlib library (com.github.LillteZheng:ViewPagerHelper), which no registry serves.
package com.zhengsr.viewpagerlib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zhengsr.viewpagerlib.callback.PageHelperListener;

import java.util.ArrayList;
import java.util.List;

/** A ViewPager of one page per item, each built from the same layout, that moves on by itself every few seconds. */
public class BannerViewPager extends ViewPager {
    private static final long LOOP_MILLIS = 3000;
    private final Runnable loop = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                setCurrentItem((getCurrentItem() + 1) % adapter.getCount());
            }
            postDelayed(this, LOOP_MILLIS);
        }
    };

    public BannerViewPager(Context context) {
        super(context);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public <T> void setPageListener(int layoutId, List<T> data, PageHelperListener<T> listener) {
        final List<T> items = new ArrayList<>(data);
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = LayoutInflater.from(container.getContext()).inflate(layoutId, container, false);
                T item = items.get(position);
                listener.bindView(view, item, position);
                view.setOnClickListener(v -> listener.onItemClick(v, item, position));
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        startLoop();
    }

    private void startLoop() {
        removeCallbacks(loop);
        if (isAttachedToWindow()) postDelayed(loop, LOOP_MILLIS);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startLoop();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(loop);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The user's swipe holds the loop until the finger lifts.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            removeCallbacks(loop);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            startLoop();
        }
        return super.dispatchTouchEvent(ev);
    }
}
