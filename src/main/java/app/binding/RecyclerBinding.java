/*
 * Binds a layout whose root is a LinearLayoutCompat, holding a header layout with an icon, title
 * and menu image, and a list layout with a RecyclerView. inflate builds the tree from the layout
 * resource and passes it to bind. bind resolves the six children by resource ID one by one and
 * constructs the binding only when all are present. On the first absent child the labeled block is
 * left with id still set, and a NullPointerException carries that resource's name.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class RecyclerBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final ImageView headerIcon;

  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final ImageView headerMenu;

  @NonNull
  public final TextView headerTitle;

  @NonNull
  public final LinearLayout listLayout;

  @NonNull
  public final RecyclerView listRecycler;

  /**
   * Field names match the parameters, but the list views come first and the header views last, so
   * keep this order when constructing directly.
   */
  public RecyclerBinding(@NonNull LinearLayoutCompat rootView, @NonNull RecyclerView listRecycler,
      @NonNull LinearLayout listLayout, @NonNull ImageView headerIcon,
      @NonNull TextView headerTitle, @NonNull ImageView headerMenu,
      @NonNull RelativeLayout headerLayout) {
    this.rootView = rootView;
    this.listRecycler = listRecycler;
    this.listLayout = listLayout;
    this.headerIcon = headerIcon;
    this.headerTitle = headerTitle;
    this.headerMenu = headerMenu;
    this.headerLayout = headerLayout;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached; the caller can add the root to a container later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and attaching by hand keeps the returned view the layout's own root,
    // which bind expects.
    View root = inflater.inflate(2131492907, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in ascending ID order, and the first failure decides which name appears in the
    // error.
    missingId: {
      id = 2131296344;
      // findChildViewById returns null rather than throwing when no child has the id, which lets
      // each step branch to the error path.
      RecyclerView listRecycler = ViewBindings.findChildViewById(rootView, id);
      if (listRecycler == null) {
        break missingId;
      }

      id = 2131296345;
      LinearLayout listLayout = ViewBindings.findChildViewById(rootView, id);
      if (listLayout == null) {
        break missingId;
      }

      id = 2131296418;
      ImageView headerIcon = ViewBindings.findChildViewById(rootView, id);
      if (headerIcon == null) {
        break missingId;
      }

      id = 2131296632;
      TextView headerTitle = ViewBindings.findChildViewById(rootView, id);
      if (headerTitle == null) {
        break missingId;
      }

      id = 2131296638;
      ImageView headerMenu = ViewBindings.findChildViewById(rootView, id);
      if (headerMenu == null) {
        break missingId;
      }

      id = 2131297447;
      RelativeLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      // The root must be a LinearLayoutCompat, or the cast fails before the binding is created.
      return new RecyclerBinding((LinearLayoutCompat) rootView, listRecycler, listLayout, headerIcon,
          headerTitle, headerMenu, headerLayout);
    }
    // For instance, if headerMenu is missing, the first four lookups pass, id holds the fifth ID,
    // and that resource name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
