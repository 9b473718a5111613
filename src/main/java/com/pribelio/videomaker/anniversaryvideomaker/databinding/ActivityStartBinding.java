package com.pribelio.videomaker.anniversaryvideomaker.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * What the data-binding compiler would generate for layout activity_start, which has no variables
 * and no bound expressions.
 */
public abstract class ActivityStartBinding extends ViewDataBinding {
    /**
     * localFieldCount is the number of observed fields; the implementation passes 0.
     */
    protected ActivityStartBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }
}
