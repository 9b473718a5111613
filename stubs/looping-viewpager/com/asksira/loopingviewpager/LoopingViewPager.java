// Stand-in for LoopingViewPager (not served here): a ViewPager that jumps from a fake end page to the real page it mirrors.
package com.asksira.loopingviewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class LoopingViewPager extends ViewPager {
    public LoopingViewPager(Context context) {
        this(context, null);
    }

    public LoopingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                PagerAdapter a = getAdapter();
                if (state != SCROLL_STATE_IDLE || !(a instanceof LoopingPagerAdapter) || !((LoopingPagerAdapter<?>) a).loops()) return;
                int last = a.getCount() - 1;
                if (getCurrentItem() == 0) setCurrentItem(last - 1, false);
                else if (getCurrentItem() == last) setCurrentItem(1, false);
            }
        });
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof LoopingPagerAdapter && ((LoopingPagerAdapter<?>) adapter).loops()) setCurrentItem(1, false);
    }
}
