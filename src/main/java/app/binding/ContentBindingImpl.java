/*
 * Builds a ContentBinding from an already inflated view tree and carries no bound variables. The
 * static table maps view IDs to slot indices, mapBindings fills a twelve-slot array from the tree,
 * and the second constructor casts each slot into a base-class field. One dirty-flag word drives
 * rebinding: invalidateAll sets it, executeBindings clears it, and hasPendingBindings reports
 * whether it is non-zero. Every access to the flag happens under the object's lock.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.warkiz.widget.IndicatorSeekBar;

public class ContentBindingImpl extends ContentBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // Slots 1 through 11 are filled from this table. Slot 0 is not listed here and is cast to
        // rootLayout, which is why the array needs twelve entries.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131297453, 1);
        sViewsWithIds.put(2131298121, 2);
        sViewsWithIds.put(2131298124, 3);
        sViewsWithIds.put(2131298126, 4);
        sViewsWithIds.put(2131296903, 5);
        sViewsWithIds.put(2131297727, 6);
        sViewsWithIds.put(2131296606, 7);
        sViewsWithIds.put(2131297953, 8);
        sViewsWithIds.put(2131296506, 9);
        sViewsWithIds.put(2131296813, 10);
        sViewsWithIds.put(2131297666, 11);
    }

    public ContentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Twelve is the highest slot index, 11, plus one. sIncludes is null because this layout
        // pulls in no included bindings.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    public ContentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order must line up with the table, for example slot 9 goes to headerLayout and slot
        // 11 to primarySeekBar. The literal 0 means no observable fields are tracked.
        super(bindingComponent, root, 0
            , (RelativeLayout) bindings[9]
            , (TextView) bindings[7]
            , (TextView) bindings[10]
            , (AppCompatRadioButton) bindings[5]
            , (RelativeLayout) bindings[0]
            , (RelativeLayout) bindings[1]
            , (IndicatorSeekBar) bindings[11]
            , (RelativeLayout) bindings[6]
            , (IndicatorSeekBar) bindings[8]
            , (AppCompatRadioButton) bindings[2]
            , (AppCompatRadioButton) bindings[3]
            , (AppCompatRadioButton) bindings[4]
            );
        // Clears the tag on rootLayout before setRootTag stores this binding on the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and requests a rebind, so executeBindings runs once after
        // construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any non-zero value counts as pending, and 1 is the only bit this binding sets.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variable is stored here; the call returns true for any id and value.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so no field change ever triggers a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        // Only the flag is cleared and no view values are written, so a rebind leaves the views as
        // they are.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
}
