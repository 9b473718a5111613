/*
 * Connects the category activity's RecyclerView field to its layout view, and clears that field
 * again when unbound.
 */
package com.pribelio.videomaker.anniversaryvideomaker.AnniShortvideo;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribelio.videomaker.anniversaryvideomaker.R;

public class Activity_Category_ViewBinding implements Unbinder {
  private Activity_Category target;

  public Activity_Category_ViewBinding(Activity_Category target) {
    // With no root view given, lookups search the activity's whole window through its decor view.
    this(target, target.getWindow().getDecorView());
  }

  public Activity_Category_ViewBinding(Activity_Category target, View source) {
    this.target = target;

    // ButterKnife throws if the id is absent or the view is not a RecyclerView, so a layout
    // mismatch fails at bind time.
    target.RvVideoList = Utils.findRequiredViewAsType(source, R.id.RvVideoList, "field 'RvVideoList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    Activity_Category target = this.target;
    // Unbind works once; a second call throws because the target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.RvVideoList = null;
  }
}
