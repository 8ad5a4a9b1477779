/*
 * Ties the topics_list_view layout to typed view fields. The static inflate and bind methods all
 * end in bind, which checks the root tag; the constructor then has mapBindings fill a 6-slot
 * array, with the RelativeLayout root at slot 0 and five id views at slots 1 to 5, and casts each
 * slot into a field. There are no data variables: one dirty-flag word, guarded by the instance
 * lock, only records whether a rebind is pending.
 */
package io.jalrivik.basic.databinding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import io.jalrivik.basic.R;

public class TopicsListViewBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Gives each view id its array slot, 1 to 5, after the root at slot 0. The count 6 in
     * mapBindings must stay the highest slot plus one.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.topicsError500, 1);
        sViewsWithIds.put(R.id.topicsEmpty, 2);
        sViewsWithIds.put(R.id.topicsContent, 3);
        sViewsWithIds.put(R.id.topicsListOrder, 4);
        sViewsWithIds.put(R.id.topicsLoadingView, 5);
    }

    // views
    public final android.widget.LinearLayout topicsContent;
    public final android.widget.LinearLayout topicsEmpty;
    public final android.widget.LinearLayout topicsError500;
    public final android.widget.ListView topicsListOrder;
    public final android.widget.LinearLayout topicsLoadingView;
    /**
     * The root has no id entry, so it is reached only as slot 0 and kept private.
     */
    private final android.widget.RelativeLayout mboundView0;
    // dirty flag
    private  long mDirtyFlags = -1L;
    public TopicsListViewBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Removes the layout tag checked by bind before setRootTag records this binding on the
        // root.
        this.mboundView0.setTag(null);
        this.topicsContent = (android.widget.LinearLayout) bindings[3];
        this.topicsEmpty = (android.widget.LinearLayout) bindings[2];
        this.topicsError500 = (android.widget.LinearLayout) bindings[1];
        this.topicsListOrder = (android.widget.ListView) bindings[4];
        this.topicsLoadingView = (android.widget.LinearLayout) bindings[5];
        setRootTag(root);
        // Sets the flag to 1 and requests a rebind.
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        // Reads the flag under the lock that invalidateAll and executeBindings also hold.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables exist in this layout, so every id returns false.
        boolean variableSet = false;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed (0 was passed to super), so every change is unhandled.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Zeroing the flags is the whole effect: no view is bound to data.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
public static TopicsListViewBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
}
public static TopicsListViewBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
    return android.databinding.DataBindingUtil.<TopicsListViewBinding>inflate(inflater, io.jalrivik.basic.R.layout.topics_list_view, root, attachToRoot, bindingComponent);
}
public static TopicsListViewBinding inflate(android.view.LayoutInflater inflater) {
    return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
}
public static TopicsListViewBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates detached from any parent and sends the result through bind's tag check.
        return bind(inflater.inflate(io.jalrivik.basic.R.layout.topics_list_view, null, false), bindingComponent);
}
public static TopicsListViewBinding bind(android.view.View view) {
    return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
}
public static TopicsListViewBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Any view whose tag is not this layout's marker, a null tag included, raises a
        // RuntimeException that shows the tag found.
        if (!"layout/topics_list_view_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new TopicsListViewBinding(bindingComponent, view);
}
}
