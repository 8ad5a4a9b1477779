/*
 * Gives typed access to the reward redeem selection dialog layout: a header with a title and a
 * close image, a RecyclerView list and a completion button. inflate or bind produce a correctly
 * tagged root and then construct the binding. The constructor collects the views into a 6-slot
 * array through mapBindings. With no variables, the dirty flag only tracks whether a rebind was
 * requested.
 */
package io.jalrivik.basic.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.jalrivik.basic.R;

public class MyRewardsRedeemSelectionDialogBinding extends ViewDataBinding {
    /**
     * No included layouts with bindings, so mapBindings receives null.
     */
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    /**
     * Maps five view ids to slots 1 to 5; the constructor casts the same slot numbers, and slot 0
     * is the root.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static  {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.dialogBoxHeader, 1);
        sViewsWithIds.put(R.id.dialogTitle, 2);
        sViewsWithIds.put(R.id.add2CartDialogClose, 3);
        sViewsWithIds.put(R.id.selectionList, 4);
        sViewsWithIds.put(R.id.rewardSelectionCompleteBtn, 5);
    }

    @NonNull
    public final ImageView add2CartDialogClose;
    @NonNull
    public final LinearLayout dialogBoxHeader;
    @NonNull
    public final TextView dialogTitle;
    /**
     * RelativeLayout root at slot 0, reachable from outside through getRoot().
     */
    private final RelativeLayout mboundView0;
    @NonNull
    public final Button rewardSelectionCompleteBtn;
    @NonNull
    public final RecyclerView selectionList;

    /**
     * All bits set at the start, so hasPendingBindings is already true before invalidateAll runs.
     */
    private long mDirtyFlags = -1L;

    public MyRewardsRedeemSelectionDialogBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 6 slots: the root at 0 plus the five ids from the table.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        // A view whose class differs from the cast for its id makes the constructor throw
        // ClassCastException.
        this.add2CartDialogClose = (ImageView) bindings[3];
        this.dialogBoxHeader = (LinearLayout) bindings[1];
        this.dialogTitle = (TextView) bindings[2];
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Clears the layout tag checked in bind before setRootTag links the root to this binding.
        this.mboundView0.setTag(null);
        this.rewardSelectionCompleteBtn = (Button) bindings[5];
        this.selectionList = (RecyclerView) bindings[4];
        setRootTag(root);
        // Requests the first rebind, which only clears the flags.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Written inside the lock that executeBindings also takes, keeping the set and the reset
        // ordered.
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reports pending work from construction or invalidateAll until executeBindings runs.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    // This layout declares no variables.
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables exist, so any id is refused.
        return false;
    }

    /**
     * Never asks for a rebind, since no fields are observed.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Clears the pending flags in one locked step; there are no expressions to evaluate
     * afterwards.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    @NonNull
    public static MyRewardsRedeemSelectionDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static MyRewardsRedeemSelectionDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Inflates against the given parent so layout parameters resolve, attaching the view only
        // when attachToRoot is true.
        return DataBindingUtil.<MyRewardsRedeemSelectionDialogBinding>inflate(inflater, io.jalrivik.basic.R.layout.my_rewards_redeem_selection_dialog, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static MyRewardsRedeemSelectionDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static MyRewardsRedeemSelectionDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent, so the root's layout parameters stay unresolved, then checks
        // the tag through bind.
        return bind(inflater.inflate(io.jalrivik.basic.R.layout.my_rewards_redeem_selection_dialog, null, false), bindingComponent);
    }

    @NonNull
    public static MyRewardsRedeemSelectionDialogBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Throws RuntimeException with the actual tag in the message when it is not exactly the
     * expected layout string; a null tag fails too.
     */
    @NonNull
    public static MyRewardsRedeemSelectionDialogBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/my_rewards_redeem_selection_dialog_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MyRewardsRedeemSelectionDialogBinding(bindingComponent, view);
    }
}
