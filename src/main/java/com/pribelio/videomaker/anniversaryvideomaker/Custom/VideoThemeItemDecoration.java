/*
 * Gives every item in a RecyclerView the same spacing on all four sides. Neighbouring items each
 * add their own space, so with a space of 8 the gap between them is 16, while the outer edges get
 * 8.
 */
package com.pribelio.videomaker.anniversaryvideomaker.Custom;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class VideoThemeItemDecoration extends RecyclerView.ItemDecoration {


    private int mSpace;
    private Context context;

    public VideoThemeItemDecoration(Context context, int space) {
        this.context = context;
        this.mSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        // The values are in pixels, so a space given in dp has to be converted before it is passed
        // in.
        outRect.left = mSpace;
        outRect.right = mSpace;
        outRect.bottom = mSpace;
        outRect.top = mSpace;
    }
}
