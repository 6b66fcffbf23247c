/*
 * Concrete image editor binding that builds the view array, passes typed views to
 * ImageEditorBinding and tracks pending work in mDirtyFlags. The constructor maps the tree into 19
 * slots, clears mapping tags, links the included filterBinding and calls invalidateAll. The
 * framework then runs executeBindings, which clears the flags and forwards to filterBinding.
 * hasPendingBindings is true while any flag bit is set or filterBinding still has work.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ImageEditorBindingImpl extends ImageEditorBinding  {

    public static final ViewDataBinding.IncludedLayouts sIncludes;
    public static final SparseIntArray sViewsWithIds;
    static {
        // Slot 1, the FrameLayout kept as mboundView1, hosts the included filter_seekbar layout.
        // That layout's binding goes into slot 2 and is later passed as filterBinding.
        sIncludes = new ViewDataBinding.IncludedLayouts(19);
        sIncludes.setIncludes(1, 
            new String[] {"filter_seekbar"},
            new int[] {2},
            new int[] {2131493080});
        // Keys are view ids and values are the slot each view takes in the bindings array, so
        // slots 3 to 18 come from this table.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131296479, 3);
        sViewsWithIds.put(2131296464, 4);
        sViewsWithIds.put(com.huawei.hms.pay.R.id.title, 5);
        sViewsWithIds.put(2131297600, 6);
        sViewsWithIds.put(2131298034, 7);
        sViewsWithIds.put(2131297599, 8);
        sViewsWithIds.put(2131296451, 9);
        sViewsWithIds.put(2131296480, 10);
        sViewsWithIds.put(2131297345, 11);
        sViewsWithIds.put(2131297658, 12);
        sViewsWithIds.put(2131297456, 13);
        sViewsWithIds.put(2131296875, 14);
        sViewsWithIds.put(2131298025, 15);
        sViewsWithIds.put(2131297751, 16);
        sViewsWithIds.put(2131296861, 17);
        sViewsWithIds.put(2131296981, 18);
    }
    // views
    @NonNull
    public final FrameLayout mboundView1;

    /**
     * Starts at -1, with all bits set, but invalidateAll at the end of the constructor replaces it
     * with 0x2 before any binding runs.
     */
    public long mDirtyFlags = -1L;

    public ImageEditorBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    public ImageEditorBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the local field count: one observable slot, for filterBinding. Each array index
        // must line up with the base constructor's parameter order.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.ViewFlipper) bindings[10]
            , (androidx.viewpager2.widget.ViewPager2) bindings[17]
            , (jp.co.cyberagent.android.gpuimage.GPUImageView) bindings[14]
            , (android.widget.RelativeLayout) bindings[0]
            , (com.google.android.material.tabs.TabLayout) bindings[18]
            , (android.widget.ImageView) bindings[11]
            , (com.evvavia.android.shorealnotes.models.views.ImageViewTouch) bindings[13]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.ImageView) bindings[12]
            , (ContentBinding) bindings[2]
            , (com.evvavia.android.shorealnotes.models.views.EffectiveShapeView) bindings[16]
            , (android.widget.TextView) bindings[5]
            , (com.yalantis.ucrop.view.UCropView) bindings[15]
            , (android.widget.ImageView) bindings[7]
            );
        this.mainLayout.setTag(null);
        this.mboundView1 = (android.widget.FrameLayout) bindings[1];
        this.mboundView1.setTag(null);
        // Registers this binding as the container of filterBinding, so the included layout's
        // rebind requests go through this binding.
        setContainedBinding(this.filterBinding);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        // Flags are cleared under the lock before the included bindings run, so a change made
        // meanwhile sets a fresh bit and is not lost.
        synchronized(this) {
                mDirtyFlags = 0;
        }
        executeBindingsOn(filterBinding);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Checked outside the lock; this catches work left in the included layout even when this
        // binding is clean.
        if (filterBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x2L;
        }
        // Bit 0x2 marks a full rebind. The included binding is invalidated too, and a rebind is
        // scheduled rather than run at once.
        filterBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout declares no variables; as in ContentBindingImpl, any id is reported as set.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the included filterBinding. A change of all its fields (id 0) marks
        // this binding dirty.
        if (localFieldId == 0 && fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

}
