/*
 * Maps layout ids and view tags to generated binding classes; activity_start is the only layout it
 * knows. getDataBinder checks the root view's tag before creating ActivityStartBindingImpl and
 * returns null for any other layout. getLayoutId and convertBrIdToString do the reverse lookups,
 * from tag to layout id and from BR id to name. collectDependencies adds the base adapters mapper
 * from the data binding library.
 */
package com.pribelio.videomaker.anniversaryvideomaker;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pribelio.videomaker.anniversaryvideomaker.databinding.ActivityStartBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl
  extends DataBinderMapper
{
  private static final int LAYOUT_ACTIVITYSTART = 1;
  /**
   * SparseIntArray.get returns 0 for a missing key, so a result above 0 marks a known layout.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);
  
  static
  {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_start, LAYOUT_ACTIVITYSTART);
  }
  
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId)
  {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if (localizedLayoutId > 0)
    {
      Object tag = view.getTag();
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      if (localizedLayoutId == LAYOUT_ACTIVITYSTART)
      {
        // The tag must match exactly; a layout with any other tag throws instead of being bound to
        // the wrong class.
        if (!"layout/activity_start_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for activity_start is invalid. Received: " + tag);
        }
        return new ActivityStartBindingImpl(component, view);
      }
    }
    return null;
  }
  
  /**
   * For a known layout it only checks that the first root view has a tag, and it returns null in
   * every case.
   */
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId)
  {
    if ((views == null) || (views.length == 0)) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if (localizedLayoutId > 0)
    {
      Object tag = views[0].getTag();
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }
  
  public int getLayoutId(String tag)
  {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // An unknown tag gives 0.
    return tmpVal == null ? 0 : tmpVal.intValue();
  }
  
  public String convertBrIdToString(int localId)
  {
    // Only id 0 has a name, "_all"; SparseArray.get returns null for any other id.
    return InnerBrLookup.sKeys.get(localId);
  }
  
  public List<DataBinderMapper> collectDependencies()
  {
    ArrayList<DataBinderMapper> result = new ArrayList<>(1);
    
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }
  
  private static class InnerBrLookup
  {
    static final SparseArray<String> sKeys = new SparseArray<>(1);
    
    static
    {
      sKeys.put(0, "_all");
    }
  }
  
  private static class InnerLayoutIdLookup
  {
    static final HashMap<String, Integer> sKeys = new HashMap<>(1);
    
    static
    {
      sKeys.put("layout/activity_start_0", Integer.valueOf(R.layout.activity_start));
    }
  }
}
