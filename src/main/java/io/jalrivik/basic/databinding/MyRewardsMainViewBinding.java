/*
 * Gives typed access to the rewards main screen layout: a content area holding a RecyclerView, a
 * fetching state with an image, a progress circle and two texts, and an empty state. Construction
 * is reached through inflate or bind. It gathers the views with mapBindings into a 9-slot array
 * and assigns them to fields. No variables exist, so the dirty flag is only set by invalidateAll
 * and cleared by executeBindings.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.jalrivik.basic.R;
import io.jalrivik.basic.util.widget.RalewayTextView;

public class MyRewardsMainViewBinding extends ViewDataBinding {
    /**
     * Null because no included layout here has a binding of its own.
     */
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    /**
     * Id-to-slot table read by mapBindings. Slots 1 to 8 here must agree with the indexes the
     * constructor casts, and slot 0 is kept for the root.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static  {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.contentLayout, 1);
        sViewsWithIds.put(R.id.rewardsViewpagerRecylerView, 2);
        sViewsWithIds.put(R.id.fetchingRewardsLayout, 3);
        sViewsWithIds.put(R.id.messageImage, 4);
        sViewsWithIds.put(R.id.progressCircle, 5);
        sViewsWithIds.put(R.id.messageMainText, 6);
        sViewsWithIds.put(R.id.messageSubText, 7);
        sViewsWithIds.put(R.id.emptyRewardsLayout, 8);
    }

    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final LinearLayout emptyRewardsLayout;
    @NonNull
    public final LinearLayout fetchingRewardsLayout;
    /**
     * RelativeLayout root from slot 0, reachable from outside through getRoot().
     */
    private final RelativeLayout mboundView0;
    @NonNull
    public final ImageView messageImage;
    @NonNull
    public final RalewayTextView messageMainText;
    @NonNull
    public final TextView messageSubText;
    @NonNull
    public final ProgressBar progressCircle;
    @NonNull
    public final RecyclerView rewardsViewpagerRecylerView;

    /**
     * -1L keeps hasPendingBindings true until the first executeBindings, even before invalidateAll
     * sets 0x1L.
     */
    private long mDirtyFlags = -1L;

    public MyRewardsMainViewBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 9 slots hold the root at 0 and the eight ids from the table at 1 to 8.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.contentLayout = (LinearLayout) bindings[1];
        this.emptyRewardsLayout = (LinearLayout) bindings[8];
        this.fetchingRewardsLayout = (LinearLayout) bindings[3];
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Removes the layout tag that bind checked, so that the root is identified afterwards
        // through setRootTag.
        this.mboundView0.setTag(null);
        this.messageImage = (ImageView) bindings[4];
        // Cast to the app's own RalewayTextView, so the layout must declare that class for this id
        // or construction throws ClassCastException.
        this.messageMainText = (RalewayTextView) bindings[6];
        this.messageSubText = (TextView) bindings[7];
        this.progressCircle = (ProgressBar) bindings[5];
        this.rewardsViewpagerRecylerView = (RecyclerView) bindings[2];
        setRootTag(root);
        // Leaves a rebind pending from the start.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Set under the lock shared with executeBindings, so the 0x1L cannot be overwritten by a
        // concurrent reset between its read and write.
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True from construction or invalidateAll until executeBindings zeroes the flags.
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
        // Rejects every variable id.
        return false;
    }

    /**
     * With no observed fields, a change never asks for a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Swaps the flags to zero under the lock; with no bound expressions there is nothing further
     * to apply.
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
    public static MyRewardsMainViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static MyRewardsMainViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Inflates through DataBindingUtil with the given parent, which resolves layout parameters
        // and optionally attaches the view.
        return DataBindingUtil.<MyRewardsMainViewBinding>inflate(inflater, io.jalrivik.basic.R.layout.my_rewards_main_view, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static MyRewardsMainViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static MyRewardsMainViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates detached and without a parent, then relies on bind to check the layout tag.
        return bind(inflater.inflate(io.jalrivik.basic.R.layout.my_rewards_main_view, null, false), bindingComponent);
    }

    @NonNull
    public static MyRewardsMainViewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Throws RuntimeException when the view's tag is not exactly the expected layout string, such
     * as for a view from a different layout or one with a null tag.
     */
    @NonNull
    public static MyRewardsMainViewBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/my_rewards_main_view_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MyRewardsMainViewBinding(bindingComponent, view);
    }
}
