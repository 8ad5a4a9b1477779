/*
 * Gives typed access to one reward stat card layout: a banner and texts, two TubeSpeedometer
 * gauges in a RelativeLayout, a reward image and milestone count, redeem and cancel buttons, a
 * processing area and a bottom text. The inflate and bind methods verify the root's layout tag and
 * then construct the binding. The constructor maps the 15 slots, 0 for the root and 1 to 14 for
 * ids, into fields. The layout declares no variables, so rebinding does nothing beyond clearing
 * the dirty flag.
 */
package io.jalrivik.basic.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.anastr.speedviewlib.TubeSpeedometer;

import io.jalrivik.basic.R;

public class MyRewardsStatCardItemBinding extends ViewDataBinding {
    /**
     * Null since no included layout carries its own binding.
     */
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    /**
     * Id-to-slot table for mapBindings. Each id's slot number must match the index the constructor
     * casts; for example redeemButton is slot 10 in both places.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static  {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.stampCardBannerImage, 1);
        sViewsWithIds.put(R.id.stampCardTopText, 2);
        sViewsWithIds.put(R.id.stampCardRewardTitle, 3);
        sViewsWithIds.put(R.id.tubeMeterLayout, 4);
        sViewsWithIds.put(R.id.tubeMeterPartialReward, 5);
        sViewsWithIds.put(R.id.tubeMeterCompletedRewards, 6);
        sViewsWithIds.put(R.id.rewardImageView, 7);
        sViewsWithIds.put(R.id.stampCardCountWithMilestone, 8);
        sViewsWithIds.put(R.id.redeemableIndicatorLayout, 9);
        sViewsWithIds.put(R.id.redeemButton, 10);
        sViewsWithIds.put(R.id.cancelRedeemBtn, 11);
        sViewsWithIds.put(R.id.progressCircleArea, 12);
        sViewsWithIds.put(R.id.redeemProcessingText, 13);
        sViewsWithIds.put(R.id.stampBottomText, 14);
    }

    @NonNull
    public final Button cancelRedeemBtn;
    @NonNull
    public final LinearLayout progressCircleArea;
    @NonNull
    public final Button redeemButton;
    @NonNull
    public final TextView redeemProcessingText;
    @NonNull
    public final RelativeLayout redeemableIndicatorLayout;
    @NonNull
    public final ImageView rewardImageView;
    /**
     * Unlike the other bindings in this package, the root LinearLayout is kept in a public field,
     * so callers can use it directly as well as through getRoot().
     */
    @NonNull
    public final LinearLayout rewardsStatCard;
    @NonNull
    public final TextView stampBottomText;
    @NonNull
    public final ImageView stampCardBannerImage;
    @NonNull
    public final TextView stampCardCountWithMilestone;
    @NonNull
    public final TextView stampCardRewardTitle;
    @NonNull
    public final TextView stampCardTopText;
    /**
     * Gauge view from the third-party speedviewlib library at slot 6; the layout must declare
     * exactly this class for the id, or the cast fails.
     */
    @NonNull
    public final TubeSpeedometer tubeMeterCompletedRewards;
    @NonNull
    public final RelativeLayout tubeMeterLayout;
    @NonNull
    public final TubeSpeedometer tubeMeterPartialReward;

    /**
     * -1L sets every bit, so pending bindings are reported from the moment the object exists.
     */
    private long mDirtyFlags = -1L;

    public MyRewardsStatCardItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 15 slots: the root at 0 and the fourteen table ids at 1 to 14.
        final Object[] bindings = mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds);
        this.cancelRedeemBtn = (Button) bindings[11];
        this.progressCircleArea = (LinearLayout) bindings[12];
        this.redeemButton = (Button) bindings[10];
        this.redeemProcessingText = (TextView) bindings[13];
        this.redeemableIndicatorLayout = (RelativeLayout) bindings[9];
        this.rewardImageView = (ImageView) bindings[7];
        this.rewardsStatCard = (LinearLayout) bindings[0];
        // Clears the layout tag that bind verified, on the root now exposed as rewardsStatCard.
        this.rewardsStatCard.setTag(null);
        this.stampBottomText = (TextView) bindings[14];
        this.stampCardBannerImage = (ImageView) bindings[1];
        this.stampCardCountWithMilestone = (TextView) bindings[8];
        this.stampCardRewardTitle = (TextView) bindings[3];
        this.stampCardTopText = (TextView) bindings[2];
        this.tubeMeterCompletedRewards = (TubeSpeedometer) bindings[6];
        this.tubeMeterLayout = (RelativeLayout) bindings[4];
        this.tubeMeterPartialReward = (TubeSpeedometer) bindings[5];
        // Associates the root with this binding so DataBindingUtil can look the binding up from
        // the view.
        setRootTag(root);
        // Narrows the flags to 0x1L and asks for a rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Shares its lock with executeBindings and hasPendingBindings, so the flag update cannot
        // be lost between a read and a reset.
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Stays true after construction or invalidateAll until executeBindings clears the flags to
        // zero.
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
        // No variable ids exist, so every call returns false, whatever the value.
        return false;
    }

    /**
     * With no observed fields, change notices are never treated as needing a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Reads and zeroes the flags atomically. Because no view is bound to an expression, clearing
     * the flags is the whole result.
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
    public static MyRewardsStatCardItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static MyRewardsStatCardItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Inflates through DataBindingUtil against the given parent, which resolves layout
        // parameters and returns the binding for this layout.
        return DataBindingUtil.<MyRewardsStatCardItemBinding>inflate(inflater, io.jalrivik.basic.R.layout.my_rewards_stat_card_item, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static MyRewardsStatCardItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static MyRewardsStatCardItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and unattached, so layout parameters are left unresolved, then
        // verifies the tag through bind.
        return bind(inflater.inflate(io.jalrivik.basic.R.layout.my_rewards_stat_card_item, null, false), bindingComponent);
    }

    @NonNull
    public static MyRewardsStatCardItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Throws RuntimeException unless the tag exactly equals the expected layout string. For
     * example, passing a card view from a different layout, or a view with a null tag, fails
     * before any field is set.
     */
    @NonNull
    public static MyRewardsStatCardItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/my_rewards_stat_card_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MyRewardsStatCardItemBinding(bindingComponent, view);
    }
}
