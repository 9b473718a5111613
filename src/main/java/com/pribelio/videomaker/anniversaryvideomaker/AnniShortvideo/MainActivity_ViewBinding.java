/*
 * Binds seven views from MainActivity's layout into its fields and wires the trending, allvideo
 * and popular containers to calltrend, callallvideo and callpopular through debounced click
 * listeners. Unbinding nulls every field, detaches the three listeners and can happen only once.
 */
package com.pribelio.videomaker.anniversaryvideomaker.AnniShortvideo;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pribelio.videomaker.anniversaryvideomaker.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * The clickable views are kept so unbind can remove their listeners after the target fields are
   * cleared.
   */
  private View trendingClickView;
  private View allvideoClickView;
  private View popularClickView;

  public MainActivity_ViewBinding(MainActivity target) {
    // With no root view given, lookups search the activity's whole window through its decor view.
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    target.RvVideoList = Utils.findRequiredViewAsType(source, R.id.RvVideoList, "field 'RvVideoList'", RecyclerView.class);
    // The lookup throws if the id is missing, and the message names both the field and the click
    // method.
    view = Utils.findRequiredView(source, R.id.trending, "field 'trending' and method 'calltrend'");
    // The same view is then checked to be a LinearLayout before it is stored.
    target.trending = Utils.castView(view, R.id.trending, "field 'trending'", LinearLayout.class);
    trendingClickView = view;
    // ButterKnife's debouncing listener drops further clicks that arrive in quick succession, so a
    // double tap shuffles only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.calltrend(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.allvideo, "field 'allvideo' and method 'callallvideo'");
    target.allvideo = Utils.castView(view, R.id.allvideo, "field 'allvideo'", LinearLayout.class);
    allvideoClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.callallvideo(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.popular, "field 'popular' and method 'callpopular'");
    target.popular = Utils.castView(view, R.id.popular, "field 'popular'", LinearLayout.class);
    popularClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.callpopular(clicked);
      }
    });
    // The tab text views get no listeners; only their backgrounds change, through selectvideo.
    target.tab1 = Utils.findRequiredViewAsType(source, R.id.tab1, "field 'tab1'", TextView.class);
    target.tab2 = Utils.findRequiredViewAsType(source, R.id.tab2, "field 'tab2'", TextView.class);
    target.tab3 = Utils.findRequiredViewAsType(source, R.id.tab3, "field 'tab3'", TextView.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws because the target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.RvVideoList = null;
    target.trending = null;
    target.allvideo = null;
    target.popular = null;
    target.tab1 = null;
    target.tab2 = null;
    target.tab3 = null;

    // Removing each listener drops the anonymous listener's reference to the activity.
    trendingClickView.setOnClickListener(null);
    trendingClickView = null;
    allvideoClickView.setOnClickListener(null);
    allvideoClickView = null;
    popularClickView.setOnClickListener(null);
    popularClickView = null;
  }
}
