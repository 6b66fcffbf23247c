/*
 * Maps layout resource ids and root-view tags to binding classes for two layouts,
 * activity_image_edit and filter_seekbar. getDataBinder turns a resource id into a local constant
 * through INTERNAL_LAYOUT_ID_LOOKUP, checks the root view's tag and builds the matching binding.
 * getLayoutId goes the other way, from a tag string to a resource id through InnerLayoutIdLookup.
 * Both tables are filled in static initializers and must list the same layouts and tags.
 * collectDependencies adds the base-adapters mapper to the chain.
 */
package com.evvavia.android.shorealnotes;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.binding.ContentBindingImpl;
import app.binding.ImageEditorBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 means the
   * layout is not handled here.
   */
  private static final int LAYOUT_ACTIVITYIMAGEEDIT = 1;

  private static final int LAYOUT_FILTERSEEKBAR = 2;

  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_image_edit, LAYOUT_ACTIVITYIMAGEEDIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.filter_seekbar, LAYOUT_FILTERSEEKBAR);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, R.layout.filter_seekbar yields 2 and reaches the LAYOUT_FILTERSEEKBAR case,
    // while an unknown id yields 0 and falls through to null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A tagged root is required to pick the variant, so a missing tag is an error rather than a
      // null result.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYIMAGEEDIT: {
          // The tag must match exactly; any other variant tag for this layout throws below.
          if("layout/activity_image_edit_0".equals(tag)) {
            return new ImageEditorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_image_edit is invalid. Received: " + tag);
        }
        case  LAYOUT_FILTERSEEKBAR: {
          if("layout/filter_seekbar_0".equals(tag)) {
            return new ContentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for filter_seekbar is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    // Only the tag on views[0] is checked; no case is handled for several roots, so the result is
    // null for every layout id.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // An unknown tag gets null from the map and is reported as 0.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  public static class InnerLayoutIdLookup {
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

    static {
      sKeys.put("layout/activity_image_edit_0", R.layout.activity_image_edit);
      sKeys.put("layout/filter_seekbar_0", R.layout.filter_seekbar);
    }
  }
}
