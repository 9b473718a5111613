package com.pribelio.videomaker.anniversaryvideomaker.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * What the data-binding compiler would generate for layout activity_start: nothing to bind, so
 * it only clears the root's layout tag and marks the binding clean.
 */
public class ActivityStartBindingImpl extends ActivityStartBinding {
    public ActivityStartBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Clears the tag that inflation left on the root, so the root holds only the binding.
        root.setTag(null);
        setRootTag(root);
        // Schedules one pass of executeBindings, which does nothing.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Never pending, since there is nothing to bind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
