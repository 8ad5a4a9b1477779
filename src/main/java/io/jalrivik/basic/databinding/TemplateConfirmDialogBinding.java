/*
 * Ties the template_confirm_dialog layout to typed view fields; the layout declares no data
 * variables. The static inflate and bind methods all end in bind, which checks the root view's tag
 * and then calls the constructor. The constructor has mapBindings fill an 11-slot array, with the
 * root at slot 0 and each id at the slot given in sViewsWithIds, and casts each slot into a field.
 * One dirty-flag word, guarded by the instance lock, records a pending rebind: invalidateAll sets
 * it and executeBindings clears it.
 */
package io.jalrivik.basic.databinding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import io.jalrivik.basic.R;

public class TemplateConfirmDialogBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Maps each view id to the array slot that mapBindings fills for that view; slot 0 is the
     * root, so the ids take slots 1 to 10.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.dialogBoxMiddle, 1);
        sViewsWithIds.put(R.id.dialogBoxHeader, 2);
        sViewsWithIds.put(R.id.confirmTemplateDialogTitle, 3);
        sViewsWithIds.put(R.id.confirmTemplateDialogClose, 4);
        sViewsWithIds.put(R.id.confirmTemplateHeaderImage, 5);
        sViewsWithIds.put(R.id.confirmTemplateMessage, 6);
        sViewsWithIds.put(R.id.confirmTemplateRejectBtn, 7);
        sViewsWithIds.put(R.id.confirmTemplateAcceptBtn, 8);
        sViewsWithIds.put(R.id.confirmTemplateLoadingBtnView, 9);
        sViewsWithIds.put(R.id.confirmTemplateLoadingText, 10);
    }

    // views
    public final android.widget.Button confirmTemplateAcceptBtn;
    public final android.widget.LinearLayout confirmTemplateDialogClose;
    public final android.widget.TextView confirmTemplateDialogTitle;
    public final android.widget.ImageView confirmTemplateHeaderImage;
    public final android.widget.LinearLayout confirmTemplateLoadingBtnView;
    public final android.widget.TextView confirmTemplateLoadingText;
    public final android.widget.TextView confirmTemplateMessage;
    public final android.widget.Button confirmTemplateRejectBtn;
    public final android.widget.LinearLayout dialogBoxHeader;
    public final android.widget.LinearLayout dialogBoxMiddle;
    /**
     * Root LinearLayout, held privately because it has no id entry and is reached only as slot 0.
     */
    private final android.widget.LinearLayout mboundView0;
    // dirty flag
    private  long mDirtyFlags = -1L;
    public TemplateConfirmDialogBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The final 0 tells the base class that no observable fields are tracked, which is why
        // onFieldChange has no cases.
        super(bindingComponent, root, 0);
        // The slot count 11 must equal the highest index in sViewsWithIds plus one; adding an id
        // to the layout means updating both, or the casts below read the wrong slots.
        final Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.confirmTemplateAcceptBtn = (android.widget.Button) bindings[8];
        this.confirmTemplateDialogClose = (android.widget.LinearLayout) bindings[4];
        this.confirmTemplateDialogTitle = (android.widget.TextView) bindings[3];
        this.confirmTemplateHeaderImage = (android.widget.ImageView) bindings[5];
        this.confirmTemplateLoadingBtnView = (android.widget.LinearLayout) bindings[9];
        this.confirmTemplateLoadingText = (android.widget.TextView) bindings[10];
        this.confirmTemplateMessage = (android.widget.TextView) bindings[6];
        this.confirmTemplateRejectBtn = (android.widget.Button) bindings[7];
        this.dialogBoxHeader = (android.widget.LinearLayout) bindings[2];
        this.dialogBoxMiddle = (android.widget.LinearLayout) bindings[1];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Removes the layout tag that bind checked, and setRootTag then records this binding on
        // the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and requests a rebind, so executeBindings runs at least once for
        // a new binding.
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        // Takes the same lock as hasPendingBindings and executeBindings, so those methods see the
        // flag set here before the rebind runs.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction or invalidateAll until executeBindings zeroes the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout has no variables, so false is returned for every id.
        boolean variableSet = false;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The base class tracks no observables, so any change arrives unmatched and is reported as
        // unhandled.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reads and zeroes the flags under the lock; no view here is bound to data, so
            // hasPendingBindings turning false is the only effect.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
public static TemplateConfirmDialogBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
    // Passes the default DataBindingComponent to the overload that takes one.
    return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
}
public static TemplateConfirmDialogBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
    // DataBindingUtil inflates the layout into root, attaching it only if attachToRoot is set, and
    // returns this binding type.
    return android.databinding.DataBindingUtil.<TemplateConfirmDialogBinding>inflate(inflater, io.jalrivik.basic.R.layout.template_confirm_dialog, root, attachToRoot, bindingComponent);
}
public static TemplateConfirmDialogBinding inflate(android.view.LayoutInflater inflater) {
    return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
}
public static TemplateConfirmDialogBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and no attachment, then goes through bind so the tag check still
        // applies.
        return bind(inflater.inflate(io.jalrivik.basic.R.layout.template_confirm_dialog, null, false), bindingComponent);
}
public static TemplateConfirmDialogBinding bind(android.view.View view) {
    return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
}
public static TemplateConfirmDialogBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Rejects any view not inflated from this layout, and a null tag fails too because equals
        // is called on the literal.
        if (!"layout/template_confirm_dialog_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new TemplateConfirmDialogBinding(bindingComponent, view);
}
}
