package com.pribelio.videomaker.anniversaryvideomaker.CustomView.viewpager;

/**
 * Receives the page events of ViewPagerLayoutManager while set as its listener.
 */
public interface OnViewPagerListener {

    /**
     * The first page's view is attached.
     */
    void onInitComplete();

    /**
     * A page's view left the screen; isNext is true when scrolling forward.
     */
    void onPageRelease(boolean isNext, int position);

    /**
     * Scrolling settled on a page; isBottom is true for the last page.
     */
    void onPageSelected(int position, boolean isBottom);
}
