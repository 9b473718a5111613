// Stand-in for LoopingViewPager's LoopingPagerAdapter (not served here): pages over itemList, with one fake page at each end when infinite.
package com.asksira.loopingviewpager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public abstract class LoopingPagerAdapter<T> extends PagerAdapter {
    protected ArrayList<T> itemList;
    protected boolean isInfinite;

    public LoopingPagerAdapter(Context context, ArrayList<T> itemList, boolean isInfinite) {
        this.itemList = itemList;
        this.isInfinite = isInfinite;
    }

    protected abstract View inflateView();

    protected abstract void bindView(View convertView, int listPosition);

    /** Fake end pages only when there is something to loop over. */
    boolean loops() {
        return isInfinite && itemList != null && itemList.size() > 1;
    }

    @Override
    public int getCount() {
        int n = itemList == null ? 0 : itemList.size();
        return loops() ? n + 2 : n;
    }

    int toListPosition(int position) {
        if (!loops()) return position;
        int n = itemList.size();
        return position == 0 ? n - 1 : position == n + 1 ? 0 : position - 1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = inflateView();
        bindView(view, toListPosition(position));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
