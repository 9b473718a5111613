/*
 * Turns a RecyclerView into a pager that moves one page at a time. A PagerSnapHelper attached in
 * onAttachedToWindow snaps each scroll to one child, and a child-attach listener reports the first
 * attached page and every page that detaches. Page selection is reported from two places: every
 * time scrolling goes idle, and after a layout only when the snapped page differs from mSelected.
 * mDrift, set by vertical scrolling, gives release reports their direction.
 */
package com.pribelio.videomaker.anniversaryvideomaker.CustomView.viewpager;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A LinearLayoutManager that snaps one full page at a time and reports pages to an
 * OnViewPagerListener.
 */
public class ViewPagerLayoutManager extends LinearLayoutManager {

    private PagerSnapHelper mPagerSnapHelper;
    private OnViewPagerListener mOnViewPagerListener;
    /**
     * Sign of the last scroll: positive or zero means forward.
     */
    private int mDrift;
    /**
     * Page last reported to onPageSelected, -1 before the first.
     */
    private int mSelected = -1;

    /**
     * Registered on the RecyclerView while it is attached to the window and removed when it
     * detaches.
     */
    private RecyclerView.OnChildAttachStateChangeListener mChildAttachStateChangeListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
            // Fires whenever the newly attached child is the only one, as when the first page is
            // laid out.
            if (mOnViewPagerListener != null && getChildCount() == 1) {
                mOnViewPagerListener.onInitComplete();
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
            if (mOnViewPagerListener != null) {
                // Direction comes from the last vertical scroll only; before any scroll mDrift is
                // 0, which counts as forward.
                mOnViewPagerListener.onPageRelease(mDrift >= 0, getPosition(view));
            }
        }
    };

    public ViewPagerLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
        mPagerSnapHelper = new PagerSnapHelper();
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        mPagerSnapHelper.attachToRecyclerView(view);
        view.addOnChildAttachStateChangeListener(mChildAttachStateChangeListener);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        view.removeOnChildAttachStateChangeListener(mChildAttachStateChangeListener);
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            // Reported even when the page has not changed, for example when a drag is released
            // back onto the same page.
            selectSnapPage(true);
        }
    }

    /**
     * The first layout, or a jump with scrollToPosition, shows a page without any scroll: report it.
     */
    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        selectSnapPage(false);
    }

    private void selectSnapPage(boolean always) {
        View snapView = mPagerSnapHelper.findSnapView(this);
        // findSnapView gives the child nearest the snap point, or null when there are no children.
        // isBottom compares against the last adapter index, so with 5 items page 4 is the bottom.
        if (snapView != null && mOnViewPagerListener != null && (always || getPosition(snapView) != mSelected)) {
            mSelected = getPosition(snapView);
            mOnViewPagerListener.onPageSelected(mSelected, mSelected == getItemCount() - 1);
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Only the sign is used later: a dy above zero scrolls toward later items.
        mDrift = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    public void setOnViewPagerListener(OnViewPagerListener listener) {
        mOnViewPagerListener = listener;
    }
}
