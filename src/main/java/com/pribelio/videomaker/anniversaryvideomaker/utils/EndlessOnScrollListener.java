/*
 * Calls onScrolledToEnd whenever a scroll event leaves the RecyclerView unable to scroll further
 * down.
 */
package com.pribelio.videomaker.anniversaryvideomaker.utils;

import androidx.recyclerview.widget.RecyclerView;

public abstract class EndlessOnScrollListener extends RecyclerView.OnScrollListener {


    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // This fires on every scroll callback that happens at the bottom, so subclasses may be
        // called more than once per end reached.
        if (!recyclerView.canScrollVertically(1)){
           onScrolledToEnd();
        }
    }

    public abstract void onScrolledToEnd();
}
